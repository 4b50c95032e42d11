/*
 * A member tier's name and discount, with getters that substitute the fixed ordinary-member label
 * when the discount means none.
 */
package cn.sz8.android.model;

import cn.sz8.android.common.format.PriceFormatter;

import java.io.Serializable;

public class MemberCardType implements Serializable {
	/*
	 * "MemberTypeName": "vip", "Discount": "0.58" Discount表示折扣
	 */
	public String MemberTypeName;
	public double Discount;

	public String getMemberTypeName() {
		// Exact double compare: 0, 10 and 100 mean no discount. So {vip, 0.58} gives vip, but
		// {vip, 10} gives 普通会员.
		if (Discount == 0 || Discount == 100 || Discount == 10) {
			return "普通会员";
		}
		return MemberTypeName;
	}

	public String getMemberTypeNameAndDiscount() {
		if (Discount == 0 || Discount == 100 || Discount == 10) {
			return "普通会员";
		}
		StringBuilder sb = new StringBuilder();
		sb.append(MemberTypeName);
		// Appends the name, then the formatted discount, with no separator between them.
		sb.append(PriceFormatter.formatDiscount(Discount));
		return sb.toString();
	}
}
