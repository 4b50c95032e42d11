/*
 * Enumerates member endpoints for phone checks, verification codes, registration, login and the
 * home company list; each api() array begins with the server path and then names the parameters,
 * such as Telphone and Code for Regist.
 */
package cn.sz8.android.api;

import cn.sz8.android.task.Operation;

/** 会员接口 */
public class MemberApi {

	public enum MemberAction implements Operation {
		CheckPhoneRegisted("members/CheckPhoneRegisted", "Telphone"),
		SendValidateCode("members/SendValidateCode", "Telphone", "Type"),
		Regist("members/Regist", "Telphone", "Code"),
		Login("members/Login", "Telphone", "Password", "CompanyID"),
		LoginJustByPhone("members/LoginJustByPhone", "Telphone", "Code"),
		GetMemberCompanies4Index("members/GetMemberCompanies4Index", "Telphone", "PageIndex", "PageSize", "Latitude", "Longitude", "CompanyID");

		private final String[] api;

		MemberAction(String... api) {
			this.api = api;
		}

		public String[] api() {
			return api;
		}
	}
}
