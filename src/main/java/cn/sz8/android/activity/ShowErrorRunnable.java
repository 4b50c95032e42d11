/*
 * Closes the loading dialog, then shows the error text given at construction as a toast on the
 * sign-in screen.
 */
package cn.sz8.android.activity;

import cn.sz8.android.util.DialogUtils;

/** 新会员登记：服务器的错误文字 */
class ShowErrorRunnable implements Runnable {
	private final NewMemberSignInActivity activity;
	private final String error;

	ShowErrorRunnable(NewMemberSignInActivity activity, String error) {
		this.activity = activity;
		this.error = error;
	}

	@Override
	public void run() {
		DialogUtils.dismissLoading();
		DialogUtils.showToast(activity, error);
	}
}
