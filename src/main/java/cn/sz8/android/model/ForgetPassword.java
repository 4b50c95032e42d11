/*
 * Holds the phone number, verification code and new password together.
 */
package cn.sz8.android.model;

public class ForgetPassword {
	/** 手机号 */
	public String Phone;
	/** 验证码 */
	public String Code;
	/** 新密码 */
	public String NewPassword;
}
