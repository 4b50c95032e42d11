// Stand-in for JPush's JPushInterface: no push service here; init registers the device under an id of its own,
// kept in the stand-in's preferences, that getRegistrationID gives back; messages come as JPush's broadcast (constants below).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	/** The broadcast a custom message arrives in (to the app's receiver), its text in EXTRA_MESSAGE. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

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
