package cn.sz8.android.model;

public class CouponsActivity {
	/*
	Id优惠券活动ID，
	Name名称
	Value金额
	StartTime开始时间
	EndTime结束时间
	Remark备注
	CompanyId商户ID
	CompanyName商户名称
	MemberId领取人信息，NULL表示未领取
	 */

	public String Id;
	public String Name;
	public String Value;
	public String StartTime;
	public String EndTime;
	public String Remark;
	public String CompanyId;
	public String CompanyName;
	public String MemberId;
	public String Count;
	public String AddTime;

}
