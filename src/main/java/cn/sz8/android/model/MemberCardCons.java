/*
 * One card points entry: explanation, points and timestamp, all kept as strings.
 */
package cn.sz8.android.model;

import java.io.Serializable;

public class MemberCardCons implements Serializable {
	/*
	 * Explain说明 Integral积分 DateTime年月日时分秒
	 */
	public String Explain;
	public String Integral;
	public String DateTime;
}
