/*
 * Shows dishes in one of two modes, chosen by the constructor through whether a listener is given.
 * Without one, getView shows read-only order dishes (Dishes). With one, getCartView shows
 * CompanyDishs with add and subtract buttons, removes a dish when it reaches zero, and then calls
 * changed so the listener can react.
 */
package cn.sz8.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.activity.SetDishConfirmActivity.RefreshListener;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.model.CompanyDishs;
import cn.sz8.android.model.Dishes;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品列表，两种用法：
 * 订单的菜品（Dishes）：菜名、份数、单价；
 * 确认点菜（CompanyDishs，带 listener）：菜名、原价与会员价、份数加减，减到 0 份的菜从列表里去掉，每次变动后通知 listener。
 */
public class DishAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Null chooses the order mode, and non-null chooses the editable cart mode.
	 */
	private RefreshListener listener;
	/**
	 * Holds Dishes or CompanyDishs depending on the mode, and getView casts to match.
	 */
	private List<?> dishes = new ArrayList<Dishes>();

	public DishAdapter(Context context) {
		this.context = context;
	}

	public DishAdapter(Context context, RefreshListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setDishes(ArrayList<Dishes> dishes) {
		// A null list becomes an empty one.
		this.dishes = dishes == null ? new ArrayList<Dishes>() : dishes;
		notifyDataSetChanged();
	}

	/** 直接编辑这个列表（HuiChiApplication.selectedDishes） */
	public void setDishes(List<CompanyDishs> dishes) {
		// The caller's list is kept by reference, so btn_sub removals change that list directly.
		this.dishes = dishes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dishes.size();
	}

	@Override
	public Object getItem(int position) {
		return dishes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The mode is checked on every bind, and the cart row uses a different layout.
		if (listener != null) {
			return getCartView((CompanyDishs) dishes.get(position), convertView, parent);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_history_dish, parent, false);
		}
		Dishes dish = (Dishes) dishes.get(position);
		((TextView) convertView.findViewById(R.id.tv_dish_name)).setText(dish.DishName);
		((TextView) convertView.findViewById(R.id.tv_dish_count)).setText(dish.Count + dish.Unit);
		((TextView) convertView.findViewById(R.id.tv_dish_price)).setText("￥" + PriceFormatter.format(dish.UnitPrice));
		return convertView;
	}

	private View getCartView(final CompanyDishs dish, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_dish, parent, false);
			// The image is hidden only when the row is inflated. That is enough because the mode
			// never changes, so a recycled view always comes from the same layout.
			convertView.findViewById(R.id.iv_dish_img).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_dish_name)).setText(dish.DishName);
		((TextView) convertView.findViewById(R.id.tv_dish_price)).setText(String.format("原价￥%s  会员价￥%s",
				PriceFormatter.formatPrice(dish.UnitPrice), PriceFormatter.formatPrice(dish.NotPayPrice)));
		((TextView) convertView.findViewById(R.id.tv_dish_count)).setText(String.valueOf(dish.count));
		// The click listeners are rebound on each bind, because a recycled view may have belonged
		// to a different dish.
		convertView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dish.count++;
				changed();
			}
		});
		convertView.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going from 1 to 0 removes the dish from the list, and the count is clamped at 0.
				if (--dish.count <= 0) {
					dish.count = 0;
					dishes.remove(dish);
				}
				changed();
			}
		});
		return convertView;
	}

	/**
	 * The list is redrawn first and then the listener is told, so the listener runs after the rows
	 * have been updated.
	 */
	private void changed() {
		notifyDataSetChanged();
		listener.refresh();
	}
}
