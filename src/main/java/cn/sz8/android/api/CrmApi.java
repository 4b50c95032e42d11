/*
 * Lists CRM endpoints as Operation constants whose api() arrays give the path followed by
 * parameter names, keyed here by phone number.
 */
package cn.sz8.android.api;

import cn.sz8.android.task.Operation;

/** 商家会员（CRM）接口 */
public class CrmApi {

	public enum CrmAction implements Operation {
		EditMember("crm/EditMember", "Telphone", "Name", "Email", "Birthday"),
		ApplyCrmMember("crm/ApplyCrmMember", "Telphone", "CardNo", "CompanyID");

		private final String[] api;

		CrmAction(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}
}
