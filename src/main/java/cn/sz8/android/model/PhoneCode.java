/*
 * A plain holder for a type string and a telephone number, with no logic.
 */
package cn.sz8.android.model;

public class PhoneCode
{
	public String Type;
	public String Telephone;
}
