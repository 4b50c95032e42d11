/*
 * Closes the discount screen's progress dialog, then has the screen update its join button, in
 * that order each time it runs.
 */
package cn.sz8.android.activity;

import cn.sz8.android.util.DialogUtils;

/** 入会回来两秒后（商家信息已更新）：关掉进度框，按是否会员重设按钮 */
class DiscountLoginResultRunnable implements Runnable {
	private final SetDiscountDishActivity activity;

	DiscountLoginResultRunnable(SetDiscountDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogUtils.dismissProgressDialog(activity);
		activity.updateJoinButton();
	}
}
