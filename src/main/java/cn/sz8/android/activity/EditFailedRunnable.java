/*
 * Closes the loading dialog, then shows a toast saying the member details could not be changed.
 */
package cn.sz8.android.activity;

import cn.sz8.android.util.DialogUtils;

/** 新会员登记：修改会员资料失败 */
class EditFailedRunnable implements Runnable {
	private final NewMemberSignInActivity activity;

	EditFailedRunnable(NewMemberSignInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogUtils.dismissLoading();
		DialogUtils.showToast(activity, "修改会员资料失败");
	}
}
