package cn.sz8.android.model;

import java.util.List;

public class WaterBrand_Result extends BaseModel {
	/*
	{
		"ResponseCode": "0",
		"Error": "",
		"TotalCount": "记录总条数",
		"PageIndex": "当前页",
		"PageSize": "页面尺寸",
		"List":[
		{
			"BrandID" : "品牌ID",
			"GuidNo": "取红包的ID",
			"BrandName" : "某品牌A1",
			"BrandImg": "http://img.example/xx.jpg",
			"CompanyID": "公司ID",
			"CompanyName": "公司名称",
			"Stores":"门店数量",
			"Telphone":"门店电话",
			"Distance":"距离公里数",
			"Address":"门店地址",
			"Score":"积分",
			"PerCapita":"人均消费",
			"BrandEditTime":[Date时间]
		},...
		]
	}
	*/
	public int TotalCount;

	public int PageIndex;

	public int PageSize;

	public int PageCount;

	public List<Waterbrand> List;

}
