/*
 * Drives phone-number login: it checks whether the number is registered, then whether the account
 * has a password, then logs in, and finally caches the user and opens the main list screen. Every
 * request goes through BLL, and each step assigns BLL.handler so that the reply reaches the
 * handler for the next stage (checkRegisterHandler, ExistsPasswordHandler, MyHander). A separate
 * version check started in onCreate reports to MyHandler, which may offer a download dialog. One
 * progress dialog, created lazily by showDialog, spans the whole chain, and every failure path
 * closes it through dismissDialog.
 */
package cn.sz8.android.userlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.Sz8Data;
import cn.sz8.android.base.AES;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.UpdateVersion;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.sysinfo.SysInfoList;
import cn.sz8.android.util.ApplicationUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTest extends Activity {


	/**
	 * Static, so they are shared by every instance and rebound by each loginInit call; the
	 * handlers read the current text from them when replies arrive.
	 */
	private static EditText userPhone ,userPassword; // 账户、密码

	/**
	 * When true, CkLoginSuccess stores the encrypted password and profile through BaseData after a
	 * successful login.
	 */
	private boolean NeedSaveUserInfo = true;// 是否需要缓存登录成功的用户信息

	private ProgressDialog progressDialog;
	private BaseData base = null;
	private Button login; // 登录按钮
	private ImageView btnBack = null;
	private TextView forgetPassword = null; // 跳到忘记密码界面
	private TextView register = null; // 跳转到注册界面
	private TextView textView_password=null;//密码
    private Button switchUser = null; // 切换账户按钮

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logintest);
		base = new BaseData(this);
		// loginInit runs first and makes the password row visible; the cached-password check below
		// can then hide it again, so these two steps must stay in this order.
		loginInit();


		UserLoginInfo info = base.GetUserInfo();   //缓存本地中取得用户信息
		try {
			AES.Decrypt(info.Password, "YOUR_AES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//没有缓存密码时隐藏密码输入栏
		if(info.Password ==null){
			userPassword.setVisibility(View.GONE);
			textView_password.setVisibility(View.GONE);			
		}
		BLL.getUpdateVersion("APP客户端", "Android");
		// The version reply goes to MyHandler; any later login request replaces BLL.handler with
		// its own stage handler.
		BLL.handler = MyHandler;
	}

	private void loginInit() {
		userPhone = (EditText) super.findViewById(R.id.login_userphoneTest);
		userPassword = (EditText) super.findViewById(R.id.login_userpasswordTest);
		btnBack = (ImageView) super.findViewById(R.id.loginbtnBack);
		forgetPassword = (TextView)super.findViewById(R.id.logintest_forgetPwd);
		register = (TextView)super.findViewById(R.id.logintest_register);
		switchUser = (Button) super.findViewById(R.id.login_switchUser);
		textView_password=(TextView)super.findViewById(R.id.textView_password);

		//bottom切换账户
		switchUser.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {	//选择切换账户,清除缓存的用户信息后重新进入登录界面
				// Clearing the cache and restarting this same activity returns to an empty login
				// form; if the clear fails, the toast is shown and the screen stays as it is.
				BaseData base = new BaseData(LoginTest.this);
				base.GetUserInfo();
				if(!base.ClearUserInfo()){
					Toast.makeText(LoginTest.this,
							"清除用户缓存信息失败", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(LoginTest.this,LoginTest.class);//进入登录界面
				LoginTest.this.startActivity(intent);
				LoginTest.this.finish();	
			}
		});
		
		dm = new DisplayMetrics();// 判断屏幕像素
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Gives a string such as "720*1280".
		Resolution = dm.widthPixels + "*" + dm.heightPixels;

		login = (Button)super.findViewById(R.id.edt_loginTest);
		
		ApplicationUtil.SCREENWIDTH = getWindowManager().getDefaultDisplay()
				.getWidth();
		ApplicationUtil.SCREENHEIGHT = getWindowManager().getDefaultDisplay()
				.getHeight();

		Intent intent=getIntent();
		// A non-empty phone extra locks the phone field and shows the switch-user button. With no
		// extra, userName is null, equals throws, and the catch is reached before the password
		// text is reset.
		String userName =intent.getStringExtra("userPhone");
		intent.getStringExtra("password");
		try {
			userPassword.setVisibility(View.VISIBLE);
			textView_password.setVisibility(View.VISIBLE);
			userPhone.setText(userName);
			if(!userName.equals("")){
				userPhone.setEnabled(false);
				userPhone.setBackgroundDrawable(null);
				switchUser.setVisibility(View.VISIBLE);	// 登录的时候用户输入栏显示切换用户按钮

			}
			if(userName.equals("")){
				userPhone.setEnabled(true);
			}
			userPassword.setText("");

		} catch (Exception e) {
			e.printStackTrace();
		}

		login.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				OnUserLogin();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent(LoginTest.this,UserLogin.class);
				LoginTest.this.startActivity(intent);
				LoginTest.this.finish();
			}
		});

		forgetPassword.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginTest.this,ForgetPwd.class);
				LoginTest.this.startActivity(intent);

			}
		});

		register.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginTest.this,RegisterTest.class);
				LoginTest.this.startActivity(intent);
			}
		});
	}

	//自动登录
	void AutoLogin(){
		UserLoginInfo info = base.GetUserInfo();   //缓存本地中取得用户信息
		if(info.MemberID!=null) {
			try {
				String code_pwd = AES.Decrypt(info.Password, "YOUR_AES_KEY");
				userPhone.setText(info.Telphone);
				userPassword.setText(code_pwd);
				showDialog();
				BLL.checkRegister(userPhone.getText().toString().trim());
				BLL.handler = checkRegisterHandler;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}


	/**
	 * The only check on input is that the phone is non-empty; the password is read later, inside
	 * ExistsPasswordHandler.
	 */
	private void OnUserLogin() {
		String phone = userPhone.getText().toString().trim();
		userPassword.getText().toString().trim();
		if (phone.equals("")) {
			Toast.makeText(this, "请录入手机号码！",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				//判断此手机号是否注册
				showDialog();
				BLL.checkRegister(phone);
				BLL.handler = checkRegisterHandler;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * First stage: what 0 carries an error text; otherwise "Data" equal to the string "true" means
	 * the number is registered, and the chain continues to the password-existence query.
	 */
	private Handler checkRegisterHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				dismissDialog();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				// htmlString为json格式文本
				String htmlString = msg.obj.toString();

				JSONObject jsonParser;
				try {
					jsonParser = new JSONObject(htmlString);
					jsonParser.getString("ResponseCode");
					String satus = jsonParser.getString("Data");

					if (satus.equals("true")) {
						// 已注册，查询该账户是否设置了密码
						BLL.getExistsPassword(userPhone.getText().toString());
						BLL.handler = ExistsPasswordHandler;
					} else {
						dismissDialog();
						Toast.makeText(getApplicationContext(), "此手机号还没有注册",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// A malformed reply only reaches this catch, and the progress dialog is left
					// open.
					System.out.println("11111111111111111111");
					e.printStackTrace();
				}
			}
		}
	};


	/**
	 * Last stage: on failure it shows the message and reveals the password row so the user can
	 * type one; on success it passes the JSON to CkLoginSuccess.
	 */
	public Handler MyHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dismissDialog();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				userPassword.setVisibility(View.VISIBLE);
				textView_password.setVisibility(View.VISIBLE);
			} else {
				dismissDialog();
				CkLoginSuccess(msg.obj.toString());
			}
		}
	};

	/**
	 * Sz8Data.userInfo is set before validation, so it also holds the result of a failed login;
	 * the string "null" as MemberID counts as failure.
	 */
	public void CkLoginSuccess(String obj) {
		UserLoginInfo info = UserLoginInfo.Json2Obj(obj);
		Sz8Data.userInfo = info;

		if (info == null || info.MemberID.equals("null")) {
			Toast.makeText(this, "手机号或密码错误，请重新输入",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				if (NeedSaveUserInfo) {// 是否需要缓存用户信息
					// The cached password is AES-encrypted from the current field text, the same
					// form that ExistsPasswordHandler sends to the server.
					String code_pwd = AES.Encrypt(userPassword.getText()
							.toString().trim(), "YOUR_AES_KEY");
					base.Save_UserInfo(info.MemberID,
							userPhone.getText().toString().trim(), code_pwd,
							info.UserName, info.RealName, info.NickName,
							info.Sex, info.Email, info.DishStyle, info.Score,
							info.CashBalance);// 保存登录用户信息
				}				
				Intent intent = new Intent(this, SysInfoList.class);// 进入主界面
				intent.putExtra("login_phone", userPhone.getText()
						.toString());
				this.startActivity(intent);
				// finish removes the login screen, so going back from SysInfoList does not return
				// here.
				this.finish();
			} catch (Exception e) {
				System.out.println("3333333333333333333333333333333333");
			}
		}
	}

	private String Resolution;// 分辨率

	private DisplayMetrics dm;// 屏幕分辨率

	private String rev;

	/**
	 * 显示进度条
	 * 
	 * @param msg
	 *            进度条上显示的内容
	 */
	private void ShowProgressBar(String msg) {
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭进度条
	 */
	private void CloseProgressBar() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * On the first call the dialog is created and shown at once; later calls reuse and reshow it.
	 * The key listener is set again on every call.
	 */
	public void showDialog() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(LoginTest.this,
					"", "正在登录中，请稍候...");
			progressDialog.setCancelable(false); // 设置不能取消
		} else {
			progressDialog.show();
		}
		progressDialog.setOnKeyListener(onKeyListener);
	}

	public void dismissDialog() {
		// Skips the dismissal while the activity is finishing, which covers replies that arrive
		// after finish.
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
			// Only the key-down event closes the dialog; returning false leaves the event
			// unconsumed.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& e.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	@Override
	public void onBackPressed() {
		// While the dialog is showing, the first back press only closes it and does not leave the
		// screen.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				dismissDialog();
				return;
			}
		}
		super.onBackPressed();
	}

	/**
	 * Second stage: "Data" equal to "true" means the account has a password. An empty field then
	 * stops the chain and shows the password row; otherwise the password is encrypted before
	 * login. Accounts without a password are logged in with the raw field text.
	 */
	public Handler ExistsPasswordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dismissDialog();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				// htmlString为json格式文本

				String phone = userPhone.getText().toString().trim();
				String pwd = userPassword.getText().toString().trim();
				String code_pwd = "";
				String htmlString = msg.obj.toString();

				JSONObject jsonParser;
				try {
					jsonParser = new JSONObject(htmlString);
					jsonParser.getString("ResponseCode");
					String satus = jsonParser.getString("Data");

					if (satus.equals("true")) {
						forgetPassword.setVisibility(View.VISIBLE);
						userPassword.setVisibility(View.VISIBLE);
						textView_password.setVisibility(View.VISIBLE);
						if(userPassword.getText().toString().equals("")){
							dismissDialog();
						}else if(!userPassword.getText().toString().equals("")){
							try {
								code_pwd = AES.Encrypt(pwd,
										"YOUR_AES_KEY");
								BLL.UserLogin(phone, code_pwd);
								BLL.handler = MyHander;
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {
						forgetPassword.setVisibility(View.GONE);
						// 直接登录
						BLL.UserLogin(phone, pwd);
						BLL.handler = MyHander;

					}

				} catch (JSONException e) {
					System.out.println("222222222222222222222");
					e.printStackTrace();
				}
			}
		}


	};

	/**
	 * 取得当前系统版本
	 *
	 * @return
	 * @throws Exception
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * 判断版本是否能够更新
	 *
	 * @return
	 */
	private boolean isUpdate() {
		// 当前版本
		boolean isUpdate = false; // 是否更新
		// Compares the three dot-separated parts as integers, from left to right. Example: current
		// 1.2.9 against server 1.3.0 gives equal majors, then 2 < 3, so the result is true; equal
		// versions give false.
		if (Integer.parseInt(currentVersionArr[0]) < Integer
				.parseInt(serviceVersionArr[0])) {
			isUpdate = true;
		} else if (Integer.parseInt(currentVersionArr[0]) > Integer
				.parseInt(serviceVersionArr[0])) {
			isUpdate = false;
		} else if (Integer.parseInt(currentVersionArr[0]) == Integer
				.parseInt(serviceVersionArr[0])) {
			if (Integer.parseInt(currentVersionArr[1]) < Integer
					.parseInt(serviceVersionArr[1])) {
				isUpdate = true;
			} else if (Integer.parseInt(currentVersionArr[1]) > Integer
					.parseInt(serviceVersionArr[1])) {
				isUpdate = false;
			} else if (Integer.parseInt(currentVersionArr[1]) == Integer
					.parseInt(serviceVersionArr[1])) {
				if (Integer.parseInt(currentVersionArr[2]) < Integer
						.parseInt(serviceVersionArr[2])) {
					isUpdate = true;
				} else if (Integer.parseInt(currentVersionArr[2]) > Integer
						.parseInt(serviceVersionArr[2])) {
					isUpdate = false;
				} else if (Integer.parseInt(currentVersionArr[2]) == Integer
						.parseInt(serviceVersionArr[2])) {
					isUpdate = false;
				}
			}
		}

		return isUpdate;
	}

	/**
	 * Set by MyHandler from the concatenated digits, e.g. 1.2.9 → 129 and 1.3.0 → 130, so sub = 1.
	 */
	private int sub; // 服务器版本号与当前版本号之差

	private String[] currentVersionArr; // 客户端版本号
	private String[] serviceVersionArr; // 当前服务器版本号

	/**
	 * 切割过滤指定长度字符串
	 *
	 * @param input
	 * @param length
	 * @return
	 */
	public static String splitAndFilterString(String input, int length) {
		// Removes entities of 1–10 letters, then tags, then any leftover ( / > ) < characters, and
		// cuts to length. Example: "<b>Hi&amp;there</b>" with length 3 becomes "Hithere" and then
		// "Hit......".
		if (input == null || input.trim().equals("")) {
			return "";
		}
		String output = input.replaceAll("\\&[a-zA-Z]{1,10};", "")
				.replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "");
		int len = output.length();
		if (len <= length) {
			return output;
		} else {
			output = output.substring(0, length);
			output += "......";
		}
		return output;
	}

	public Handler MyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				// name is used as the download URI, and version must have at least three numeric
				// parts for the comparison to succeed.
				UpdateVersion info = UpdateVersion.Json2Obj(msg.obj.toString());
				final String name = info.Name;
				String version = info.Version;
				String explain = info.Explain;
				String prompt = splitAndFilterString(explain, 1000);
				System.out.println("取服务器返回的更新版本JSON数据：" + "name:" + name + "version:"
						+ version + "Explain:" + explain);
				try {
					String currentVersion = getVersionName();
					// split takes a regex, so the dot is escaped.
					currentVersionArr = currentVersion.split("\\.");
					serviceVersionArr = version.split("\\.");
					String cVersion = currentVersionArr[0]
							+ currentVersionArr[1] + currentVersionArr[2];
					String sVersion = serviceVersionArr[0]
							+ serviceVersionArr[1] + serviceVersionArr[2];
					int c = Integer.parseInt(cVersion); // 当前系统版本号
					int s = Integer.parseInt(sVersion); // 服务器版本号
					sub = s - c;

					System.out.println("当前系统版本号是：" + currentVersion);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// 判断是否需要更新
				boolean update = false;
				try {
					update = isUpdate(); // 版本号不足三段或含非数字时抛出异常，不提示更新
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When the server version is newer, the dialog shows the filtered explanation;
				// "下载更新" opens name with ACTION_VIEW, and "以后再说" just closes the dialog.
				if (update) {
					LayoutInflater factory = LayoutInflater.from(LoginTest.this);
					final View myView = factory.inflate(R.layout.updateversion,
							null); // 读取xml文件
					TextView content = (TextView) myView
							.findViewById(R.id.prompt);
					content.setText(prompt);
					// 跳转至下载
					new AlertDialog.Builder(LoginTest.this)
							.setTitle("软件版本更新")
							.setPositiveButton("下载更新",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											// 跳转至页面(所以使用ACTION_VIEW)
											intent.setAction("android.intent.action.VIEW");
											// name即从服务器得到的JSON数据下载链接地址
											Uri content_url = Uri.parse(name);
											intent.setData(content_url);
											startActivity(intent);
										}
									}).setNegativeButton("以后再说", null)
							.setView(myView).create().show();
				}
			}
		}
	};

}
