/*
 * Parses the reply to a placed order. The Data object's six keys, including the order id, payment
 * amounts, rate and coupon message, are copied as text.
 */
package cn.sz8.android.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderSucess {
	//订单id
	public String OrderDocID;
	
	/**
	 * 菜品支付费用
	 */
	public String DishPayMoney;
	/**
	 * 餐位费用
	 */
	public String DeskPayMoney;
	/**
	 * 用户手机优惠券
	 */
	public String CouponMessage;
	/**
	 * 积分兑换率
	 */
	public String PayRate;
	/**
	 * 商品价格
	 */
	public String DishMoney;
	
	/**
	 * Returns null when Data is absent or null, or when any of the six keys is missing. So an
	 * absent CouponMessage fails the whole result rather than leaving that field empty.
	 */
	public static OrderSucess Json2Obj(String JsonText) {
		OrderSucess	orderSucess=null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null) {
				if(!o.isNull("Data")){
					JSONObject obj=o.getJSONObject("Data");
					orderSucess = new OrderSucess();
					orderSucess.OrderDocID=obj.getString("OrderDocID");
					orderSucess.DishPayMoney=obj.getString("DishPayMoney");
					orderSucess.DeskPayMoney=obj.getString("DeskPayMoney");
					orderSucess.PayRate=obj.getString("PayRate");
					orderSucess.DishMoney=obj.getString("DishMoney");
					orderSucess.CouponMessage=obj.getString("CouponMessage");
				}
						
			}
		} catch (JSONException e) {
			orderSucess=null;
		}
		return orderSucess;
	}
}
