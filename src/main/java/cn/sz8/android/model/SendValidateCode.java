/*
 * Reply to a validation-code request. LOGIN and REG hold the code-type strings for login and
 * registration.
 */
package cn.sz8.android.model;

public class SendValidateCode extends BaseModel{

	public boolean Data;
	/** 回复里与 Data 并列 */
	public boolean success;

	/** 验证码类型：登录、注册（同旧版 PhoneCode.Type） */
	public static final String LOGIN = "Normal";
	public static final String REG = "Register";

	/*
	{"ResponseCode":"0","Error":"","Data":true}
	 */
}
