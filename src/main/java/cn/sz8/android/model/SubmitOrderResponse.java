/*
 * Adds ResultFlag and ResultMessage to the order fields it inherits.
 */
package cn.sz8.android.model;

import java.io.Serializable;

/**
 * 提交订单的结果：ResultFlag 0 预订成功，1 需要会员确认（支付订金），其他为系统故障；订单同 OrderSucess
 */
public class SubmitOrderResponse extends OrderSucess implements Serializable {

	public int ResultFlag;
	public String ResultMessage;
}
