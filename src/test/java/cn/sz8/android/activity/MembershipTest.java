/*
 * Drives the membership screens end to end under Robolectric, against the local server that
 * ServerRule starts for each test: SMS-code login, a refused code, an unknown phone, joining a
 * restaurant, the card package with its card detail screens, and the member's coupons. Each test
 * builds the activities itself and hands the intent captured from one screen's shadow to the next
 * screen it builds. Server replies are asynchronous, so the tests wait for them with
 * ServerRule.await before asserting. Login state lives in the HuiChiApplication singleton: a test
 * either logs in through LoginDialog or sets UserLoginInfo directly with login. The click helper
 * also drains the main looper, so work the click posted has run before the next assertion.
 */
package cn.sz8.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.server.Sz8Server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code, joining a restaurant, the card package with a card and its details, the coupons. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
	/**
	 * A new ServerRule per test instance; tests read and change rule.server.data and register
	 * request handlers with rule.server.on.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * The application singleton, where screens keep the login info and the current store; tests
	 * set and read both through it.
	 */
	private final HuiChiApplication app = HuiChiApplication.getInstance();

	@Test
	public void loginWithTheCodeTheServerSentShowsThePageAskedFor() {
		// setup() runs the activity through create, start and resume, so Main's first page is
		// attached before the member tab is tapped.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		click(main, R.id.item_member);
		// Without a login, the member tab shows LoginFragment rather than the card package.
		assertTrue(fragment(main, "LoginFragment").isVisible());
		click(main, R.id.btn_login);
		// The login button starts LoginDialog. The intent is kept so that the result can be
		// delivered back to Main against this same request.
		Intent request = shadowOf(main).getNextStartedActivity();
		LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class, request).setup().get();

		logIn(dialog, "13800138000");
		// 1001 is the result code LoginDialog set after this successful login; the same value is
		// fed back to Main below.
		assertEquals(1001, shadowOf(dialog).getResultCode());
		// The login reply for the phone 13800138000 is stored on the application as member m0001.
		assertEquals("m0001", app.getLoginInfo().MemberID);
		assertEquals("张三", app.getLoginInfo().RealName);

		// Main receives the dialog's result as if the dialog had returned; idling the looper lets
		// the fragment change run before the visibility checks.
		shadowOf(main).receiveResult(request, 1001, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment(main, "MyCardPackegeFragment").isVisible());
		assertFalse(fragment(main, "LoginFragment").isVisible());
	}

	@Test
	public void aWrongCodeIsRefused() {
		// Built without an intent, because the dialog does not need Main's request to log in.
		LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class).setup().get();
		type(dialog, R.id.et_phone, "13800138000");
		type(dialog, R.id.et_valid_code, "000000");
		click(dialog, R.id.btn_login);
		// The refusal comes back asynchronously, so await polls until a toast has been shown.
		ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast carries the server's refusal message, checked word for word.
		assertEquals("密码未设置,请使用动态密码登录", ShadowToast.getTextOfLatestToast());
		// A refused login keeps the dialog open and stores no login info.
		assertFalse(dialog.isFinishing());
		assertNull(app.getLoginInfo());
	}

	/** The restaurant list after the login and after the joining fails: both still end as they should. */
	@Test
	public void aFailingRestaurantListLeavesLoginAndJoinDone() {
		// From here on, every request for the restaurant list fails: the handler throws
		// Sz8Server.Failure with code 500 and a message.
		rule.server.on("members/GetMemberCompanies4Index", req -> {
			throw new Sz8Server.Failure("500", "服务器忙");
		});
		LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class).setup().get();
		logIn(dialog, "13800138000");
		// settle gives pending requests, the failing restaurant list among them, time to finish
		// before the result code is checked.
		ServerRule.settle();
		assertEquals(1001, shadowOf(dialog).getResultCode());

		// JoinMemberActvity joins the application's current store, so a store with just an id and
		// a name is set first.
		MemberCompaniesStores4Index store = new MemberCompaniesStores4Index();
		store.CompanyID = "c2001";
		store.CompanyName = "湘味小馆";
		app.setCurrentStore(store);
		JoinMemberActvity join = Robolectric.buildActivity(JoinMemberActvity.class).setup().get();
		click(join, R.id.btn_join);
		// await waits for the screen to finish. settle then lets the list request that follows the
		// join fail before the result code is read.
		ServerRule.await(join::isFinishing);
		ServerRule.settle();
		// 3001 is the result code the join screen sets when the join succeeds; the two tests below
		// expect it too.
		assertEquals(3001, shadowOf(join).getResultCode());
	}

	/** The login refuses the unknown phone; the join screen registers it with a code and joins the restaurant. */
	@Test
	public void anUnregisteredPhoneIsSentToJoin() {
		// 13500135000 is not a member in the server's data, so the request for a code is refused.
		LoginDialog dialog = Robolectric.buildActivity(LoginDialog.class).setup().get();
		type(dialog, R.id.et_phone, "13500135000");
		click(dialog, R.id.btn_get_valid_code);
		ServerRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该号码还不是会员", ShadowToast.getTextOfLatestToast());
		// No code was stored for a phone that is not a member.
		assertNull(rule.server.smsCode("13500135000"));

		MemberCompaniesStores4Index store = new MemberCompaniesStores4Index();
		store.CompanyID = "c2001";
		store.CompanyName = "湘味小馆";
		app.setCurrentStore(store);
		JoinMemberActvity join = Robolectric.buildActivity(JoinMemberActvity.class).setup().get();
		// The header is built from the current store's name.
		assertEquals("加入湘味小馆会员", text(join, R.id.tv_header_title));
		click(join, R.id.btn_join);
		// The toast is there right after the click, with no await, so the empty name is caught
		// before any server reply.
		assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
		type(join, R.id.et_name, "王五");
		type(join, R.id.et_phone, "13500135000");
		// The join screen can request a code for a phone that the login refused.
		click(join, R.id.btn_get_valid_code);
		ServerRule.await(() -> rule.server.smsCode("13500135000") != null);
		// The code the server stored for the phone is typed back, as a user would copy it from the
		// SMS.
		type(join, R.id.et_valid_code, rule.server.smsCode("13500135000"));
		click(join, R.id.btn_join);
		ServerRule.await(join::isFinishing);
		assertEquals(3001, shadowOf(join).getResultCode());
		// Joining also logs the new member in on the application.
		assertEquals("13500135000", app.getLoginInfo().Telphone);
		// The new member is the last entry in the server's members array, and its first card is
		// for the store just joined.
		JsonArray members = rule.server.data.getAsJsonArray("members");
		JsonObject member = members.get(members.size() - 1).getAsJsonObject();
		assertEquals("13500135000", member.get("Telphone").getAsString());
		assertEquals("c2001", member.getAsJsonArray("Cards").get(0).getAsJsonObject().get("CompanyID").getAsString());
	}

	@Test
	public void joiningFromTheRestaurantsHomePageShowsTheMemberBanner() {
		// Logged in directly on the application, skipping LoginDialog; for this member the home
		// page of c2001 offers the join entry rl_new_parent.
		login("m0002", "13900139000", "李四");
		Intent intent = new Intent(app, StoresIndexActivity.class).putExtra("cid", "c2001");
		StoresIndexActivity index = Robolectric.buildActivity(StoresIndexActivity.class, intent).setup().get();
		// The page loads the store and its banner asynchronously; both must be present before the
		// tap.
		ServerRule.await(() -> app.getCurrentStore() != null && index.findViewById(R.id.rl_new_parent) != null);
		click(index, R.id.rl_new_parent);
		IntentForResult request = shadowOf(index).getNextStartedActivityForResult();
		// The home page starts the join screen for a result, with request code 4001.
		assertEquals(4001, request.requestCode);
		JoinMemberActvity join = Robolectric.buildActivity(JoinMemberActvity.class, request.intent).setup().get();
		// A logged-in member sees their stored name instead of a name field.
		assertEquals("李四", text(join, R.id.tv_old_name));
		click(join, R.id.btn_join);
		ServerRule.await(join::isFinishing);
		assertEquals(3001, shadowOf(join).getResultCode());

		// The join result is handed to the home page. idleFor advances the main looper by two
		// seconds so that delayed work runs, and await then waits for the member block
		// rl_old_parent.
		shadowOf(index).receiveResult(request.intent, 3001, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ServerRule.await(() -> index.findViewById(R.id.rl_old_parent) != null);
		// Once the user is a member, the join banner is hidden and the card's discount is shown.
		assertEquals(View.GONE, index.findViewById(R.id.ll_join_banner).getVisibility());
		assertEquals("会员9折", text(index, R.id.tv_old_card_discount));
	}

	@Test
	public void cardPackageOpensTheCardAndEachDetail() {
		login("m0001", "13800138000", "张三");
		// isGoMyPackage makes Main open on the card package; the rating push in
		// MessagesAboutPushTest sets the same extra.
		Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("isGoMyPackage", true)).setup().get();
		ListView cards = (ListView) main.findViewById(R.id.lv_cards);
		// The server's data gives m0001 six rows. Rows are then located by company id rather than
		// by a fixed index.
		ServerRule.await(() -> cards.getAdapter().getCount() == 6);
		int row = position(cards, "c1001");
		// The level line combines the card level and the points.
		assertEquals("金卡会员  积分: 260", text(cards, row, R.id.tv_card_level));
		// Tapping a store where the member holds a card starts MemberCardActivity.
		cards.performItemClick(null, row, 0);
		MemberCardActivity card = Robolectric.buildActivity(MemberCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// cardDetail is filled once the card's reply has been handled; the views below are read
		// after that.
		ServerRule.await(() -> card.cardDetail != null);
		assertEquals("粤香园酒家（福田店）", text(card, R.id.tv_card_type));
		assertEquals("卡号: crm-1001-0001", text(card, R.id.tv_card_number));
		assertEquals("账户余额: 200", text(card, R.id.tv_assets_balance));
		assertEquals("现金券: 2张", text(card, R.id.tv_assets_coupon));
		assertEquals(2, ((ListView) card.findViewById(R.id.lv_support_stores)).getAdapter().getCount());

		// The asset lines start their own detail screens. Each screen is built from the intent the
		// card started and waited on until its list or text is filled.
		click(card, R.id.tv_assets_cons);
		MemberCardConsDetailActivity cons = Robolectric.buildActivity(MemberCardConsDetailActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		ServerRule.await(() -> cons.consAdapter.getCount() == 3);
		assertEquals("晚市消费", ((TextView) cons.consAdapter.getView(0, null, cons.listView).findViewById(R.id.tv_record_explain)).getText());
		click(card, R.id.tv_assets_score_history);
		MemberCardScoreDetailActivity score = Robolectric.buildActivity(MemberCardScoreDetailActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		ServerRule.await(() -> score.scoreAdapter.getCount() == 3);
		click(card, R.id.tv_assets_desc);
		MemberCardDescDetailActivity desc = Robolectric.buildActivity(MemberCardDescDetailActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		ServerRule.await(() -> desc.descView.getText().length() > 0);
		assertEquals("初次入会即送20元代金券", text(desc, R.id.tv_warn));
		click(card, R.id.tv_assets_coupon);
		Intent couponsOfTheCard = shadowOf(card).getNextStartedActivity();
		// The coupon screen receives the card's company id in cid.
		assertEquals("c1001", couponsOfTheCard.getStringExtra("cid"));
		CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, couponsOfTheCard).setup().get();
		ServerRule.await(() -> coupons.couponAdapter.getCount() == 3);
		assertEquals("现金券", text(coupons, R.id.tv_title));

		// Tapping the c2001 row sets it as the current store and starts MemberNotCardActivity,
		// whose join button leads to the join screen.
		cards.performItemClick(null, position(cards, "c2001"), 0);
		assertEquals("c2001", app.getCurrentStore().CompanyID);
		MemberNotCardActivity notCard = Robolectric.buildActivity(MemberNotCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ServerRule.await(() -> notCard.benefitsGrid.getAdapter() != null);
		assertEquals(3, notCard.benefitsGrid.getAdapter().getCount());
		click(notCard, R.id.btn_join);
		assertEquals(JoinMemberActvity.class.getName(), shadowOf(notCard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void couponsOfTheMemberAreListed() {
		login("m0001", "13800138000", "张三");
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The coupon tab shows the member's coupons inside MyInfoFragment.
		click(main, R.id.item_coupon);
		View page = fragment(main, "MyInfoFragment").getView();
		ListView list = (ListView) page.findViewById(R.id.listview);
		ServerRule.await(() -> list.getAdapter().getCount() == 4);
		assertEquals("我的现金券", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The looper is drained again before the third row is built, so that work the list posted
		// after loading is in place.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已使用", text(list, 2, R.id.tv_coupon_state));
	}

	/**
	 * Sets the login info on the application directly, for tests that start past the login; only
	 * the id, phone and name are filled.
	 */
	private void login(String memberId, String phone, String name) {
		UserLoginInfo info = new UserLoginInfo();
		info.MemberID = memberId;
		info.Telphone = phone;
		info.RealName = name;
		app.setLoginInfo(info);
	}

	/**
	 * Scans the adapter's items in order and returns the index of the first store whose CompanyID
	 * matches, or -1 if none does. The index is used as the position passed to performItemClick.
	 */
	private static int position(ListView list, String companyId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((MemberCompaniesStores4Index) list.getAdapter().getItem(i)).CompanyID.equals(companyId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Looks up one of Main's fragments by its tag in the support fragment manager; returns null
	 * when no fragment has that tag.
	 */
	private static Fragment fragment(Main main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Asks for a code for the phone, types the code the server sent and logs in. */
	private void logIn(LoginDialog dialog, String phone) {
		type(dialog, R.id.et_phone, phone);
		click(dialog, R.id.btn_get_valid_code);
		// The code exists on the server only after the request has been handled, so await polls
		// the server for it.
		ServerRule.await(() -> rule.server.smsCode(phone) != null);
		type(dialog, R.id.et_valid_code, rule.server.smsCode(phone));
		click(dialog, R.id.btn_login);
		// The dialog finishes after a successful login; a refused code leaves it open, as
		// aWrongCodeIsRefused shows.
		ServerRule.await(dialog::isFinishing);
	}

	/**
	 * Clicks the view with this id, then drains the main looper so that anything the click posted
	 * has run.
	 */
	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the field's text directly; no key events are sent.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Reads the text of the TextView with this id as a String.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the row fresh from the adapter, with no view to reuse, and reads one TextView in it;
	 * this also works for rows that are not on screen.
	 */
	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}
}
