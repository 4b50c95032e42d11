/*
 * Parses one page of past orders. The Data object supplies the paging counters as strings, plus a
 * List whose text is passed to HistoryOrderInfo.Json2ObjList.
 */
package cn.sz8.android.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HistoryOrderInfo_Result {

	//共几条
	public String TotalCount;
	//第几页
	public String PageIndex;
	//每页多少条
	public String PageSize;
	//总页数
	public String PageCount;
	
	/**
	 * The Gson annotation maps a JSON key named List to this field when Gson is used; Json2Obj
	 * fills it by hand instead.
	 */
	@SerializedName("List") public List<HistoryOrderInfo> historyOrderInfoList;
	
	public static HistoryOrderInfo_Result Json2Obj(String JsonText) {
		HistoryOrderInfo_Result	historyOrderInfos=null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null) {
				if(!o.isNull("Data")){
					JSONObject obj=o.getJSONObject("Data");
					 historyOrderInfos = new HistoryOrderInfo_Result();
					historyOrderInfos.TotalCount=obj.getString("TotalCount");
					historyOrderInfos.PageIndex=obj.getString("PageIndex");
					historyOrderInfos.PageSize=obj.getString("PageSize");
					historyOrderInfos.PageCount=obj.getString("PageCount");
					String List=obj.getString("List");
				    // This can be null even when the page object is returned, because the list
				    // parser gives null if any order is bad.
				    historyOrderInfos.historyOrderInfoList=HistoryOrderInfo.Json2ObjList(List);
				}			
			}
		} catch (JSONException e) {
			historyOrderInfos=null;
		}
		return historyOrderInfos;
	}
	
}
