/*
 * Base for card record lists, where each row shows an explanation, a value and a time. A subclass
 * only provides texts(). getView puts elements 0, 1 and 2 of that array into the three TextViews
 * in that order. Records pile up through addItems until clear, which suits paged loading.
 */
package cn.sz8.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sz8.android.R;
import java.util.ArrayList;
import java.util.List;

/** 会员卡记录（消费、积分）的一行：说明、数值、时间；子类从自己的记录读出这三项 */
public abstract class CardRecordAdapter<T> extends BaseAdapter {
	private final Context context;
	/**
	 * The list belongs to the adapter. Callers change it only through clear and addItems, and each
	 * call refreshes the view.
	 */
	private final List<T> records = new ArrayList<T>();

	protected CardRecordAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		records.clear();
		notifyDataSetChanged();
	}

	/**
	 * It appends, so a refresh has to call clear first or old rows stay.
	 */
	public void addItems(List<T> list) {
		records.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_card_record, parent, false);
		}
		// The array from texts must have at least three elements, in the order explanation, value,
		// time.
		String[] texts = texts(records.get(position));
		((TextView) view.findViewById(R.id.tv_record_explain)).setText(texts[0]);
		((TextView) view.findViewById(R.id.tv_record_value)).setText(texts[1]);
		((TextView) view.findViewById(R.id.tv_record_time)).setText(texts[2]);
		return view;
	}

	/** 说明、数值、时间 */
	protected abstract String[] texts(T record);
}
