/*
 * Switches the dish list to a category by recording its index and DishTMID on the screen and
 * swapping in that category's own DishAdapter2.
 */
package cn.sz8.android.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.sz8.android.adapter.DishAdapter2;

/** 选一个分类：显示它的菜品，还没有加载过时取第 1 页 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	private final SetDishActivity activity;

	CategoryItemClickListener(SetDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String dishTMID = activity.categoryAdapter.getCategory(position).info.DishTMID;
		activity.categoryIndex = position;
		activity.currentCategoryId = dishTMID;
		DishAdapter2 adapter = activity.categoryAdapters.get(dishTMID);
		activity.dishListView.setAdapter(adapter);
		// An empty adapter has no dishes loaded yet, so the page counter is reset to 1 and page 1
		// of 10 dishes is requested.
		if (adapter.getCount() == 0) {
			activity.categoryAdapter.getCategory(position).page = 1;
			activity.loadDishes(dishTMID, 1, 10, position);
		}
	}
}
