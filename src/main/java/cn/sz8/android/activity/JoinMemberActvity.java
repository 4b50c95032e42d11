/*
 * Lets a user join the current store's membership, choosing one of three layouts from the login
 * state. Users not logged in get a sign-up form, logged-in users without a real name get a one-tap
 * join, and named users whose current store is not yet registered get a confirm screen. On the
 * sign-up path the phone is checked first; then either a registration code is sent and
 * registration follows, or the user is logged in by phone. A successful non-guest login goes on to
 * applyCrmMember unless the store is already registered, and a successful join refreshes the
 * company list and finishes with result 3001. pendingFlag blocks repeated taps while a request
 * runs and is cleared on the failure branches.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.activity.fragment.StoreListFragment;
import cn.sz8.android.api.CrmApi.CrmAction;
import cn.sz8.android.api.MemberApi.MemberAction;
import cn.sz8.android.model.ApplyCrmMember;
import cn.sz8.android.model.CheckPhoneRegistered;
import cn.sz8.android.model.MemberCenter;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.MemberCompaniesStores4Index_Result;
import cn.sz8.android.model.MemberEdit;
import cn.sz8.android.model.RegisterInfo;
import cn.sz8.android.model.SendValidateCode;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.page.PolicyPage;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.task.AsyncRequest.Callback;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.NetRequestUtil;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class JoinMemberActvity extends BaseActivity {
	/**
	 * These BindView fields are filled by ViewInjector.bind in initViews, which is only called
	 * after one of the stubs has been inflated.
	 */
	@BindView(id = R.id.tv_header_right)
	private TextView rightHeaderText;
	@BindView(id = R.id.tv_header_title)
	private TextView titleText;
	@BindView(id = R.id.iv_header_left)
	private ImageView backButton;
	@BindView(id = R.id.btn_join)
	private Button joinButton;
	@BindView(id = R.id.tv_old_name)
	private TextView oldNameText;
	@BindView(id = R.id.tv_old_phone)
	private TextView oldPhoneText;

	@BindView(id = R.id.et_name)
	private EditText nameEdit;
	@BindView(id = R.id.et_phone)
	private EditText phoneEdit;
	@BindView(id = R.id.btn_get_valid_code)
	Button getCodeButton;
	@BindView(id = R.id.et_valid_code)
	private EditText codeEdit;
	@BindView(id = R.id.tv_go_join)
	private TextView goLoginText;
	@BindView(id = R.id.tv_new_phone)
	private TextView newPhoneText;

	/**
	 * Set to true on a successful non-guest login just before the store-registration check that
	 * reads it.
	 */
	boolean checkedFlag;

	// 请求

	MemberCompaniesStores4Index company;
	UserLoginInfo userInfo;

	AsyncRequest<CheckPhoneRegistered> checkPhoneTask;
	AsyncRequest<RegisterInfo> registerTask;
	AsyncRequest<SendValidateCode> sendCodeTask;
	AsyncRequest<UserLoginInfo> loginTask;
	AsyncRequest<UserLoginInfo> loginByPhoneTask;
	AsyncRequest<MemberEdit> editMemberTask;
	AsyncRequest<ApplyCrmMember> applyCrmTask;

	private ViewStub oldMemberStub;
	private ViewStub newMemberStub;
	/**
	 * True while a join, registration or login started by a button is running. Button handlers
	 * refuse a second tap while it is set, and failure branches reset it.
	 */
	boolean pendingFlag = false;
	String salutation = "先生";
	/**
	 * Fixed birthday sent by editMember; nothing on this screen lets the user change it.
	 */
	private String birthday = "2008-09-11";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	/**
	 * Reads the store and login again from the application and calls setContentView anew, so
	 * onActivityResult can rebuild the screen after a login. The branches are tried in order: no
	 * login, a login without RealName, then a named login whose current store is not registered.
	 * Any other case, including a missing current store, closes the activity.
	 */
	private void initViews() {
		company = HuiChiApplication.getInstance().getCurrentStore();
		userInfo = HuiChiApplication.getInstance().getLoginInfo();

		DebugLog.log("@#");
		setContentView(R.layout.activity_join_member);
		
		if (userInfo == null) {
			newMemberStub = (ViewStub) findViewById(R.id.vs_new);
			newMemberStub.inflate();
			// bind runs after inflate, so the stub's views are already in the hierarchy when the
			// annotated fields are looked up.
			ViewInjector.bind(this);

			bindNewMember();
			bindHeader();
		}else if (TextUtils.isEmpty(userInfo.RealName)) {
			newMemberStub = (ViewStub) findViewById(R.id.vs_new_registed);
			newMemberStub.inflate();
			ViewInjector.bind(this);

			bindRegisteredMember();
			bindHeader();
		}else if (company != null && !company.IsRegistered) {
			oldMemberStub = (ViewStub) findViewById(R.id.vs_old);
			oldMemberStub.inflate();
			ViewInjector.bind(this);

			bindOldMember();
			bindHeader();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("rhdj_p");
		MobclickAgent.onEvent(this, "rhdj_p");
		MobclickAgent.onResume(this);
	}

	/**
	 * A progress dialog left from a pending request is dismissed and the keyboard is hidden
	 * whenever the screen is paused.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("rhdj_p");
		DialogUtils.dismissProgress();
		MobclickAgent.onPause(this);
		hideKeyboard();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DebugLog.log("@#");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log("@#");
		// 2001 is the request code used to open LoginDialog, and 1001 is the result LoginDialog
		// sets after a successful login. Any other result, such as a plain back press, changes
		// nothing.
		if (requestCode == 2001 && resultCode == 1001) {
			// A store that is already registered needs no join, so the screen closes after a 10 ms
			// post to the handler. Otherwise the layout is rebuilt for the new login state.
			if (HuiChiApplication.getInstance().getCurrentStore().IsRegistered) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 10);
			} else {
				initViews();
			}
		}
	}

	private void bindHeader() {
		// The title is built from the current store's CompanyName, so company must be non-null
		// when this runs.
		titleText.setText(String.format("加入%s会员", company.CompanyName));
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void bindOldMember() {
		rightHeaderText.setVisibility(View.GONE);
		oldNameText.setText(userInfo.RealName);
		oldPhoneText.setText(userInfo.Telphone);
		joinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap while a request is pending only shows a toast.
				if (pendingFlag) {
					DialogUtils.createToast(JoinMemberActvity.this, "不要心急，正在处理", Toast.LENGTH_LONG).show();
					return;
				}
				pendingFlag = true;
				DialogUtils.showProgress(JoinMemberActvity.this);
				// Joins with the logged-in phone and an empty card number; the flag stays set
				// until applyCrmMember reports back.
				applyCrmMember(userInfo.Telphone, "");
			}
		});
	}

	private void bindNewMember() {
		rightHeaderText.setVisibility(View.GONE);
		// Opens LoginDialog with request code 2001; its outcome is handled in onActivityResult.
		goLoginText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JoinMemberActvity.this, LoginDialog.class);
				startActivityForResult(i, 2001);
			}
		});
		// 获取验证码
		getCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both getters run before the check, so a bad phone and an empty name can each
				// show a toast. A code is requested only when both are valid.
				String phone = getPhoneInput();
				String name = getNameInput();
				if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(name)) {
					checkPhoneRegistered(phone);
				}
			}
		});
		// 注册
		joinButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pendingFlag) {
					DialogUtils.createToast(JoinMemberActvity.this, "不要心急，正在处理", Toast.LENGTH_LONG).show();
					return;
				}
				// The flag and the progress dialog are set before the input is checked, so the
				// else branch has to undo both when any field is missing.
				pendingFlag = true;
				DialogUtils.showProgress(JoinMemberActvity.this);
				String phone = getPhoneInput();
				String code = getCodeInput();
				String name = getNameInput();
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
					regist(phone, code);
				} else {
					pendingFlag = false;
					DialogUtils.dismissProgress();
				}
			}
		});
	}

	private void bindRegisteredMember() {
		newPhoneText.setText(userInfo.Telphone);
		joinButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pendingFlag) {
					DialogUtils.createToast(JoinMemberActvity.this, "不要心急，正在处理", Toast.LENGTH_LONG).show();
					return;
				}
				pendingFlag = true;
				DialogUtils.showProgress(JoinMemberActvity.this);
				applyCrmMember(userInfo.Telphone, "");
			}
		});

	}

	/**
	 * Returns an empty string after a toast when the field is empty or not exactly 11 characters
	 * long, so callers treat empty as invalid. The length is checked before trimming, so an entry
	 * padded with spaces fails.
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

	/**
	 * Same rule as getPhoneInput: an empty result means the field was empty and a toast has
	 * already been shown.
	 */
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

	final String getNameInput() {
		String name = "";
		try {
			if (TextUtils.isEmpty(nameEdit.getText())) {
				DialogUtils.showToast(context, "请输入您的姓名");
			} else {
				name = nameEdit.getText().toString().trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * An unregistered number gets a registration code, an already registered one is logged in by
	 * phone without a code, and a null result means the check itself failed.
	 */
	final void checkPhoneRegistered(final String phone) {
		DialogUtils.showProgress(context);
		checkPhoneTask = new AsyncRequest<CheckPhoneRegistered>(context, MemberAction.CheckPhoneRegisted, true, new Callback<CheckPhoneRegistered>() {
			@Override
			public void onResult(String message, CheckPhoneRegistered result) {
				DialogUtils.dismissProgress();
				if (result != null && !result.isRegisted) {
					sendValidateCode(phone, SendValidateCode.REG);
				} else if (result != null && result.isRegisted) {
					loginByPhone(phone);
				} else {
					DialogUtils.showToast(context, "注册失败,请重试");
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
				// On success the countdown starts; the user then types the code, and the join
				// button sends it through regist.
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
		JoinCodeCountdown countDownTimer = new JoinCodeCountdown(this);
		try {
			new Thread(countDownTimer).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 注册
	final void regist(String phone, String code) {
		registerTask = new AsyncRequest<RegisterInfo>(context, MemberAction.Regist, new Callback<RegisterInfo>() {
			@Override
			public void onResult(String message, RegisterInfo result) {
				DialogUtils.dismissProgress();
				if (result == null) {
					DialogUtils.showToast(context, "注册失败");
					pendingFlag = false;
				} else {
					// A successful registration logs in with the returned phone and an empty
					// password. Both failure branches clear pendingFlag so the join button works
					// again.
					if (result.success) {
						loginWithPassword(result.telphone, "");
					} else {
						DialogUtils.showToast(context, "注册失败");
						pendingFlag = false;
					}
				}
			}
		});
		registerTask.execute(phone, code);
	}

	// 登陆2
	final void loginWithPassword(String phone, String password) {
		loginTask = new AsyncRequest<UserLoginInfo>(context, MemberAction.Login, createLoginCallback());
		loginTask.execute(phone, password, HuiChiApplication.getInstance().getCurrentStore().CompanyID);
	}

	/**
	 * Logs in with the phone alone; this is the path taken when checkPhoneRegistered finds the
	 * number already registered.
	 */
	final void loginByPhone(String phone) {
		loginByPhoneTask = new AsyncRequest<UserLoginInfo>(context, MemberAction.LoginJustByPhone, createLoginCallback());
		loginByPhoneTask.execute(phone, "");
	}

	/**
	 * Shared by both login paths. On success the login is stored in the application first, because
	 * the steps that follow read the phone and store from there. A guest login only shows the
	 * member policy and returns.
	 */
	private Callback<UserLoginInfo> createLoginCallback() {
		return new Callback<UserLoginInfo>() {
			@Override
			public void onResult(String message, UserLoginInfo result) {
				if (result == null) {
					DialogUtils.showToast(context, "登录异常");
					DialogUtils.dismissProgress();
					pendingFlag = false;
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
						// checkedFlag is set just before the branch below, so a store that is not
						// registered always goes on to applyCrmMember.
						checkedFlag = true;
						// 更新商家列表
						setRefreshFlags();

						// 更新商家列表
						loadCompanies();

						// loadCompanies sends a request now, and loadCompaniesDelayed sends
						// another at once and schedules a third after 350 ms.
						loadCompaniesDelayed();
						
						if (HuiChiApplication.getInstance().getCurrentStore().IsRegistered) {
							finishWithResult();
						}else if(!checkedFlag){
							finishWithResult();
						}else {
							//更新会员,快速注册
							applyCrmMember(HuiChiApplication.getInstance().getLoginInfo().Telphone, "");
						}
					} else if (result.message.contains("12204")) {
						// Failure codes are matched as substrings of the server message, in the
						// order written. Each branch closes the progress dialog, shows its toast
						// and clears pendingFlag.
						DialogUtils.dismissProgress();
						DialogUtils.showToast(context, "对不起,该用户已被删除");
						pendingFlag = false;
						return;
					} else if (result.message.contains("12205")) {
						DialogUtils.dismissProgress();
						DialogUtils.showToast(context, "对不起,登录异常");
						pendingFlag = false;
						return;
					} else if (result.message.contains("12201") || result.message.contains("12203") || result.message.contains("12416")
							|| result.message.contains("12200") || result.message.contains("用户名或密码错误")) {
						DialogUtils.dismissProgress();
						DialogUtils.showToast(context, "用户不存在或密码有误");
						pendingFlag = false;
						return;
					} else {
						DialogUtils.dismissProgress();
						DialogUtils.showToast(context, "登录异常");
						pendingFlag = false;
					}
				}
			}
		};
	}

	// 显示会员政策
	final void showPolicy() {
		PolicyPage.show(context);
	}

	// 编辑会员
	final void editMember(String phone, String name, String email, String nickName) {
		// Sends phone, name, email and the fixed birthday. The result is only logged, and
		// applyCrmMember runs for the logged-in phone whatever the result was.
		editMemberTask = new AsyncRequest<MemberEdit>(this, CrmAction.EditMember, new Callback<MemberEdit>() {
			@Override
			public void onResult(String message, MemberEdit result) {
				DebugLog.log(message);
				// 快捷注册
				applyCrmMember(userInfo.Telphone, "");
			}
		});
		editMemberTask.execute(phone, name, email, birthday);
	}

	// 快速注册
	final void applyCrmMember(String phone, String cardNo) {
		// Joins the current store's membership with the phone, the card number and CompanyID. On
		// success it refreshes the flags and the company list and finishes with 3001. A "not
		// logged in" message only shows a toast. A "duplicate join" message also finishes with
		// 3001, since the user is already a member. Any other outcome shows a failure toast.
		applyCrmTask = new AsyncRequest<ApplyCrmMember>(this, CrmAction.ApplyCrmMember, new Callback<ApplyCrmMember>() {
			@Override
			public void onResult(String message, ApplyCrmMember result) {
				DialogUtils.dismissProgress();
				DebugLog.log(message);
				DebugLog.log(result + "");
				if (result != null && result.success && result.info != null) {
					setRefreshFlags();
					loadCompanies();
					loadCompaniesDelayed();
					finishWithResult();
				} else if (result != null && !result.success && result.message.contains("没有登陆")) {
					DialogUtils.showToast(context, "没有登陆");
					pendingFlag = false;
				} else if (result != null && !result.success && result.message.contains("重复加入")) {
					DialogUtils.showToast(context, "重复加入会员");
					pendingFlag = false;
					finishWithResult();
				} else {
					DialogUtils.showToast(context, "注册失败");
					pendingFlag = false;
				}
			}
		});
		applyCrmTask.execute(phone, cardNo, HuiChiApplication.getInstance().getCurrentStore().CompanyID);
	}

	// 获取商家们列表
	final void loadCompaniesDelayed() {
		// Schedules loadCompanies on the handler for 350 ms later, then also sends the same
		// company request right away.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				loadCompanies();
			}
		};
		handler.postDelayed(task, 350);
		final HuiChiApplication application = HuiChiApplication.getInstance();
		AsyncRequest<MemberCompaniesStores4Index_Result> companiesTask = new AsyncRequest<MemberCompaniesStores4Index_Result>(this, MemberAction.GetMemberCompanies4Index, new Callback<MemberCompaniesStores4Index_Result>() {
			@Override
			public void onResult(String message, MemberCompaniesStores4Index_Result companyList) {
				// A null result leaves everything as it was. Otherwise the list is stored, the
				// member center's user gets the logged-in phone, and fillSorts yields the favorite
				// and membership counts. getLoginInfo must be non-null by this point.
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
				} else
					memberCenter.user.mobile = application.getLoginInfo().Telphone;
				NetRequestUtil.fillSorts(data, memberCenter);
				application.setFavorCount(memberCenter.getCollectedSize());
				application.setMembersCount(memberCenter.getVipedSize());
			}
		});

		// Latitude and longitude are sent as strings, or as empty strings when the application has
		// no location.
		String latitude = "";
		String lon = "";
		if (application.getLocation() != null) {
			latitude = application.getLocation().getLatitude() + "";
			lon = application.getLocation().getLongitude() + "";
		}

		// The phone is sent only for a login with a non-empty Telphone and is empty otherwise; the
		// current store must be non-null here.
		companiesTask.execute(application.getLoginInfo() != null && !TextUtils.isEmpty(application.getLoginInfo().Telphone) ? application.getLoginInfo().Telphone : "", "1", "10", latitude, lon, application.getCurrentStore().CompanyID);
	}

	/**
	 * Marks StoresIndexActivity for refresh and clears StoreListFragment's load state. Both are
	 * static, so the change applies across instances of those classes.
	 */
	final void setRefreshFlags() {
		StoresIndexActivity.needRefresh = true;
		StoreListFragment.loadState = null;
	}

	/**
	 * 3001 is set both after a successful join and after a duplicate join, so the caller sees both
	 * as done.
	 */
	final void finishWithResult() {
		setResult(3001);
		finish();
	}

	final void loadCompanies() {
		final HuiChiApplication application = HuiChiApplication.getInstance();

		AsyncRequest<MemberCompaniesStores4Index_Result> companiesTask = new AsyncRequest<MemberCompaniesStores4Index_Result>(this, MemberAction.GetMemberCompanies4Index, new Callback<MemberCompaniesStores4Index_Result>() {
			@Override
			public void onResult(String message, MemberCompaniesStores4Index_Result companyList) {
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

		companiesTask.execute(application.getLoginInfo() != null && !TextUtils.isEmpty(application.getLoginInfo().Telphone) ? application.getLoginInfo().Telphone : "", "1", "10", lat, lon, application.getCurrentStore().CompanyID);
	}
}
