/*
 * Handles the card description reply: closes the loading dialog, then shows the message on a null
 * result, or puts CRMMemberContext in the description view and JoinCRMContext in the warning view.
 */
package cn.sz8.android.activity;

import cn.sz8.android.model.MemberCardDesc;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

/** 会员卡说明到了：说明与温馨提示 */
class DescCallback implements AsyncRequest.Callback<MemberCardDesc> {
	private final MemberCardDescDetailActivity activity;

	DescCallback(MemberCardDescDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String message, MemberCardDesc result) {
		DialogUtils.dismissLoading();
		if (result == null) {
			DialogUtils.showToast(activity, message);
		} else {
			activity.descView.setText(result.CRMMemberContext);
			activity.warnView.setText(result.JoinCRMContext);
		}
	}
}
