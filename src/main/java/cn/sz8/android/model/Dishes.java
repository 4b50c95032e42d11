/*
 * Turns a JSON array of dish objects into Dishes, one per element. Parsing is lenient: a bad
 * element is skipped and unreadable text gives an empty list, never null.
 */
package cn.sz8.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dishes {
	public String DocAddID;
	public String CompanyID;
	public String DishID;
	public String DishName;
	/**
	 * Read with getDouble, while OriginalPrice is kept as text.
	 */
	public double UnitPrice;
	public String Unit;
	public String OriginalPrice;
	public int Count;
	
	public static List<Dishes> jsontoobjlist(String dishtext){
		List<Dishes> dishesList =new ArrayList<Dishes>();
		Dishes dishesinfo;
		try {
			JSONArray arr = new JSONArray(dishtext);
			if(arr!=null && arr.length()!=0){
			 for (int i = 0; i < arr.length(); i++) {
					// The per-element catch means a dish missing a key, such as Count, is dropped
					// while the rest are kept.
					try {
					 JSONObject obj = (JSONObject) arr.opt(i);
					 dishesinfo = new Dishes();
					 dishesinfo.DocAddID = obj.getString("DocAddID");
					 dishesinfo.CompanyID = obj.getString("CompanyID");
					 dishesinfo.DishID = obj.getString("DishID");
					 dishesinfo.DishName = obj.getString("DishName");
					 dishesinfo.UnitPrice = obj.getDouble("UnitPrice");
					 dishesinfo.Unit = obj.getString("Unit");
					 dishesinfo.OriginalPrice = obj.getString("OriginalPrice");
					 dishesinfo.Count = obj.getInt("Count");
					 dishesList.add(dishesinfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 }
		 }
		} catch (JSONException e) {
			// Text that is not a JSON array ends here with the list still empty.
			e.printStackTrace();
		}
		return dishesList;
	}
}
