/*
 * Rewrites date text by parsing it with one pattern and formatting it with another, and returns
 * the input unchanged on any exception, a null input included.
 */
package cn.sz8.android.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 服务器日期文本的显示格式；解析不了的原样返回
 */
public class DateUtil {

	/** "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd HH:mm" */
	public static String formatDateTime(String dateTime) {
		return reformat(dateTime, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
	}

	/** "yyyy-MM-dd..." -> "yyyy-MM-dd" */
	public static String formatDate(String date) {
		return reformat(date, "yyyy-MM-dd", "yyyy-MM-dd");
	}

	private static String reformat(String text, String from, String to) {
		try {
			// parse stops once the pattern is matched, so trailing seconds are ignored; new
			// formatters per call mean no SimpleDateFormat is shared between threads.
			return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(text));
		} catch (Exception e) {
			return text;
		}
	}
}
