/*
 * Parses a paged used-coupon history reply: it reads the paging values from the Data object, then
 * hands Data's List to HistoryUponModel.Json2ObjList.
 */
package cn.sz8.android.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 历史优惠券列表
 */
public class HistoryUpon_Result {
	/*
	 * { "ResponseCode":"0", "Error":"", "Data": {
	 */
	public String TotalCount;

	public String PageIndex;

	public String PageSize;

	public List<HistoryUponModel> historyUponList;

	/**
	 * Returns null when the reply has no Data, when Data is JSON null, or when any of the four
	 * keys is missing. Bad list items only drop those items.
	 */
	public static HistoryUpon_Result Json2Obj(String jsonStr) {

		JSONTokener jsonParser = new JSONTokener(jsonStr);
		try {
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

			if (null == jsonObj || jsonObj.isNull("Data")) {
				return null;
			}
			JSONObject jsonData = jsonObj.getJSONObject("Data");
			HistoryUpon_Result result = new HistoryUpon_Result();
			result.TotalCount = jsonData.getString("TotalCount");
			result.PageIndex = jsonData.getString("PageIndex");
			result.PageSize = jsonData.getString("PageSize");
			// getString returns the array's JSON text, which Json2ObjList parses again.
			result.historyUponList = HistoryUponModel.Json2ObjList(jsonData.getString("List"));

			return result;

		} catch (JSONException e) {
			return null;
		}
	}

}
