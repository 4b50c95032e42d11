/*
 * Takes the value of Data itself, not a nested object, as the pay number text. Absent or null
 * Data, or unreadable input, gives null.
 */
package cn.sz8.android.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PayNumber {
	public String payNum;
	
	public static PayNumber Json2Obj(String JsonText) {
		PayNumber	payNumber=null;
		try {
			JSONTokener jsonParser = new JSONTokener(JsonText);
			JSONObject o = (JSONObject) jsonParser.nextValue();
			if (o != null) {
				if(!o.isNull("Data")){
					payNumber = new PayNumber();
					payNumber.payNum=o.getString("Data");
				}
						
			}
		} catch (JSONException e) {
			payNumber=null;
		}
		return payNumber;
	}
}
