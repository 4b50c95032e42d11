/*
 * Listens for the push SDK's broadcasts and acts only on custom messages, passing their text extra
 * to PushHelper.handleMessage; any other action that reaches this receiver is ignored.
 */
package cn.sz8.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送送来的自定义消息，交给 PushHelper
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			PushHelper.handleMessage(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		}
	}
}
