/*
 * Stores and loads the logged-in user's eleven string fields in a private SharedPreferences file.
 * Save_UserInfo writes all of them in one commit, GetUserInfo reads them into a new UserLoginInfo,
 * and ClearUserInfo wipes the file.
 */
package cn.sz8.android.base;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sz8.android.model.UserLoginInfo;

/**
 * 保存在本机的登录信息（旧版界面）；没有保存时 GetUserInfo() 的各字段为 null
 */
public class BaseData {

	private final SharedPreferences prefs;

	public BaseData(Context context) {
		// Any code opening the file name "sz8_userinfo" sees this same store.
		prefs = context.getSharedPreferences("sz8_userinfo", Context.MODE_PRIVATE);
	}

	public UserLoginInfo GetUserInfo() {
		UserLoginInfo info = new UserLoginInfo();
		info.MemberID = prefs.getString("MemberID", null);
		info.Telphone = prefs.getString("Telphone", null);
		info.Password = prefs.getString("Password", null);
		info.UserName = prefs.getString("UserName", null);
		info.RealName = prefs.getString("RealName", null);
		info.NickName = prefs.getString("NickName", null);
		info.Sex = prefs.getString("Sex", null);
		info.Email = prefs.getString("Email", null);
		info.DishStyle = prefs.getString("DishStyle", null);
		info.Score = prefs.getString("Score", null);
		info.CashBalance = prefs.getString("CashBalance", null);
		return info;
	}

	public boolean ClearUserInfo() {
		// Removes every key in the file, not only the eleven fields, and returns whether the
		// commit succeeded.
		return prefs.edit().clear().commit();
	}

	public void Save_UserInfo(String MemberID, String Telphone, String Password, String UserName, String RealName,
			String NickName, String Sex, String Email, String DishStyle, String Score, String CashBalance) {
		// commit writes synchronously on the calling thread, and a null argument removes that key,
		// which GetUserInfo then reads back as null.
		prefs.edit().putString("MemberID", MemberID).putString("Telphone", Telphone).putString("Password", Password)
				.putString("UserName", UserName).putString("RealName", RealName).putString("NickName", NickName)
				.putString("Sex", Sex).putString("Email", Email).putString("DishStyle", DishStyle)
				.putString("Score", Score).putString("CashBalance", CashBalance).commit();
	}
}
