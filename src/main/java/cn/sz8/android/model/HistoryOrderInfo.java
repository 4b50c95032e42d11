/*
 * Parses past-order records from JSON. Json2Obj reads the first element of the Data array inside a
 * response object. Json2ObjList reads a bare array, and HistoryOrderInfo_Result hands it its List
 * text. Every field is taken with getString, and in both methods a missing key fails the whole
 * call, which then returns null.
 */
package cn.sz8.android.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HistoryOrderInfo {
	//单据编号
	public String DocID;
	//公司ID
	public String CompanyID;
	/** 公司名称 */
	public String CompanyName;
	//会员ID
	public String MemberID;
	//下单日期
	public String OrderDate;
	//下单时间
	public String OrderTime;
	//交易ID
	public String TradeID;
	//交易类别
	public String Trade;
	//消费总金额
	public String OriginalMoney;
	//菜品消费总金额
	public String DishMoney;
	//菜品支付总金额
	public String DishPayMoney;
	//订座支付总金额
	public String DeskMoney;
	//订单状态
	public String OrderState;
	public String TradeBeginTime;
	public String TradeEndTime;
	//订单ID
	public String OrderDocID;
	
	/**
	 * Returns null when Data is absent or null, when Data is an empty array (getJSONObject(0) then
	 * throws), or when any of the sixteen keys is missing. Array elements after the first are
	 * ignored.
	 */
	public static HistoryOrderInfo Json2Obj(String JsonText) {
		HistoryOrderInfo info=null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			 System.out.println("json数据："+jsonParser);
			if (o != null) {
				if(!o.isNull("Data")){
					JSONArray  arr =o.getJSONArray("Data");
					JSONObject obj = arr.getJSONObject(0);
					info = new HistoryOrderInfo();
					info.DocID = obj.getString("DocID");
					info.CompanyID = obj.getString("CompanyID");
					info.CompanyName = obj.getString("CompanyName");
					info.MemberID = obj.getString("MemberID");
					info.OrderDate = obj.getString("OrderDate");
					info.OrderTime = obj.getString("OrderTime");
					info.TradeID = obj.getString("TradeID");
					info.Trade = obj.getString("Trade");
					info.OriginalMoney = obj.getString("OriginalMoney");
					info.DishMoney = obj.getString("DishMoney");
					info.DishPayMoney = obj.getString("DishPayMoney");
					info.DeskMoney = obj.getString("DeskMoney");
					info.OrderState = obj.getString("OrderState");
					info.TradeBeginTime = obj.getString("TradeBeginTime");
					info.TradeEndTime = obj.getString("TradeEndTime");
					info.OrderDocID = obj.getString("OrderDocID");
				}
						
			}
		} catch (JSONException e) {
		   info=null;
		}
		return info;
	}
	
	/**
	 * Unlike Dishes.jsontoobjlist there is no per-element catch, so one bad order, for example one
	 * lacking OrderDocID, makes the whole result null rather than a shorter list. An empty array
	 * gives an empty list.
	 */
	public static List<HistoryOrderInfo> Json2ObjList(String JsonText) {
		List<HistoryOrderInfo> infolist = new ArrayList<HistoryOrderInfo>();
		try {		  
			 JSONArray arr = new JSONArray(JsonText);
			 for (int i = 0; i < arr.length(); i++) {
				 JSONObject obj = (JSONObject) arr.opt(i);	
			     HistoryOrderInfo info = new HistoryOrderInfo();
					info.DocID = obj.getString("DocID");
					info.CompanyID = obj.getString("CompanyID");
					info.CompanyName = obj.getString("CompanyName");
					info.MemberID = obj.getString("MemberID");
					info.OrderDate = obj.getString("OrderDate");
					info.OrderTime = obj.getString("OrderTime");
					info.TradeID = obj.getString("TradeID");
					info.Trade = obj.getString("Trade");
					info.OriginalMoney = obj.getString("OriginalMoney");
					info.DishMoney = obj.getString("DishMoney");
					info.DishPayMoney = obj.getString("DishPayMoney");
					info.DeskMoney = obj.getString("DeskMoney");
					info.OrderState = obj.getString("OrderState");
					info.TradeBeginTime = obj.getString("TradeBeginTime");
					info.TradeEndTime = obj.getString("TradeEndTime");
					info.OrderDocID = obj.getString("OrderDocID");
				 infolist.add(info);
			 }
	
		} catch (JSONException e) {
			// Callers must therefore tell a null result apart from an empty list.
			infolist = null;
			Log.i("Hima", "历史订单错误信息"+e.getMessage());
		}
				
		return infolist;
	}
}
