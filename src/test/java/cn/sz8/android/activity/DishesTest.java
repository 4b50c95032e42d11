/*
 * Tests the set-meal, à la carte and special-price screens, up to the order each one books,
 * against ServerRule's server. offer puts a store on the application singleton with a gold card at
 * discount 8.8 and copies the offer from the server's "waterbrands" data. start builds the screen
 * and runs the main looper once. book follows the OrderActivity intent that the screen started,
 * submits tomorrow's dinner and returns the order the server appended. The tests compare screen
 * texts with that stored order's fields.
 */
package cn.sz8.android.activity;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.model.Waterbrand;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** Set meals, à la carte dishes and special-price dishes, as the restaurant's home page opens them, up to the order. */
@RunWith(RobolectricTestRunner.class)
public class DishesTest {
	@Rule
	public ServerRule rule = new ServerRule();

	private final HuiChiApplication app = HuiChiApplication.getInstance();
	private OrderActivity booking; // the last booking screen book(...) filled in

	/**
	 * Runs before each test, so every order is m0001's.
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
	public void setMealIsBookedAtItsPriceAndShownFromTheOrder() {
		offer("c1001", "w1001", true);
		SetMealDetailDishActivity meal = start(SetMealDetailDishActivity.class, "ACTION_FROM_MAIN");
		// The meal's rows come from a server reply; the test waits until all four are added.
		await(() -> meal.mealDetailLayout.getChildCount() == 4);
		// row() joins a line's three texts, for example name, portion and price.
		assertEquals("脆皮烧鹅 1份 ￥68", row(meal.mealDetailLayout.getChildAt(0)));
		assertEquals("会员:198元", text(meal, R.id.tv_member_price));
		// 70 is the 268 original price (shown at the end) minus the 198 member price.
		assertEquals("立省 70, ", text(meal, R.id.tv_discount_price));
		meal.findViewById(R.id.btn_join).performClick();
		JsonObject order = book(meal, "SET_MEAL_ACTION");
		assertEquals("套餐", order.get("Type").getAsString());
		assertEquals("w1001", order.get("PackagesID").getAsString());
		assertEquals(198, order.getAsJsonObject("Package").get("NowPrice").getAsInt());

		Intent oid = new Intent(app, OrderDetailActivity.class).putExtra("oid", order.get("DocID").getAsString());
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, oid).setup().get();
		// getOrderDetail may still hold an older detail, so the test also waits for this order's
		// DocID.
		await(() -> app.getOrderDetail() != null && order.get("DocID").getAsString().equals(app.getOrderDetail().DocID));
		detail.findViewById(R.id.rl_intro).performClick();
		SetMealDetailDishActivity fromOrder = Robolectric.buildActivity(SetMealDetailDishActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		await(() -> fromOrder.mealDetailLayout.getChildCount() == 4);
		assertEquals("会员:198元", text(fromOrder, R.id.tv_member_price));
		// Opened from an order, the meal screen hides its join button.
		assertEquals(View.GONE, fromOrder.findViewById(R.id.btn_join).getVisibility());
		fromOrder.findViewById(R.id.tv_go_detail).performClick();
		MealDetailActivity pictures = Robolectric.buildActivity(MealDetailActivity.class,
				shadowOf(fromOrder).getNextStartedActivity()).setup().get();
		assertEquals(4, ((ListView) pictures.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals("原价:268元", text(pictures, R.id.tv_origin_price));
	}

	@Test
	public void cartTotalIsTheOrdersTotalOnTheServer() {
		offer("c1001", "w1003", true);
		SetDishActivity dishes = start(SetDishActivity.class, null);
		// Four categories must load, and three dishes in tm1001-1, before the clicks.
		await(() -> dishes.categoryAdapter.getCount() == 4 && dishes.categoryAdapters.get("tm1001-1").getCount() == 3);
		click(dishes, "tm1001-1", 0, R.id.btn_add); // 脆皮烧鹅 68 / 59.84 for the gold member
		click(dishes, "tm1001-1", 0, R.id.btn_add);
		click(dishes, "tm1001-1", 1, R.id.btn_add); // 白切走地鸡 88 / 58 (special)
		click(dishes, "tm1001-1", 2, R.id.btn_add); // 蜜汁叉烧 48 / 42.24
		// Original: 68·2 + 88 + 48 = 272. Gold: 59.84·2 + 58 + 42.24 = 219.92, with 59.84 =
		// 68·0.88 and 42.24 = 48·0.88.
		assertEquals("选好了(4)", text(dishes, R.id.btn_ok));
		assertEquals("原价：￥272", text(dishes, R.id.tv_top));
		assertEquals("金卡会员：￥219.92 ", text(dishes, R.id.tv_bottom));

		dishes.findViewById(R.id.btn_ok).performClick();
		SetDishConfirmActivity cart = Robolectric.buildActivity(SetDishConfirmActivity.class,
				shadowOf(dishes).getNextStartedActivity()).setup().get();
		ListView lines = (ListView) cart.findViewById(R.id.lv_dishes);
		lines.getAdapter().getView(1, null, lines).findViewById(R.id.btn_sub).performClick(); // 走地鸡 out of the cart
		assertEquals(2, lines.getAdapter().getCount());
		// Without the 走地鸡: 272 − 88 = 184 and 219.92 − 58 = 161.92.
		assertEquals("原价：￥184", text(cart, R.id.tv_top));
		assertEquals("金卡会员：￥161.92 ", text(cart, R.id.tv_bottom));
		cart.findViewById(R.id.btn_ok).performClick();

		JsonObject order = book(cart, "MEAL_SINGLE_ACTION");
		assertEquals("￥161.92元", text(booking, R.id.d_price));
		assertEquals("自选出品", order.get("Type").getAsString());
		// Both totals are recomputed from the stored lines as price × Count; the 0.001 delta
		// absorbs double rounding.
		double original = 0, charged = 0;
		for (JsonElement e : order.getAsJsonArray("Dishes")) {
			JsonObject line = e.getAsJsonObject();
			original += line.get("OriginalPrice").getAsDouble() * line.get("Count").getAsInt();
			charged += line.get("UnitPrice").getAsDouble() * line.get("Count").getAsInt();
		}
		assertEquals(184, original, 0.001);
		assertEquals(161.92, charged, 0.001);
	}

	@Test
	public void aCategoryLoadsItsNextPage() {
		// Ten copies of the dish at index 7 are appended, each with a new DishID.
		JsonArray data = rule.server.data.getAsJsonArray("dishes");
		for (int i = 0; i < 10; i++) {
			JsonObject soup = data.get(7).getAsJsonObject().deepCopy();
			soup.addProperty("DishID", "soup" + i);
			data.add(soup);
		}
		offer("c1001", "w1003", true);
		SetDishActivity dishes = start(SetDishActivity.class, null);
		await(() -> dishes.categoryAdapter.getCount() == 4);
		ListView categories = (ListView) dishes.findViewById(R.id.lv_category);
		categories.performItemClick(null, 3, 3); // 汤品: 11 dishes
		// The first page holds 10 dishes; the footer click fetches page 2 with the 11th.
		await(() -> dishes.categoryAdapters.get("tm1001-4").getCount() == 10);
		dishes.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		await(() -> dishes.categoryAdapters.get("tm1001-4").getCount() == 11);
		assertEquals(2, dishes.categoryAdapter.getCategory(3).page);

		// Position 10 is the dish that came with page 2.
		click(dishes, "tm1001-4", 10, R.id.btn_add);
		categories.performItemClick(null, 0, 0); // back to 烧味: kept, not reloaded
		assertEquals("tm1001-1", dishes.currentCategoryId);
		assertEquals("选好了(1)", text(dishes, R.id.btn_ok));

		// Tapping a dish row opens its picture screen.
		dishes.dishListView.performItemClick(null, 1, 0); // a dish's picture
		ImgsViewActvity picture = Robolectric.buildActivity(ImgsViewActvity.class, shadowOf(dishes).getNextStartedActivity()).setup().get();
		assertEquals("每日现烧，皮脆肉嫩", text(picture, R.id.tv_info));
	}

	@Test
	public void specialPriceDishIsBooked() {
		offer("c1001", "dish1001-02", true);
		SetDiscountDishActivity special = start(SetDiscountDishActivity.class, null);
		assertEquals("会员:58元", text(special, R.id.tv_member_price));
		assertEquals("立省 30, ", text(special, R.id.tv_discount_price));
		assertEquals("立即预订", text(special, R.id.btn_join));
		special.findViewById(R.id.btn_join).performClick();
		JsonObject order = book(special, "DISCOUNT_MEAL_ACTION");
		assertEquals("特价出品", order.get("Type").getAsString());
		JsonObject line = order.getAsJsonArray("Dishes").get(0).getAsJsonObject();
		assertEquals("dish1001-02", line.get("DishID").getAsString());
		// The unit price stored on the order is the 58 member price the screen shows.
		assertEquals(58, line.get("UnitPrice").getAsInt());
		assertEquals(1, line.get("Count").getAsInt());
	}

	@Test
	public void aNonMemberIsAskedToJoinFirst() {
		// Registered false makes the meal screen offer joining before booking.
		offer("c2001", "w2002", false);
		SetMealDetailDishActivity meal = start(SetMealDetailDishActivity.class, "ACTION_FROM_MAIN");
		assertEquals("入会预订", text(meal, R.id.btn_join));
		meal.findViewById(R.id.btn_join).performClick();
		IntentForResult join = shadowOf(meal).getNextStartedActivityForResult();
		assertEquals(JoinMemberActvity.class.getName(), join.intent.getComponent().getClassName());
		// The result for this request code is what brings the meal screen back to booking.
		assertEquals(4001, join.requestCode);

		JoinMemberActvity joinScreen = Robolectric.buildActivity(JoinMemberActvity.class, join.intent).setup().get();
		joinScreen.findViewById(R.id.btn_join).performClick(); // m0001 has no card at c2001
		await(joinScreen::isFinishing);
		shadowOf(meal).receiveResult(join.intent, shadowOf(joinScreen).getResultCode(), shadowOf(joinScreen).getResultIntent());
		await(() -> app.getCurrentStore().IsRegistered); // the restaurants reloaded after the join
		// Running two seconds of looper time lets the button relabel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("立即预订", text(meal, R.id.btn_join));

		// An unregistered store on the à la carte screen: its OK button leads to joining, not the
		// cart.
		offer("c1001", "w1003", false);
		SetDishActivity dishes = start(SetDishActivity.class, null);
		dishes.findViewById(R.id.btn_ok).performClick();
		assertEquals(JoinMemberActvity.class.getName(), shadowOf(dishes).getNextStartedActivity().getComponent().getClassName());
	}

	/** As StoresIndexActivity leaves it: the restaurant (a member of it or not) and the offer tapped, from the server's data. */
	private void offer(String cid, String brandId, boolean registered) {
		MemberCompaniesStores4Index store = new MemberCompaniesStores4Index();
		store.CompanyID = cid;
		store.CompanyName = "粤香园酒家（福田店）";
		store.IsRegistered = registered;
		store.MemberType = "金卡会员";
		store.MemberDiscount = 8.8;
		store.MemberTypes = new ArrayList<>();
		app.setCurrentStore(store);
		for (JsonElement e : rule.server.data.getAsJsonArray("waterbrands")) {
			if (e.getAsJsonObject().get("ID").getAsString().equals(brandId)) {
				app.currentWaterbrand = new Gson().fromJson(e, Waterbrand.class);
			}
		}
	}

