/*
 * Reads a string meta-data entry from this app's own manifest application element, or returns
 * null.
 */
package cn.sz8.android.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 推送用的工具
 */
public class Utils {

	/** 清单 application 里 meta-data 的值（如百度推送的 "api_key"）；没有时为 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getString also gives null when the entry exists but holds a non-string value,
			// such as a number.
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
