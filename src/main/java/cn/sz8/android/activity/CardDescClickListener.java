/*
 * Opens the card description screen, passing the card screen's cardId as the "cid" extra.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

/** 会员卡的会员卡说明 */
class CardDescClickListener implements View.OnClickListener {
	private final MemberCardActivity activity;

	CardDescClickListener(MemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MemberCardDescDetailActivity.class);
		intent.putExtra("cid", activity.cardId);
		activity.startActivity(intent);
	}
}
