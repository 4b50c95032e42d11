// Stand-in for the UnionPay plugin's pay screen: no payment can be made here, so it returns at once with
// "pay_result" = "cancel", as the plugin does when the user leaves without paying.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
