/*
 * Parses one page of messages. The Data object gives four paging counters as text, and its List
 * text goes to MessgeList.Json2ObjList.
 */
package cn.sz8.android.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessgeList_Result {

	
	//共几条
	public String TotalCount;
	//第几页
	public String PageIndex;
	//每页多少条
	public String PageSize;
	//总页数
	public String PageCount;
	
	public List<MessgeList> mMessgeList;
	
	/**
	 * Returns null when Data is absent or null, or when any counter or the List key is missing.
	 * Otherwise mMessgeList is never null, since the list parser falls back to an empty list.
	 */
	public static MessgeList_Result Json2Obj(String JsonText) {
		MessgeList_Result	reusltInfo=null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null) {
				if(!o.isNull("Data")){
					JSONObject obj=o.getJSONObject("Data");
					reusltInfo = new MessgeList_Result();
					reusltInfo.TotalCount=obj.getString("TotalCount");
					reusltInfo.PageIndex=obj.getString("PageIndex");
					reusltInfo.PageSize=obj.getString("PageSize");
					reusltInfo.PageCount=obj.getString("PageCount");
					String List=obj.getString("List");
					reusltInfo.mMessgeList=MessgeList.Json2ObjList(List);
				}
						
			}
		} catch (JSONException e) {
			reusltInfo=null;
		}
		return reusltInfo;
	}
}
