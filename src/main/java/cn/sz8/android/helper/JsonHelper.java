/*
 * Wraps one shared Gson instance for turning objects into JSON text and parsing text into a given
 * class.
 */
package cn.sz8.android.helper;

import com.google.gson.Gson;

/**
 * Json 与对象互转（Gson）
 */
public class JsonHelper {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
