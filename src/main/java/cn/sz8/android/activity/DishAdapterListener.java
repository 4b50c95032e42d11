/*
 * Forwards each refresh call from a dish list to the ordering screen's refreshDishList.
 */
package cn.sz8.android.activity;

/** 点菜列表里某道菜的份数变了：重算已点的菜和合计 */
class DishAdapterListener implements SetDishConfirmActivity.RefreshListener {
	private final SetDishActivity activity;

	DishAdapterListener(SetDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void refresh() {
		activity.refreshDishList();
	}
}
