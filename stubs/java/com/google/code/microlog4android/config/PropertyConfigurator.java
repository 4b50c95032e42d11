// Stand-in for microlog4android's PropertyConfigurator: the Logger stand-in always writes to logcat,
// so configure() has nothing to set up.
package com.google.code.microlog4android.config;

import android.content.Context;

public class PropertyConfigurator {

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator();
	}

	public void configure() {
	}
}
