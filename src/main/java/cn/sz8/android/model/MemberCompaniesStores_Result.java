package cn.sz8.android.model;

import java.util.List;

@Deprecated
public class MemberCompaniesStores_Result extends BaseModel{
	 /*{
		    "ResponseCode": "0",
		    "Error": "",
		    "TotalCount": "记录总条数",
		    "PageIndex": "当前页",
		    "PageSize": "页面尺寸",
		    "List": [
		        {
	             "CompanyID": "公司ID",
	             "CompanyName": "公司名称",
	             "Img": "LOGO目录",
	             "CardName": "会员卡名称 (为空或null表示 未注册)",
	             "CardBalance": "会员卡余额",
	             "Score": "会员卡积分",
	             "PerCapitaScore": "人均积分",
	             "CouponCount": "优惠券数量",
	             "Distance": "距离",
	             "Address": "公司地址",
	             "IsRegistered": "是否注册会员",
	             "PerCapita": "人均消费"
	        },
	        {
	             "CompanyID": "公司ID",
	             "CompanyName": "公司名称",
	             "Img": "LOGO目录",
	             "CardName": "会员卡名称 (为空或null表示 未注册)",
	             "CardBalance": "会员卡余额",
	             "Score": "会员卡积分",
	             "PerCapitaScore": "人均积分",
	             "CouponCount": "优惠券数量",
	             "Distance": "距离",
	             "Address": "公司地址",
	             "IsRegistered": "是否注册会员",
	             "PerCapita": "人均消费"
	        }*/

	    /**
	     * 记录总条数
	     */
	    public int TotalCount;

	    /**
	     * 当前页
	     */
	    public int PageIndex;

	    /**
	     * 页面尺寸
	     */
	    public int PageSize;

	    /**
	     * 总页数
	     */
	    public int PageCount;

	    /**
	     * 列表
	     */
	    public List<MemberCompaniesStores> List;

	}
