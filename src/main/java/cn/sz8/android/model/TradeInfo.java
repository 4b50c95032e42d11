/*
 * Holds one trade-period (市别) record and parses server replies into it. Both parsers expect a
 * top-level object whose "Data" member is an array of trade records. Json2Obj keeps only the first
 * record; Json2ObjList keeps every record. Callers such as a booking screen take the list and show
 * each TradeName, using getTradeStr when the time span should appear too.
 */
package cn.sz8.android.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TradeInfo
{
	public String CompanyID;
	public String TradeID;
	public String TradeName;
	public String BeginTime;
	public String EndTime;
	public String IsStoped;

	/** 单选按钮上的市别：选中时带时间段 */
	public String getTradeStr(boolean selected) {
		// For example, TradeName "Lunch" with times 11:00 and 14:00 gives "Lunch\n11:00-14:00"
		// when selected, and only "Lunch" otherwise.
		return selected ? TradeName + "\n" + BeginTime + "-" + EndTime : TradeName;
	}
	
	

	public static TradeInfo Json2Obj(String JsonText) {
		TradeInfo info = null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			System.out.println("市别返回的信息&&&&&&"+jsonParser+"++++++"+o);
			if (o != null && !o.isNull("Data")) {
				// Only element 0 of the "Data" array is read; an empty array throws JSONException,
				// which turns the result into null.
				JSONObject obj = o.getJSONArray("Data").getJSONObject(0);
				info = new TradeInfo();
				info.CompanyID = obj
						.getString("CompanyID");
				info.TradeID = obj.getString("TradeID");
				info.TradeName = obj.getString("TradeName");
				info.BeginTime = obj.getString("BeginTime");
				info.EndTime = obj.getString("EndTime");
				info.IsStoped = obj.getString("IsStoped");
			}
		} catch (JSONException e) {
			info = null;
		}
		
		return info;
	}

	public static List<TradeInfo>  Json2ObjList(String JsonText) {
		// The result depends on the reply: an empty list when "Data" is absent or JSON null, a
		// filled list on success, and null on any JSONException.
		List<TradeInfo> infolist = new ArrayList<TradeInfo>();
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			System.out.println("打印服务器返回的市别信息哈哈哈哈哈哈" + jsonParser);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null && !o.isNull("Data")) {
				 JSONArray arr = o.getJSONArray("Data");
				 for (int i = 0; i < arr.length(); i++) {
				 JSONObject obj = (JSONObject) arr.opt(i);
				
				 TradeInfo info = new TradeInfo();
				 info.CompanyID = obj.getString("CompanyID");
				 info.TradeID = obj.getString("TradeID");
				 info.TradeName = obj.getString("TradeName");
				 info.BeginTime = obj.getString("BeginTime");
				 info.EndTime = obj.getString("EndTime");
				 info.IsStoped = obj.getString("IsStoped");
				 
				 infolist.add(info);
				 }
				 return infolist;
			}
		} catch (JSONException e) {
				// A missing field in any element discards the records already read, so callers
				// must handle null as well as an empty list.
				infolist = null;
				Log.i("Hima", "市别错误信息" + e.getMessage());
		}
		return infolist;

	}

}
