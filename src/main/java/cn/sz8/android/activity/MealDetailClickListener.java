/*
 * Opens the meal detail screen with the set meal's dishes as an ArrayList and the fromMain flag,
 * plus the package's unpaid and original prices as doubles when not coming from the main screen.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.view.View;

import cn.sz8.android.model.PackagesDish;

import java.util.ArrayList;
import java.util.Arrays;

/** 查看套餐详情：MealDetailActivity（带图的菜品；从订单来时带套餐的价格） */
class MealDetailClickListener implements View.OnClickListener {
	private final SetMealDetailDishActivity activity;
	private final PackagesDish[] dishes;

	MealDetailClickListener(SetMealDetailDishActivity activity, PackagesDish[] dishes) {
		this.activity = activity;
		// A null array becomes an empty one, so onClick always has an array for Arrays.asList.
		this.dishes = dishes == null ? new PackagesDish[0] : dishes;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MealDetailActivity.class);
		intent.putExtra("isFromMain", activity.fromMain);
		intent.putExtra("dishes", new ArrayList<PackagesDish>(Arrays.asList(dishes)));
		if (!activity.fromMain) {
			intent.putExtra("NotPayPrice", activity.dishPackage.NotPayPrice.doubleValue());
			intent.putExtra("OriginalPrice", activity.dishPackage.OriginalPrice.doubleValue());
		}
		activity.startActivity(intent);
	}
}
