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
	public double UnitPrice;
	public String Unit;
	public String OriginalPrice;
	public int Count;
	
	public static List<Dishes> jsontoobjlist(String dishtext){
		List<Dishes> Dishes =new ArrayList<Dishes>();
		Dishes dishesinfo;
		try {
			JSONArray arr = new JSONArray(dishtext);
			if(arr!=null && arr.length()!=0){
			 for (int i = 0; i < arr.length(); i++) {
					try {
					 JSONObject obj1 = (JSONObject) arr.opt(i);
					 dishesinfo = new Dishes();
					 dishesinfo.DocAddID = obj1.getString("DocAddID");
					 dishesinfo.CompanyID = obj1.getString("CompanyID");
					 dishesinfo.DishID = obj1.getString("DishID");
					 dishesinfo.DishName = obj1.getString("DishName");
					 dishesinfo.UnitPrice = obj1.getDouble("UnitPrice");
					 dishesinfo.Unit = obj1.getString("Unit");
					 dishesinfo.OriginalPrice = obj1.getString("OriginalPrice");
					 dishesinfo.Count = obj1.getInt("Count");
					 Dishes.add(dishesinfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			 }
		 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Dishes;
	}
}
