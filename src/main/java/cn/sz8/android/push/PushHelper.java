/*
 * Saves the JPush registration id under a preference key at init, and turns each incoming JSON
 * message into PushMsg, opening the evaluation dialog only for type "1".
 */
package cn.sz8.android.push;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.sz8.android.activity.EvaluationDialog;
import cn.sz8.android.model.PushMsg;
import cn.sz8.android.util.JsonUtils;
import cn.sz8.android.util.SpUtils;

/**
 * 推送：保存本机的推送注册号；收到的推送消息（JSON，键即 PushMsg 的字段）按类型 t 处理：
 * 评价消息（t 为 "1"，id 为订单号，a 为领券的活动号、"0" 为不送券，com 为商家）打开评价框
 */
public class PushHelper {

	/** 消息类型：评价订单 */
	public static final String TYPE_EVALUATION = "1";

	public static void init(Context context) {
		SpUtils.putString("SPF_KEY_PUSH_REGISTRATION_ID", JPushInterface.getRegistrationID(context));
	}

	public static void handleMessage(Context context, String message) {
		PushMsg pushMsg = JsonUtils.fromJson(message, PushMsg.class);
		// A null result from JsonUtils or any other type value is ignored.
		if (pushMsg != null && TYPE_EVALUATION.equals(pushMsg.t)) {
			Intent intent = new Intent(context, EvaluationDialog.class);
			intent.putExtra("pushMsg", pushMsg);
			// NEW_TASK is required when starting an activity from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
