package cn.sz8.android.model;

import java.util.List;

public class OrderComfirmParamter {
	//公司编号
	public String CompanyID;
	//会员ID
	public String MemberID;
	//会员名称
	public String MemberName;
	//性别
	public String Sex;
	//联系方式
	public String Phone;
	//餐位ID
	public String DeskID;
	//用餐人数
	public int Man;
	//用餐方式
	public String TradeID;
	//套餐ID
	public String PackagesID;
	//会员期望需求
	public String Desire;
	//提前点餐
	public boolean IsPay;
	//是否派单
	public boolean IsAgreeOrderHall;
	/**菜品列表***/
	public List<Dishes> Dishes;
	/**下单日期*/
	public String OrderDate;
	/**下单时间*/
	public String OrderTime;
}
