/*
 * Checks the Json2Obj parsers against replies wrapped as ResponseCode/Error/Data. USER holds every
 * user field except Email, so each test can add Email, leave it out or set it to null. The reply
 * and coupon helpers build the JSON text. The tests cover a full parse, a missing key that turns
 * the result into null, a JSON null that becomes the text "null", and null or empty Data.
 */
package cn.sz8.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old parsers (Json2Obj*) read a server reply {"ResponseCode","Error","Data"} with org.json. */
@RunWith(RobolectricTestRunner.class)
public class ModelParsersTest {

	private static final String USER = "\"MemberID\":\"m1\",\"UserName\":\"u\",\"RealName\":\"张三\",\"NickName\":\"n\",\"Sex\":\"男\","
			+ "\"Telphone\":\"13800000000\",\"DishStyle\":\"川菜\",\"Score\":\"10\",\"CashBalance\":\"5.5\"";

	/**
	 * The data is inserted verbatim, so it can be an object, an array or the literal null.
	 */
	private static String reply(String data) {
		return "{\"ResponseCode\":\"200\",\"Error\":\"\",\"Data\":" + data + "}";
	}

	private static String coupon(String num, String extra) {
		return "{\"CouponNum\":\"" + num + "\",\"CompanyName\":\"店\",\"MemberId\":\"m1\",\"CompanyId\":\"c1\",\"AddTime\":\"2015-05-01T10:00:00\","
				+ "\"Money\":\"20\",\"EndTime\":\"2015-06-30T23:59:59\",\"Remark\":\"\",\"IsUse\":\"false\",\"UseOrderID\":\"\",\"CouponState\":\"C01\"" + extra + "}";
	}

	@Test
	public void goodReplyFillsEveryField() {
		UserLoginInfo info = UserLoginInfo.Json2Obj(reply("{" + USER + ",\"Email\":\"a@b.c\"}"));
		assertEquals("m1", info.MemberID);
		assertEquals("张三", info.RealName);
		assertEquals("a@b.c", info.Email);
		assertEquals("5.5", info.CashBalance);

		// TotalCount is sent as the number 1 but is expected back as the string "1".
		MemberCoupons_result page = MemberCoupons_result.Json2Obj(reply("{\"TotalCount\":1,\"PageIndex\":1,\"PageSize\":10,\"List\":["
				+ coupon("q1", ",\"UseTime\":\"2015-05-02T12:00:00\"") + "]}"));
		assertEquals("1", page.TotalCount);
		assertEquals(1, page.coupons.size());
		// the coupon dates are cut at the "T": the date alone
		assertEquals("2015-06-30", page.coupons.get(0).EndTime);
		assertEquals("2015-05-02", page.coupons.get(0).UseTime);
	}

	@Test
	public void missingKeyFailsTheParse() {
		// The same user with no Email key makes the whole parse return null.
		assertNull(UserLoginInfo.Json2Obj(reply("{" + USER + "}")));
		// Unlike MemberCoupons below, this list parser rejects the whole reply over its one row
		// and returns null rather than a shorter list.
		assertNull(MemberCardInfo.Json2ObjList(reply("[{\"CrmMemberID\":\"k1\",\"CompanyID\":\"c1\",\"CompanyName\":\"店\",\"Phone\":\"1\","
				+ "\"CardBalance\":\"0\",\"Score\":\"0\"}]")));
		// A statistics object that holds only the two money fields gives null.
		assertNull(OrderStatisticsInfo.Json2Obj(reply("{\"DishMoney\":\"1\",\"DishPayMoney\":\"1\"}")));
		// a list parser leaves out the bad row and keeps the rows after it
		List<MemberCoupons> coupons = MemberCoupons.Json2ObjList("[" + coupon("q1", ",\"UseTime\":\"\"") + "," + coupon("q2", "") + ","
				+ coupon("q3", ",\"UseTime\":\"\"") + "]");
		// q2 has no UseTime and is dropped, so q1 and q3 remain, with q3 moving to index 1.
		assertEquals(2, coupons.size());
		assertEquals("q3", coupons.get(1).CouponNum);
	}

	@Test
	public void jsonNullIsTheTextNullAndNullDataIsNoResult() {
		// Replacing the quoted "m1" makes MemberID a JSON null, and Email is a JSON null too. Both
		// are expected back as the four-letter text "null".
		UserLoginInfo info = UserLoginInfo.Json2Obj(reply("{" + USER.replace("\"m1\"", "null") + ",\"Email\":null}"));
		assertEquals("null", info.MemberID);
		assertEquals("null", info.Email);
		// A null Data gives null for both object parsers.
		assertNull(UserLoginInfo.Json2Obj(reply("null")));
		assertNull(HistoryOrderInfo_Result.Json2Obj(reply("null")));
		// an empty list is no result, as a missing one
		assertNull(TradeInfo.Json2Obj(reply("[]")));
		assertNull(HistoryOrderInfo.Json2Obj(reply("[]")));
		// This parser takes a bare object with ReturnData, not the reply wrapper.
		assertNull(DeskInfo.Json2Obj("{\"ReturnData\":[]}"));
		// With null Data, the card list parser gives an empty list, not null.
		assertEquals(0, MemberCardInfo.Json2ObjList(reply("null")).size());
	}
}
