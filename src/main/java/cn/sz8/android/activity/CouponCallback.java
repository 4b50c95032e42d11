/*
 * Fills a coupon list when the coupon request returns: closes the loading dialog, shows only the
 * message on a null result, and otherwise gives the adapter the coupons and shows the hint view
 * when the list ends up empty.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.sz8.android.adapter.CouponAdapter;
import cn.sz8.android.model.MemberCoupons_result;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

/** 现金券到了：列表，没有券时显示提示（CouponListActivity 和主界面的"我的现金券"） */
public class CouponCallback implements AsyncRequest.Callback<MemberCoupons_result> {
	private final Context context;
	private final CouponAdapter adapter;
	private final TextView hint;

	/**
	 * Takes the adapter and hint text from the coupon list screen, so those fields must already be
	 * set when this callback is built.
	 */
	CouponCallback(CouponListActivity activity) {
		this(activity, activity.couponAdapter, activity.hintText);
	}

	public CouponCallback(Context context, CouponAdapter adapter, TextView hint) {
		this.context = context;
		this.adapter = adapter;
		this.hint = hint;
	}

	@Override
	public void onResult(String message, MemberCoupons_result result) {
		DialogUtils.dismissLoading();
		if (result == null) {
			DialogUtils.showToast(context, message);
			return;
		}
		adapter.setData(result.coupons);
		hint.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
