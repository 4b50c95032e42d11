/*
 * Drives the older booking screens under Robolectric against the data held by ServerRule. The
 * first test saves a user, opens the company list and then Order for one company, picks tomorrow's
 * third meal period, books a desk without dishes in OrderDeskList, checks the open order's detail,
 * and checks that Back closes the order screens but keeps the list. The second test rewrites the
 * company's sittings relative to the current time and checks which sitting Order selects. The
 * third checks the seat picker's minus button. sittings edits rule.server.data in place, and
 * pickDay works through the popup that Order opens for the day.
 */
package cn.sz8.android.order;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.Sz8Data;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.sysinfo.SysInfoList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking in the older version: Order (tomorrow, dinner) → a desk in OrderDeskList, no dishes → the open order → back home. */
@RunWith(RobolectricTestRunner.class)
public class OrderBookingTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void deskForTomorrowWithoutDishesOpensTheOrder() {
		// The user is saved and then read back into Sz8Data.userInfo before any screen is built.
		new BaseData(RuntimeEnvironment.getApplication()).Save_UserInfo("m0001", "13800138000", "", "13800138000", "张三", "",
				"先生", "", "", "0", "0");
		Sz8Data.userInfo = new BaseData(RuntimeEnvironment.getApplication()).GetUserInfo();
		// home is kept so that the end of the test can check it is still open.
		SysInfoList home = Robolectric.buildActivity(SysInfoList.class, new Intent().putExtra("login_phone", "13800138000"))
				.setup().get();
		ListView companies = (ListView) home.findViewById(R.id.sysinfo_list_listview);
		await(() -> companies.getAdapter().getCount() > 0);
		// Now plus 86400000 ms (24 hours), formatted in the default zone. The same string is
		// compared with the screen text and the intent extra.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		// as the branch list starts it
		Intent start = new Intent().putExtra("CommanyID", "c1001").putExtra("Commany_name", "粤香园酒家（福田店）")
				.putExtra("IsRegistered", "√");
		Order order = Robolectric.buildActivity(Order.class, start).setup().get();
		// Waits until the latest dialog is no longer showing before the spinner is used.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());

		Spinner trades = (Spinner) order.findViewById(R.id.btn_trade);
		// The current adapter is kept so that its replacement can be detected after the day
		// changes.
		Object todays = trades.getAdapter();
		pickDay(order, 1); // 明天
		assertEquals(tomorrow, text(order, R.id.selectdate));
		// Tomorrow's periods count as loaded once the spinner holds a different adapter object.
		await(() -> trades.getAdapter() != todays); // tomorrow's meal periods
		assertEquals("晚市", trades.getItemAtPosition(2));
		trades.setSelection(2);
		// Both texts are checked together because the begin time and the availability text can
		// show at different times.
		await(() -> "17:00".equals(text(order, R.id.order_begintime1)) && "有空位".equals(text(order, R.id.weizhi)));

		order.findViewById(R.id.selectDesk).performClick();
		// getNextStartedActivity removes the intent from the queue, so it can be read only once.
		Intent desks = shadowOf(order).getNextStartedActivity();
		assertEquals(tomorrow, desks.getStringExtra("calendar"));
		assertEquals("T1001-3", desks.getStringExtra("TradeID"));
		OrderDeskList deskList = Robolectric.buildActivity(OrderDeskList.class, desks).setup().get();
		GridView grid = (GridView) deskList.findViewById(R.id.gridViewDesks);
		await(() -> grid.getAdapter().getCount() == 5);
		ServerRule.settle();
		// With a null view, position 1 and id 1, this clicks the second desk, which the detail
		// later names as A02.
		grid.performItemClick(null, 1, 1); // A02
		deskList.findViewById(R.id.noDianCai).performClick();
		await(() -> shadowOf(deskList).peekNextStartedActivity() != null);
		assertEquals("订位成功", ShadowToast.getTextOfLatestToast());

