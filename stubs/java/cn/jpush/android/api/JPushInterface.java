// Stand-in for JPush's JPushInterface: no push service here; init registers the device under an id of its own,
// kept in the stand-in's preferences, that getRegistrationID gives back.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
		if (!prefs.contains("registration_id")) {
			prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registration_id", "");
	}
}
