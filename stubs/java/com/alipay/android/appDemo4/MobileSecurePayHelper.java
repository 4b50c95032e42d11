// Stand-in for the Alipay demo SDK's MobileSecurePayHelper: the secure-pay service counts as installed, so callers go
// on to MobileSecurePayer (whose payments come back unpaid).
package com.alipay.android.appDemo4;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	/** Whether the secure-pay service is installed. */
	public boolean detectMobile_sp() {
		return true;
	}
}
