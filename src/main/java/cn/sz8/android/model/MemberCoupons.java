/*
 * Parses a bare JSON array of coupons into MemberCoupons, trimming the three time fields to the
 * text before their first T. Failures never surface: bad elements are skipped and unreadable text
 * gives an empty list.
 */
package cn.sz8.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCoupons {
	/**
	 * 优惠券号码
	 */
	public String CouponNum;
	/**
	 * 优惠券商家名称
	 */
	public String CompanyName;
	/**
	 * 会员ID
	 */
	public String MemberId;
	/**
	 * 商家ID
	 */
	public String CompanyId;
	/**
	 * 优惠券添加时间
	 */
	public String AddTime;
	/**
	 * 优惠券金额
	 */
	public String Money;
	/**
	 * 结束日期
	 */
	public String EndTime;
	/**
	 * 优惠券备注
	 */
	public String Remark;
	/**
	 * 优惠券使用标识
	 */
	public String IsUse;
	/**
	 * 优惠券使用日期
	 */
	public String UseTime;
	/**
	 * 优惠券使用订单ID
	 */
	public String UseOrderID;
	/**
	 * 优惠券状态
	 */
	public String CouponState;
	
	
	public static List<MemberCoupons> Json2ObjList(String JsonText) {
		List<MemberCoupons> list = new ArrayList<MemberCoupons>();
		try {		  
			 JSONArray arr = new JSONArray(JsonText);
			 for (int i = 0; i < arr.length(); i++) {
					// Per-element catch: a coupon missing any key, for example CouponState, is
					// dropped silently while later coupons are still read.
					try {
					 JSONObject obj = (JSONObject) arr.opt(i);	
					 MemberCoupons info = new MemberCoupons();
						info.CouponNum = obj.getString("CouponNum");
						info.CompanyName = obj.getString("CompanyName");
						info.MemberId = obj.getString("MemberId");
						info.CompanyId = obj.getString("CompanyId");
						info.AddTime = info.spilStrTime(obj.getString("AddTime"));
						info.Money = obj.getString("Money");
						info.EndTime = info.spilStrTime(obj.getString("EndTime"));
						info.Remark = obj.getString("Remark");
						info.IsUse = obj.getString("IsUse");
						info.UseTime = info.spilStrTime(obj.getString("UseTime"));
						info.UseOrderID = obj.getString("UseOrderID");
						info.CouponState = obj.getString("CouponState");
					 list.add(info);
					} catch (JSONException e) {
					}
			 }
	
		} catch (JSONException e) {
		}
				
		// Never null; an empty list is also what unreadable text produces.
		return list;
	}
	
	/**
	 * Keeps the part before the first T, so dayTtime becomes day. Text with no T comes back
	 * unchanged, and an empty string stays empty.
	 */
	private String spilStrTime(String times){
		String[] timeStr=times.split("T");
		String time=timeStr[0];
		return time;
	}
}
