package cn.sz8.android.model;

/**
 * 提交订单的回复 Data：{"data": SubmitOrderResponse}
 */
public class DataToServer {

	public SubmitOrderResponse data;
}
