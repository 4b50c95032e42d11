/*
 * Opens the consumption record screen for this card, passing the card screen's cardId as the "cid"
 * extra.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

/** 会员卡的消费记录 */
class ConsClickListener implements View.OnClickListener {
	private final MemberCardActivity activity;

	ConsClickListener(MemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MemberCardConsDetailActivity.class);
		intent.putExtra("cid", activity.cardId);
		activity.startActivity(intent);
	}
}
