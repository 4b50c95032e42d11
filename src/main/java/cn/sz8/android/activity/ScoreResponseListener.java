/*
 * Handles one page of score records: stops the list's loading state, shows the message on a null
 * result, and otherwise clears the adapter when the screen's page is 1 and appends the rows.
 */
package cn.sz8.android.activity;

import cn.sz8.android.model.MemberCardScoreResult;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

/** 一页积分记录到了：第一页替换，之后追加；没有下一页时不再显示"查看更多" */
class ScoreResponseListener implements AsyncRequest.Callback<MemberCardScoreResult> {
	private final MemberCardScoreDetailActivity activity;

	ScoreResponseListener(MemberCardScoreDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String message, MemberCardScoreResult result) {
		DialogUtils.dismissLoading();
		activity.listView.stopLoading();
		if (result == null) {
			DialogUtils.showToast(activity, message);
			return;
		}
		if (activity.page == 1) {
			activity.scoreAdapter.clear();
		}
		activity.scoreAdapter.addItems(result.List);
		// Load-more stays on only while PageIndex is below PageCount, e.g. 1 of 2.
		activity.listView.setPullLoadEnable(result.PageIndex < result.PageCount);
	}
}
