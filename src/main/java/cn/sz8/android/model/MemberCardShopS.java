/*
 * One store of a member card: ID, name, address, phone and a numeric distance.
 */
package cn.sz8.android.model;

import java.io.Serializable;

public class MemberCardShopS implements Serializable {

	/*
	 * 门店集合:ShopS 门店ID:CompanyID 门店名称:CompanyName 距离:Distance 门店地址:Address
	 * 门店电话:Phone
	 */

	public String CompanyID;
	public String CompanyName;
	public double Distance;
	public String Address;
	public String Phone;

}
