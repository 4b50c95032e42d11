/*
 * Parses member cards from a response object whose Data is an array, one MemberCardInfo per
 * element. Balance, score and locked amount are kept as text.
 */
package cn.sz8.android.model;

import android.util.Log;

import cn.sz8.android.util.Sz8Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MemberCardInfo {

	/** 微会员ID */
	public String CrmMemberID;
	/** 商家ID */
	public String CompanyID;
	/** 商家名称 */
	public String CompanyName;
	/** 手机号 */
	public String Phone;
	/** 余额 */
	public String CardBalance;
	/** 积分 */
	public String Score;
	/** 锁定金额 */
	public String CardLock;

	/**
	 * Absent or null Data yields an empty list. Any element missing a key aborts the loop and the
	 * method returns null, so callers must handle both outcomes.
	 */
	public static List<MemberCardInfo> Json2ObjList(String JsonText) {
		List<MemberCardInfo> infolist = new ArrayList<MemberCardInfo>();
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			System.out.println("打印服务器返回的会员卡信息"+jsonParser);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null) {
				if(!o.isNull("Data")){
					JSONArray arr = o.getJSONArray("Data");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = (JSONObject) arr.opt(i);
						MemberCardInfo info = new MemberCardInfo();
						info.CrmMemberID = obj.getString("CrmMemberID");
						info.CompanyID = obj.getString("CompanyID");
						info.CompanyName = obj.getString("CompanyName");
						info.Phone = obj.getString("Phone");
						info.CardBalance = obj.getString("CardBalance");
						info.Score = obj.getString("Score");
						info.CardLock = obj.getString("CardLock");
						infolist.add(info);
					}
				}
						
			}
		} catch (JSONException e) {
			// Logs the cards read before the failure. The list is dropped just after, so the
			// following println prints null.
			Sz8Log.sz8Logger.error("1、info:"+infolist);
			infolist = null;
			System.out.println("看看infolist:"+infolist);
			Log.i("Hima", "会员卡错误信息"+e.getMessage());
		}
				
		
		return infolist;
	}
}
