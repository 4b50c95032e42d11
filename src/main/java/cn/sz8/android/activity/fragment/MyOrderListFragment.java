/*
 * Lists the member's orders ten per page in an XListView with pull-to-refresh and load-more. The
 * page field ties the steps together: onRefresh sets it to 1, onLoadMore raises it, loadOrders
 * sends it, and onResult clears the rows when it is 1 and appends otherwise. A refresh also
 * happens on the UPDATE_ALL_ORDER_INFO_ACTION broadcast and on RESULT_OK from the detail screen.
 * The broadcast receiver lives from onCreate to onDestroy.
 */
package cn.sz8.android.activity.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.activity.OrderDetailActivity;
import cn.sz8.android.api.OrderApi;
import cn.sz8.android.model.HistoryOrderInfo;
import cn.sz8.android.model.HistoryOrderInfo_Result;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DateUtil;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.OrderStateUtil;
import cn.sz8.android.widget.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：会员的订单，新的在前，下拉刷新、查看更多；点一行看订单详情。下单（UPDATE_ALL_ORDER_INFO_ACTION）或详情里改了订单后刷新
 */
public class MyOrderListFragment extends Fragment implements XListView.XListViewListener, AsyncRequest.Callback<HistoryOrderInfo_Result> {

	private XListView listView;
	private TextView emptyView;
	private final OrderAdapter adapter = new OrderAdapter();
	/**
	 * This is the page number the next request sends. A value of 1 means the response replaces the
	 * rows rather than adding to them.
	 */
	int page = 1;

	/**
	 * On the broadcast it reloads from page 1, so a new order shows up without user action.
	 */
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_order_list, container, false);
		listView = (XListView) view.findViewById(R.id.lv_orders);
		emptyView = (TextView) view.findViewById(R.id.tv_orders_empty);
		// Load-more stays off until the first response shows that more orders remain.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The item is looked up through parent rather than the adapter's index, so the
				// position is resolved by whatever adapter the list really holds.
				HistoryOrderInfo order = (HistoryOrderInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra("oid", order.DocID);
				intent.putExtra("FromWhere", 2);
				// The request code is never checked in onActivityResult: any RESULT_OK coming back
				// refreshes the list.
				startActivityForResult(intent, 1);
			}
		});
		page = 1;
		loadOrders();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered on the host activity here and removed in onDestroy. The two
		// must stay paired, or the receiver outlives the fragment.
		getActivity().registerReceiver(updateReceiver, new IntentFilter("UPDATE_ALL_ORDER_INFO_ACTION"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateReceiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
	}

	final void loadOrders() {
		HuiChiApplication app = HuiChiApplication.getInstance();
		String memberId = app.getLoginInfo() == null ? "" : app.getLoginInfo().MemberID;
		// When nobody is logged in, an empty member id is sent. The page size is fixed at "10".
		new AsyncRequest<HistoryOrderInfo_Result>(getActivity(), OrderApi.OrderAction.GetMemberOrders, this).execute(memberId, page + "", "10");
	}

	@Override
	public void onResult(String message, HistoryOrderInfo_Result result) {
		// The response can arrive after the fragment is detached or before the view exists, and
		// then it is dropped.
		if (getActivity() == null || listView == null) {
			return;
		}
		// The pull spinner is stopped before the error check, so it also ends on failure.
		listView.stopLoading();
		if (result == null) {
			DialogUtils.showToast(getActivity(), message);
			return;
		}
		if (page == 1) {
			adapter.items.clear();
		}
		adapter.items.addAll(result.historyOrderInfoList);
		adapter.notifyDataSetChanged();
		// TotalCount arrives as a string and is parsed here. With 25 orders, pages 1 and 2 leave
		// 10 and 20 rows, so load-more stays on. Page 3 brings 25 rows and turns it off.
		listView.setPullLoadEnable(adapter.items.size() < Integer.parseInt(result.TotalCount));
		// The empty hint shows only when no rows are left after merging.
		emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadOrders();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request is sent, and onResult appends because the page is
		// no longer 1.
		page++;
		loadOrders();
	}

	private class OrderAdapter extends BaseAdapter {
		List<HistoryOrderInfo> items = new ArrayList<HistoryOrderInfo>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public HistoryOrderInfo getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, parent, false);
			}
			HistoryOrderInfo order = items.get(position);
			((TextView) convertView.findViewById(R.id.tv_order_cname)).setText(order.CompanyName);
			((TextView) convertView.findViewById(R.id.tv_order_date)).setText(String.format("就餐时间: %s %s %s~%s",
					DateUtil.formatDate(order.OrderDate), order.Trade, order.TradeBeginTime, order.TradeEndTime));
			((TextView) convertView.findViewById(R.id.tv_order_state)).setText(OrderStateUtil.getStateName(order.OrderState));
			return convertView;
		}
	}
}
