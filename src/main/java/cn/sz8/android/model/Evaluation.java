package cn.sz8.android.model;

public class Evaluation extends BaseModel {
	public boolean bool;

	/*
	 * {"ResponseCode":"0","Error":"","Data":{"Bool":true}} Bool 为true时表示点赞成功。
	 */
}
