/*
 * Gives RequestInfo the order-info and two payment endpoints, chosen by ordinal: 0 fetches the
 * order, 1 is PayByAlipay and 2 is PayByUpmp, each sending DocID.
 */
package cn.sz8.android.api;

import cn.sz8.android.net.RequestInfo;
import cn.sz8.android.task.Operation;

/** 订单与支付 */
public class PaymentRequest extends RequestInfo {

	public enum OrderAction implements Operation {
		GetOrderInfo("orders/GetOrderInfo", "DocID"),
		PayByAlipay("orders/PayByAlipay", "DocID"),
		PayByUpmp("orders/PayByUpmp", "DocID");

		private final String[] api;

		OrderAction(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}

	public PaymentRequest() {
		super(OrderAction.values());
	}
}
