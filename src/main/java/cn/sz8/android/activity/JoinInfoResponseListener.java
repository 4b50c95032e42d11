/*
 * Handles the join benefits reply: closes the loading dialog, shows the message on a null result,
 * otherwise gives the benefits grid a new adapter that the no-card screen builds from result.Data.
 */
package cn.sz8.android.activity;

import cn.sz8.android.model.MemberJoinInfo_Result;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

/** 入会权益到了：填进权益格子 */
class JoinInfoResponseListener implements AsyncRequest.Callback<MemberJoinInfo_Result> {
	private final MemberNotCardActivity activity;

	JoinInfoResponseListener(MemberNotCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String message, MemberJoinInfo_Result result) {
		DialogUtils.dismissLoading();
		if (result == null) {
			DialogUtils.showToast(activity, message);
		} else {
			activity.benefitsGrid.setAdapter(activity.createBenefitsAdapter(result.Data));
		}
	}
}
