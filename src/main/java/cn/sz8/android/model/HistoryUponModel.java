/*
 * Used-coupon history record, plus a parser that turns a JSON array string into a list of these
 * records and drops entries that fail to parse.
 */
package cn.sz8.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryUponModel {
	public String Name;
	
	public String CompanyName;
	
	public String CompanyId;

	public String UseTime;
	
	
	public String Money;
	
	//使用的券编号
	public String CouponNum;
	
	public String StartTime;

	public String EndTime;

	public String Remark;

	/**
	 * Never returns null: an unparseable string gives an empty list, and an element missing any of
	 * the nine keys is skipped. For example, three elements where the second lacks Money yield two
	 * records.
	 */
	public static List<HistoryUponModel> Json2ObjList(String jsonStr) {

		List<HistoryUponModel> list = new ArrayList<HistoryUponModel>();
		try {

			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject item = (JSONObject) jsonArray.opt(i);

					HistoryUponModel obj = new HistoryUponModel();
				
					obj.Name = item.getString("Name");
					obj.CompanyName = item.getString("CompanyName");
					obj.CompanyId = item.getString("CompanyId");
					obj.UseTime = item.getString("UseTime");
					obj.StartTime = item.getString("StartTime");
					obj.EndTime= item.getString("EndTime");
					obj.Remark= item.getString("Remark");
					obj.Money = item.getString("Money");
					obj.CouponNum = item.getString("CouponNum");

					// Added only after all nine reads succeed, so a half-filled record never
					// enters the list.
					list.add(obj);
				} catch (JSONException e) {
				}
			}

		} catch (JSONException e) {

		}
		return list;
	}

}
