package cn.sz8.android.model;

public class CancelOrder extends BaseModel {
	public boolean bool;

	/*
	 * {"ResponseCode":"0","Error":"","Data":{"Bool":true}} Bool 为true时表示取消订单成功。
	 */
}
