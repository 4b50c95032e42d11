/*
 * Maps order state codes to display names and tells which states count as pending. A04 and A05
 * share one name, and a null or unknown code gives "".
 */
package cn.sz8.android.util;

/**
 * 订单状态码 A01~A09 的名称
 */
public class OrderStateUtil {

	public static String getStateName(String state) {
		if ("A01".equals(state)) {
			return "用户未到";
		} else if ("A02".equals(state)) {
			return "完成";
		} else if ("A03".equals(state)) {
			return "受理成功";
		} else if ("A04".equals(state) || "A05".equals(state)) {
			return "已取消";
		} else if ("A06".equals(state)) {
			return "正在接受";
		} else if ("A07".equals(state)) {
			return "正在受理";
		} else if ("A08".equals(state)) {
			return "待付款";
		} else if ("A09".equals(state)) {
			return "订单已过期";
		}
		return "";
	}

	/** 待使用（还未到店消费，可取消）：受理成功、正在接受、正在受理、待付款 */
	public static boolean isPending(String state) {
		// A01, A02, A04, A05 and A09 are not pending.
		return "A03".equals(state) || "A06".equals(state) || "A07".equals(state) || "A08".equals(state);
	}
}
