/*
 * Defines the endpoint listing a package's dishes, sending CompanyID and PackagesID after the
 * path.
 */
package cn.sz8.android.data.api;

import cn.sz8.android.task.Operation;

/** 套餐的菜品 */
public enum ApiMethod implements Operation {
	GetPackagesDishes("dishes/GetPackagesDishes", "CompanyID", "PackagesID");

	private final String[] api;

	ApiMethod(String... api) {
		this.api = api;
	}

	public String[] api() {
		return api;
	}
}
