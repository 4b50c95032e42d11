/*
 * Defines the single order-info endpoint, whose api() array is the path followed by DocID.
 */
package cn.sz8.android.api.order;

import cn.sz8.android.task.Operation;

/** 订单接口 */
public enum OrderMethod implements Operation {
	GetOrderInfo("orders/GetOrderInfo", "DocID");

	private final String[] api;

	OrderMethod(String... api) {
		this.api = api;
	}

	public String[] api() {
		return api;
	}
}
