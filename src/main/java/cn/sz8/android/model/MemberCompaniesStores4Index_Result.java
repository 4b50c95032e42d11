package cn.sz8.android.model;

import java.util.List;

public class MemberCompaniesStores4Index_Result extends BaseModel {
    /*
     * { "ResponseCode": "0", "Error": "", "TotalCount": "记录总条数", "PageIndex":
	 * "当前页", "PageSize": "页面尺寸", "List": [ { "CompanyID": "公司ID", "CompanyName":
	 * "公司名称", "Img": "LOGO目录", "CardName": "会员卡名称 (为空或null表示 未注册)", "CardBalance":
	 * "会员卡余额", "Score": "会员卡积分", "PerCapitaScore": "人均积分", "Coupon": "优惠券",
	 * "CouponCount": "优惠券数量", "Distance": "距离", "Address": "公司地址", "IsRegistered":
	 * "是否注册会员", "PerCapita": "人均消费" }, { "CompanyID": "公司ID", "CompanyName":
	 * "公司名称", "Img": "LOGO目录", "CardName": "会员卡名称 (为空或null表示 未注册)", "CardBalance":
	 * "会员卡余额", "Score": "会员卡积分", "PerCapitaScore": "人均积分", "Coupon": "优惠券",
	 * "CouponCount": "优惠券数量", "Distance": "距离", "Address": "公司地址", "IsRegistered":
	 * "是否注册会员", "PerCapita": "人均消费" } ] }
	 */

    public int TotalCount;
    public int PageIndex;
    public int PageSize;
    public int PageCount;
    public List<MemberCompaniesStores4Index> List;

}
