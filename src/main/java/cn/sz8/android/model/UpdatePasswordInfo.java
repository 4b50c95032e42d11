/*
 * A plain holder for member, phone, password, new password and code fields.
 */
package cn.sz8.android.model;

public class UpdatePasswordInfo
{
	public String MemberID;
	public String Phone;
	public String NewPassword;
	public String Password;
	public String Code;
}
