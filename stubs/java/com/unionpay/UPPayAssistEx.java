// Stand-in for UnionPay's UPPayAssistEx: the plugin counts as installed; startPay opens its pay screen for a result
// (uppay.PayActivity), which the user leaves unpaid: "pay_result" comes back as "cancel" in onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	/** Starts paying the order with serial tn; -1 when the plugin is missing. */
	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		((Activity) context).startActivityForResult(intent, 10);
		return 0;
	}

	/** Offers to install the plugin: it is always there. */
	public static void installUPPayPlugin(Context context) {
	}
}
