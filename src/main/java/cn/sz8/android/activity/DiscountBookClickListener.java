/*
 * Opens OrderActivity with the DISCOUNT_MEAL_ACTION action as a plain start, so no result comes
 * back to the discount screen, unlike the set-meal booking.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

/** 今日特价立即预订：OrderActivity 的 DISCOUNT_MEAL_ACTION（读 HuiChiApplication 的 dishes、longitude、latitude） */
class DiscountBookClickListener implements View.OnClickListener {
	private final SetDiscountDishActivity activity;

	DiscountBookClickListener(SetDiscountDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, OrderActivity.class);
		intent.setAction("DISCOUNT_MEAL_ACTION");
		activity.startActivity(intent);
	}
}
