/*
 * Runs the member-card, coupon and about screens under Robolectric against the server held by
 * ServerRule, whose JSON data a test can read or edit. Each test builds an activity with setup and
 * waits with ServerRule.await until a list adapter, toast or dialog reflects the server reply. It
 * then checks the rendered row views or the next started intent. The card and coupon screens need
 * a saved login, so BaseData is written before they are built.
 */
package cn.sz8.android.personal;

import static cn.sz8.android.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.base.BaseData;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	/**
	 * JUnit builds a new rule for each test method, since it creates a fresh test instance per
	 * method.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * Reads a row's label text; the cast throws ClassCastException if id is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void cardsAndCouponsOfTheLoggedInMember() {
		// Saves a logged-in member before either activity is built, so the screens below have a
		// member to load for; the arguments follow Save_UserInfo's positional order.
		new BaseData(RuntimeEnvironment.getApplication()).Save_UserInfo("m0001", "13800138000", "", "13800138000", "张三",
				"小张", "先生", "", "粤菜", "320", "58.00");

		MemberCard cards = Robolectric.buildActivity(MemberCard.class).setup().get();
		ListView cardList = (ListView) cards.findViewById(R.id.memberCard);
		// The rows come from an asynchronous reply, so the count is polled rather than read right
		// after setup.
		await(() -> cardList.getAdapter().getCount() == 2);
		View card = cardList.getAdapter().getView(0, null, cardList);
		assertEquals("粤香园酒家（福田店）", text(card, R.id.memberCard_companyName));
		assertEquals("卡号:crm-1001-0001", text(card, R.id.memberCard_memberName));
		assertEquals("积分:260", text(card, R.id.memberCard_score));
		// Row 0 is an unlocked card with its lock image gone; row 1 is locked, marked × and
		// showing the image.
		assertEquals(View.GONE, card.findViewById(R.id.memberCard_ImageCardLock).getVisibility());
		View locked = cardList.getAdapter().getView(1, null, cardList);
		assertEquals("×", text(locked, R.id.memberCard_CardLock));
		assertEquals(View.VISIBLE, locked.findViewById(R.id.memberCard_ImageCardLock).getVisibility());

		MyDiscount discount = Robolectric.buildActivity(MyDiscount.class).setup().get();
		ListView coupons = (ListView) discount.findViewById(R.id.personal_discount_listview_id);
		// There are four coupons: row 0 hides the used-or-expired marker and row 2 shows it.
		await(() -> coupons.getAdapter().getCount() == 4);
		View unused = coupons.getAdapter().getView(0, null, coupons);
		assertEquals("Q10010001", text(unused, R.id.youhuijuan_bianhao_02));
		assertEquals("2015-12-31", text(unused, R.id.youhuijuan_jiezhishijian_02));
		assertEquals(View.GONE, unused.findViewById(R.id.usedOrguoqu_id).getVisibility());
		assertEquals(View.VISIBLE, coupons.getAdapter().getView(2, null, coupons).findViewById(R.id.usedOrguoqu_id).getVisibility());
	}

	@Test
	public void updateCheckOffersANewerVersion() {
		AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
		// 1.0.0 is the installed version the update checks below compare against.
		assertEquals("1.0.0", ((TextView) about.findViewById(R.id.personal_aboutus_version)).getText().toString());
		about.findViewById(R.id.personal_aboutus_checkVersion).performClick();
		await(() -> "当前版本已经是最新的".equals(ShadowToast.getTextOfLatestToast()));
		// With the first record set to 1.0, the up-to-date toast still appears, so a two-part
		// version is not taken as newer than 1.0.0.
		rule.server.data.getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("Version", "1.0"); // two parts
		// Resetting makes the next await wait for a new toast rather than match the earlier one.
		ShadowToast.reset();
		about.findViewById(R.id.personal_aboutus_checkVersion).performClick();
		await(() -> "当前版本已经是最新的".equals(ShadowToast.getTextOfLatestToast()));

		// deepCopy leaves the first record unchanged while the copy gets 1.1.0, a new explanation
		// and a download URL.
		JsonObject v = rule.server.data.getAsJsonArray("versions").get(0).getAsJsonObject().deepCopy();
		v.addProperty("Version", "1.1.0");
		v.addProperty("Explain", "<p>新增<b>会员卡</b></p>");
		v.addProperty("Name", "http://127.0.0.1/download/android-1.1.0.apk");
		rule.server.data.getAsJsonArray("versions").add(v);
		about.findViewById(R.id.personal_aboutus_checkVersion).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The HTML explanation is shown as plain text: <p>新增<b>会员卡</b></p> becomes 新增会员卡.
		assertEquals("新增会员卡", ((TextView) dialog.findViewById(R.id.prompt)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive button posted, so the started intent exists before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(about).getNextStartedActivity();
		// Confirming opens the record's Name URL as an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/download/android-1.1.0.apk", download.getDataString());
	}
}
