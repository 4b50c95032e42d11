/*
 * Parses one page of companies from the "Data" object of a JSON response: the paging values as
 * strings, plus a company list built by Commanies.Json3ObjList.
 */
package cn.sz8.android.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommaniesStore {
	public String PageCount;
	public String PageSize;
	public String PageIndex;
	public String TotalCount;
	public List<Commanies> listCom;
	/**
	 * Returns null when "Data" is absent or null, or when a paging key or "List" is missing.
	 * IsRegistered is left null in each listed company.
	 */
	public static CommaniesStore Json2Obj(String JsonText)
	{
		CommaniesStore commanies = null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if(o!=null&&!o.isNull("Data")){
			JSONObject obj = o.getJSONObject("Data");
			commanies=new CommaniesStore();
			commanies.PageCount=obj.getString("PageCount");
			commanies.PageSize=obj.getString("PageSize");
			commanies.PageIndex=obj.getString("PageIndex");
			commanies.TotalCount=obj.getString("TotalCount");
			String List=obj.getString("List");
			commanies.listCom=Commanies.Json3ObjList(List);
			}
		} catch (JSONException e) {
			commanies = null;
		}
		
		return commanies;
	}
}
