/*
 * Order screen activity that only runs the base onCreate and sets no layout.
 */
package cn.sz8.android.order;

import android.app.Activity;
import android.os.Bundle;

/**
 * 我的-订单
 */
public class MyOrder extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
