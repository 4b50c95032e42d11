/*
 * Exercises ordering through the set-meal and dish screens, from DishPackgesActivity through
 * DishOptional and MyDish to a placed order and its unpaid order detail, against the ServerRule
 * server. openSetMeals runs before each test. It saves a user, asks BLL for the restaurant's
 * message and waits for the reply through BLL.handler, then starts DishPackgesActivity with the
 * extras it reads and waits for the set meal's price. busy holds the server on one request so that
 * the app's later requests wait behind it. This lets tests act before replies arrive, tap
 * categories out of order, and leave or turn a screen mid-load. Payment is started from menu
 * items, and the tests follow the path where payment does not complete and the order stays open.
 */
package cn.sz8.android.dish;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.order.UnCompleteOrderDetail;
import cn.sz8.android.task.AsyncRequest;


import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The older version's set meals and dishes, started as OrderDeskList's "点菜" starts them: order, pay (never paid). */
@RunWith(RobolectricTestRunner.class)
public class DishOrderTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Kept so a test can recreate the set-meal screen; packges is the activity it currently holds.
	 */
	private ActivityController<DishPackgesActivity> screen;
	private DishPackgesActivity packges;

	@Before
	public void openSetMeals() {
		// Saves member m0001 as the user that the order screens read.
		new BaseData(RuntimeEnvironment.getApplication()).Save_UserInfo("m0001", "13800138000", "", "13800138000", "张三", "",
				"先生", "", "", "0", "0");
		// A one-slot array, so that the anonymous handler can hand the message back to this
		// method.
		Message[] reply = new Message[1];
		// The reply for c1001 is captured by the handler set on BLL.handler just below; await
		// polls until it has arrived.
		BLL.getBusinessMsg("c1001");
		BLL.handler = new Handler() {
			public void handleMessage(Message msg) {
				// Message.obtain copies the message, because Android recycles the original once it
				// has been handled.
				reply[0] = Message.obtain(msg);
			}
		};
		await(() -> reply[0] != null);
		// The extras OrderDeskList's 点菜 passes: the restaurant message, the company, the time
		// slot, tomorrow's date (now plus 86400000 ms), four diners and the Desire flag.
		Intent start = new Intent().putExtra("companyMsg", CommanyMsg.Json2Obj(reply[0].obj.toString()))
				.putExtra("order_companyID", "c1001").putExtra("TradeBeginTime", "17:00").putExtra("TradeID", "T1001-3")
				.putExtra("OrderDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)))
				.putExtra("dishMan", "4").putExtra("IsRegistered", "√").putExtra("Desire", "true");
		screen = Robolectric.buildActivity(DishPackgesActivity.class, start).setup();
		packges = screen.get();
		// The set-meal screen is ready once its discounted price is shown.
		await(() -> text(packges, R.id.dish_packges_youhuiprice).length() > 0);
	}

	@Test
	public void setMealForFourPaidByUnionPayStaysOpenUnpaid() {
		packges = screen.recreate().get(); // the phone turned: the set meals come again
		await(() -> text(packges, R.id.dish_packges_youhuiprice).length() > 0);
		// 4 persons: the second set meal (3-6), with its six dishes
		assertEquals("￥458.0", text(packges, R.id.dish_packges_youhuiprice));
		assertEquals("￥588.0", text(packges, R.id.dish_packges_resouceprice_01010101_02));
		assertEquals("订金50元", text(packges, R.id.dish_packges_payprice)); // 10% of 458 is below 50
		ListView dishes = (ListView) packges.findViewById(R.id.dish_packges_content_listview);
		// The chosen set meal lists six dishes.
		assertEquals(6, dishes.getAdapter().getCount());
		assertEquals("老火例汤x4", text(dishes.getAdapter().getView(5, null, dishes), R.id.dish_packges_content_name));

		shadowOf(packges).clickMenuItem(2); // 银联支付
		// The pay request is made first; the payment plugin screen is started for a result only
		// after the reply arrives.
		await(() -> shadowOf(packges).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(packges).getNextStartedActivityForResult().intent;
		// The plugin activity is built from that intent, and its result code and data are handed
		// back to the set-meal screen, as the plugin would return them.
		Activity plugin = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, pay).setup().get();
		shadowOf(packges).receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		// The plugin's result is read as cancelled, and the screen then opens the order detail.
		assertEquals("订单取消", ShadowToast.getTextOfLatestToast());
		Intent opened = shadowOf(packges).getNextStartedActivity();
		// The order the server keeps for the DocID passed on carries the Desire extra set in
		// openSetMeals.
		assertEquals("true", rule.server.order(opened.getStringExtra("DocID")).get("Desire").getAsString());
		UnCompleteOrderDetail detail = Robolectric.buildActivity(UnCompleteOrderDetail.class, opened).setup().get();
		await(() -> text(detail, R.id.dishMoney1).startsWith("惠吃价"));
		assertEquals("惠吃价:￥458.0", text(detail, R.id.dishMoney1));
		assertEquals("待支付订金：￥50.0元", text(detail, R.id.DishPayMoney1));
		assertEquals("共9份", text(detail, R.id.count1));
	}

	@Test
	public void dishesFromTwoCategoriesAreOrderedAtTheCartsTotalAndLeftUnpaidByAlipay() throws Exception {
		// My dishes opens DishOptional, whose first category, 特价菜, has two dishes.
		packges.findViewById(R.id.dish_packges_MyDish).performClick();
		DishOptional optional = Robolectric.buildActivity(DishOptional.class, shadowOf(packges).getNextStartedActivity())
				.setup().get();
		await(() -> dishes(optional) == 2);
		ListView categories = (ListView) optional.findViewById(R.id.dish_optional_listview);
		assertEquals("特价菜", text(categories.getAdapter().getView(0, null, categories), R.id.dish_optional_listview_itemtitle));
		View chicken = row(optional, 0, "白切走地鸡");
		assertEquals("特价菜:￥58", text(chicken, R.id.dish_mydish_dishlist_exceptionaldishprice));
		// Tapping the row adds one chicken to the cart.
		chicken.findViewById(R.id.dish_mydish_dishlist_parent).performClick();

		CountDownLatch busy = busy(); // 烧味, and 海鲜 before 烧味's dishes arrive
		// Both category taps are made while the server is held, so both dish requests wait.
		categories.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		categories.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing the server lets both held requests be answered.
		busy.countDown();
		// Tasks are run one at a time for 800 ms, so every intermediate state of the list is
		// checked, not only the final one.
		for (long end = System.currentTimeMillis() + 800; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			assertNotEquals(3, dishes(optional)); // 海鲜 has one dish; 烧味's three never show here
		}
		categories.performItemClick(null, 1, 1); // back to 烧味: its dishes came, they show at once
		// Commits the fragment change at once, so the count reads 烧味's list.
		optional.getSupportFragmentManager().executePendingTransactions();
		assertEquals(3, dishes(optional));
		View goose = row(optional, 0, "脆皮烧鹅");
		// Tapping the row adds one goose, and the add button adds a second.
		goose.findViewById(R.id.dish_mydish_dishlist_parent).performClick();
		goose.findViewById(R.id.dish_mydish_dishList_add).performClick();
		assertEquals("￥:194.0", text(optional, R.id.dish_optional_mydish_price_all)); // 58 + 2 x 68

		optional.findViewById(R.id.dish_optional_mydish).performClick();
		MyDish cart = Robolectric.buildActivity(MyDish.class, shadowOf(optional).getNextStartedActivity())
				.setup().get();
		// The cart shows the original total and the number of dishes, three.
		assertEquals("原价:￥194.0(共3个菜)", text(cart, R.id.order_mydish_allAndPrice));
		assertEquals("￥174.0", text(cart, R.id.order_mydish_huichijia01)); // 2 x 58 + 58
		// 10% of 174 is 17.4, below 50, so the deposit is again 50.
		assertEquals("预付50元", text(cart, R.id.order_mydish_yufudingjin01));
		ListView lines = (ListView) cart.findViewById(R.id.order_mydish_listview);
		// One line per dish at its original price times its count: 58 for the chicken, 2 x 68 =
		// 136 for the goose.
		assertEquals("￥58.0元", text(lines.getAdapter().getView(0, null, lines), R.id.dish_mydish_item_dishlist_countprice));
		assertEquals("￥136.0元", text(lines.getAdapter().getView(1, null, lines), R.id.dish_mydish_item_dishlist_countprice));

		shadowOf(cart).clickMenuItem(1); // 支付宝支付
		// The payment ends with a failure toast, and the cart then starts the order detail.
		await(() -> shadowOf(cart).peekNextStartedActivity() != null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		UnCompleteOrderDetail detail = Robolectric.buildActivity(UnCompleteOrderDetail.class,
				shadowOf(cart).getNextStartedActivity()).setup().get();
		await(() -> text(detail, R.id.dishMoney1).startsWith("惠吃价"));
		assertEquals("惠吃价:￥174.0", text(detail, R.id.dishMoney1));
		assertEquals("待支付订金：￥50.0元", text(detail, R.id.DishPayMoney1));
	}

	@Test
	public void earlierSetMealScreenShowsATabPerSetMealAndLeadsToTheDishes() {
		// Dish receives the same intent as the set-meal screen.
		Dish dish = Robolectric.buildActivity(Dish.class, packges.getIntent()).setup().get();
		ViewGroup tabs = (ViewGroup) dish.findViewById(R.id.indicator);
		// One tab per set meal. For four diners the pager starts on the second tab, 3-6, priced
		// 458.0.
		await(() -> tabs.getChildCount() == 2);
		assertEquals("3-6", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals(1, ((ViewPager) dish.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("458.0", text(dish, R.id.dish_nowprice));
		GridView grid = (GridView) dish.findViewById(R.id.dish_gridview);
		// The last grid cell is built from the adapter; its order button leads to the dishes,
		// passing the company id.
		View last = grid.getAdapter().getView(grid.getCount() - 1, null, grid);
		last.findViewById(R.id.dish_item_order).performClick(); // 不想吃套餐
		assertEquals("c1001", shadowOf(dish).getNextStartedActivity().getStringExtra("CompanyID"));
	}

	@Test
	public void dishScreenTakesATapAndALeaveBeforeItsDishesArriveAndATurn() throws Exception {
		// Held from the start, so DishOptional's dish request waits.
		CountDownLatch busy = busy();
		packges.findViewById(R.id.dish_packges_MyDish).performClick();
		ActivityController<DishOptional> dishScreen = Robolectric
				.buildActivity(DishOptional.class, shadowOf(packges).getNextStartedActivity()).setup();
		dishScreen.get().findViewById(R.id.dish_optional_mydish).performClick(); // 我的菜: nothing chosen yet
		// With nothing chosen, the cart button starts nothing.
		assertNull(shadowOf(dishScreen.get()).getNextStartedActivity());
		dishScreen.pause().stop().saveInstanceState(new Bundle()); // the user leaves; the dishes come meanwhile
		// Released while the screen is stopped, so the reply is handled while the screen is in the
		// background; settle lets it finish.
		busy.countDown();
		ServerRule.settle();
		// Back in the foreground, the list shows the two dishes. After recreate they are loaded
		// and shown again.
		dishScreen.restart().resume();
		await(() -> dishes(dishScreen.get()) == 2);
		dishScreen.recreate(); // the phone turned: the dishes come again
		await(() -> dishes(dishScreen.get()) == 2);
	}

	/** Keeps the server busy until the latch returned opens: what the app asks meanwhile is answered after that. */
	private CountDownLatch busy() throws InterruptedException {
		// entered opens once the handler is running, so the method knows the server is held before
		// it returns.
		CountDownLatch busy = new CountDownLatch(1), entered = new CountDownLatch(1);
		// The handler blocks for up to five seconds on busy, then answers with an empty body.
		rule.server.on("test/Busy", req -> {
			entered.countDown();
			try {
				busy.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			return "";
		});
		// Posted from a separate thread, so the test thread is not blocked by the held request.
		new Thread(() -> {
			try {
				AsyncRequest.post("test/Busy", "{}");
			} catch (IOException e) {
			}
		}).start();
		// Waits at most five seconds for the handler to start.
		entered.await(5, TimeUnit.SECONDS);
		return busy;
	}

	/** How many dishes the dish list now shown has (its footer is the "查看更多" button). */
	private static int dishes(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.dish_optional_dishesListview);
		// Returns -1 when no dish list is on screen yet; otherwise the adapter count less the
		// footer rows.
		return list == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The row of the dish list now shown, after checking its dish name. */
	private static View row(Activity a, int position, String name) {
		ListView list = (ListView) a.findViewById(R.id.dish_optional_dishesListview);
		// Builds the row with no view to reuse and checks its name, so a wrong row fails here
		// rather than later.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(name, text(row, R.id.dish_mydish_dishList_dishname));
		return row;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
