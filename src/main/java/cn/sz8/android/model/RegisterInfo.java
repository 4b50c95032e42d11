/*
 * A plain holder for registration request fields and the newer reply's flag and phone.
 */
package cn.sz8.android.model;

public class RegisterInfo
{
	public String EpID;
	public String Telphone;
	public String Code;
	/** 新版注册的回复（Data） */
	public boolean success;
	public String telphone;
}
