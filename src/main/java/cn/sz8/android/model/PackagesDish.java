/*
 * Dish line of a package sent with an order. Identifiers and prices are strings; only Count is
 * numeric.
 */
package cn.sz8.android.model;

import java.io.Serializable;

/**
 * 套餐菜品，请求提交订单时需要
 */
public class PackagesDish implements Serializable{

	public String ID;
	public String DishID;
	public int Count;
	public String Remark;
	public String DishPackagesID;
	public String DishName;
	public String Image;
	public String ImageEditTime;
	public String CompanyID;
	public String UnitPrice;
	public String Unit;
	public String DishTMID;
	public String DishTMName;
	public String DiscountPrice; //普通
	public String NotPayPrice; //预约

}
