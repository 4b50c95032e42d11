/*
 * Cancel-order reply; Gson fills bool from the JSON key Bool.
 */
package cn.sz8.android.model;

import com.google.gson.annotations.SerializedName;

public class CancelOrder extends BaseModel {
	@SerializedName("Bool") public boolean bool;

	/*
	 * {"ResponseCode":"0","Error":"","Data":{"Bool":true}} Bool 为true时表示取消订单成功。
	 */
}
