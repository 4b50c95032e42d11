/*
 * Goes to the confirm screen only when the application's selectedDishes list has entries; with
 * none it shows a toast saying no dishes are ordered yet and stays.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.util.DialogUtils;

/** 选好了：到确认点菜 */
class SelectDoneClickListener implements View.OnClickListener {
	private final SetDishActivity activity;

	SelectDoneClickListener(SetDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (HuiChiApplication.getInstance().selectedDishes.isEmpty()) {
			DialogUtils.showToast(activity, "您还没有点菜");
			return;
		}
		activity.startActivity(new Intent(activity, SetDishConfirmActivity.class));
	}
}
