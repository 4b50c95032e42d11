// Stand-in for microlog4android's Logger: error(Object) writes the message to logcat.
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {

	public void error(Object message) {
		Log.e("microlog", String.valueOf(message));
	}
}
