/*
 * Clears both member-center lists, then fills them from one store list; for example, three stores
 * with one IsRegistered give collected 3 and viped 1.
 */
package cn.sz8.android.util;

import cn.sz8.android.model.MemberCenter;
import cn.sz8.android.model.MemberCompaniesStores4Index;

import java.util.List;

public class NetRequestUtil {

	/** 把会员的商家列表分到会员中心：全部为关注的商家，已注册的另为会员商家 */
	public static void fillSorts(List<MemberCompaniesStores4Index> stores, MemberCenter memberCenter) {
		memberCenter.collected.clear();
		memberCenter.viped.clear();
		for (MemberCompaniesStores4Index store : stores) {
			memberCenter.collected.add(store);
			if (store.IsRegistered) {
				memberCenter.viped.add(store);
			}
		}
	}
}
