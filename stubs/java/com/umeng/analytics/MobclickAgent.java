// Stand-in for Umeng analytics' MobclickAgent: the app reports page views and events; here they are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onPageStart(String page) {
		if (debug) Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		if (debug) Log.d(TAG, "page end " + page);
	}

	public static void onEvent(Context context, String event) {
		if (debug) Log.d(TAG, "event " + event);
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
