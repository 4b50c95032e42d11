package cn.sz8.android.model;

public class MemberEdit extends BaseModel{
	public boolean Bool;
	
	/*
	{ "ResponseCode":"0," "Error":"" "Data":{"Bool": true} }
	Bool为true时表示更新成功。
	 */
}
