/*
 * Lists nearby merchants on the home screen, ten per page, with pull-to-refresh and load-more.
 * loadCompanies sends the location, phone and page to GetMemberCompanies4Index, and
 * onCompaniesLoaded merges the rows using the same page field. A tap stores the merchant as the
 * current store and opens StoresIndexActivity with its CompanyID. The outcome of the last load is
 * kept in the static loadState.
 */
package cn.sz8.android.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.activity.StoresIndexActivity;
import cn.sz8.android.api.member.MemberApiMethod;
import cn.sz8.android.base.ResultCode;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.MemberCompaniesStores4Index_Result;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.task.AsyncRequest.OnResultListener;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.widget.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：附近的商家（会员商家在前由服务器排好），下拉刷新、查看更多；点一行进入商家首页
 */
public class StoreListFragment extends Fragment implements XListView.XListViewListener, OnItemClickListener {
	/**
	 * This is static, so all instances share it. It is null until the first response, then Failed
	 * when the result is null and Success otherwise.
	 */
	public static ResultCode loadState;

	private XListView listView;
	private TextView emptyView;
	private StoreAdapter adapter;
	/**
	 * This is the page the next request sends. When it is 1, the rows are replaced.
	 */
	int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_list, container, false);
		listView = (XListView) view.findViewById(R.id.lv_store);
		emptyView = (TextView) view.findViewById(R.id.tv_store_empty);
		adapter = new StoreAdapter();
		// Load-more starts off, and only onCompaniesLoaded turns it on, once the server reports
		// more rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		page = 1;
		loadCompanies();
		return view;
	}

	final void loadCompanies() {
		HuiChiApplication app = HuiChiApplication.getInstance();
		// The empty defaults stay when there is no location, no login or an empty phone, and the
		// request still goes out.
		String latitude = "", longitude = "", telphone = "";
		if (app.getLocation() != null) {
			latitude = "" + app.getLocation().getLatitude();
			longitude = "" + app.getLocation().getLongitude();
		}
		if (app.getLoginInfo() != null && !TextUtils.isEmpty(app.getLoginInfo().Telphone)) {
			telphone = app.getLoginInfo().Telphone;
		}
		// This listener type gets the API name and a separate error string. Only the result and
		// the error are passed on.
		new AsyncRequest<MemberCompaniesStores4Index_Result>(getActivity(),
				MemberApiMethod.GetMemberCompanies4Index,
				new OnResultListener<MemberCompaniesStores4Index_Result>() {

					@Override
					public void onResult(String apiName, MemberCompaniesStores4Index_Result result, String errorString) {
						onCompaniesLoaded(result, errorString);
					}
				}).execute(telphone, "" + page, "10", latitude, longitude, "");
	}

	final void onCompaniesLoaded(MemberCompaniesStores4Index_Result result, String errorString) {
		// A response that comes after the fragment has left its activity is ignored.
		if (getActivity() == null) {
			return;
		}
		// The pull spinner is stopped before the error check, so it ends on failure too.
		listView.stopLoading();
		if (result == null) {
			loadState = ResultCode.Failed;
			DialogUtils.showToast(getActivity(), errorString);
			return;
		}
		loadState = ResultCode.Success;
		// When the page is 1, the old rows are dropped. This covers both the first load and a
		// refresh.
		if (page == 1) {
			adapter.items.clear();
		}
		// A null List adds no rows, but the count check and the empty view below still run.
		if (result.List != null) {
			adapter.items.addAll(result.List);
		}
		adapter.notifyDataSetChanged();
		// Here TotalCount is compared as a number. With 23 merchants, 10 and 20 rows keep
		// load-more on, and 23 rows turn it off.
		listView.setPullLoadEnable(adapter.items.size() < result.TotalCount);
		emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes through parent's adapter, and a null item makes the tap do nothing.
		MemberCompaniesStores4Index store = (MemberCompaniesStores4Index) parent.getAdapter().getItem(position);
		if (store != null) {
			// The store is saved on the application before StoresIndexActivity starts.
			HuiChiApplication.getInstance().setCurrentStore(store);
			Intent intent = new Intent(getActivity(), StoresIndexActivity.class);
			intent.putExtra("cid", store.CompanyID);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadCompanies();
	}

	@Override
	public void onLoadMore() {
		// The page is raised first, so onCompaniesLoaded appends instead of replacing.
		page++;
		loadCompanies();
	}

	private class StoreAdapter extends BaseAdapter {
		List<MemberCompaniesStores4Index> items = new ArrayList<MemberCompaniesStores4Index>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public MemberCompaniesStores4Index getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
			}
			// A registered row shows its member type followed by the formatted discount, and any
			// other row shows the available member types. The distance shows only when it is above
			// 0, as the formatted number plus "km".
			MemberCompaniesStores4Index store = items.get(position);
			// The image loads asynchronously into a recycled ImageView, and each bind asks for
			// this row's Img again.
			ImageLoader.getInstance().displayImage(store.Img, (ImageView) convertView.findViewById(R.id.iv_store_img));
			((TextView) convertView.findViewById(R.id.tv_store_name)).setText(store.CompanyName);
			((TextView) convertView.findViewById(R.id.tv_store_member_type)).setText(store.IsRegistered
					? store.getMemberType() + PriceFormatter.formatDiscount(store.MemberDiscount) : store.getMemberTypesStr());
			((TextView) convertView.findViewById(R.id.tv_store_distance)).setText(store.Distance > 0
					? PriceFormatter.format(store.Distance) + "km" : "");
			return convertView;
		}
	}
}
