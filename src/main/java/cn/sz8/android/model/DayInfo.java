/*
 * Date display holder with three string forms of a day and three distinct int tags named after
 * them.
 */
package cn.sz8.android.model;

public class DayInfo extends BaseModel {

	public String dateStr;

	public String dayStr;

	public static final int TYPE_DATE_STR = 11;

	public static final int TYPE_DAY_STR = 22;

	public static final int TYPE_WHEEL_STR = 333;

	public String wheelsDayStr;
}
