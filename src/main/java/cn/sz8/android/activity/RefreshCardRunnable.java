/*
 * Reloads the member's company list after joining by posting GetMemberCompanies4Index and storing
 * the returned list on the application; if the current store then shows the user as registered,
 * the card screen replaces the no-card screen.
 */
package cn.sz8.android.activity;

import android.content.Intent;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.api.member.MemberApiMethod;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.MemberCompaniesStores4Index_Result;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

/** 入会回来：重新取当前商家的会员信息，已有卡就换成会员卡界面 */
class RefreshCardRunnable implements Runnable {
	private final MemberNotCardActivity activity;

	RefreshCardRunnable(MemberNotCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final HuiChiApplication app = HuiChiApplication.getInstance();
		// Sends the logged-in phone (empty when not logged in), page 1, page size 10, two empty
		// values and the current store's CompanyID.
		new AsyncRequest<MemberCompaniesStores4Index_Result>(activity, MemberApiMethod.GetMemberCompanies4Index,
				new AsyncRequest.Callback<MemberCompaniesStores4Index_Result>() {
					@Override
					public void onResult(String message, MemberCompaniesStores4Index_Result result) {
						DialogUtils.dismissProgress();
						if (result == null) {
							DialogUtils.showToast(activity, message);
							return;
						}
						app.setCompanyStores(result.List);
						MemberCompaniesStores4Index store = app.getCurrentStore();
						// The card screen gets the store's CrmMemberID as "cid"; if the user is
						// still not registered, this screen stays as it is.
						if (store.IsRegistered) {
							Intent intent = new Intent(activity, MemberCardActivity.class);
							intent.putExtra("cid", store.CrmMemberID);
							activity.startActivity(intent);
							activity.finish();
						}
					}
				}).execute(app.getLoginInfo() == null ? "" : app.getLoginInfo().Telphone, "1", "10", "", "", app.getCurrentStore().CompanyID);
	}
}
