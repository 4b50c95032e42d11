/*
 * Supplies a cover-flow widget with exactly 30 entries, each standing for a party size one larger
 * than its index and drawn as a centered TextView.
 */
package cn.sz8.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

/** 预订人数：第 position 项为 position+1 人 */
public class PeopleCoverAdapter extends FancyCoverFlowAdapter {
	private static final int MAX_PEOPLE = 30;
	private final Context context;

	public PeopleCoverAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return MAX_PEOPLE;
	}

	@Override
	public Object getItem(int position) {
		return position + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
		// A recycled view is cast straight to TextView, so only views this method built may come
		// back here; position 4, for example, displays "5".
		TextView view = reusableView == null ? new TextView(context) : (TextView) reusableView;
		view.setGravity(Gravity.CENTER);
		view.setTextSize(20);
		view.setText(String.valueOf(position + 1));
		return view;
	}
}
