/*
 * Holds the logged-in member in one static field that the older screens share.
 */
package cn.sz8.android;

import cn.sz8.android.model.UserLoginInfo;

/**
 * 旧版界面共用的数据：当前登录的会员
 */
public class Sz8Data {

	public static UserLoginInfo userInfo;
}
