/*
 * Closes the loading dialog, then shows a toast on the sign-in screen saying joining failed.
 */
package cn.sz8.android.activity;

import cn.sz8.android.util.DialogUtils;

/** 新会员登记：加入会员失败 */
class ApplyFailedRunnable implements Runnable {
	private final NewMemberSignInActivity activity;

	ApplyFailedRunnable(NewMemberSignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogUtils.dismissLoading();
		DialogUtils.showToast(activity, "加入会员失败");
	}
}
