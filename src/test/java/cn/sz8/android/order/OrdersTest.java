/*
 * Tests the older version's open and past orders against the data held by ServerRule. login saves
 * a user before each test. book places a desk order through BLL.orderComfirm and captures the
 * reply Message through BLL.handler. Tests then read the stored order with
 * rule.server.order(docId), or change rule.server.data to force failures and changed sittings. The
 * history tests go from HistoryOrder through the calendar to HistoryOrderList and
 * HistoryOrderDetail, and one of them pages through a longer list.
 */
package cn.sz8.android.order;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.RoutePlanDemo;
import cn.sz8.android.ServerRule;
import cn.sz8.android.Sz8Data;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.calendar.CalendarView;
import cn.sz8.android.model.OrderComfirmParamter;
import cn.sz8.android.model.OrderSucess;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's orders: the open order's detail, delete, pay, and the history between two dates. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * JUnit makes a new instance for each test, so the value is computed again for each one as now
	 * plus 24 hours.
	 */
	private final String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
	/**
	 * Written by the handler that book installs and checked until it is no longer null.
	 */
	private Message reply;

	@Before
	public void login() {
		// book reads MemberID and Telphone from Sz8Data.userInfo, so it has to be set before any
		// test.
		new BaseData(RuntimeEnvironment.getApplication()).Save_UserInfo("m0001", "13800138000", "", "13800138000", "张三", "",
				"先生", "", "", "0", "0");
		Sz8Data.userInfo = new BaseData(RuntimeEnvironment.getApplication()).GetUserInfo();
	}

	/** OrderDeskList's "不点菜": a desk for tomorrow's dinner, without dishes, paid online (the deposit). */
	private Message book(String deskId) {
		// Books for tomorrow at 17:00 in trade T1001-3 for 4 guests with IsPay true. The reply
		// Message is returned.
		OrderComfirmParamter p = new OrderComfirmParamter();
		p.CompanyID = "c1001";
		p.MemberID = Sz8Data.userInfo.MemberID;
		p.Phone = Sz8Data.userInfo.Telphone;
		p.DeskID = deskId;
		p.Man = 4;
		p.OrderDate = tomorrow;
		p.OrderTime = "17:00";
		p.TradeID = "T1001-3";
		p.IsPay = true;
		// The chained assignment sets all four text fields to the empty string.
		p.Desire = p.PackagesID = p.MemberName = p.Sex = "";
		// Cleared so that the wait below ends on this call's reply and not on an earlier one.
		reply = null;
		BLL.orderComfirm(p);
		// The handler is assigned after orderComfirm returns, so this capture works only if the
		// reply is delivered later.
		BLL.handler = new Handler() {
			public void handleMessage(Message msg) {
				// Message.obtain(msg) takes a copy because the Looper recycles the original once
				// handleMessage returns.
				reply = Message.obtain(msg);
			}
		};
		await(() -> reply != null);
		return reply;
	}

	@Test
	public void openOrderFromTheListShowsItsDetailAndIsDeleted() {
		// The reply's obj is the JSON text of the order result, and its OrderDocID names the new
		// order.
		String docId = OrderSucess.Json2Obj(book("K1001-02").obj.toString()).OrderDocID;
		UncompleteOrderList list = Robolectric.buildActivity(UncompleteOrderList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.uncomplete_orderlist);
		// Two open orders are expected, and the first row is checked below.
		await(() -> rows.getAdapter().getCount() == 2);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("粤香园酒家（福田店）", text(row, R.id.uncomplete_companyName));
		assertEquals("待付款", text(row, R.id.uncomplete_state));
		row.findViewById(R.id.uncomplete_detail).performClick();
		// The detail is started for a result, so it comes from the for-result queue.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(docId, intent.getStringExtra("DocID"));

		UnCompleteOrderDetail detail = Robolectric.buildActivity(UnCompleteOrderDetail.class, intent).setup().get();
		await(() -> text(detail, R.id.dishMoney1).length() > 0);
		assertEquals("订单号:" + docId, text(detail, R.id.order_uncompleteorderdetail_DocID));
		assertEquals("A02", text(detail, R.id.historyorderdetail_deskName1));
		assertEquals("你在本店预定了台位:A02", text(detail, R.id.uncompletedetail_onlyBookDesk));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.payment).getVisibility());

		detail.findViewById(R.id.order_uncompleteorderdetail_deleteOrder).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting the order finishes both the detail screen and the list.
		assertTrue(detail.isFinishing() && list.isFinishing());
		// The server no longer holds an order with this DocID.
		assertNull(rule.server.order(docId));
	}

	@Test
	public void payingByEitherWayLeavesTheOrderUnpaid() {
		String docId = OrderSucess.Json2Obj(book("K1001-01").obj.toString()).OrderDocID;
		// isorderSucess is true here, unlike the detail opened from the list.
		Intent intent = new Intent().putExtra("DocID", docId).putExtra("isorderSucess", true);
		UnCompleteOrderDetail detail = Robolectric.buildActivity(UnCompleteOrderDetail.class, intent).setup().get();
		await(() -> text(detail, R.id.dishMoney1).length() > 0);
		detail.findViewById(R.id.payment).performClick();

		// Menu item 1 fails at once and shows a toast.
		shadowOf(detail).clickMenuItem(1); // 支付宝支付
		await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(detail).clickMenuItem(2); // 银联支付
		await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The payment activity is built from the started intent, and its result code and intent
		// are passed back to the detail through receiveResult.
		Activity plugin = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, pay).setup().get();
		shadowOf(detail).receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Neither way of paying changed the stored OrderState, which is still "A08".
		assertEquals("A08", rule.server.order(docId).get("OrderState").getAsString());

		detail.findViewById(R.id.baidu_map).performClick();
		// The map button starts RoutePlanDemo, which loads and shows the restaurant's address.
		Intent route = shadowOf(detail).getNextStartedActivity();
		RoutePlanDemo map = Robolectric.buildActivity(RoutePlanDemo.class, route).setup().get();
		await(() -> text(map, R.id.route_address).length() > 0);
		assertEquals("地址：深圳市福田区深南中路1001号", text(map, R.id.route_address));
	}

	@Test
	public void historyBetweenTwoDatesListsThePastOrdersWithTheTotals() {
		HistoryOrder history = Robolectric.buildActivity(HistoryOrder.class).setup().get();
		// Months count from 0, so month index 2 becomes month 03 in the start field, and month
		// index 3 becomes 04 in the EndDate extra.
		pickDate(history, R.id.history_startrili, 2014, 2, 1);
		pickDate(history, R.id.history_endrili, 2014, 3, 30);
		assertEquals("2014-03-01", text(history, R.id.txt_startDate));
		history.findViewById(R.id.btn_selectOrder).performClick();
		Intent intent = shadowOf(history).getNextStartedActivity();
		assertEquals("m0001", intent.getStringExtra("MemberID"));
		assertEquals("2014-04-30", intent.getStringExtra("EndDate"));

		HistoryOrderList list = Robolectric.buildActivity(HistoryOrderList.class, intent).setup().get();
		await(() -> text(list, R.id.order_historyorderlist_jiesheng).length() > 0);
		ListView rows = (ListView) list.findViewById(R.id.roderlist);
		// Three rows mean every order fit on the first page, so no "more" footer row is added.
		assertEquals(3, rows.getAdapter().getCount()); // all loaded: no "more" footer
		assertEquals("消费总额:260.0", text(list, R.id.order_historyorderlist_dishpaymoney));
		assertEquals("惠吃为您节省:84.0", text(list, R.id.order_historyorderlist_jiesheng));
		// Row index 2 is the third order, and its cost shows as a whole number of yuan.
		View row = rows.getAdapter().getView(2, null, rows);
		assertEquals("2014-03-15", text(row, R.id.history_date));
		assertEquals("174元", text(row, R.id.history_cost));
		row.findViewById(R.id.history_detail).performClick();

		HistoryOrderDetail detail = Robolectric.buildActivity(HistoryOrderDetail.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		await(() -> text(detail, R.id.detail_OrderState).length() > 0);
		assertEquals("完成", text(detail, R.id.detail_OrderState));
		assertEquals("共3份", text(detail, R.id.count));
		assertEquals("省:￥50", text(detail, R.id.discount));
		// The detail list holds the order's two dishes, while the count shows 3 portions.
		assertEquals(2, ((ListView) detail.findViewById(R.id.detail_list)).getCount()); // its dishes
	}

	@Test
	public void moreLoadsTheLastPartPage() {
		JsonArray orders = rule.server.data.getAsJsonArray("orders");
		// 22 copies of the first order, each with its own DocID, make the list longer than one
		// page.
		for (int i = 0; i < 22; i++) {
			JsonObject copy = orders.get(0).getAsJsonObject().deepCopy();
			copy.addProperty("DocID", "X" + i);
			orders.add(copy);
		}
		JsonObject member = rule.server.data.getAsJsonArray("members").get(0).getAsJsonObject();
		// With the member ID changed, the first page load fails with the not-logged-in toast, and
		// the ID is restored before paging.
		member.addProperty("MemberID", "m0001-"); // the first page fails
		Intent intent = new Intent().putExtra("MemberID", "m0001").putExtra("BeginDate", "2014-01-01").putExtra("EndDate",
				"2014-12-31");
		HistoryOrderList list = Robolectric.buildActivity(HistoryOrderList.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.roderlist);
		await(() -> "没有登陆".equals(ShadowToast.getTextOfLatestToast()));
		member.addProperty("MemberID", "m0001");
		// The expected counts are 10 rows plus the footer, then 20 plus the footer, then 25 with
		// no footer once the last partial page is loaded.
		for (int count : new int[] { 11, 21, 25 }) { // rows and the "more" footer while some are left
			list.findViewById(R.id.loadMoreButton).performClick();
			// Moves the main Looper's clock forward 2 seconds so that delayed work posted by the
			// click runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			await(() -> rows.getAdapter().getCount() == count && text(list, R.id.order_historyorderlist_jiesheng).length() > 0);
		}
		// The final page ends with the all-loaded toast.
		assertEquals("数据全部加载完!", ShadowToast.getTextOfLatestToast());
	}

	/** The restaurant moves its dinner, then gives its sittings no end times (each ends where the next begins). */
	@Test
	public void openOrderWithDishesAfterTheSittingsChange() {
		String docId = OrderSucess.Json2Obj(book("K1001-01").obj.toString()).OrderDocID;
		// Copies the dishes of an existing past order into the new order, so the detail lists two
		// dishes.
		rule.server.order(docId).add("Dishes", rule.server.order("D201403151001").get("Dishes").deepCopy());
		JsonArray trades = rule.server.data.getAsJsonArray("trades");
		// Moving the third trade to 17:30 leaves no sitting that begins at the order's 17:00.
		trades.get(2).getAsJsonObject().addProperty("BeginTime", "17:30");
		Intent intent = new Intent().putExtra("DocID", docId);
		UnCompleteOrderDetail moved = Robolectric.buildActivity(UnCompleteOrderDetail.class, intent).setup().get();
		await(() -> text(moved, R.id.dishMoney1).length() > 0);
		moved.findViewById(R.id.payment).performClick(); // no sitting begins at the order's 17:00
		assertEquals("此时不可付款！", ShadowToast.getTextOfLatestToast());

		// The dinner begins at 17:00 again, and none of the three sittings has an end time.
		trades.get(2).getAsJsonObject().addProperty("BeginTime", "17:00");
		for (int i = 0; i < 3; i++) {
			trades.get(i).getAsJsonObject().addProperty("EndTime", "");
		}
		UnCompleteOrderDetail detail = Robolectric.buildActivity(UnCompleteOrderDetail.class, intent).setup().get();
		await(() -> text(detail, R.id.dishMoney1).length() > 0);
		assertEquals(2, ((ListView) detail.findViewById(R.id.detail_list1)).getCount());
		detail.findViewById(R.id.payment).performClick(); // the dinner ends at 07:00 the next day
		rule.server.order(docId).addProperty("OrderState", "A03"); // meanwhile the restaurant takes the order unpaid
		shadowOf(detail).clickMenuItem(2); // 银联支付
		// The server now reports the order as needing no payment, and the dialog is closed.
		await(() -> "该订单不需要付款".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(detail).clickMenuItem(1); // 支付宝支付
		// Menu item 1 also closes the dialog for this order.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the calendar from the field, picks the date (month from 0) and brings it back. */
	private void pickDate(HistoryOrder history, int field, int year, int month, int day) {
		((DatePicker) history.findViewById(R.id.order_DatePicker)).updateDate(2014, 4, 9);
		// The field starts the calendar for a result, with the picker's month index 4 sent as 5
		// and no zero padding.
		history.findViewById(field).performClick();
		Intent open = shadowOf(history).getNextStartedActivityForResult().intent;
		assertEquals("2014-5-9", open.getStringExtra("date"));
		CalendarView calendar = Robolectric.buildActivity(CalendarView.class, open).setup().get();
		DatePicker picker = (DatePicker) calendar.findViewById(R.id.calendar_datepicker);
		// The calendar reads the date back to the same month index 4.
		assertEquals(4, picker.getMonth());
		picker.updateDate(year, month, day);
		calendar.findViewById(R.id.calendar_ok).performClick();
		// Passes the calendar's result back to HistoryOrder, which fills the chosen field.
		shadowOf(history).receiveResult(open, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
	}

	/**
	 * Reads a TextView in an activity.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a TextView inside a list row built with getView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
