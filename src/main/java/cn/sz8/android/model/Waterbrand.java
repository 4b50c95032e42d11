/*
 * Image-and-text items parsed from JSON into a Serializable list. Json2ObjList reads a bare JSON
 * array, and Json2ObjListNet reads an object whose "Data" member holds that array. Both copy the
 * same six string fields per element. Type, info, Type_Context and both prices are left unset by
 * these parsers. Both always return a list, never null.
 */
package cn.sz8.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Waterbrand implements Serializable
{
	public String ID;
	public String CompanyID;
	public String Title;
	public String ImageThumbnail;
	public String Image;
	public String Context;
	public String Type;
	public String info;
	public String Type_Context;
	/**
	 * These prices are boxed Doubles, so they stay null unless set elsewhere.
	 */
	public Double OriginalPrice;
	public Double NotPayPrice;
	
	
	public static List<Waterbrand> Json2ObjList(String JsonText) {
		List<Waterbrand> list = new ArrayList<Waterbrand>();
		try {
			// With null input, the caller gets an empty list rather than an exception.
			if (JsonText == null) {
				return list;
			}

			// Text that is not a JSON array throws here, and the outer catch returns the
			// still-empty list.
			JSONArray arr = new JSONArray(JsonText);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = (JSONObject) arr.opt(i);
				Waterbrand info = new Waterbrand();
				try {
					info.ID = obj.getString("ID");
					info.CompanyID = obj.getString("CompanyID");
					info.Context = obj.getString("Context");
					info.ImageThumbnail = obj.getString("ImageThumbnail");
					info.Image = obj.getString("Image");
					info.Title = obj.getString("Title");
					list.add(info);
				} catch (JSONException e) {
					// Any element missing one of the six fields is skipped, while the others are
					// still added. For example, three elements with one bad element yield two
					// items.
					continue;
				}

			}

		} catch (JSONException e) {
		}

		return list;
	}
	
	/**
	 * 网络获取的json
	 * @param JsonText
	 * @return
	 */
	public static List<Waterbrand> Json2ObjListNet(String JsonText) {
		List<Waterbrand> list = new ArrayList<Waterbrand>();
		try {
			 if (JsonText == null) {
				 return list;
			 }
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			// An absent or JSON-null "Data" also yields an empty list, so callers cannot tell it
			// apart from zero items.
			if (o != null && !o.isNull("Data")) {
				
				 JSONArray arr = o.getJSONArray("Data");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = (JSONObject) arr.opt(i);
					Waterbrand info = new Waterbrand();
					try {
						info.ID = obj.getString("ID");
						info.CompanyID = obj.getString("CompanyID");
						info.Context = obj.getString("Context");
						info.ImageThumbnail = obj.getString("ImageThumbnail");
						info.Image = obj.getString("Image");
						info.Title = obj.getString("Title");
						list.add(info);
					} catch (JSONException e) {
						continue;
					}

				}

			}
		} catch (JSONException e) {
		}

		return list;
	}
}
