/*
 * Opens OrderActivity with the SET_MEAL_ACTION action for a result under request code 4001, so the
 * meal detail screen gets the order screen's result back.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

/** 套餐立即预订：OrderActivity 的 SET_MEAL_ACTION（读 HuiChiApplication.currentWaterbrand） */
class BookNowListener implements View.OnClickListener {
	private final MealDetailActivity activity;

	BookNowListener(MealDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, OrderActivity.class);
		intent.setAction("SET_MEAL_ACTION");
		activity.startActivityForResult(intent, 4001);
	}
}
