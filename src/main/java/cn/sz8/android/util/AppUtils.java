/*
 * Thin helpers over a context. The toast and dip conversion delegate to DialogUtils and
 * ScreenUtils, and getAppVersion returns "" when the package lookup fails.
 */
package cn.sz8.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用工具
 */
public class AppUtils {

	public static void showToast(Context context, String msg) {
		DialogUtils.showToast(context, msg);
	}

	/** 本应用的 versionName */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int dipToPx(Context context, int dip) {
		return ScreenUtils.dip2px(context, dip);
	}
}
