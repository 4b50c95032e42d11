/*
 * Lists the shops a member card works at. setData swaps in a whole new list and refreshes the
 * widget, and getView fills one recycled row per shop from that list.
 */
package cn.sz8.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.model.MemberCardShopS;

import java.util.ArrayList;
import java.util.List;

/** 会员卡的适用门店：名称、地址、距离 */
public class StoreSupportAdapter extends BaseAdapter {
	private final Context context;
	private List<MemberCardShopS> shops = new ArrayList<MemberCardShopS>();

	public StoreSupportAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<MemberCardShopS> shops) {
		// A null list becomes an empty one, so getCount and getView never meet null; a non-null
		// list is kept by reference, so later changes to it show after the next refresh.
		this.shops = shops == null ? new ArrayList<MemberCardShopS>() : shops;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates item_store_support only when no row is offered for reuse; a reused row keeps
		// its views and only gets new texts.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_store_support, parent, false);
		}
		// The distance text gets a km suffix only when positive, so 2.5 shows "2.5km" while 0 or a
		// negative value leaves the field blank.
		MemberCardShopS shop = shops.get(position);
		((TextView) view.findViewById(R.id.tv_shop_name)).setText(shop.CompanyName);
		((TextView) view.findViewById(R.id.tv_shop_address)).setText(shop.Address);
		((TextView) view.findViewById(R.id.tv_shop_distance)).setText(shop.Distance > 0 ? shop.Distance + "km" : "");
		return view;
	}
}
