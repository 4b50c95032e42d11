/*
 * Tests the booking flow against the per-test server that ServerRule starts. Before each test,
 * member m0001 is signed in on the application singleton. Each test then sets the current store
 * and offer, builds OrderActivity and checks either the screen it starts or the order the server
 * recorded in its JSON data. book calls open, and open calls setStore. lastOrder reads the last
 * element of the server's "orders" array, so it names the order a test made only when that order
 * was appended last.
 */
package cn.sz8.android.activity;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.model.Waterbrand;

import kankan.wheel.widget.WheelView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a table (OrderActivity) → booking success → the order's detail, the order list, cancel and payment. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	/**
	 * For each test, ServerRule starts a server on a free port; afterwards it stops countdowns and
	 * lets pending requests finish.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	private final HuiChiApplication app = HuiChiApplication.getInstance();
	/**
	 * ISO yyyy-MM-dd string; JUnit builds a new instance per test, so it is tomorrow as of that
	 * test's start.
	 */
	private final String tomorrow = LocalDate.now().plusDays(1).toString();
	/**
	 * Assigned by open(); book() and the tests then read and click through it.
	 */
	private OrderActivity order;

	/**
	 * Runs before each test, so every booking here is made as m0001.
	 */
	@Before
	public void member() {
		UserLoginInfo member = new UserLoginInfo();
		member.MemberID = "m0001";
		member.UserName = "13800138000";
		member.Sex = "先生";
		member.Telphone = "13800138000";
		app.setLoginInfo(member);
	}

	@Test
	public void bookTomorrowsDinnerForFourThenSeeAndCancelIt() {
		// With offer w1004 at c1001, the booking goes on to BookingSuccessedActivity; the plain
		// booking at c2001 goes to Main instead.
		Intent next = book("c1001", "w1004");
		assertEquals(BookingSuccessedActivity.class.getName(), next.getComponent().getClassName());

		BookingSuccessedActivity success = Robolectric.buildActivity(BookingSuccessedActivity.class, next).setup().get();
		// The store name is filled in from a server reply, so the test waits for it before
		// comparing.
		await(() -> text(success, R.id.tv_name).length() > 0);
		assertEquals("粤香园酒家（福田店）", text(success, R.id.tv_name));
		// The regex turns the ISO date into the 年/月/日 form and keeps each number's zero padding.
		assertEquals("就餐时间: " + tomorrow.replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日") + " 晚市 17:00", text(success, R.id.tv_time));
		assertEquals("待支付: ￥50元", text(success, R.id.pay_money_info));
		success.findViewById(R.id.go_to_pay_btn).performClick();
		// getNextStartedActivity pops the intent, so the call for look_order_btn below sees only
		// the detail screen's intent.
		Intent pay = shadowOf(success).getNextStartedActivity();
		assertEquals(50.0, pay.getDoubleExtra("payPrices", 0), 0);

		success.findViewById(R.id.look_order_btn).performClick();
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(success).getNextStartedActivity()).setup().get();
		await(() -> text(detail, R.id.tv_order_state).length() > 0);
		assertEquals("预订人数: 4", text(detail, R.id.tv_order_people_num));
		assertEquals("就餐时间: " + tomorrow + " 17:00~21:30", text(detail, R.id.tv_order_eat_time));
		assertEquals("【订座】", text(detail, R.id.tv_intro_type));
		assertEquals("订单状态: 待付款", text(detail, R.id.tv_order_state));

		detail.findViewById(R.id.btn_cancel_order).performClick();
		// Cancelling asks for confirmation in a dialog; the test clicks btn_pos in it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		await(() -> "订单状态: 已取消".equals(text(detail, R.id.tv_order_state)));
		assertEquals(View.GONE, detail.findViewById(R.id.ll_cancel_order).getVisibility());
		// The reason is read from the server's stored order, not from the screen.
		assertEquals("会员取消", lastOrder().get("CancelReason").getAsString());
	}

	@Test
	public void bookingWithoutDepositGoesToTheOrderList() {
		// A null brand gives a plain booking: setStore sets the type to 订座.
		Intent next = book("c2001", null);
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertEquals("A06", lastOrder().get("OrderState").getAsString());

		Main main = Robolectric.buildActivity(Main.class, next).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lv_orders);
		// The list needs more than two items before getChildAt(1) can be read.
		await(() -> list.getAdapter().getCount() > 2);
		View row = list.getChildAt(1);
		assertEquals("湘味小馆", ((TextView) row.findViewById(R.id.tv_order_cname)).getText().toString());
		assertEquals("就餐时间: " + tomorrow + " 晚市 17:00~22:00", ((TextView) row.findViewById(R.id.tv_order_date)).getText().toString());
		// The tap goes to position 1 with id 0; the detail intent must carry this order's DocID
		// and FromWhere 2.
		list.performItemClick(row, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(lastOrder().get("DocID").getAsString(), detail.getStringExtra("oid"));
		assertEquals(2, detail.getIntExtra("FromWhere", 0));
	}

	@Test
	public void pickersChoiceComesBack() {
		// StopWeekdays holds the ISO weekday number (1 = Monday … 7 = Sunday) of the day three
		// days ahead, which the day picker selects below with a 3-row drag.
		JsonArray stop = new JsonArray(); // 早茶 stops on the weekday picked below
		stop.add(LocalDate.now().plusDays(3).getDayOfWeek().getValue());
		rule.server.data.getAsJsonArray("trades").get(0).getAsJsonObject().add("StopWeekdays", stop);
		open("c1001", "w1004");
		order.findViewById(R.id.rb_trade_more).performClick();
		IntentForResult picker = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(3, picker.intent.getStringArrayExtra("KEY_TIME_STRING_ARRAY").length);
		WhellTimeSelDialog dialog = Robolectric.buildActivity(WhellTimeSelDialog.class, picker.intent).setup().get();
		drag(dialog.wheelView, 4);
		assertEquals("晚市 17:00-21:30", dialog.wheelView.getText().toString());
		drag(dialog.wheelView, -2);
		dialog.findViewById(R.id.tv_time_ok).performClick();
		// receiveResult hands the dialog's result code and intent to the booking screen's
		// onActivityResult, as Android would.
		shadowOf(order).receiveResult(picker.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		assertEquals("早茶\n07:00-10:30", text(order, R.id.rb_trade_more));

		order.findViewById(R.id.rb_day_more).performClick();
		picker = shadowOf(order).getNextStartedActivityForResult();
		// The day picker offers seven entries.
		assertEquals(7, picker.intent.getStringArrayExtra("KEY_TIME_STRING_ARRAY").length);
		dialog = Robolectric.buildActivity(WhellTimeSelDialog.class, picker.intent).setup().get();
		drag(dialog.wheelView, 3);
		dialog.findViewById(R.id.tv_time_ok).performClick();
		shadowOf(order).receiveResult(picker.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// substring(5) drops "yyyy-" and keeps MM-dd; substring(3) drops the first three
		// characters of the button's text.
		assertEquals(LocalDate.now().plusDays(3).toString().substring(5), text(order, R.id.rb_day_more).substring(3));
		// The periods for the newly picked day come back from the server; only then does the first
		// trade carry the stop mark.
		ServerRule.settle();
		assertEquals("√", order.tradeList.get(0).IsStoped);
	}

	/** At 23:00 no meal period is open any more: the lunch shown checked is booked. */
	@Test
	public void lateInTheDayTheCheckedLunchIsBooked() {
		// The default zone is moved so that the local clock reads about 23:00; the finally block
		// puts the old zone back for later tests.
		TimeZone zone = ServerRule.localTimeAt(23);
		try {
			open("c2001", null);
			order.findViewById(R.id.rb_tomor).performClick();
			ServerRule.settle();
			assertEquals("午市\n11:00-14:00", text(order, R.id.rb_lunch));
			order.findViewById(R.id.btn_submit).performClick();
			await(() -> shadowOf(order).peekNextStartedActivity() != null);
			// The order is checked for the trade that was booked.
			assertEquals("T2001-1", lastOrder().get("TradeID").getAsString());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void payingWithEitherMethodLeavesTheOrderUnpaid() {
		book("c1001", "w1004");
		// PayActivity is built directly with the same amount and order id the success screen would
		// pass.
		Intent intent = new Intent(app, PayActivity.class).putExtra("payPrices", 50.0).putExtra("docId", lastOrder().get("DocID").getAsString());
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		assertEquals("50元", text(pay, R.id.should_pay_money));

		pay.findViewById(R.id.alipay_btn).performClick();
		pay.findViewById(R.id.pay_money_btn).performClick();
		await(() -> "用户取消了支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());

		ShadowToast.reset();
		pay.findViewById(R.id.unipay_btn).performClick();
		pay.findViewById(R.id.pay_money_btn).performClick();
		// The UnionPay branch reaches the server first, so the test waits until the plugin
		// activity is started for a result.
		await(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		IntentForResult uppay = shadowOf(pay).getNextStartedActivityForResult();
		Activity plugin = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, uppay.intent).setup().get();
		// The plugin's own result is relayed first; a bare RESULT_CANCELED with an empty intent
		// then brings the "unknown result" toast.
		shadowOf(pay).receiveResult(uppay.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		shadowOf(pay).receiveResult(uppay.intent, Activity.RESULT_CANCELED, new Intent());
		assertEquals("支付结果未知", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		// After both payment methods, the test checks the state the server stored for the order.
		assertEquals("A08", lastOrder().get("OrderState").getAsString());
	}

	@Test
	public void joiningInTheBookingShowsTheSubmitButton() {
		setStore("c2001", null);
		// IsRegistered is overridden after setStore, which OrderActivity reads to hide submit and
		// offer joining.
		app.getCurrentStore().IsRegistered = false; // m0001 has no card at c2001
		order = Robolectric.buildActivity(OrderActivity.class, new Intent(app, OrderActivity.class).setAction("BOOK_SEAT_ACTION")).setup().get();
		assertEquals(View.GONE, order.findViewById(R.id.btn_submit).getVisibility());
		order.findViewById(R.id.btn_ok).performClick();
		IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
		JoinMemberActvity join = Robolectric.buildActivity(JoinMemberActvity.class, request.intent).setup().get();
		join.findViewById(R.id.btn_join).performClick();
		// The join reaches the server on a worker thread; the screen finishes only after the
		// reply.
		await(join::isFinishing);
		shadowOf(order).receiveResult(request.intent, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_submit).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.rl_join).getVisibility());
	}

	/** Books tomorrow's dinner for 4 at cid (offer brandId, or a plain booking); the screen started next. */
	private Intent book(String cid, String brandId) {
		open(cid, brandId);
		order.findViewById(R.id.rb_tomor).performClick();
		ServerRule.settle(); // tomorrow's periods
		// Lunch is clicked, then dinner, so the booking ends on dinner.
		order.findViewById(R.id.rb_lunch).performClick();
		order.findViewById(R.id.rb_dinner).performClick();
		((at.technikum.mti.fancycoverflow.FancyCoverFlow) order.findViewById(R.id.coverflow_people_sel)).setSelection(3);
		order.findViewById(R.id.btn_submit).performClick();
		// peek leaves the intent queued so that getNextStartedActivity below can pop and return
		// it.
		await(() -> shadowOf(order).peekNextStartedActivity() != null);
		return shadowOf(order).getNextStartedActivity();
	}

	/** A finger's slow drag over the wheel, up by rows (down if negative), resting before it lifts. */
	private static void drag(WheelView wheel, int rows) {
		// The drag starts at y = 500 and moves by rows plus half a row, signed. With a line height
		// of 40, rows 4 gives 500 − 4.5·40 = 320, and rows −2 gives 600. rows 0 stays at 500.
		float to = 500 - (rows + 0.5f * Integer.signum(rows)) * wheel.getLineHeight();
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 10, to, 0));
		// The second MOVE at the same point, 900 ms later, is the rest before lifting.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, to, 0));
	}

	private void open(String cid, String brandId) {
		setStore(cid, brandId);
		Intent intent = new Intent(app, OrderActivity.class).setAction("BOOK_SEAT_ACTION");
		order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		// OrderActivity loads its trades from the server; the test waits until the list is
		// non-empty.
		await(() -> order.tradeList.size() > 0);
	}

	/**
	 * A null brandId gives an empty ID with type 订座; otherwise the brand id is kept with type
	 * 订座优惠.
	 */
	private void setStore(String cid, String brandId) {
		MemberCompaniesStores4Index store = new MemberCompaniesStores4Index();
		store.CompanyID = cid;
		store.IsRegistered = true;
		app.setCurrentStore(store);
		Waterbrand brand = new Waterbrand();
		brand.ID = brandId == null ? "" : brandId;
		brand.Type = brandId == null ? "订座" : "订座优惠";
		brand.Title = "预订";
		app.currentWaterbrand = brand;
	}

	private JsonObject lastOrder() {
		JsonArray orders = rule.server.data.getAsJsonArray("orders");
		// With an empty "orders" array, get(-1) throws IndexOutOfBoundsException.
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	/**
	 * A ClassCastException is thrown if the view is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
