/*
 * Defines the paged, location-aware endpoint for the home page's member companies, sending phone,
 * paging, coordinates and CompanyID.
 */
package cn.sz8.android.api.member;

import cn.sz8.android.task.Operation;

/** 首页的会员商家 */
public enum MemberApiMethod implements Operation {
	GetMemberCompanies4Index("members/GetMemberCompanies4Index", "Telphone", "PageIndex", "PageSize", "Latitude", "Longitude", "CompanyID");

	private final String[] api;

	MemberApiMethod(String... api) {
		this.api = api;
	}

	public String[] api() {
		return api;
	}
}
