package cn.sz8.android.model;

public class CheckPhoneRegistered extends BaseModel {
	public boolean Data;

	/*
	 * {"ResponseCode":"0","Error":"","Data":true}
	 */
}
