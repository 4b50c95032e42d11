/*
 * Lists order lookup endpoints as Operation constants; api() returns the path followed by the
 * parameter names.
 */
package cn.sz8.android.api;

import cn.sz8.android.task.Operation;

/** 订单接口 */
public class OrderApi {

	public enum OrderAction implements Operation {
		GetOrderInfoEx("orders/GetOrderInfoEx", "DocID"),
		GetMemberOrders("orders/GetMemberOrders", "MemberID", "PageIndex", "PageSize");

		private final String[] api;

		OrderAction(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}
}
