/*
 * Shows the member's cards as one row per merchant and sends a tap to the matching screen.
 * onCreateView builds the list, attaches the click handler and starts loadCards. The callback of
 * loadCards replaces the adapter's list, and the click handler reads that same list by position. A
 * row with a registration and a CrmMemberID opens the member card. Any other row is first stored
 * as the application's current store, and then the join screen opens.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.activity.MemberCardActivity;
import cn.sz8.android.activity.MemberNotCardActivity;
import cn.sz8.android.api.member.MemberApiMethod;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.MemberCompaniesStores4Index_Result;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.task.AsyncRequest.Callback;
import cn.sz8.android.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/** 我的卡包：各商家的会员卡；点有卡的商家看会员卡，点没卡的商家看入会 */
public class MyCardPackegeFragment extends Fragment {

	/**
	 * The click handler and the load callback share this adapter: the callback writes its stores
	 * list and the handler reads it.
	 */
	private CardAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_card_package, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_cards);
		adapter = new CardAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position indexes adapter.stores directly, because a plain ListView with no
				// header rows maps positions one to one.
				MemberCompaniesStores4Index store = adapter.stores.get(position);
				// Both conditions must hold. A registered store whose CrmMemberID is null or empty
				// takes the join path instead.
				if (store.IsRegistered && !TextUtils.isEmpty(store.CrmMemberID)) {
					Intent intent = new Intent(getActivity(), MemberCardActivity.class);
					intent.putExtra("cid", store.CrmMemberID);
					startActivity(intent);
				} else {
					// The store is set before the activity starts, so it is already in place when
					// MemberNotCardActivity runs.
					HuiChiApplication.getInstance().setCurrentStore(store);
					startActivity(new Intent(getActivity(), MemberNotCardActivity.class));
				}
			}
		});
		loadCards();
		return view;
	}

	private void loadCards() {
		HuiChiApplication app = HuiChiApplication.getInstance();
		// A missing login or location becomes an empty string, and the request is still sent.
		String telphone = app.getLoginInfo() == null ? "" : app.getLoginInfo().Telphone;
		String lat = app.getLocation() == null ? "" : "" + app.getLocation().getLatitude();
		String lng = app.getLocation() == null ? "" : "" + app.getLocation().getLongitude();
		DialogUtils.showLoading(getActivity());
		// The arguments follow the same order as in StoreListFragment (phone, page, page size,
		// latitude, longitude). This screen asks for page 1 with up to 100 rows and never pages
		// further.
		new AsyncRequest<MemberCompaniesStores4Index_Result>(getActivity(), MemberApiMethod.GetMemberCompanies4Index,
				new Callback<MemberCompaniesStores4Index_Result>() {
					@Override
					public void onResult(String message, MemberCompaniesStores4Index_Result result) {
						// The loading dialog is dismissed before either branch runs, so it closes
						// on failure too.
						DialogUtils.dismissLoading();
						if (result == null) {
							DialogUtils.showToast(getActivity(), message);
						} else {
							// The adapter takes the response list by reference in place of its old
							// list.
							adapter.stores = result.List;
							adapter.notifyDataSetChanged();
						}
					}
				}).execute(telphone, "1", "100", lat, lng, "");
	}

	/**
	 * Its list is package-visible, so the fragment's callback and click handler work on it
	 * directly.
	 */
	private class CardAdapter extends BaseAdapter {
		List<MemberCompaniesStores4Index> stores = new ArrayList<MemberCompaniesStores4Index>();

		@Override
		public int getCount() {
			return stores.size();
		}

		@Override
		public Object getItem(int position) {
			return stores.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_package, parent, false);
			}
			// Registered rows show the member type and the points, for example "金卡  积分: 120".
			// Unregistered rows show the join prompt.
			MemberCompaniesStores4Index store = stores.get(position);
			((TextView) view.findViewById(R.id.tv_card_company)).setText(store.CompanyName);
			((TextView) view.findViewById(R.id.tv_card_level)).setText(store.IsRegistered
					? store.MemberType + "  积分: " + store.Score : "未入会，点击加入会员");
			return view;
		}
	}
}
