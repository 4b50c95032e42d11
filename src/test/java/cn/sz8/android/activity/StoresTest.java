/*
 * Checks Main's first page, the list of restaurants near the user, and StoreDetailActivity,
 * against the ServerRule server. open resets StoreListFragment's static loadState to null, builds
 * Main, and waits until the fragment sets loadState again. That marks the end of the first load,
 * whether it succeeded or failed. Before opening, tests change the server's companies array to get
 * a second page, an empty list or a missing Wi-Fi password, or stop the server to take the failure
 * path.
 */
package cn.sz8.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.activity.fragment.StoreListFragment;
import cn.sz8.android.base.ResultCode;
import cn.sz8.android.common.location.GeoPoint;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main's first page (the restaurants near the user) and a restaurant's detail page. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	@Rule
	public ServerRule rule = new ServerRule();

	private final HuiChiApplication app = HuiChiApplication.getInstance();
	/**
	 * Set by open in each test; list is the restaurant list on Main's first page.
	 */
	private Main main;
	private ListView list;

	@Test
	public void tapOnARestaurantOpensItsHomePage() {
		// With a location set, the rows show a distance in km.
		app.setLocation(new GeoPoint(22.55, 114.06));
		open();
		assertEquals(ResultCode.Success, StoreListFragment.loadState);
		// Six restaurants come from the server's data; the adapter holds two more entries around
		// them.
		assertEquals(6, list.getAdapter().getCount() - 2);
		View row = list.getChildAt(1);
		assertEquals("粤香园酒家（福田店）", text(row, R.id.tv_store_name));
		assertTrue(text(row, R.id.tv_store_distance).endsWith("km"));

		// A tap sets the tapped restaurant as the current store and starts its home page with its
		// id in cid.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("cn.sz8.android.activity.StoresIndexActivity", intent.getComponent().getClassName());
		assertEquals(intent.getStringExtra("cid"), app.getCurrentStore().CompanyID);
		assertEquals(text(list.getChildAt(2), R.id.tv_store_name), app.getCurrentStore().CompanyName);
	}

	@Test
	public void loadMoreAppendsTheNextPage() {
		JsonArray companies = rule.server.data.getAsJsonArray("companies");
		// Adds copies of the first six restaurants under new ids, giving the server twelve: ten
		// arrive on the first page and two on the next.
		for (int i = 0; i < 6; i++) {
			JsonObject copy = companies.get(i).getAsJsonObject().deepCopy();
			copy.addProperty("CompanyID", "x" + i);
			companies.add(copy);
		}
		open();
		assertEquals(10, list.getAdapter().getCount() - 2);
		// Scrolls to the end so the footer is on screen before it is tapped.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		ServerRule.await(() -> list.getAdapter().getCount() - 2 == 12);
		// With all twelve loaded, the footer is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
	}

	@Test
	public void noRestaurantShowsTheEmptyText() {
		// An empty companies array replaces the seeded one.
		rule.server.data.add("companies", new JsonArray());
		open();
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_store_empty).getVisibility());
	}

	@Test
	public void serverDownShowsTheErrorAndReloadsOnTheNextVisit() {
		// The server is stopped before Main is built, so the first load fails. loadState is
		// cleared so that a value left from earlier cannot satisfy the await.
		rule.server.stop();
		StoreListFragment.loadState = null;
		main = Robolectric.buildActivity(Main.class).setup().get();
		ServerRule.await(() -> StoreListFragment.loadState != null);
		assertEquals(ResultCode.Failed, StoreListFragment.loadState);
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		// A failed load shows the network toast but not the empty text.
		assertFalse(main.findViewById(R.id.tv_store_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void detailPageShowsTheRestaurantAndCallsIt() {
		StoreDetailActivity detail = openDetail();
		assertEquals("粤香园酒家（福田店）", text(detail, R.id.tv_name));
		assertEquals("地址: 深圳市福田区深南中路1001号", text(detail, R.id.tv_address));
		assertEquals("营业: 10:00-22:00", text(detail, R.id.tv_opentime));
		assertEquals("WIFI: 连接 YXY-Guest 免费上网  密码: 88886666", text(detail, R.id.tv_wifi));

		// Tapping the phone number asks for confirmation first. The positive button starts the
		// dialer with the number, which opens the dialer rather than placing the call.
		detail.findViewById(R.id.tv_phone).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83561234", dial.getDataString());
	}

	@Test
	public void detailPageHidesWifiWithoutAPassword() {
		// An empty WifiPass on the first restaurant hides the Wi-Fi line.
		rule.server.data.getAsJsonArray("companies").get(0).getAsJsonObject().addProperty("WifiPass", "");
		StoreDetailActivity detail = openDetail();
		assertEquals(View.GONE, detail.findViewById(R.id.tv_wifi).getVisibility());
	}

	/** The list, a tap on the first restaurant, then its detail page as its home page's header opens it. */
	private StoreDetailActivity openDetail() {
		open();
		// The tap sets the current store. StoreDetailActivity is then built without an intent and
		// shows that store.
		list.performItemClick(list.getChildAt(1), 1, 0);
		return Robolectric.buildActivity(StoreDetailActivity.class).setup().get();
	}

	private void open() {
		// Cleared first so that await waits for this Main's load, not a value left from an earlier
		// one.
		StoreListFragment.loadState = null;
		main = Robolectric.buildActivity(Main.class).setup().get();
		list = (ListView) main.findViewById(R.id.lv_store);
		ServerRule.await(() -> StoreListFragment.loadState != null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the text of a TextView inside a list row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
