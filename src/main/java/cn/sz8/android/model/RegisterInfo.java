package cn.sz8.android.model;

public class RegisterInfo
{
	public String EpID;
	public String Telphone;
	public String Code;
}
