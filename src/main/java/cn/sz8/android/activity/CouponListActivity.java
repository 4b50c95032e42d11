/*
 * Lists coupons through CouponAdapter. The mid and cid extras choose between the member's own
 * coupons (no cid) and one company's coupons, and that choice also sets the title. A single
 * GetCoupons request asks for page 1 with up to 200 items, and CouponCallback receives the result.
 * Views are built before loading starts, because loading writes the title.
 */
package cn.sz8.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.adapter.CouponAdapter;
import cn.sz8.android.api.member.ApiMethod;
import cn.sz8.android.model.MemberCoupons_result;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

public class CouponListActivity extends BaseActivity implements View.OnClickListener {
	TextView titleText;
	ListView listView;
	TextView hintText;
	ImageView backButton;
	/**
	 * Keeps a reference to the last started request.
	 */
	AsyncRequest<MemberCoupons_result> couponTask;
	CouponAdapter couponAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		// Must run first: loadCoupons writes to titleText, which this method finds.
		initViews();
		loadCoupons();
	}

	private void loadCoupons() {
		String mid = getIntent().getStringExtra("mid");
		String cid = getIntent().getStringExtra("cid");
		DialogUtils.showLoading(this, getString(R.string.loading_tip)).show();

		// A missing or empty cid means the member's own coupons.
		boolean myGift = TextUtils.isEmpty(cid);
		if (myGift) {
			titleText.setText("我的现金券");
		} else {
			titleText.setText("现金券");
		}
		// Status is left blank, and a single page of 200 is requested instead of paging.
		fetchCoupons(mid, myGift ? "" : cid, "", 1, 200);
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_to_main_menu);
		backButton.setOnClickListener(this);

		hintText = (TextView) findViewById(R.id.tv_hint);
		titleText = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.listview);
		couponAdapter = new CouponAdapter(this);
		listView.setAdapter(couponAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_main_menu:
			finish();
			break;

		default:
			break;
		}
	}

	private void fetchCoupons(String mid, String cid, String status, int page, int pageSize) {
		couponTask = new AsyncRequest<MemberCoupons_result>(this, ApiMethod.GetCoupons, new CouponCallback(this));
		// Every argument is sent as a string; page 1 and size 200 become "1" and "200".
		couponTask.execute(mid, cid, status, "" + page, "" + pageSize);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
