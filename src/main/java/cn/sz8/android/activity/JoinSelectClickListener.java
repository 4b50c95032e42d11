/*
 * Acts as the done button when the current store shows the user as registered; otherwise it opens
 * the join-member screen for a result under request code 4001.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

import cn.sz8.android.HuiChiApplication;

/** 还不是会员：先入会（JoinMemberActvity，入会后回 3001）；入会以后同"选好了" */
class JoinSelectClickListener implements View.OnClickListener {
	private final SetDishActivity activity;

	JoinSelectClickListener(SetDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (HuiChiApplication.getInstance().getCurrentStore().IsRegistered) {
			new SelectDoneClickListener(activity).onClick(v);
			return;
		}
		activity.startActivityForResult(new Intent(activity, JoinMemberActvity.class), 4001);
	}
}
