/*
 * Plugs member-card score records into CardRecordAdapter by handing back, for each record, its
 * explanation, points and time as three texts in that order.
 */
package cn.sz8.android.adapter;

import android.content.Context;

import cn.sz8.android.model.MemberCardScore;

/** 会员卡积分记录的一行：说明、积分、时间 */
public class ScoreDetailAdapter extends CardRecordAdapter<MemberCardScore> {

	public ScoreDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] texts(MemberCardScore record) {
		return new String[] { record.Explain, record.Integral, record.DateTime };
	}
}
