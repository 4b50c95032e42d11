/*
 * Device helpers; getDeviceId needs no context from the caller because it uses the application
 * instance.
 */
package cn.sz8.android.util;

import android.app.Activity;
import android.provider.Settings;

import cn.sz8.android.HuiChiApplication;

/**
 * 设备相关
 */
public class DeviceUtil {

	/** 本机标识（ANDROID_ID） */
	public static String getDeviceId() {
		return Settings.Secure.getString(HuiChiApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 退出应用：关闭全部 Activity */
	public static void exitApp(Activity activity) {
		MyActivityManager.getManagerInstance().exit(false);
		// Also finished directly, so the calling screen closes even if it was never added to
		// MyActivityManager.
		activity.finish();
	}
}
