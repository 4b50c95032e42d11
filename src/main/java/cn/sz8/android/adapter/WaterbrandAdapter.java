/*
 * Shows a merchant's promotion entries in a list. Callers empty it with clear and append pages
 * with addItems, each of which refreshes the widget, and getView binds one entry's thumbnail and
 * three texts into a recycled row.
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
import cn.sz8.android.model.Waterbrand;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家首页的水牌（优惠）列表：图片、标题、类型、说明
 */
public class WaterbrandAdapter extends BaseAdapter {

	/**
	 * Created once from the constructor's context and reused for every row.
	 */
	private LayoutInflater inflater;
	private List<Waterbrand> items = new ArrayList<Waterbrand>();

	public WaterbrandAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so successive pages pile up until clear is called; a null list
	 * makes addAll throw.
	 */
	public void addItems(List<Waterbrand> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Waterbrand getItem(int position) {
		// Returns the typed entry, so callers need no cast.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_waterbrand, parent, false);
		}
		Waterbrand item = items.get(position);
		// The thumbnail is loaded through the shared ImageLoader instance, which must already be
		// set up before rows are drawn.
		ImageLoader.getInstance().displayImage(item.ImageThumbnail,
				(ImageView) convertView.findViewById(R.id.iv_waterbrand_img));
		((TextView) convertView.findViewById(R.id.tv_waterbrand_title)).setText(item.Title);
		((TextView) convertView.findViewById(R.id.tv_waterbrand_type)).setText(item.Type);
		((TextView) convertView.findViewById(R.id.tv_waterbrand_context)).setText(item.Context);
		return convertView;
	}
}
