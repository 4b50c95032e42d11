/*
 * Logcat wrappers under several names. All log at debug level except verbose (Log.v) and i and
 * info (Log.i). One-argument forms tag with "sz8", and two-argument forms use the given tag.
 */
package cn.sz8.android.util;

import android.util.Log;

/**
 * 调试日志，写到 logcat；不带 tag 的用 "sz8"
 */
public class DebugLog {

	private static final String TAG = "sz8";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logWithTag(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void verbose(String msg) {
		Log.v(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void print(String msg) {
		Log.d(TAG, msg);
	}
}
