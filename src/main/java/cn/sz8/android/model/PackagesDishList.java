/*
 * Parses the dishes of a package from a response object whose Data is an array. Each element
 * becomes one PackagesDishList, with fourteen fields read as text.
 */
package cn.sz8.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PackagesDishList {

	public String ID;
	public String CompanyID;
	public String DishPackagesID;
	
	/**
	 * Prices are kept as strings here, unlike Dishes.UnitPrice, which is a double.
	 */
	public String UnitPrice;
	public String DiscountPrice;
	public String DishID;
	public String DishName;
	public String Unit;
	public String Remark;
	public String DishTMID;
	public String Image;
	public String DishTMName;
	public String NotPayPrice;
	public String Count;
	/**
	 * Not set by Json2ObjList, so it stays null after parsing.
	 */
	public PackagesDish[] Dishes;

	/**
	 * Absent or null Data gives an empty list. The loop has no per-element catch, so one element
	 * missing any key, for example NotPayPrice, makes the whole result null; callers must handle
	 * both outcomes.
	 */
	public static List<PackagesDishList> Json2ObjList(String JsonText) {
		List<PackagesDishList> list=new ArrayList<PackagesDishList>();
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null) {
			   if(!o.isNull("Data")){
				   JSONArray arr=o.getJSONArray("Data");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = (JSONObject) arr.opt(i);
						PackagesDishList dish=new PackagesDishList();
						dish.ID = obj.getString("ID");
						dish.CompanyID = obj.getString("CompanyID");
						dish.DishPackagesID = obj.getString("DishPackagesID");
						dish.UnitPrice = obj.getString("UnitPrice");
						dish.DiscountPrice = obj.getString("DiscountPrice");
						dish.DishID = obj.getString("DishID");
						dish.DishName = obj.getString("DishName");
						dish.Unit = obj.getString("Unit");
						dish.Remark = obj.getString("Remark");
						dish.DishTMID = obj.getString("DishTMID");
						dish.Image = obj.getString("Image");
						dish.DishTMName = obj.getString("DishTMName");
						dish.NotPayPrice = obj.getString("NotPayPrice");
						dish.Count = obj.getString("Count");
						list.add(dish);
					}
				}	
			}
		} catch (JSONException e) {
			 list=null;
		}
		return list;
	}
}
