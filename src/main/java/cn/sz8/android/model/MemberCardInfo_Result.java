package cn.sz8.android.model;

import java.util.List;

public class MemberCardInfo_Result extends BaseModel{
	/*
	 * { "ResponseCode": "0", "Error": "", "List": [ { "CompanyID":
	 * "0f1d0507-9f7b-4207-8dc8-a51b59af5d8d", "CompanyName": "公司名称",
	 * "ShopID": "1", "Address": "公司地址", "Telphone": "联系电话",
	 * ......
	 */

	public List<MemberCardInfo> List;

}
