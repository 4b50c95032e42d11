/*
 * Single wrapper over Context.getExternalCacheDir; callers must handle the null result.
 */
package cn.sz8.android.util;

import android.content.Context;

import java.io.File;

/**
 * 存储目录
 */
public class StorageUtils {

	/** 外部存储上的缓存目录；没有外部存储时为 null */
	public static File getCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
