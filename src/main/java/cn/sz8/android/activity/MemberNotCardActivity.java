/*
 * Shows the membership sign-up screen for the current store when the user holds no card. onCreate
 * sets the header, back and join listeners and the member-type tip from the current store. It then
 * shows a loading dialog and requests the store's member-join information by company id, and
 * JoinInfoResponseListener handles the result. When a launched screen returns with the expected
 * codes, the card state is refreshed two seconds later under a progress dialog.
 * createBenefitsAdapter wraps a list of MemberJoinInfo into a BenefitsAdapter for the benefits
 * grid.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.api.ApiRequest.ApiAction;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.MemberJoinInfo;
import cn.sz8.android.model.MemberJoinInfo_Result;

import java.util.List;

public class MemberNotCardActivity extends BaseActivity {

	@BindView(id=R.id.iv_header_left)
	private ImageView backIcon;
	@BindView(id=R.id.tv_header_title)
	private TextView titleView;
	@BindView(id=R.id.gv_benefits)
	GridView benefitsGrid;
	
	@BindView(id=R.id.btn_join)
	private Button joinButton;
	@BindView(id=R.id.tv_member_type_tip)
	private TextView memberTypeTipView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_member_nor);
		ViewInjector.bind(this);
		DebugLog.log("");

		this.titleView.setText("会员卡");
		this.backIcon.setOnClickListener(new BackClickListener(this));
		
		this.joinButton.setOnClickListener(new JoinClickListener(this));

		// The store is cached in companyInfo here. The join-info request below reads
		// getCurrentStore() again for its CompanyID.
		companyInfo = HuiChiApplication.getInstance().getCurrentStore();
		memberTypeTipView.setText(companyInfo.getCustomMemberTypetip4() + " ");

		// The loading dialog is shown before the request starts, so it covers the whole wait for
		// join info.
		DialogUtils.showLoading(this);
		
		// The request object is kept in a field rather than a local, so it stays reachable while
		// it runs.
		joinInfoRequest = new AsyncRequest<MemberJoinInfo_Result>(this,ApiAction.GetMemberJoinInfo,new JoinInfoResponseListener(this));
		joinInfoRequest.execute(HuiChiApplication.getInstance().getCurrentStore().CompanyID);
		
	}

	private AsyncRequest<MemberJoinInfo_Result> joinInfoRequest;

	MemberCompaniesStores4Index companyInfo;
	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log("");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 4001 returning result 3001 triggers a refresh. Any other pair is
		// ignored beyond the superclass call.
		if (4001 == requestCode && 3001 == resultCode) {

			progressDialog = DialogUtils.createProgressDialog(this);
			// The refresh runs 2000 ms later on the activity's handler while the progress dialog
			// created just before is on screen.
			handler.postDelayed(new RefreshCardRunnable(this), 2000);

		}
	}
	
	BaseAdapter createBenefitsAdapter(List<MemberJoinInfo> infos){
		return  new BenefitsAdapter(this, infos);
	}
	

}
