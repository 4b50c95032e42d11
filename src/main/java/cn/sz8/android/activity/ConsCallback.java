/*
 * Handles one page of card consumption records: stops the list's loading state, shows the message
 * on a null result, and otherwise clears the list when the screen is on page 1 and appends the new
 * rows.
 */
package cn.sz8.android.activity;

import cn.sz8.android.model.MemberCardConsResult;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

/** 一页消费记录到了：第一页替换，之后追加；没有下一页时不再显示"查看更多" */
class ConsCallback implements AsyncRequest.Callback<MemberCardConsResult> {
	private final MemberCardConsDetailActivity activity;

	ConsCallback(MemberCardConsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String message, MemberCardConsResult result) {
		DialogUtils.dismissLoading();
		activity.listView.stopLoading();
		if (result == null) {
			DialogUtils.showToast(activity, message);
			return;
		}
		if (activity.pageIndex == 1) {
			activity.consAdapter.clear();
		}
		activity.consAdapter.addItems(result.List);
		// E.g. PageIndex 2 of PageCount 3 keeps load-more on; on page 3 it turns off.
		activity.listView.setPullLoadEnable(result.PageIndex < result.PageCount);
	}
}
