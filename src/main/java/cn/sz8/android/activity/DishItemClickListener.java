/*
 * Opens the image viewer for the tapped dish, passing the dish as "dishes" and its Remark as
 * "info"; a null item at that position opens nothing.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.sz8.android.model.CompanyDishs;

/** 点一道菜：看它的大图和说明 */
class DishItemClickListener implements AdapterView.OnItemClickListener {
	private final SetDishActivity activity;

	DishItemClickListener(SetDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CompanyDishs dish = (CompanyDishs) parent.getItemAtPosition(position);
		if (dish != null) {
			Intent intent = new Intent(activity, ImgsViewActvity.class);
			intent.putExtra("dishes", dish);
			intent.putExtra("info", dish.Remark);
			activity.startActivity(intent);
		}
	}
}
