/*
 * Closes the meal detail screen's progress dialog; it does nothing else when it runs.
 */
package cn.sz8.android.activity;

import cn.sz8.android.util.DialogUtils;

/** 入会回来两秒后关掉进度框 */
class DelayedDismissTask implements Runnable {
	private final MealDetailActivity activity;

	DelayedDismissTask(MealDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DialogUtils.dismissProgressDialog(activity);
	}
}
