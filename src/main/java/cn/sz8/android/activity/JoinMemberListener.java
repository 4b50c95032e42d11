/*
 * Opens the join-member screen from the meal detail screen for a result under request code 4001.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

/** 入会预订：先入会（JoinMemberActvity，入会后回 3001） */
class JoinMemberListener implements View.OnClickListener {
	private final MealDetailActivity activity;

	JoinMemberListener(MealDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, JoinMemberActvity.class), 4001);
	}
}
