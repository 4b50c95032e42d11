/*
 * Reply model holding a company's ID, name and address; the fixed serialVersionUID keeps
 * serialized forms compatible across builds.
 */
package cn.sz8.android.model;

public class GenerateCoupon extends BaseModel {
	/*
	 * {"ResponseCode":"0","Error":"","Data":
	 * {"CompanyID":"0f1d0507-9f7b-4207-8dc8-a51b59af5d8d",
	 * "CompanyName":"公司名称","Address":"地址",.......}}
	 */

	private static final long serialVersionUID = 7104228099619738476L;
	public String Address;
	public String CompanyID;
	public String CompanyName;

}
