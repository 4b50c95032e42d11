/*
 * Parses one page of companies from the "Data" object of a JSON response: total, page index and
 * page size as strings, plus a list built by Commanies.Json2ObjList.
 */
package cn.sz8.android.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Commanies_Result {
	public String TotalCount;
	public String PageIndex;
	public String PageSize;
	public List<Commanies> commaniesList;

	/**
	 * Returns null when "Data" is absent or null, or when any key read below is missing. An
	 * unparseable "List" still gives an empty list, not null.
	 */
	public static Commanies_Result Json2Obj(String JsonText) {
		Commanies_Result commanies = null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null && !o.isNull("Data")) {
				JSONObject obj = o.getJSONObject("Data");
				commanies = new Commanies_Result();
				commanies.TotalCount = obj.getString("TotalCount");
				commanies.PageIndex = obj.getString("PageIndex");
				commanies.PageSize = obj.getString("PageSize");
				String List = obj.getString("List");
				commanies.commaniesList = Commanies.Json2ObjList(List);
			}

		} catch (JSONException e) {
			commanies = null;
		}
		return commanies;

	}

}
