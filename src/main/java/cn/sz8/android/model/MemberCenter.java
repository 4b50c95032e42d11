/*
 * Holds a member's phone in User plus two company lists; both lists start empty, so the size
 * getters return 0 before any data is added.
 */
package cn.sz8.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员中心：会员关注的商家，及其中已是会员的商家
 */
public class MemberCenter {
	public User user;
	public List<MemberCompaniesStores4Index> collected = new ArrayList<MemberCompaniesStores4Index>();
	public List<MemberCompaniesStores4Index> viped = new ArrayList<MemberCompaniesStores4Index>();

	public static class User {
		public String mobile;

		public User(String mobile) {
			this.mobile = mobile;
		}
	}

	public int getCollectedSize() {
		return collected.size();
	}

	public int getVipedSize() {
		return viped.size();
	}
}
