// Stand-in for microlog4android's LoggerFactory: getLogger() hands out a Logger.
package com.google.code.microlog4android;

public class LoggerFactory {

	public static Logger getLogger() {
		return new Logger();
	}
}
