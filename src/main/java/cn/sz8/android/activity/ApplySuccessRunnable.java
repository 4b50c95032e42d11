/*
 * Closes the loading dialog, shows a toast saying joining succeeded, then finishes the sign-in
 * screen.
 */
package cn.sz8.android.activity;

import cn.sz8.android.util.DialogUtils;

/** 新会员登记：加入会员成功，关闭界面 */
class ApplySuccessRunnable implements Runnable {
	private final NewMemberSignInActivity activity;

	ApplySuccessRunnable(NewMemberSignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogUtils.dismissLoading();
		DialogUtils.showToast(activity, "加入会员成功");
		activity.finish();
	}
}
