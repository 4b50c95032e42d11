/*
 * Logs a member in with a phone number and a one-time code. The code button first checks that the
 * number is registered and only then asks for a LOGIN code; the login button sends the phone and
 * the code to the login request. A successful non-guest login is stored in the application, and
 * the activity finishes with result 1001 for its caller. Static refresh flags and a company-list
 * request then update the rest of the app, while a guest login only shows the member policy. The
 * input getters report invalid input by toast and return empty strings.
 */
package cn.sz8.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.activity.fragment.StoreListFragment;
import cn.sz8.android.api.MemberApi.MemberAction;
import cn.sz8.android.model.CheckPhoneRegistered;
import cn.sz8.android.model.MemberCenter;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.MemberCompaniesStores4Index_Result;
import cn.sz8.android.model.SendValidateCode;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.page.PolicyPage;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.task.AsyncRequest.Callback;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.NetRequestUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoginDialog extends BaseActivity {

	private EditText phoneEdit;
	private EditText codeEdit;
	Button getCodeButton;
	private Button loginButton;
	private TextView titleText;
	private TextView joinText;
	private ImageView backButton;

	boolean canSendCode = true;
	boolean isCounting = false;

	AsyncRequest<CheckPhoneRegistered> checkPhoneTask;
	AsyncRequest<SendValidateCode> sendCodeTask;
	AsyncRequest<UserLoginInfo> loginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("jrhyy_dl_p");
		MobclickAgent.onEvent(this, "jrhyy_dl_p");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("jrhyy_dl_p");
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tv_header_title);
		titleText.setText("会员登录");

		backButton = (ImageView) findViewById(R.id.iv_header_left);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		codeEdit = (EditText) findViewById(R.id.et_valid_code);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		getCodeButton = (Button) findViewById(R.id.btn_get_valid_code);
		loginButton = (Button) findViewById(R.id.btn_login);
		joinText = (TextView) findViewById(R.id.tv_go_join);

		// 获取验证码
		getCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = getPhoneInput();
				if (!TextUtils.isEmpty(phone)) {
					checkPhoneRegistered(phone);
				}
			}
		});

		// 登陆
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = getPhoneInput();
				String code = getCodeInput();
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
					loginWithPassword(phone, code);
				}
			}
		});

		// The join link just closes this screen without setting a result, so a caller waiting for
		// 1001 takes no action.
		joinText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * An empty result means the input was invalid and a toast has been shown. The 11-character
	 * check runs on the untrimmed text.
	 */
	final String getPhoneInput() {
		String phone = "";
		try {
			if (TextUtils.isEmpty(phoneEdit.getText())) {
				DialogUtils.showToast(context, "请输入您的手机号");
			} else if (phoneEdit.getText().length() != 11) {
				DialogUtils.showToast(context, "请输入11位有效手机号");
			} else {
				phone = phoneEdit.getText().toString().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phone;
	}

	final String getCodeInput() {
		String code = "";
		try {
			if (TextUtils.isEmpty(codeEdit.getText())) {
				DialogUtils.showToast(context, "请输入验证码");
			} else {
				code = codeEdit.getText().toString().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	// 检查手机是否注册
	final void checkPhoneRegistered(final String phone) {
		DialogUtils.showProgress(context);
		checkPhoneTask = new AsyncRequest<CheckPhoneRegistered>(context, MemberAction.CheckPhoneRegisted, true, new Callback<CheckPhoneRegistered>() {
			@Override
			public void onResult(String message, CheckPhoneRegistered result) {
				DialogUtils.cancelLoading();
				// Only registered numbers get a LOGIN code. An unregistered number is told it is
				// not a member, and a null result means the check failed.
				if (result != null && result.isRegisted) {
					// 已注册,发送验证码
					sendValidateCode(phone, SendValidateCode.LOGIN);
				} else if (result != null) {
					DialogUtils.showToast(context, "该号码还不是会员");
				} else {
					DialogUtils.showToast(context, "发送失败，请重新发送");
				}
			}
		});
		checkPhoneTask.execute(phone);
	}

	// 异步获取验证码
	private void sendValidateCode(String phone, String codeType) {
		DialogUtils.createLoading(context, "获取验证码中...").show();
		sendCodeTask = new AsyncRequest<SendValidateCode>(context, MemberAction.SendValidateCode, new Callback<SendValidateCode>() {
			@Override
			public void onResult(String message, SendValidateCode result) {
				DialogUtils.cancelLoading();
				if (result != null && result.success) {
					// 发送验证码成功,倒计时
					startTimer();
				} else {
					DialogUtils.showToast(context, "发送失败，请重新发送");
				}
			}
		});
		sendCodeTask.execute(phone, codeType);
	}

	// 在新线程中倒计时
	final void startTimer() {
		LoginCodeCountdown countDownTimer = new LoginCodeCountdown(this);
		try {
			new Thread(countDownTimer).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 登陆2
	final void loginWithPassword(String phone, String password) {
		// The one-time code is passed as the password argument, and a missing current store sends
		// an empty CompanyID.
		loginTask = new AsyncRequest<UserLoginInfo>(context, MemberAction.Login, createLoginCallback());
		loginTask.execute(phone, password, HuiChiApplication.getInstance().getCurrentStore() == null ? "" : HuiChiApplication.getInstance().getCurrentStore().CompanyID);
	}

	private Callback<UserLoginInfo> createLoginCallback() {
		return new Callback<UserLoginInfo>() {
			@Override
			public void onResult(String message, UserLoginInfo result) {
				// A null result leaves the screen open with an error toast so the user can try
				// again.
				if (result == null) {
					DialogUtils.showToast(context, "登录异常");
				} else {
					if (result.success && result.info != null) {
						DebugLog.log("loginSuccess");
						HuiChiApplication.getInstance().setLoginInfo(result);
						if (result.isGuest) {
							DebugLog.log("IsCompanyMember false");
							showPolicy();
							DialogUtils.showToast(context, "欢迎登陆");
							return;
						}

						// finish only marks the activity to close, so the refresh flags and the
						// company request below still run after it.
						onLoginSuccess();

						// 更新商家列表
						setRefreshFlags();

						// 更新商家列表
						loadCompanies();
					} else if (result.message.contains("12201") || result.message.contains("12416") || result.message.contains("12204") || result.message.contains("用户名或密码错误")) {
						// These server codes, matched as substrings, are reported as "no password
						// set", which points the user to the one-time code.
						DialogUtils.showToast(context, "密码未设置,请使用动态密码登录");
						return;
					} else {
						DialogUtils.showToast(context, "登录异常");
						return;
					}
				}
			}
		};
	}

	// 登陆成功处理
	final void onLoginSuccess() {
		DebugLog.log("");
		DebugLog.log("IsCompanyMember true");
		// 1001 is the result JoinMemberActvity checks for request 2001 before it rebuilds its
		// layout or closes.
		setResult(1001);
		finish();
	}

	/**
	 * Sets the same static refresh state as JoinMemberActvity, so store screens reload data after
	 * this login.
	 */
	final void setRefreshFlags() {
		StoresIndexActivity.needRefresh = true;
		StoreListFragment.loadState = null;
	}

	/**
	 * Same request and result handling as JoinMemberActvity.loadCompanies, except that a missing
	 * current store is sent as an empty CompanyID.
	 */
	final void loadCompanies() {
		final HuiChiApplication application = HuiChiApplication.getInstance();

		AsyncRequest<MemberCompaniesStores4Index_Result> companiesTask = new AsyncRequest<MemberCompaniesStores4Index_Result>(this, MemberAction.GetMemberCompanies4Index, new Callback<MemberCompaniesStores4Index_Result>() {
			@Override
			public void onResult(String message, MemberCompaniesStores4Index_Result companyList) {
				// A failed request with a null result changes nothing. getLoginInfo is read below
				// and was set by the login callback before this request was sent.
				if (companyList == null) {
					return;
				}
				List<MemberCompaniesStores4Index> data = companyList.List;
				DebugLog.log("" + data.size());
				application.setCompanyStores(data);
				MemberCenter memberCenter = application.getMemberCenter();
				if (memberCenter == null || memberCenter.user == null) {
					memberCenter = new MemberCenter();
					memberCenter.user = new MemberCenter.User(application.getLoginInfo().Telphone);
				} else {
					memberCenter.user.mobile = application.getLoginInfo().Telphone;
				}
				NetRequestUtil.fillSorts(data, memberCenter);

				application.setFavorCount(memberCenter.getCollectedSize());
				application.setMembersCount(memberCenter.getVipedSize());

			}
		});

		String lat = "";
		String lon = "";
		if (application.getLocation() != null) {
			lat = application.getLocation().getLatitude() + "";
			lon = application.getLocation().getLongitude() + "";
		}

		companiesTask.execute(application.getLoginInfo() != null && !TextUtils.isEmpty(application.getLoginInfo().Telphone) ? application.getLoginInfo().Telphone : "", "1", "10", lat, lon, application.getCurrentStore() == null ? "" : application.getCurrentStore().CompanyID);
	}

	// 显示会员政策
	final void showPolicy() {
		PolicyPage.show(context);
	}
}
