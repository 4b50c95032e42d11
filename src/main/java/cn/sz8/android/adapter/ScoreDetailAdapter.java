package cn.sz8.android.adapter;

import android.content.Context;

/** 会员卡积分记录的一行：说明、积分、时间 */
public class ScoreDetailAdapter extends ConsRecordAdapter {

	public ScoreDetailAdapter(Context context) {
		super(context);
	}
}
