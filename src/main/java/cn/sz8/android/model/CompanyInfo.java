package cn.sz8.android.model;

import java.io.Serializable;

/**
 * 公网查询的公司信息
 */
public class CompanyInfo extends BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 公司名称
	 */
	public String CompanyName;
	/**
	 * 公司ID
	 */
	public String CompanyID;
	/**
	 * 公司LOGO
	 */
	public String Img;
	/**
	 * 营业时间
	 */
	public String OpenTime;
	/**
	 * 公司地址
	 */
	public String Address;
	/**
	 * 联系电话
	 */
	public String Phone;

	/*
	{
		"ResponseCode":"0",
		"Error":"",
		"Data":
		[	{
				"CompanyID":"da72410a-1a7b-474c-b003-bd906a1b9bb2",
				"CompanyName":"公司名称",
				"Img":"http://www.jcodecraeer.com/uploads/allimg/130527/95530V3k-1.png",
				"OpenTime":"12:00~23:00",
				"Address":"公司地址",
				"Phone":"联系电话"
			}
		]
	}
	 */
}
