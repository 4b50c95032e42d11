/*
 * Callback with two getDishData overloads: one receives a CompanyDishsResult plus an int index,
 * the other a PackagesDishList list.
 */
package cn.sz8.android.dish;

import cn.sz8.android.model.CompanyDishsResult;
import cn.sz8.android.model.PackagesDishList;

import java.util.List;

public interface DishCallBack {
	public void getDishData(CompanyDishsResult dishResult,int index);
	public void getDishData(List<PackagesDishList> dishes);
}
