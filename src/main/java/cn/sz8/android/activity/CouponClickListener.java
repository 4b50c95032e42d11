/*
 * Opens the coupon list for this card's company, passing memberId as "mid" and the loaded card
 * detail's CompanyID as "cid", so cardDetail must already be set.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

/** 会员卡所属商家的现金券：CouponListActivity 的 "cid" 是商家 ID，不是卡号 */
class CouponClickListener implements View.OnClickListener {
	private final MemberCardActivity activity;

	CouponClickListener(MemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CouponListActivity.class);
		intent.putExtra("mid", activity.memberId);
		intent.putExtra("cid", activity.cardDetail.CompanyID);
		activity.startActivity(intent);
	}
}
