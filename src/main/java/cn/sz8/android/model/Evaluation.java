/*
 * Like-action reply; Gson binds the JSON key Bool to the lowercase field bool.
 */
package cn.sz8.android.model;

import com.google.gson.annotations.SerializedName;

public class Evaluation extends BaseModel {
	@SerializedName("Bool") public boolean bool;

	/*
	 * {"ResponseCode":"0","Error":"","Data":{"Bool":true}} Bool 为true时表示点赞成功。
	 */
}
