/*
 * Opens StoresIndexActivity for a restaurant id, the way the restaurant list does, and checks its
 * offer list, paging, the screen each offer type opens, and the member banner. open builds the
 * activity and keeps it and its list in fields. It waits until the adapter is set and the latest
 * dialog is no longer showing, so each test starts from a loaded first page. rows counts only the
 * offers, leaving out the two extra adapter entries. assertOpens checks the intent that a row tap
 * starts for a result.
 */
package cn.sz8.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.model.UserLoginInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** A restaurant's home page: its member banner and its offers, 5 a page. */
@RunWith(RobolectricTestRunner.class)
public class StoresIndexActivityTest {
	@Rule
	public ServerRule rule = new ServerRule();

	private final HuiChiApplication app = HuiChiApplication.getInstance();
	/**
	 * Set by open; noOfferStopsLoadingAndAServerErrorKeepsTheList replaces both by calling open a
	 * second time.
	 */
	private StoresIndexActivity activity;
	private ListView list;

	@Test
	public void showsTheOffersAndLoadMoreAppends() {
		open("c1001");
		assertEquals("粤香园酒家（福田店）", text(R.id.tv_header_title));
		// Child 0 of the list is not an offer; the first offer is child 1.
		assertEquals("双人超值套餐", ((TextView) list.getChildAt(1).findViewById(R.id.tv_waterbrand_title)).getText());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Tapping the footer text loads the next page. c1001 has seven offers, so the second page
		// adds two to the first five, and the first offer stays first.
		activity.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		ServerRule.await(() -> rows() == 7);
		assertEquals("双人超值套餐", ((TextView) list.getChildAt(1).findViewById(R.id.tv_waterbrand_title)).getText());
		// Once the page has loaded, the footer is back to its idle label.
		assertEquals("查看更多", text(R.id.xlistview_footer_hint_textview));

		activity.findViewById(R.id.tv_header_title).performClick();
		assertEquals(StoreDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachOfferTypeOpensItsScreen() {
		open("c1001");
		// Child n is the n-th offer, and each offer type opens its own screen with its own action
		// and request code. -1 is the request code recorded for a screen started with plain
		// startActivity.
		assertOpens(1, SetMealDetailDishActivity.class, "ACTION_FROM_MAIN", 100);
		assertOpens(2, SetDiscountDishActivity.class, null, -1);
		assertOpens(3, SetDishActivity.class, null, 100);
		assertOpens(4, OrderActivity.class, "BOOK_SEAT_ACTION", 100);
		// The tapped offer is kept on the application as currentWaterbrand; the last tap was on
		// w1004.
		assertEquals("w1004", app.currentWaterbrand.ID);
	}

	@Test
	public void memberBannerOpensTheCard() {
		// Only the phone is set; the banner is then filled for that member from the server.
		login("13800138000");
		open("c1001");
		assertEquals("金卡会员8.8折", text(R.id.tv_old_card_discount));
		assertEquals("积分: 260  现金券: 2张", text(R.id.tv_old_detail_count));
		activity.findViewById(R.id.rl_old_parent).performClick();
		Intent card = shadowOf(activity).getNextStartedActivity();
		assertEquals(MemberCardActivity.class.getName(), card.getComponent().getClassName());
		// The card screen receives the card number in cid, not the company id.
		assertEquals("crm-1001-0001", card.getStringExtra("cid"));
	}

	@Test
	public void noOfferStopsLoadingAndAServerErrorKeepsTheList() {
		// c5001 has no offers, so the load ends with an empty list and the footer back to its
		// label.
		open("c5001");
		activity.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		ServerRule.await(() -> "查看更多".equals(text(R.id.xlistview_footer_hint_textview)));
		assertEquals(0, rows());

		// A new activity is opened for c1001 after the first is finished. With the server stopped,
		// loading the next page fails and the five rows already loaded stay.
		activity.finish();
		open("c1001");
		rule.server.stop();
		activity.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		ServerRule.await(() -> "查看更多".equals(text(R.id.xlistview_footer_hint_textview)));
		assertEquals(5, rows());
	}

	/**
	 * Taps the offer at this position, passing its child view, then checks the screen, action and
	 * request code of the intent started for a result.
	 */
	private void assertOpens(int position, Class<?> screen, String action, int requestCode) {
		list.performItemClick(list.getChildAt(position), position, 0);
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(action, started.intent.getAction());
		assertEquals(requestCode, started.requestCode);
	}

	private void login(String phone) {
		UserLoginInfo member = new UserLoginInfo();
		member.Telphone = phone;
		app.setLoginInfo(member);
	}

	/** As the restaurant list opens it: the restaurant's id in "cid". */
	private void open(String cid) {
		Intent intent = new Intent(app, StoresIndexActivity.class).putExtra("cid", cid);
		activity = Robolectric.buildActivity(StoresIndexActivity.class, intent).setup().get();
		list = (ListView) activity.findViewById(R.id.lv_waterbrand);
		// The list is ready once the adapter is set and the loading dialog is hidden; idling then
		// runs whatever was posted.
		ServerRule.await(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int rows() {
		// Subtracts the header and footer entries that the adapter holds besides the offers.
		return list.getAdapter().getCount() - 2;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
