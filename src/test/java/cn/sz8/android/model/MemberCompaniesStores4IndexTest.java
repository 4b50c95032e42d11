/*
 * Checks how a store's member card types become display text, and how its card and activity lists
 * turn into strings and back. The type and store helpers build a store whose MemberTypes list
 * keeps the order given, so the first argument is the first level. The first test reads the text
 * getters. The second converts both lists to strings on one object, copies only the two string
 * fields into a new object and parses them back there.
 */
package cn.sz8.android.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberCompaniesStores4IndexTest {

	/**
	 * Only the name and the discount are set, and they are the only type fields these tests check.
	 */
	private static MemberCardType type(String name, double discount) {
		MemberCardType t = new MemberCardType();
		t.MemberTypeName = name;
		t.Discount = discount;
		return t;
	}

	/**
	 * The types go in the order given, so the first argument becomes the level that the tip
	 * getters read.
	 */
	private static MemberCompaniesStores4Index store(MemberCardType... types) {
		MemberCompaniesStores4Index store = new MemberCompaniesStores4Index();
		store.MemberTypes = new ArrayList<MemberCardType>();
		for (MemberCardType t : types) {
			store.MemberTypes.add(t);
		}
		return store;
	}

	@Test
	public void memberTypeTexts() {
		// Five types are given, but the expected text lists only the first four, two per line
		// joined by "， " and split by "\n". 0.8 shows as 8 and 9 shows with no decimal point.
		MemberCompaniesStores4Index store = store(type("vip", 8.5), type("金卡", 0.8), type("银卡", 9), type("铜卡", 9.5), type("铁卡", 9.8));
		assertEquals("vip8.5折， 金卡8折\n银卡9折， 铜卡9.5折", store.getMemberTypesStr());
		// Both tips are built from the first type's name and discount alone.
		assertEquals("一步入会，即享vip8.5折优惠", store.getCustomMemberTypetip2());
		assertEquals(" (初次入会即享受vip权益)", store.getCustomMemberTypetip());

		// a first level of 0, 10 or 100 means no member discount
		MemberCompaniesStores4Index plain = store(type("vip", 10), type("金卡", 8));
		// Even though the second type has 8, a first level of 10 makes the getter return its fixed
		// phrase.
		assertEquals("会员专享在线点菜特权", plain.getMemberTypesStr());
		assertEquals("一步入会，即享会员权益", plain.getCustomMemberTypetip4());
		assertEquals("普通会员", plain.getMemberType4Unregister());

		// getMemberType depends on the member's own discount: with 100 it expects the generic
		// name, and with 8 it expects the card name.
		plain.MemberType = "金卡";
		plain.MemberDiscount = 100;
		assertEquals("普通会员", plain.getMemberType());
		plain.MemberDiscount = 8;
		assertEquals("金卡", plain.getMemberType());
	}

	@Test
	public void memberTypesAndActivitiesJoinedAndSplit() {
		MemberCompaniesStores4Index store = store(type("vip", 8.5), type("金卡", 7));
		store.Activities = new ArrayList<MemberCompaniesStoresActivity>();
		for (String text : new String[] { "满100减20", "送饮料" }) {
			MemberCompaniesStoresActivity act = new MemberCompaniesStoresActivity();
			act.Activities = text;
			act.ActivitiesMoney = "20";
			store.Activities.add(act);
		}
		// Both conversions must run before MemberTypesStr and ActivitiesStr are read below.
		store.cardList2Str();
		store.actList2Str();

		// A fresh object given only the two strings shows that the lists are rebuilt from those
		// strings alone.
		MemberCompaniesStores4Index loaded = new MemberCompaniesStores4Index();
		loaded.MemberTypesStr = store.MemberTypesStr;
		loaded.ActivitiesStr = store.ActivitiesStr;
		loaded.cardStr2List();
		loaded.actStr2List();
		assertEquals(2, loaded.MemberTypes.size());
		assertEquals("金卡", loaded.MemberTypes.get(1).MemberTypeName);
		// A delta of 0 requires the discount to come back exactly as 7.
		assertEquals(7, loaded.MemberTypes.get(1).Discount, 0);
		assertEquals(2, loaded.Activities.size());
		assertEquals("送饮料", loaded.Activities.get(1).Activities);
	}
}
