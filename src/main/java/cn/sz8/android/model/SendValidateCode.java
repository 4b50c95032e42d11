package cn.sz8.android.model;

public class SendValidateCode extends BaseModel{

	public boolean Data;

	/*
	{"ResponseCode":"0","Error":"","Data":true}
	 */
}
