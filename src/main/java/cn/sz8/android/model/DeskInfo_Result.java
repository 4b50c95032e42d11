/*
 * Parses one page of tables from {"Data":{...,"List":[...]}} and passes the "List" array text to
 * DeskInfo.Json2ObjList.
 */
package cn.sz8.android.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 桌位信息
 * 
 * 
 */
public class DeskInfo_Result {

	public String TotalCount;
	public String PageIndex;
	public String PageSize;
	public List<DeskInfo> deskInfoList;

	@SuppressWarnings("null")
	public static DeskInfo_Result Json2Obj(String JsonText) {
		DeskInfo_Result c = null;
		JSONTokener jsonParser = new JSONTokener(JsonText);
		// 顶层值应为JSONObject，需强制类型转换
		try {
			JSONObject o = (JSONObject) jsonParser.nextValue();
			// A missing or null "Data" returns null.
			if (o != null && !o.isNull("Data")) {
				JSONObject obj = o.getJSONObject("Data");
				c = new DeskInfo_Result();
				c.TotalCount = obj.getString("TotalCount");
				c.PageIndex = obj.getString("PageIndex");
				c.PageSize = obj.getString("PageSize");
				// If the inner list fails to parse, deskInfoList is null, but this result is still
				// returned with its paging fields set.
				String List = obj.getString("List");
				c.deskInfoList = DeskInfo.Json2ObjList(List);
			}

		} catch (JSONException e) {
			c = null;
		}
		return c;
	}

}
