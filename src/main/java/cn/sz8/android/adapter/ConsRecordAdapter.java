/*
 * Fills CardRecordAdapter rows from consumption records: Explain as the explanation, Integral as
 * the value and DateTime as the time.
 */
package cn.sz8.android.adapter;

import android.content.Context;

import cn.sz8.android.model.MemberCardCons;

/** 会员卡消费记录的一行：说明、金额、时间 */
public class ConsRecordAdapter extends CardRecordAdapter<MemberCardCons> {

	public ConsRecordAdapter(Context context) {
		super(context);
	}

	@Override
	protected String[] texts(MemberCardCons record) {
		return new String[] { record.Explain, record.Integral, record.DateTime };
	}
}
