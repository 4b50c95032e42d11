package cn.sz8.android.model;

import java.io.Serializable;

public class MemberCardScore implements Serializable{
	/*
	 * `Explain` char(6) NOT NULL COMMENT '说明', `Integral` int(50) NOT NULL
	 * COMMENT '积分', `DateTime` DATETIME COMMENT '年月日时分秒'
	 */
	public String Explain;
	public String Integral;
	public String DateTime;
}