		Intent opened = shadowOf(deskList).getNextStartedActivity();
		UnCompleteOrderDetail detail = Robolectric.buildActivity(UnCompleteOrderDetail.class, opened).setup().get();
		await(() -> text(detail, R.id.dishMoney1).length() > 0);
		assertEquals("粤香园酒家（福田店）", text(detail, R.id.historyorderdetail_companyName1));
		assertEquals("你在本店预定了台位:A02", text(detail, R.id.uncompletedetail_onlyBookDesk));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.payment).getVisibility());
		// The detail screen was opened with the new order's DocID.
		assertFalse(opened.getStringExtra("DocID").isEmpty());

		detail.onBackPressed(); // 返回首页: the order screens close, the company list stays
		assertTrue(order.isFinishing() && detail.isFinishing());
		assertFalse(home.isFinishing());
	}

	/** Three sittings without end times (each ends where the next begins): today's current one is picked, and within its last hour the next one. */
	@Test
	public void sittingsWithoutEndTimesPickTodaysCurrentOneAndLeaveTomorrowOpen() {
		// localTimeAt(12) returns a zone that the finally block sets back as the default, so the
		// changed zone does not leak into other tests.
		TimeZone zone = ServerRule.localTimeAt(12); // the sittings stay within today
		try {
			LocalTime now = LocalTime.now();
			String begun = now.minusHours(1).toString().substring(0, 5);
			// None of the three sittings has an end time, so the current time falls inside the
			// second one, which began an hour ago.
			sittings("00:00", begun, now.plusMinutes(75).toString().substring(0, 5));
			Order order = Robolectric.buildActivity(Order.class, new Intent().putExtra("CommanyID", "c1001")
					.putExtra("Commany_name", "粤香园酒家（福田店）").putExtra("IsRegistered", "√")).setup().get();
			await(() -> !ShadowDialog.getLatestDialog().isShowing());
			Spinner trades = (Spinner) order.findViewById(R.id.btn_trade);
			// Position 1 is the sitting that contains the current time.
			assertEquals(1, trades.getSelectedItemPosition()); // 午市 is on now

			// The second sitting now ends 30 minutes from now, inside its last hour, so the next
			// one should be chosen.
			sittings("00:00", begun, now.plusMinutes(30).toString().substring(0, 5)); // 午市 ends within the hour
			Object before = trades.getAdapter();
			ServerRule.settle();
			// Picking today again makes Order reload the changed sittings and give the spinner a
			// new adapter.
			pickDay(order, 0); // 今天
			await(() -> trades.getAdapter() != before && trades.getSelectedItemPosition() == 2);
			Object todays = trades.getAdapter();
			ServerRule.settle();
			pickDay(order, 1); // 明天: its 午市 can be booked
			await(() -> trades.getAdapter() != todays);
			ServerRule.settle();
			trades.setSelection(1);
			// Tomorrow's second sitting shows the same begin time as today's, taken from begun.
			await(() -> begun.equals(text(order, R.id.order_begintime1)));
			ServerRule.settle();
			assertEquals("有空位", text(order, R.id.weizhi));
			assertTrue(order.findViewById(R.id.selectDesk).isEnabled());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** The older seat picker: below one guest the minus stops, plus brings it back. */
	@Test
	public void plusEnablesTheMinusAgain() {
		// Five presses of minus leave it disabled, and a single plus enables it again.
		DatePick pick = Robolectric.buildActivity(DatePick.class).setup().get();
		View minus = pick.findViewById(R.id.people_sub);
		for (int n = 0; n < 5; n++) {
			minus.performClick();
		}
		assertFalse(minus.isEnabled());
		pick.findViewById(R.id.people_add).performClick();
		assertTrue(minus.isEnabled());
	}

	/**
	 * Goes through every trade and, for each one of company c1001, sets the next begin time in
	 * order and clears its end time. There must be at least as many arguments as such trades, or
	 * begins[i++] throws ArrayIndexOutOfBoundsException.
	 */
	private void sittings(String... begins) {
		int i = 0;
		for (JsonElement t : rule.server.data.getAsJsonArray("trades")) {
			JsonObject trade = t.getAsJsonObject();
			if (trade.get("CompanyID").getAsString().equals("c1001")) {
				trade.addProperty("BeginTime", begins[i++]);
				trade.addProperty("EndTime", "");
			}
		}
	}

	/**
	 * Clicking the date field opens a popup, and its list is found through the latest popup
	 * window. getView builds a fresh row for the index, and tv1 in that row is clicked, so the
	 * click goes through the listener that getView attaches.
	 */
	private static void pickDay(Order order, int day) {
		order.findViewById(R.id.my_startrili123).performClick();
		ListView days = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_timelistView);
		days.getAdapter().getView(day, null, days).findViewById(R.id.tv1).performClick();
	}

	/**
	 * Reads a TextView's text as a String. A ClassCastException is thrown if the id is not a
	 * TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
