/*
 * Merges one page of a category's dishes into that category's adapter; category, page and DishTMID
 * are fixed when the request is made, so a late reply still lands in the right list.
 */
package cn.sz8.android.activity;

import cn.sz8.android.adapter.DishAdapter2;
import cn.sz8.android.model.CompanyDishs;
import cn.sz8.android.model.CompanyDishsResult;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

/** 一个分类的一页菜品到了：第 1 页换掉原有的，以后各页接在后面；新到的菜都还没点（0 份） */
class DishesCallback implements AsyncRequest.Callback<CompanyDishsResult> {
	private final SetDishActivity activity;
	private final int categoryIndex;
	private final int page;
	private final String dishTMID;

	DishesCallback(SetDishActivity activity, int categoryIndex, int page, String dishTMID) {
		this.activity = activity;
		this.categoryIndex = categoryIndex;
		this.page = page;
		this.dishTMID = dishTMID;
	}

	@Override
	public void onResult(String message, CompanyDishsResult result) {
		activity.dishListView.stopLoading();
		if (result == null) {
			DialogUtils.showToast(activity, message);
		}
		// E.g. page 3 coming back empty sets the category's page back to 2, so the next load-more
		// asks for page 3 again; an empty page 1 still clears the list.
		if (result == null || page > 1 && result.cList.isEmpty()) {
			// 这一页没有取到：分类的页码退回上一页
			activity.categoryAdapter.getCategory(categoryIndex).page = page - 1;
			return;
		}
		DishAdapter2 adapter = activity.categoryAdapters.get(dishTMID);
		if (page == 1) {
			adapter.getDishes().clear();
		}
		for (CompanyDishs dish : result.cList) {
			dish.count = 0;
			adapter.getDishes().add(dish);
		}
		// Only the category now shown goes through refreshDishList; the others just notify their
		// adapter.
		if (dishTMID.equals(activity.currentCategoryId)) {
			activity.refreshDishList();
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
