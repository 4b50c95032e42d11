/*
 * Binds three CRM endpoints to the RequestInfo base, so a caller picks one by its ordinal with
 * setActionType and then runs it with request. Each ApiAction's array holds the path first and
 * then its parameter names.
 */
package cn.sz8.android.api;

import cn.sz8.android.net.RequestInfo;
import cn.sz8.android.net.ResponseListener;
import cn.sz8.android.task.Operation;

/** 商家会员：入会信息、编辑会员、加入会员 */
public class ApiRequest extends RequestInfo {

	public enum ApiAction implements Operation {
		GetMemberJoinInfo("crm/GetMemberJoinInfo", "CompanyID"),
		EditMember("crm/EditMember", "MemberID", "Name", "Sex"),
		ApplyCrmMember("crm/ApplyCrmMember", "MemberID", "CompanyID");

		private final String[] api;

		ApiAction(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}

	public ApiRequest() {
		super(ApiAction.values());
	}

	/**
	 * The int is the ApiAction ordinal; 2, for example, selects ApplyCrmMember.
	 */
	public void setActionType(int action) {
		setAction(action);
	}

	public void request(Object[] params, ResponseListener listener) {
		execute(params, listener);
	}
}
