/*
 * Defines the paged GetWaterBrand endpoint for one company as its path followed by three parameter
 * names.
 */
package cn.sz8.android.api.brand;

import cn.sz8.android.task.Operation;

/** 商家的推广（水牌） */
public enum ApiMethod implements Operation {
	GetWaterBrand("companies/GetWaterBrand", "CompanyID", "PageIndex", "PageSize");

	private final String[] api;

	ApiMethod(String... api) {
		this.api = api;
	}

	public String[] api() {
		return api;
	}
}
