/*
 * Member login data parsed from a server reply. Json2Obj copies the member fields of the reply's
 * "Data" object into a new instance. Password, success, info, isGuest and message are not set by
 * this parser and keep their defaults. Any missing member field, or a reply without a usable
 * "Data", gives null instead of a partial object.
 */
package cn.sz8.android.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserLoginInfo
{
	public String MemberID;
	public String Password;
	public String UserName;
	public String RealName;
	public String NickName;
	public String Sex;
	public String Telphone;
	public String Email;
	public String DishStyle;
	public String Score;
	public String CashBalance;
	/** 新版登录的回复：与会员字段同在 Data 里 */
	public boolean success;
	/**
	 * A nested instance of the same type; nothing in this class assigns it.
	 */
	public UserLoginInfo info;
	public boolean isGuest;
	public String message;
	

	public static UserLoginInfo Json2Obj(String JsonText) {
		UserLoginInfo info = null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null && !o.isNull("Data")) {
				JSONObject obj = o.getJSONObject("Data");
				info = new UserLoginInfo();
				// Every getString below is required; if any key is absent, JSONException discards
				// the whole object.
				info.MemberID = obj.getString("MemberID");
				info.UserName = obj.getString("UserName");
				info.RealName = obj.getString("RealName");
				info.NickName = obj.getString("NickName");
				info.Sex = obj.getString("Sex");
				info.Telphone = obj.getString("Telphone");
				info.Email = obj.getString("Email");
				info.DishStyle = obj.getString("DishStyle");
				info.Score=obj.getString("Score");
				info.CashBalance=obj.getString("CashBalance");
				
			}
		} catch (JSONException e) {
			info = null;
		}
		
		return info;
	}

}
