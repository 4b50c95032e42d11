/*
 * Formats amounts with one shared pattern of up to two decimals, e.g. 12.50 gives "12.5" and 3.0
 * gives "3". The text overloads parse first and fall back to the input, and the several formatX
 * names all route to the two format methods.
 */
package cn.sz8.android.common.format;

import java.text.DecimalFormat;

/**
 * 价格、折扣的显示格式：金额最多两位小数（去掉末尾的 0），折扣如 "8.5折"
 */
public class PriceFormatter {

	private static final DecimalFormat PRICE = new DecimalFormat("0.##");

	public static String format(double price) {
		return PRICE.format(price);
	}

	/** 文本金额；不是数字时原样返回 */
	public static String format(String price) {
		// Null input makes parseDouble throw, which is caught, so null comes back unchanged.
		try {
			return format(Double.parseDouble(price));
		} catch (Exception e) {
			return price;
		}
	}

	public static String formatPrice(double price) {
		return format(price);
	}

	public static String formatPrice(String price) {
		return format(price);
	}

	public static String formatText(String price) {
		return format(price);
	}

	public static String formatMoney(double price) {
		return format(price);
	}

	public static String formatUnitPrice(String price) {
		return format(price);
	}

	/**
	 * 0、10、100 表示无折扣，返回 ""；1~10 为几折，小于 1 的小数（如 0.58）按十分制换算
	 */
	public static String formatDiscount(double discount) {
		// Otherwise values below 1 are scaled by ten: 0.5 gives "5折", while 8.5 stays "8.5折".
		if (discount == 0 || discount == 10 || discount == 100) {
			return "";
		}
		return format(discount < 1 ? discount * 10 : discount) + "折";
	}
}
