/*
 * Enumerates coupon, evaluation and coupon-generation endpoints; Evaluation sits under the orders
 * path while the other two are under members.
 */
package cn.sz8.android.api.member;

import cn.sz8.android.task.Operation;

/** 会员接口（优惠券、评价） */
public enum ApiMethod implements Operation {
	GetCoupons("members/GetCoupons", "MemberID", "CompanyID", "Status", "PageIndex", "PageSize"),
	Evaluation("orders/Evaluation", "DocID", "Score"),
	GenerateCoupon("members/GenerateCoupon", "MemberID", "CompanyID", "ActivityID");

	private final String[] api;

	ApiMethod(String... api) {
		this.api = api;
	}

	public String[] api() {
		return api;
	}
}
