/*
 * Ties the feedback and message endpoints to RequestInfo, so a caller selects one by ordinal (0 is
 * SendFeedback, 1 is GetMessages) before executing.
 */
package cn.sz8.android.api;

import cn.sz8.android.net.RequestInfo;
import cn.sz8.android.task.Operation;

/** 意见反馈、会员消息 */
public class ApiTask extends RequestInfo {

	public enum Action implements Operation {
		SendFeedback("members/SendFeedback", "MemberID", "Content"),
		GetMessages("members/GetMessages", "Phone", "PageIndex", "PageSize");

		private final String[] api;

		Action(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}

	public ApiTask() {
		super(Action.values());
	}
}
