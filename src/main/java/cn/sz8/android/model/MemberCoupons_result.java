/*
 * Parses one page of coupons. The Data object gives three paging counters as text, and its List
 * text is parsed by MemberCoupons.Json2ObjList.
 */
package cn.sz8.android.model;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MemberCoupons_result {

	//共几条
	public String TotalCount;
	//第几页
	public String PageIndex;
	//每页多少条
	public String PageSize;
	
	public List<MemberCoupons> coupons;

	
	
	public static MemberCoupons_result Json2Obj(String JsonText) {
		MemberCoupons_result	couponsResult=null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null) {
				if(!o.isNull("Data")){
					JSONObject obj=o.getJSONObject("Data");
					couponsResult = new MemberCoupons_result();
					couponsResult.TotalCount=obj.getString("TotalCount");
					couponsResult.PageIndex=obj.getString("PageIndex");
					couponsResult.PageSize=obj.getString("PageSize");
					String List=obj.getString("List");
					// That parser never returns null, so coupons is always a list, possibly empty,
					// whenever a result is returned. A missing counter or List key instead makes
					// the whole result null.
					couponsResult.coupons=MemberCoupons.Json2ObjList(List);
				}
						
			}
		} catch (JSONException e) {
			couponsResult=null;
		}
		return couponsResult;
	}
	
}
