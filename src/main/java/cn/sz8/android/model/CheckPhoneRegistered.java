package cn.sz8.android.model;

public class CheckPhoneRegistered extends BaseModel {
	public boolean Data;
	/** 回复里与 Data 并列，同值 */
	public boolean isRegisted;

	/*
	 * {"ResponseCode":"0","Error":"","Data":true}
	 */
}
