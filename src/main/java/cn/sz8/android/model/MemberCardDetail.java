package cn.sz8.android.model;

import java.util.List;

public class MemberCardDetail extends BaseModel {
	/*
	 * 会员卡ID:CrmMemberID
	 * 
	 * 卡类型CardType 
	 * 会员卡余额:Balance 
	 * 公司名称:CompanyName 
	 * 会员卡积分 Score 
	 * 会员卡优惠券个数 Coupon 
	 * 会员卡所属门店集合:ShopS 
	 * 会员卡级别标识MemberType 表示会员卡折扣，10表示无折扣，100表示应用了公司的会员等级，1~10表示折扣 
	 * 会员姓名MemberName 
	 * 手机号Phone
	 */

	/*
	 * { "ResponseCode": "0", "Error": "", "Data": [ { "CrmMemberID":
	 * "00000000-0000-0000-0000-000000000000", "CardType": "卡类型", "Balance":
	 * "00.00", "CompanyName": "公司名称", "ShopS": [ { "CompanyID":
	 * "00000000-0000-0000-0000-000000000000", "CompanyName": 门店名称", "Distance":
	 * "00.00", "Address": "门店地址", "Phone": "门店电话" } ], "Coupon": "优惠券张数",
	 * "MemberDiscount": "表示会员卡折扣，__10__表示无折扣，__100__表示应用了公司的会员等级，__1~10__表示折扣",
	 * "Score": "会员卡积分", "MemberName" : "会员姓名", "Phone": "手机号这个" } ] }
	 */

	public String CrmMemberID;
	public String CompanyID;
	public String CardType;
	public String Balance;
	public String CompanyName;
	public List<MemberCardShopS> ShopS;
	public int Coupon;
	public double MemberDiscount;
	public String MemberType;
	public String Score;
	public String MemberName;
	public String Phone;

	public String getMemberType() {
		if (MemberDiscount == 0 || MemberDiscount == 100 || MemberDiscount == 10) {
			return "普通会员";
		}
		return MemberType;
	}
}
