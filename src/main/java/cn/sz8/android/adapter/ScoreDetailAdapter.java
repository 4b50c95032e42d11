package cn.sz8.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.model.MemberCardScore;

import java.util.ArrayList;
import java.util.List;

/** 会员卡积分记录的一行：说明、积分、时间 */
public class ScoreDetailAdapter extends BaseAdapter {
	private final Context context;
	private final List<MemberCardScore> records = new ArrayList<MemberCardScore>();

	public ScoreDetailAdapter(Context context) {
		this.context = context;
	}

	public void clear() {
		records.clear();
		notifyDataSetChanged();
	}

	public void addItems(List<MemberCardScore> list) {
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
		MemberCardScore record = records.get(position);
		((TextView) view.findViewById(R.id.tv_record_explain)).setText(record.Explain);
		((TextView) view.findViewById(R.id.tv_record_value)).setText(record.Integral);
		((TextView) view.findViewById(R.id.tv_record_time)).setText(record.DateTime);
		return view;
	}
}
