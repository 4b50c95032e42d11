/*
 * All reads and writes go to one private preferences file named "sz8". The file is looked up
 * through the application instance on each call, so callers pass no context.
 */
package cn.sz8.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sz8.android.HuiChiApplication;

/**
 * 应用的 SharedPreferences（一个文件），经 HuiChiApplication 取得
 */
public class SpUtils {

	private static SharedPreferences prefs() {
		return HuiChiApplication.getInstance().getSharedPreferences("sz8", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously on the calling thread, and its success flag is ignored.
		prefs().edit().putString(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}
}
