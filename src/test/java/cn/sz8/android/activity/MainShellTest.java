/*
 * Tests Main's shell: the splash hand-off, the device's location, the bottom menu with its login
 * check, the update check and exiting with back. startFromLauncher builds the splash and runs 4 s
 * of paused-looper time so that the splash starts Main. checkUpdateThenOpenMain clears the "sz8"
 * preferences so the splash starts UpdateService, runs the service until it stops itself, then
 * opens Main and returns the latest alert dialog. Login state lives on the application singleton,
 * which the menu test sets and clears.
 */
package cn.sz8.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.service.UpdateService;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
	/**
	 * For each test, ServerRule starts a server on a free port and afterwards waits for pending
	 * requests.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	private final HuiChiApplication app = HuiChiApplication.getInstance();

	/** Launcher → splash → (timeout, no location) → Main on the restaurant list. */
	@Test
	public void splashLeadsToMainOnTheStoreList() {
		Main main = startFromLauncher();
		assertShown(main, "StoreListFragment");
		assertTrue(main.findViewById(R.id.item_main) != null);
	}

	@Test
	public void locationOnTheDeviceReachesTheAppAndMainStartsOnce() {
		// simulateLocation gives the shadow LocationManager a fix, stamped now, for the splash to
		// read.
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertEquals(22.54, app.getLocation().getLatitude(), 1e-9);
		assertEquals(114.06, app.getLocation().getLongitude(), 1e-9);
		assertEquals(Main.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// A second pop returns null, so Main was started only once.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void menuSwitchesPagesAndAsksForLoginWhenNeeded() {
		// Signed out, the order, member and coupon items all lead to LoginFragment.
		app.setLoginInfo(null);
		Main main = startFromLauncher();
		click(main, R.id.item_order);
		assertShown(main, "LoginFragment");
		click(main, R.id.item_member);
		assertShown(main, "LoginFragment");
		click(main, R.id.item_coupon);
		assertShown(main, "LoginFragment");
		click(main, R.id.item_msg);
		assertShown(main, "MessageListFragment");
		click(main, R.id.item_about);
		assertShown(main, "AboutFragment");
		click(main, R.id.item_main);
		assertShown(main, "StoreListFragment");

		UserLoginInfo member = new UserLoginInfo();
		// Once a member is signed in, the same three items open their own pages.
		member.MemberID = "M0001";
		app.setLoginInfo(member);
		click(main, R.id.item_order);
		assertShown(main, "MyOrderListFragment");
		click(main, R.id.item_member);
		assertShown(main, "MyCardPackegeFragment");
		click(main, R.id.item_coupon);
		assertShown(main, "MyInfoFragment");
		// The login is cleared again, so state set here is left signed out.
		app.setLoginInfo(null);
	}

	@Test
	public void newerVersionOnTheServerShowsTheUpdateDialog() {
		// The copy of the first version entry gets a higher Version and a download link, so the
		// server now lists a newer release.
		JsonObject newer = rule.server.data.getAsJsonArray("versions").get(0).getAsJsonObject().deepCopy();
		newer.addProperty("Version", "1.1.0");
		newer.addProperty("Name", "http://127.0.0.1/download/android-1.1.0.apk");
		rule.server.data.getAsJsonArray("versions").add(newer);

		AlertDialog dialog = checkUpdateThenOpenMain();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the download link through the application context as an
		// ACTION_VIEW intent.
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/download/android-1.1.0.apk", download.getDataString());
	}

	@Test
	public void sameVersionOnTheServerShowsNoDialog() {
		// With the server's versions left unchanged, no alert dialog is shown, so the latest one
		// is null.
		assertNull(checkUpdateThenOpenMain());
	}

	@Test
	public void backTwiceExits() {
		Main main = startFromLauncher();
		// The first back press is absorbed; only the second one finishes Main.
		main.onBackPressed();
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The splash starts the update check once a day; the service runs as Android would, then Main opens. */
	private AlertDialog checkUpdateThenOpenMain() {
		// Clearing the preferences makes the once-a-day check due, so the splash starts
		// UpdateService.
		app.getSharedPreferences("sz8", Context.MODE_PRIVATE).edit().clear().commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent service = shadowOf(welcome).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// startCommand passes flags 0 and start id 1, as a first start would.
		UpdateService updateService = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
		// The check runs on another thread and ends with stopSelf, so the test waits for that.
		ServerRule.await(() -> shadowOf(updateService).isStoppedBySelf());
		// Running 4 s of looper time posts the dialog and lets the splash start Main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Robolectric.buildActivity(Main.class, shadowOf(welcome).getNextStartedActivity()).setup();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private Main startFromLauncher() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 4 s of looper time covers the splash's wait before it starts Main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Main.class, intent).setup().get();
	}

	private static void click(Main main, int id) {
		main.findViewById(id).performClick();
		// Idling runs the fragment transaction the click queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks that exactly the tagged fragment is visible; each other tag must be absent or hidden.
	 */
	private static void assertShown(Main main, String tag) {
		for (String other : new String[] { "StoreListFragment", "MyOrderListFragment", "MyCardPackegeFragment",
				"MyInfoFragment", "MessageListFragment", "AboutFragment", "LoginFragment" }) {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(other);
			if (other.equals(tag)) {
				assertTrue(tag + " shown", f != null && f.isVisible());
			} else {
				assertTrue(other + " hidden", f == null || !f.isVisible());
			}
		}
	}
}
