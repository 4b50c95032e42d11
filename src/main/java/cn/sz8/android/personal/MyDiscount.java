/*
 * Shows the logged-in member's coupons in a list. onCreate first finds the views. init then
 * creates the adapter, sends the coupon request and points BLL.handler at couponsHandler. setListener attaches
 * the adapter and the close action, so it needs both earlier steps. A reply with what 1 is parsed,
 * and its coupons replace the list the adapter reads; any other reply shows a toast.
 */
package cn.sz8.android.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.MemberCoupons;
import cn.sz8.android.model.MemberCoupons_result;
import cn.sz8.android.model.UserLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 * 
 */
public class MyDiscount extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_discount);
		findViewId();
		init();
		setListener();
	}

	private ListView mDiscountListview;
	private ImageView mResult;

	void findViewId() {
		mDiscountListview = (ListView) super.findViewById(R.id.personal_discount_listview_id);
		mResult = (ImageView) super.findViewById(R.id.youhuijuan_result_id);
	}

	private DiscountAdatper mAdapter;
	List<MemberCoupons> mMemberCouponsrList;
	private BaseData base;

	void init() {
		mMemberCouponsrList = new ArrayList<MemberCoupons>();
		base = new BaseData(this);
		UserLoginInfo info = base.GetUserInfo();
		mAdapter = new DiscountAdatper();
		// Sends the member ID from BaseData together with the literal arguments "1" and "100".
		BLL.getMemberCoupons(info.MemberID, "1", "100");
		BLL.handler = couponsHandler;
	}

	void setListener() {
		mDiscountListview.setAdapter(mAdapter);
		mResult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
	}

	class DiscountAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			// Both branches give the list size, so an empty list yields 0 rows.
			return mMemberCouponsrList.size() == 0 ? 0 : mMemberCouponsrList.size(); 
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated for each position; convertView is not reused.
			View mView = LayoutInflater.from(MyDiscount.this.getApplicationContext()).inflate(R.layout.personal_discount_item, null);
			
			TextView jiage = (TextView) mView.findViewById(R.id.youhuijuan_jiage_id);
			TextView name = (TextView) mView.findViewById(R.id.youhuijuan_name_id);
			TextView detail = (TextView) mView.findViewById(R.id.youhuijuan_detail_id);
			TextView number = (TextView) mView.findViewById(R.id.youhuijuan_bianhao_02);
			TextView jiezhitimes = (TextView) mView.findViewById(R.id.youhuijuan_jiezhishijian_02);
			TextView gettimes = (TextView) mView.findViewById(R.id.youhuijuan_huodeishijian_02);
			TextView usetimes = (TextView) mView.findViewById(R.id.youhuijuan_shiyongshijian_02);
			final FrameLayout useImg = (FrameLayout) mView.findViewById(R.id.usedOrguoqu_id);
			
			MemberCoupons mc = mMemberCouponsrList.get(position);
			
			jiage.setText(mc.Money);
			name.setText(mc.CompanyName);
			detail.setText(mc.Remark);
			number.setText(mc.CouponNum);
			jiezhitimes.setText(mc.EndTime);
			gettimes.setText(mc.AddTime);
			usetimes.setText(mc.UseTime);
			
			// CouponState picks the overlay: C01 hides it, while C02 and C03 show it with
			// different backgrounds. Any other value leaves the overlay as the layout inflates it.
			// CouponState must not be null here.
			if (mc.CouponState.equals("C01")) {
				useImg.setVisibility(View.GONE);
			}else if(mc.CouponState.equals("C02")){
				useImg.setVisibility(View.VISIBLE);
				useImg.setBackgroundResource(R.drawable.my_discount2_07);
			}else if(mc.CouponState.equals("C03")){
				useImg.setVisibility(View.VISIBLE);
				useImg.setBackgroundResource(R.drawable.my_discount2_06);
			}
			return mView;
		}

	}
	
	/**
	 * Field initializers run when the activity is constructed, before onCreate, so couponsHandler is already
	 * set when init assigns it to BLL.handler.
	 */
	private Handler couponsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 1) {
				MemberCoupons_result resultData = MemberCoupons_result.Json2Obj(msg.obj.toString());
				// The adapter reads mMemberCouponsrList through the outer activity, so replacing
				// the reference here before the notify is enough.
				mMemberCouponsrList = resultData.coupons;
				mAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(getApplicationContext(), "没有数据", 5).show();
				System.out.println("???????????[[[[[[["+msg.obj.toString());
			}
		}
		
	};
	
}