	private <T extends Activity> T start(Class<T> screen, String action) {
		T activity = Robolectric.buildActivity(screen, new Intent(app, screen).setAction(action)).setup().get();
		// Runs what onCreate posted, so texts the screen fills at once can be read straight away.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The screen started OrderActivity with action: book tomorrow's dinner for 4 there; the order on the server. */
	private JsonObject book(Activity from, String action) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(action, intent.getAction());
		OrderActivity order = booking = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		await(() -> order.tradeList.size() > 0);
		order.findViewById(R.id.rb_tomor).performClick();
		ServerRule.settle(); // tomorrow's periods
		order.findViewById(R.id.rb_dinner).performClick();
		// The order count is taken before submit, so the new order's index is exactly this old
		// size.
		int orders = rule.server.data.getAsJsonArray("orders").size();
		order.findViewById(R.id.btn_submit).performClick();
		await(() -> rule.server.data.getAsJsonArray("orders").size() > orders);
		return rule.server.data.getAsJsonArray("orders").get(orders).getAsJsonObject();
	}

	/**
	 * The row is built fresh from the adapter, not taken from the screen, and its button changes
	 * the adapter's data.
	 */
	private static void click(SetDishActivity activity, String category, int position, int button) {
		Adapter adapter = activity.categoryAdapters.get(category);
		adapter.getView(position, null, activity.dishListView).findViewById(button).performClick();
	}

	private static String row(View row) {
		ViewGroup g = (ViewGroup) row;
		return ((TextView) g.getChildAt(0)).getText() + " " + ((TextView) g.getChildAt(1)).getText() + " "
				+ ((TextView) g.getChildAt(2)).getText();
	}

	/**
	 * A ClassCastException is thrown if the view is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
