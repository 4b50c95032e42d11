/*
 * Registry created on first request and shared by the process. Screens add and remove themselves,
 * and exit finishes every registered activity, optionally killing this process.
 */
package cn.sz8.android.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的 Activity 栈；exit 把它们全部关闭
 */
public class MyActivityManager {

	private static MyActivityManager instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static MyActivityManager getManagerInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice keeps two entries.
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭全部 Activity；killProcess 为 true 时再结束进程 */
	public void exit(boolean killProcess) {
		// Loops over a copy, so removeActivity calls made while activities finish cannot disturb
		// the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
		if (killProcess) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
