/*
 * Parses a bare JSON array of messages into serializable MessgeList objects holding phone,
 * content, id, send time and company as text.
 */
package cn.sz8.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessgeList implements Serializable{
	/**
	 * 手机号
	 */
		public String Phone;
	/**
	 * 消息内容
	 */
		public String Content;
	/**
	 * 消息Id
	 */
		public String Id;
	/**
	 * 消息发送时间
	 */
		public String SendTime;
	/**
	 * 发送公司
	 */
		public String Company;
		
		public static List<MessgeList> Json2ObjList(String JsonText) {
			List<MessgeList> list = new ArrayList<MessgeList>();
			try {		  
				 JSONArray arr = new JSONArray(JsonText);
				 for (int i = 0; i < arr.length(); i++) {
						// A message missing any of the five keys is skipped silently. Unreadable
						// text leaves the list empty, so the method never returns null.
						try {
						 JSONObject obj = (JSONObject) arr.opt(i);	
						 MessgeList info = new MessgeList();
							info.Phone = obj.getString("Phone");
							info.Content = obj.getString("Content");
							info.Id = obj.getString("Id");
							info.SendTime = obj.getString("SendTime");
						    info.Company = obj.getString("Company");
						 list.add(info);
						} catch (JSONException e) {
						}
				 }
		
			} catch (JSONException e) {
			}
					
			return list;
		}
}
