/*
 * Shows the dishes of a set meal, read-only, with an image, name, unit price and count with its
 * unit. It reuses the item_dish layout and hides the quantity buttons.
 */
package cn.sz8.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.model.PackagesDish;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐的菜品：图片、名称、份数与单位、单价
 */
public class DishAdapter3 extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PackagesDish> dishes = new ArrayList<PackagesDish>();

	public DishAdapter3(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<PackagesDish> dishes) {
		// The list is kept by reference as it is given.
		this.dishes = dishes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dishes.size();
	}

	@Override
	public PackagesDish getItem(int position) {
		return dishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dish, parent, false);
			// The shared item_dish layout has add and subtract buttons. They are hidden once, when
			// the view is inflated, so recycled views stay hidden.
			convertView.findViewById(R.id.btn_add).setVisibility(View.GONE);
			convertView.findViewById(R.id.btn_sub).setVisibility(View.GONE);
		}
		// The count and unit are joined with no space, for example Count 2 and Unit "份" give "2份".
		PackagesDish dish = dishes.get(position);
		ImageLoader.getInstance().displayImage(dish.Image, (ImageView) convertView.findViewById(R.id.iv_dish_img));
		((TextView) convertView.findViewById(R.id.tv_dish_name)).setText(dish.DishName);
		((TextView) convertView.findViewById(R.id.tv_dish_price)).setText("￥" + PriceFormatter.formatUnitPrice(dish.UnitPrice));
		((TextView) convertView.findViewById(R.id.tv_dish_count)).setText(dish.Count + dish.Unit);
		return convertView;
	}
}
