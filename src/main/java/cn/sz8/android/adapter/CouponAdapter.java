/*
 * Shows cash coupons with the amount, merchant, remark, coupon number, end date and state. setData
 * swaps in the list, and getView formats one coupon into the row.
 */
package cn.sz8.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.model.MemberCoupons;

import java.util.ArrayList;
import java.util.List;

/** 现金券：金额、商家、说明、券号、截止日期、状态（C01 未使用，C02 已使用，C03 已过期） */
public class CouponAdapter extends BaseAdapter {
	private final Context context;
	private List<MemberCoupons> coupons = new ArrayList<MemberCoupons>();

	public CouponAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<MemberCoupons> coupons) {
		// A null list becomes empty. Any other list is kept by reference, not copied.
		this.coupons = coupons == null ? new ArrayList<MemberCoupons>() : coupons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
		}
		MemberCoupons coupon = coupons.get(position);
		((TextView) view.findViewById(R.id.tv_coupon_money)).setText("￥" + coupon.Money);
		((TextView) view.findViewById(R.id.tv_coupon_company)).setText(coupon.CompanyName);
		((TextView) view.findViewById(R.id.tv_coupon_remark)).setText(coupon.Remark);
		((TextView) view.findViewById(R.id.tv_coupon_number)).setText("券号: " + coupon.CouponNum);
		// Keeps the text before the first "T", which is the date part of a date-time such as
		// "yyyy-MM-ddTHH:mm:ss". A null EndTime shows an empty date.
		String end = coupon.EndTime == null ? "" : coupon.EndTime.split("T")[0];
		((TextView) view.findViewById(R.id.tv_coupon_end)).setText("有效期至: " + end);
		// Only C02 and C03 are matched. Every other state, null included, shows as 未使用.
		String state = "C02".equals(coupon.CouponState) ? "已使用" : "C03".equals(coupon.CouponState) ? "已过期" : "未使用";
		((TextView) view.findViewById(R.id.tv_coupon_state)).setText(state);
		return view;
	}
}
