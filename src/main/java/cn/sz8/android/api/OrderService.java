/*
 * Defines the order submission endpoint, whose api() array holds only the path and no named
 * parameters.
 */
package cn.sz8.android.api;

import cn.sz8.android.task.Operation;

/** 提交订单：execute 的 JSONObject 就是订单 */
public class OrderService {

	public enum OrderMethod implements Operation {
		SubmitOrder("orders/SubmitOrder");

		private final String[] api;

		OrderMethod(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}
}
