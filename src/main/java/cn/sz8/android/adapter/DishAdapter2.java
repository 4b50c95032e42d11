/*
 * Shows one category's dishes for ordering, with an image, prices and a portion count changed by
 * add and subtract buttons. There is no setter: callers fill the list returned by getDishes in
 * place. After each change the listener is called, and the dish stays in the list even at zero.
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
import cn.sz8.android.activity.SetDishConfirmActivity.RefreshListener;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.model.CompanyDishs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 点菜：一个分类的菜品（图片、名称、原价与会员价、份数），加减份数后通知 listener
 */
public class DishAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private RefreshListener listener;
	/**
	 * The live list, handed out by getDishes and getDish, not a copy.
	 */
	private List<CompanyDishs> dishes = new ArrayList<CompanyDishs>();

	public DishAdapter2(Context context, RefreshListener listener) {
		inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	public List<CompanyDishs> getDishes() {
		return dishes;
	}

	public CompanyDishs getDish(int position) {
		return dishes.get(position);
	}

	@Override
	public int getCount() {
		return dishes.size();
	}

	@Override
	public CompanyDishs getItem(int position) {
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
		}
		final CompanyDishs dish = dishes.get(position);
		ImageLoader.getInstance().displayImage(dish.Image, (ImageView) convertView.findViewById(R.id.iv_dish_img));
		((TextView) convertView.findViewById(R.id.tv_dish_name)).setText(dish.DishName);
		((TextView) convertView.findViewById(R.id.tv_dish_price)).setText(String.format("原价￥%s  会员价￥%s",
				PriceFormatter.formatPrice(dish.UnitPrice), PriceFormatter.formatPrice(dish.NotPayPrice)));
		((TextView) convertView.findViewById(R.id.tv_dish_count)).setText(String.valueOf(dish.count));
		// The listeners are rebound on each bind, so a recycled row changes the dish now shown in
		// it.
		convertView.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dish.count++;
				// The adapter does not notify itself, so the new count shows only if the
				// listener's refresh leads to a redraw.
				listener.refresh();
			}
		});
		convertView.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap at 0 does nothing and does not call the listener, so counts never go
				// negative.
				if (dish.count > 0) {
					dish.count--;
					listener.refresh();
				}
			}
		});
		return convertView;
	}
}
