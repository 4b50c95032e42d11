package cn.sz8.android.model;

public class ApplyCrmMember extends BaseModel{
	public boolean Data;
	/** 回复里与 Data 并列 */
	public boolean success;
	public String info;
	public String message;
	/*
	{
	    "ResponseCode":"0",
	    "Error":"",
	    "Data":true
	}
	 */
}
