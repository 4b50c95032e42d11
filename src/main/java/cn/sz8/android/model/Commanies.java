/*
 * Holds one company's fields as strings and builds these objects from JSON text using org.json.
 * Json2Obj reads a single company from the top-level "Data" object. Json2ObjList and Json3ObjList
 * read a JSON array of companies, including their water brands, and skip any element that fails to
 * parse. Json3ObjList differs only in not reading IsRegistered.
 */
package cn.sz8.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Commanies  implements Serializable {
	public String CompanyID;

	public String CompanyName;

	public String Img;

	public String Introduction;

	public String IsMaster;

	public String Address;
	
	public String PerCapitaScore;
	public String DishRecommend;
	public String PerCapita;
	public String IsRegistered;
	
	public List<Waterbrand> WaterBrandsList;
	/**
	 * Returns null when "Data" is absent or null, or when any of the six keys read below is
	 * missing. The score, recommendation, per-capita, registration and water-brand fields are not
	 * read and stay null.
	 */
	public static Commanies Json2Obj(String JsonText)
	{
		
		Commanies commanies = null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();	
			if(o!=null&&!o.isNull("Data")){
			JSONObject obj = o.getJSONObject("Data");
						
			commanies=new Commanies();
			commanies.CompanyID=obj.getString("CompanyID");
			commanies.CompanyName=obj.getString("CompanyName");
			commanies.Img=obj.getString("Img");
			commanies.IsMaster=obj.getString("IsMaster");
			commanies.Introduction=obj.getString("Introduction");
			commanies.Address=obj.getString("Address");
			

			}
		} catch (JSONException e) {
			// Any parse error discards the partly filled object instead of returning it.
			commanies = null;
		}
		

		return commanies;
	}
	
	/**
	 * If the text is not a JSON array, an empty list is returned. Each element is parsed on its
	 * own, so an array of 3 whose second element lacks "Address" yields a list of 2.
	 */
	public static List<Commanies> Json2ObjList(String JsonText)
	{
		List<Commanies> list=new ArrayList<Commanies>();
		
		try {
			JSONArray arr=new JSONArray(JsonText);
			
			for(int i=0;i<arr.length();i++){
				try {
					JSONObject obj=(JSONObject)arr.opt(i);
					Commanies info=new Commanies();
					info.CompanyID=obj.getString("CompanyID");
					info.CompanyName=obj.getString("CompanyName");
					info.Img=obj.getString("Img");
					info.Introduction=obj.getString("Introduction");
					info.IsMaster=obj.getString("IsMaster");
					info.Address=obj.getString("Address");
				
					info.PerCapitaScore=obj.getString("PerCapitaScore");
					info.DishRecommend=obj.getString("DishRecommend");
					info.PerCapita=obj.getString("PerCapita");
					info.IsRegistered=obj.getString("IsRegistered");
					// The WaterBrands value is taken as text and handed to Waterbrand.Json2ObjList
					// for parsing.
					String waterJson=obj.getString("WaterBrands");
					info.WaterBrandsList=Waterbrand.Json2ObjList(waterJson);
				
					list.add(info);
				
				} catch (JSONException e) {
				}
			}
			
		}catch (JSONException e) {
		}
		
		
		return list;
		
	}
	
	
	/**
	 * Reads the same keys as Json2ObjList except IsRegistered. That field stays null, and an
	 * element without that key is still kept.
	 */
	public static List<Commanies> Json3ObjList(String JsonText)
	{
		List<Commanies> list=new ArrayList<Commanies>();
		
		try {
			JSONArray arr=new JSONArray(JsonText);
			
			for(int i=0;i<arr.length();i++){
				try {
					JSONObject obj=(JSONObject)arr.opt(i);
					Commanies info=new Commanies();
					info.CompanyID=obj.getString("CompanyID");
					info.CompanyName=obj.getString("CompanyName");
					info.Img=obj.getString("Img");
					info.Introduction=obj.getString("Introduction");
					info.IsMaster=obj.getString("IsMaster");
					info.Address=obj.getString("Address");
				
					info.PerCapitaScore=obj.getString("PerCapitaScore");
					info.DishRecommend=obj.getString("DishRecommend");
					info.PerCapita=obj.getString("PerCapita");
					String waterJson=obj.getString("WaterBrands");
					info.WaterBrandsList=Waterbrand.Json2ObjList(waterJson);
				
					list.add(info);
				
				} catch (JSONException e) {
				}
			}
			
		}catch (JSONException e) {
		}
		
		
		return list;
		
	}
	
}
