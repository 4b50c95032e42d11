/*
 * Reads three consumption totals as text from the Data object of a response. Absent or null Data,
 * or any missing key, gives null.
 */
package cn.sz8.android.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderStatisticsInfo {

	/** 菜品消费总额 */
	public String DishMoney;
	/** 菜金消费总额 */
	public String DishPayMoney;
	/** 餐位费消费总额 */
	public String OriginalMoney;
	
	
	/**
	 * A missing DishPayMoney, for example, fails the whole parse rather than leaving that one
	 * field empty.
	 */
	public static OrderStatisticsInfo Json2Obj(String JsonText) {
		OrderStatisticsInfo info=null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			System.out.println("订单消费统计json数据："+jsonParser);
			if (o != null) {
				if(!o.isNull("Data")){
					JSONObject obj=o.getJSONObject("Data");
					info = new OrderStatisticsInfo();
					info.DishMoney = obj.getString("DishMoney");
					info.DishPayMoney = obj.getString("DishPayMoney");
					info.OriginalMoney = obj.getString("OriginalMoney");
				}
						
			}
		} catch (JSONException e) {
		   info=null;
		}
		return info;
	}
}
