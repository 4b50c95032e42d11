/*
 * Tests the message list, the push that asks a member to rate a meal, feedback, and the about
 * page, against the ServerRule server. login runs before each test and puts member m0001 on the
 * application, so the screens here act for that member. The rating test adds an order to the
 * server's data and sends the app a JPush message-received broadcast. It then follows the
 * EvaluationDialog that the broadcast starts and checks the rating and coupon the server stored
 * and the card package the dialog leads to. The other tests drive Main's tabs and FeedbackActivity
 * by clicks and read toasts and server data.
 */
package cn.sz8.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.model.MessgeList;
import cn.sz8.android.model.UserLoginInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesAboutPushTest {
	/**
	 * A new server per test; its data is both checked and changed directly.
	 */
	@Rule
	public ServerRule rule = new ServerRule();

	private final HuiChiApplication app = HuiChiApplication.getInstance();

	/**
	 * Only the id and phone are set; none of these tests needs a name.
	 */
	@Before
	public void login() {
		UserLoginInfo member = new UserLoginInfo();
		member.MemberID = "m0001";
		member.Telphone = "13800138000";
		app.setLoginInfo(member);
	}

	@Test
	public void membersMessagesNewestFirst() {
		// Main is built with an explicit intent. After the tab click, the looper must be idled
		// before the fragment's view exists.
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		main.findViewById(R.id.item_msg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment f = main.getSupportFragmentManager().findFragmentByTag("MessageListFragment");
		ListAdapter list = ((android.widget.ListView) f.getView().findViewById(R.id.lv_message)).getAdapter();
		// Waits for more than the header and footer, then checks the exact count.
		ServerRule.await(() -> list.getCount() > 2);
		// header, the member's two and the one to everyone (newest first), footer; not another member's
		assertEquals(5, list.getCount());
		// Item 0 is the header, so the messages start at index 1.
		assertEquals("msg1003", ((MessgeList) list.getItem(1)).Id);
		assertEquals("msg1001", ((MessgeList) list.getItem(2)).Id);
		assertEquals("msg1002", ((MessgeList) list.getItem(3)).Id);
	}

	@Test
	public void ratingPushRatesClaimsTheCouponAndOpensTheCardPackage() {
		JsonObject order = new JsonObject();
		order.addProperty("DocID", "D201505040001");
		order.addProperty("MemberID", "m0001");
		// The server's data may not have an orders array yet, so one is created before the order
		// is added.
		if (!rule.server.data.has("orders")) {
			rule.server.data.add("orders", new JsonArray());
		}
		rule.server.data.getAsJsonArray("orders").add(order);

		// The broadcast carries the message-received action, with the app's package as its
		// category. In the JSON payload, id matches the DocID added above, a matches the coupon's
		// ActivityID, com is the company, and c is the text the dialog shows.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"t\":\"1\",\"id\":\"D201505040001\",\"a\":\"A1001\",\"com\":\"c1001\","
						+ "\"c\":\"您5月4日在粤香园酒家用餐满意吗？评价送20元代金券\"}"));
		// Idling lets the receiver run. It starts EvaluationDialog from the application, so the
		// intent is taken from the application's shadow.
		shadowOf(Looper.getMainLooper()).idle();
		Intent push = shadowOf(app).getNextStartedActivity();
		assertEquals(EvaluationDialog.class.getName(), push.getComponent().getClassName());

		EvaluationDialog dialog = Robolectric.buildActivity(EvaluationDialog.class, push).setup().get();
		assertEquals("您5月4日在粤香园酒家用餐满意吗？评价送20元代金券", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// The ok button sends the rating. The dialog then starts Main, and await waits for that
		// start.
		dialog.findViewById(R.id.btn_ok).performClick();
		ServerRule.await(() -> shadowOf(dialog).peekNextStartedActivity() != null);

		// The server keeps the rating under the order's DocID; btn_ok stored "1".
		assertEquals("1", rule.server.data.getAsJsonObject("evaluations").get("D201505040001").getAsString());
		JsonObject coupon = null;
		// The coupon created for activity A1001 is found by its ActivityID; coupons without one
		// are skipped.
		for (JsonElement e : rule.server.data.getAsJsonArray("coupons")) {
			if ("A1001".equals(e.getAsJsonObject().has("ActivityID") ? e.getAsJsonObject().get("ActivityID").getAsString() : "")) {
				coupon = e.getAsJsonObject();
			}
		}
		assertEquals("m0001", coupon.get("MemberId").getAsString());
		assertEquals("20", coupon.get("Money").getAsString());

		Intent toMain = shadowOf(dialog).getNextStartedActivity();
		// The dialog sends the member to the card package and finishes.
		assertTrue(toMain.getBooleanExtra("isGoMyPackage", false));
		assertTrue(dialog.isFinishing());
		Main main = Robolectric.buildActivity(Main.class, toMain).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("MyCardPackegeFragment").isVisible());

		// the same order cannot be rated twice
		EvaluationDialog again = Robolectric.buildActivity(EvaluationDialog.class, push).setup().get();
		// The same push intent is reused. Even the other button is refused, with the server's
		// message, and the dialog stays open.
		again.findViewById(R.id.btn_not_ok).performClick();
		ServerRule.await(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// An empty text is refused before anything is sent: the server has no feedbacks array
		// afterwards.
		feedback.findViewById(R.id.send_btn).performClick();
		assertEquals("请填写意见内容", ShadowToast.getTextOfLatestToast());
		assertNull(rule.server.data.get("feedbacks"));

		((EditText) feedback.findViewById(R.id.feedback_content)).setText("包房空调太冷");
		feedback.findViewById(R.id.send_btn).performClick();
		// After sending, the activity finishes with a thank-you toast, and the server keeps the
		// member id together with the text.
		ServerRule.await(feedback::isFinishing);
		assertEquals("谢谢您的建议！", ShadowToast.getTextOfLatestToast());
		JsonObject kept = rule.server.data.getAsJsonArray("feedbacks").get(0).getAsJsonObject();
		assertEquals("m0001", kept.get("MemberID").getAsString());
		assertEquals("包房空调太冷", kept.get("Content").getAsString());
	}

	@Test
	public void aboutPageShowsTheVersionAndLinks() {
		Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
		// The about tab shows the version and two entries, which start AboutusActivity and
		// FeedbackActivity.
		main.findViewById(R.id.item_about).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("惠吃 V1.0.0", ((TextView) main.findViewById(R.id.tv_about_version)).getText().toString());
		main.findViewById(R.id.tv_about_us).performClick();
		assertEquals(AboutusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.tv_about_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
