/*
 * Handles the dish category reply: closes all dialogs, shows the message on a null result,
 * otherwise builds one dish adapter per category and lists the categories.
 */
package cn.sz8.android.activity;

import cn.sz8.android.model.CompanyDishCategories;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

import java.util.List;

/** 菜品分类到了：每个分类一个菜品列表，先打开第一个分类 */
class DishCategoriesCallback implements AsyncRequest.Callback<List<CompanyDishCategories>> {
	private final SetDishActivity activity;

	DishCategoriesCallback(SetDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String message, List<CompanyDishCategories> result) {
		DialogUtils.dismissAll();
		if (result == null) {
			DialogUtils.showToast(activity, message);
			return;
		}
		activity.buildCategoryAdapters(result);
		activity.categoryAdapter.setCategories(result);
		if (!result.isEmpty()) {
			// Runs after the adapters are built because the click handler looks up the category's
			// adapter; it never reads the null parent and view.
			new CategoryItemClickListener(activity).onItemClick(null, null, 0, 0);
		}
	}
}
