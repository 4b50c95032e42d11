/*
 * Feeds a grid with membership benefits, one cell per MemberJoinInfo showing its TypeName and
 * TypeContext.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.model.MemberJoinInfo;

import java.util.List;

/** 入会权益的格子：名称、内容 */
class BenefitsAdapter extends BaseAdapter {
	private final Context context;
	private final List<MemberJoinInfo> infos;

	BenefitsAdapter(Context context, List<MemberJoinInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflates item_benefit only when no recycled cell is given; a recycled cell is
			// reused, and both texts below are set again for every position.
			view = LayoutInflater.from(context).inflate(R.layout.item_benefit, parent, false);
		}
		((TextView) view.findViewById(R.id.tv_benefit_name)).setText(infos.get(position).TypeName);
		((TextView) view.findViewById(R.id.tv_benefit_context)).setText(infos.get(position).TypeContext);
		return view;
	}
}
