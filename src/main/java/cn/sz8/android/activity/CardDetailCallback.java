/*
 * Handles the card detail reply: closes the loading dialog, then either shows the message when the
 * result is null, or stores the detail on the card screen and has it bind its views.
 */
package cn.sz8.android.activity;

import cn.sz8.android.model.MemberCardDetail;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

/** 会员卡详情到了：显示它 */
class CardDetailCallback implements AsyncRequest.Callback<MemberCardDetail> {
	private final MemberCardActivity activity;

	CardDetailCallback(MemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String message, MemberCardDetail result) {
		DialogUtils.dismissLoading();
		if (result == null) {
			DialogUtils.showToast(activity, message);
		} else {
			activity.cardDetail = result;
			activity.bindCardDetail();
		}
	}
}
