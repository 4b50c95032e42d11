/*
 * Handles a sign-in reply that could not be read: logs the raw response body, closes the loading
 * dialog and shows the parse_error string as a toast.
 */
package cn.sz8.android.activity;

import cn.sz8.android.R;
import cn.sz8.android.net.http.HttpResponse;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;

/** 新会员登记：回复读不懂 */
class ParseErrorRunnable implements Runnable {
	private final NewMemberSignInActivity activity;
	private final HttpResponse response;

	ParseErrorRunnable(NewMemberSignInActivity activity, HttpResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void run() {
		DebugLog.log("parse error: " + response.getContent());
		DialogUtils.dismissLoading();
		DialogUtils.showToast(activity, activity.getString(R.string.parse_error));
	}
}
