/*
 * Holds one microlog4android logger, created once when the class loads.
 */
package cn.sz8.android.util;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

/**
 * 应用日志
 */
public class Sz8Log {

	public static final Logger sz8Logger = LoggerFactory.getLogger();
}
