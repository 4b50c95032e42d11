// Stand-in for the Alipay demo SDK's MobileSecurePayer: no Alipay service is on the device, so every payment comes back
// as the service reports a payment the user left unpaid (resultStatus 6001), on the caller's handler with its what.
package com.alipay.android.appDemo4;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	static final String NOT_PAID = "resultStatus={6001};memo={用户中途取消};result={}";

	/** Starts paying orderInfo; true when the payment started. The result text arrives later on callback as what. */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.obtainMessage(what, NOT_PAID).sendToTarget();
		return true;
	}
}
