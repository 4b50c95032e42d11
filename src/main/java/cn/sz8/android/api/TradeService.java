/*
 * Defines the endpoint that fetches a company's trades for a date, as path plus CompanyID and
 * Date.
 */
package cn.sz8.android.api;

import cn.sz8.android.task.Operation;

/** 市别 */
public class TradeService {

	public enum ApiMethod implements Operation {
		GetTrades("companies/GetTrades", "CompanyID", "Date");

		private final String[] api;

		ApiMethod(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}
}
