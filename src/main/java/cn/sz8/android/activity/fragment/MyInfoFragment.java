/*
 * Shows the member's cash coupons inside a fragment by reusing the coupon list layout. It hides
 * the back button and sets the title. Then it gives the adapter and the hint view to
 * CouponCallback, which fills them when GetCoupons returns.
 */
package cn.sz8.android.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.activity.CouponCallback;
import cn.sz8.android.adapter.CouponAdapter;
import cn.sz8.android.api.member.ApiMethod;
import cn.sz8.android.model.MemberCoupons_result;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

/** 我的现金券（菜单"现金券"）：同 CouponListActivity 不带商家 */
public class MyInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_coupon_list, container, false);
		// The fragment is part of the main menu, so the back-to-menu button has nothing to do
		// here.
		view.findViewById(R.id.back_to_main_menu).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.tv_title)).setText("我的现金券");
		CouponAdapter adapter = new CouponAdapter(getActivity());
		((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);

		// The loading dialog is opened here, and the request's callback is left to deal with it.
		DialogUtils.showLoading(getActivity());
		// This needs a logged-in member, because getLoginInfo() is dereferenced without a check.
		String mid = HuiChiApplication.getInstance().getLoginInfo().MemberID;
		new AsyncRequest<MemberCoupons_result>(getActivity(), ApiMethod.GetCoupons,
				new CouponCallback(getActivity(), adapter, (TextView) view.findViewById(R.id.tv_hint))).execute(mid, "", "", "1", "200");
		return view;
	}
}
