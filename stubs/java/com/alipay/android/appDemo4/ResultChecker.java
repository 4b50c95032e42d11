// Stand-in for the Alipay demo SDK's ResultChecker: a result from the MobileSecurePayer stand-in carries no signed
// content, so there is nothing to check: never 1 (the callers' "sign check failed").
package com.alipay.android.appDemo4;

public class ResultChecker {
	public ResultChecker(String result) {
	}

	public int checkSign() {
		return 0;
	}
}
