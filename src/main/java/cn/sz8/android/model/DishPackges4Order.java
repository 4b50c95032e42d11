package cn.sz8.android.model;

public class DishPackges4Order {
	/*{
		"ID":"28893e49-b1f1-408c-9b94-1aa95f30f252",
		"CompanyID":"57da28af-2cfe-4325-89ce-9336ba83154d",
		"Title":"套餐名称",
		"Context":"描述",
		"PersonsMin":"",
		"PersonsMax":"",
		"OriginalPrice":132.00,
		"NowPrice":132.00,
		"NotPayPrice":132.00
	}*/
	
	public String ID;
	
	/**
	 * 套餐名称
	 */
	public String Title;
	
	/**
	 * 套餐描述
	 */
	public String Context;

	public Double OriginalPrice;
	
	/**
	 * 套餐支付价格
	 */
	public Double NowPrice;
	public Double NotPayPrice;
	
	
	public String CompanyID;
	public String PersonsMin;
	public String PersonsMax;
}
