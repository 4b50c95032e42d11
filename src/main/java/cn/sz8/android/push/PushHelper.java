package cn.sz8.android.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.sz8.android.util.SpUtils;

/**
 * 推送：保存本机的推送注册号
 */
public class PushHelper {

	public static void init(Context context) {
		SpUtils.putString("SPF_KEY_PUSH_REGISTRATION_ID", JPushInterface.getRegistrationID(context));
	}
}
