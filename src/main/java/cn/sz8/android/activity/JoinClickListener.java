/*
 * Opens the join-member screen from the no-card screen for a result under request code 4001.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

/** 加入会员：JoinMemberActvity，入会后回 3001 */
class JoinClickListener implements View.OnClickListener {
	private final MemberNotCardActivity activity;

	JoinClickListener(MemberNotCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, JoinMemberActvity.class), 4001);
	}
}
