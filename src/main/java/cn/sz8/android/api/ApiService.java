/*
 * Holds dish endpoints as Operation constants whose api() array starts with the path and then
 * names the parameters, e.g. CompanyID and IsAll for GetDishCategories.
 */
package cn.sz8.android.api;

import cn.sz8.android.task.Operation;

/** 菜品 */
public class ApiService {

	public enum ApiMethod implements Operation {
		GetDishCategories("dishes/GetDishCategories", "CompanyID", "IsAll"),
		GetDishes("dishes/GetDishes", "MemberID", "CompanyID", "DeviceID", "DishTMID", "IsRecommend", "IsDiscount", "IsSpecial", "PageIndex", "PageSize");

		private final String[] api;

		ApiMethod(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}
}
