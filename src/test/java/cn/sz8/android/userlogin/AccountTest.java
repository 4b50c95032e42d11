/*
 * Walks the login, registration, password-change and splash screens under Robolectric against
 * ServerRule's server, checking both navigation and the member records the server stores. Helpers
 * type into fields, click, wait for the next started activity, fetch SMS codes the server recorded
 * and look members up in rule.server.data. Stored passwords are compared with AES.Encrypt output
 * under KEY, so they must equal the app's encryption of the typed text. Several tests point
 * NetParams.RemoteURL at port 1 to force a failure, then restore rule.server.url() before retrying
 * the same form.
 */
package cn.sz8.android.userlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.sz8.android.R;
import cn.sz8.android.ServerRule;
import cn.sz8.android.base.AES;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.base.NetParams;
import cn.sz8.android.personal.PersonalMsgBox;
import cn.sz8.android.personal.UpdatePassword;
import cn.sz8.android.personal.UpdatePasswordTest;
import cn.sz8.android.sysinfo.SysInfoList;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's account screens against the server stand-in; 13700137000 has the password abc123. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public ServerRule rule = new ServerRule();

	/**
	 * The key the expected passwords are encrypted with; the comparisons hold only if it matches
	 * the key the app encrypts with.
	 */
	private static final String KEY = "YOUR_AES_KEY";

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits for the activity a starts next and checks its class. */
	static Intent started(Activity a, Class<?> type) {
		// peek leaves the intent in place, so getNextStartedActivity can still take it for the
		// class check.
		ServerRule.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Lets pending replies (such as the version check) arrive. */
	/** Waits for the SMS code sent to phone and lets its reply arrive (BLL has one handler slot). */
	private String code(String phone) {
		// Polls until the server has recorded a code for phone; the code is read again after
		// settle.
		ServerRule.await(() -> rule.server.smsCode(phone) != null);
		ServerRule.settle();
		return rule.server.smsCode(phone);
	}

	/**
	 * Scans members by Telphone and returns null when none match, which the tests use to show no
	 * account was created.
	 */
	private JsonObject member(String phone) {
		for (com.google.gson.JsonElement e : rule.server.data.getAsJsonArray("members")) {
			if (e.getAsJsonObject().get("Telphone").getAsString().equals(phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String password(String phone) {
		// Throws NullPointerException when no member has this phone.
		return member(phone).get("Password").getAsString();
	}

	private <T extends Activity> T start(Class<T> type) {
		T a = Robolectric.buildActivity(type).setup().get();
		ServerRule.settle();
		return a;
	}

	/** LoginTest: phone, then (when the account has one) the password; lands on the company list. */
	private void loginTest(String phone, String pwd) {
		LoginTest login = start(LoginTest.class);
		type(login, R.id.login_userphoneTest, phone);
		click(login, R.id.edt_loginTest);
		// A null pwd means the first click alone must open the company list.
		if (pwd != null) {
			// The password field becomes visible only after the first click's reply.
			ServerRule.await(() -> login.findViewById(R.id.login_userpasswordTest).getVisibility() == View.VISIBLE);
			type(login, R.id.login_userpasswordTest, pwd);
			click(login, R.id.edt_loginTest);
		}
		assertEquals(phone, started(login, SysInfoList.class).getStringExtra("login_phone"));
	}

	/** The splash logs in with the saved login after 1 s and opens the company list. */
	private void splashLogsIn(String phone) {
		UserLoginWelcome welcome = Robolectric.buildActivity(UserLoginWelcome.class).setup().get();
		// Advancing the main looper by one second fires the splash's delayed step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(phone, started(welcome, SysInfoList.class).getStringExtra("login_phone"));
	}

	@Test
	public void registerWithPasswordThenLoginAndAutoLogin() throws Exception {
		Register reg = start(Register.class);
		// An empty phone is refused with an error passed to MsgBox as errmsg.
		click(reg, R.id.next);
		assertEquals("手机号不能为空", started(reg, MsgBox.class).getStringExtra("errmsg"));
		// A ten-digit number is refused with a toast, and nothing is started.
		type(reg, R.id.userphone, "1351111222");
		type(reg, R.id.userpassword, "pass99");
		type(reg, R.id.userpasswordagain, "pass99");
		click(reg, R.id.next);
		ServerRule.await(() -> "手机号码不正确".equals(ShadowToast.getTextOfLatestToast())); // no code sent: stays
		assertNull(shadowOf(reg).getNextStartedActivity());
		type(reg, R.id.userphone, "13511112222");
		click(reg, R.id.next);
		// The eleven-digit number gets a code and opens PersonalMsgBox carrying the phone.
		assertEquals("13511112222", started(reg, PersonalMsgBox.class).getStringExtra("Phone"));
		type(reg, R.id.checkCode, rule.server.smsCode("13511112222"));
		type(reg, R.id.userpassword, "");
		type(reg, R.id.userpasswordagain, "");
		click(reg, R.id.next2);
		assertEquals("密码、验证码都不能为空！", started(reg, MsgBox.class).getStringExtra("errmsg"));
		// Refused input leaves no member stored for this phone.
		assertNull(member("13511112222"));
		type(reg, R.id.userpassword, "pass99");
		type(reg, R.id.userpasswordagain, "pass99");
		// Nothing listens on port 1, so registration shows the failure toast; the URL is then
		// restored and the same form is resent.
		NetParams.RemoteURL = "http://127.0.0.1:1/api/"; // no server there
		click(reg, R.id.next2);
		ServerRule.await(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		NetParams.RemoteURL = rule.server.url();
		click(reg, R.id.next2);
		ServerRule.await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server stores the password as the app sent it: AES.Encrypt of pass99 under KEY.
		assertEquals(AES.Encrypt("pass99", KEY), password("13511112222"));

		loginTest("13511112222", "pass99");
		// The login saved the server's MemberID for this phone.
		assertEquals(member("13511112222").get("MemberID").getAsString(), new BaseData(reg).GetUserInfo().MemberID);
		splashLogsIn("13511112222");
	}

	@Test
	public void registerWithoutPasswordThenLoginAndAutoLogin() {
		RegisterTest reg = start(RegisterTest.class);
		type(reg, R.id.userphoneTest, "13633334444");
		click(reg, R.id.nextTest);
		type(reg, R.id.checkCodeTest, code("13633334444"));
		// The unknown promoter code 9999 is refused and no member is created; 8001 is then
		// accepted and stored as EpID.
		type(reg, R.id.epid, "9999");
		click(reg, R.id.next2Test);
		ServerRule.await(() -> "该推广人编码不存在!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(member("13633334444"));
		type(reg, R.id.epid, "8001");
		click(reg, R.id.next2Test);
		started(reg, LoginTest.class);
		// An account registered without a password is stored with an empty Password.
		assertEquals("", password("13633334444"));
		assertEquals("8001", member("13633334444").get("EpID").getAsString());

		// Because Password is empty, login asks for the phone only.
		loginTest("13633334444", null); // no password asked
		splashLogsIn("13633334444");
	}

	@Test
	public void wrongPasswordIsRefusedAndWithoutASavedLoginTheSplashOffersRegisterOrLogin() {
		LoginTest login = start(LoginTest.class);
		type(login, R.id.login_userphoneTest, "13700137000");
		click(login, R.id.edt_loginTest);
		ServerRule.await(() -> login.findViewById(R.id.login_userpasswordTest).getVisibility() == View.VISIBLE);
		// abc124 differs from the stored abc123, so a toast appears and no screen is started.
		type(login, R.id.login_userpasswordTest, "abc124");
		click(login, R.id.edt_loginTest);
		ServerRule.await(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());

		// a saved password that cannot be decrypted is sent as saved, refused, and the login is cleared
		new BaseData(login).Save_UserInfo("m0003", "13700137000", "abc123", "", "", "", "", "", "", "", "");
		UserLoginWelcome unreadable = Robolectric.buildActivity(UserLoginWelcome.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		started(unreadable, UserLogin.class);
		// With the saved login cleared, a fresh splash has nothing to use and also opens
		// UserLogin.
		UserLoginWelcome welcome = Robolectric.buildActivity(UserLoginWelcome.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		started(welcome, UserLogin.class);
		UserLogin choose = start(UserLogin.class);
		// From the chooser, register opens RegisterTest and login opens LoginTest.
		click(choose, R.id.rela_register);
		started(choose, RegisterTest.class);
		click(choose, R.id.rela_login);
		started(choose, LoginTest.class);
	}

	@Test
	public void forgotPasswordThenLoginWithTheNewOne() throws Exception {
		ForgetPwd forget = start(ForgetPwd.class);
		type(forget, R.id.fogetPwd_userphoneTest, "13700137000");
		click(forget, R.id.forgetPwd_getPhoneCode);
		type(forget, R.id.fogetPwd_phonecode, code("13700137000"));
		type(forget, R.id.forgetPwd_userpasswordTest, "new777");
		type(forget, R.id.forgetPwdAgain_userpasswordTest, "new777");
		click(forget, R.id.btn_forgetPwd);
		started(forget, LoginTest.class);
		// The reset replaces the stored password with new777 encrypted under KEY.
		assertEquals(AES.Encrypt("new777", KEY), password("13700137000"));
		new BaseData(forget).ClearUserInfo();
		loginTest("13700137000", "new777");
	}

	@Test
	public void changePassword() throws Exception {
		// This time the saved password is encrypted, and UpdatePasswordTest shows the old-password
		// field.
		new BaseData(RuntimeEnvironment.getApplication()).Save_UserInfo("m0003",
				"13700137000", AES.Encrypt("abc123", KEY), "", "", "", "", "", "", "", "");
		UpdatePasswordTest update = start(UpdatePasswordTest.class);
		assertEquals(View.VISIBLE, update.findViewById(R.id.up_passwordTest).getVisibility());
		type(update, R.id.up_passwordTest, "abc123");
		type(update, R.id.new_pwdTest, "xyz456");
		type(update, R.id.new_pwdagainTest, "xyz456");
		click(update, R.id.btn_phonecodeTest);
		type(update, R.id.edt_phonecodeTest, code("13700137000"));
		click(update, R.id.btn_updatepassTest);
		started(update, LoginTest.class);
		assertEquals(AES.Encrypt("xyz456", KEY), password("13700137000"));
		// The splash still logs in after the change.
		splashLogsIn("13700137000");

		// the earlier screen (raw HttpPost on the UI thread)
		UpdatePassword early = start(UpdatePassword.class);
		type(early, R.id.up_password, "xyz456");
		type(early, R.id.new_pwd, "qwe789");
		type(early, R.id.new_pwdagain, "qwe789");
		// A code already exists for this phone from the first change, so the test waits for it to
		// differ rather than for non-null.
		String sent = rule.server.smsCode("13700137000");
		click(early, R.id.btn_phonecode);
		ServerRule.await(() -> !sent.equals(rule.server.smsCode("13700137000")));
		type(early, R.id.edt_phonecode, rule.server.smsCode("13700137000"));
		// The first submit goes to a closed port and shows the failure toast; the retry against
		// the restored URL succeeds.
		NetParams.RemoteURL = "http://127.0.0.1:1/api/"; // no server there
		click(early, R.id.btn_updatepass);
		ServerRule.await(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		NetParams.RemoteURL = rule.server.url();
		click(early, R.id.btn_updatepass);
		ServerRule.await(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(AES.Encrypt("qwe789", KEY), password("13700137000"));
	}

	@Test
	public void earlierLoginAndVersionDialog() {
		// Builds a 1.0.1 version record for the same client name and platform.
		JsonObject v = new JsonObject();
		for (String[] kv : new String[][] {{"ClientName", "APP客户端"}, {"Platform", "Android"}, {"ID", "9"}, {"Title", "Android 1.0.1"},
				{"Name", "http://127.0.0.1/a.apk"}, {"Size", "3.7M"}, {"Explain", "<p>新版本</p>"}, {"Version", "1.0.1"},
				{"UpdateTime", "2015-06-01T10:00:00"}}) {
			v.addProperty(kv[0], kv[1]);
		}
		// With only 1.0 listed, LoginTest shows no dialog; after 1.0.1 is added, a fresh LoginTest
		// shows the update dialog.
		rule.server.data.getAsJsonArray("versions").get(0).getAsJsonObject().addProperty("Version", "1.0"); // two parts: no update
		start(LoginTest.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		rule.server.data.getAsJsonArray("versions").add(v);
		start(LoginTest.class);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Login login = start(Login.class);
		type(login, R.id.login_userphone, "13700137000");
		type(login, R.id.login_userpassword, "abc123");
		// Save-password is ticked before logging in, and afterwards BaseData holds m0003.
		click(login, R.id.userlogin_cb_savepwd);
		click(login, R.id.edt_login);
		started(login, SysInfoList.class);
		assertEquals("m0003", new BaseData(login).GetUserInfo().MemberID);
	}
}
