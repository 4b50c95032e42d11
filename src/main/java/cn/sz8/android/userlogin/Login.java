/*
 * Logs a user in with phone and password, optionally keeping the user data in BaseData. onCreate
 * installs a MyHander as BLL.handler, so server replies close the progress dialog and, when
 * msg.what is not 0, are parsed by CkLoginSuccess. A successful parse opens SysInfoList, while
 * empty input or a failed parse shows text through the MsgBox activity. Fields can be prefilled
 * from Intent extras, or from stored data in AutoLogin.
 */
package cn.sz8.android.userlogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.AES;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.sysinfo.SysInfoList;
import cn.sz8.android.util.ApplicationUtil;

public class Login extends Activity {

	private EditText userPhone;
	private EditText userPassword;
	private ProgressDialog progressDialog;
	private Button login;
	private CheckBox login_cb_savepwd = null;
	
	/**
	 * Taken from the checkbox when the login is sent and read later in CkLoginSuccess, so ticking
	 * the box after submitting has no effect on that login.
	 */
	private boolean NeedSaveUserInfo = false;  //是否需要保存用户信息？
	private BaseData base=null;                //用户信息数据保存类
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.login);
	
		base = new BaseData(this);   //初始化用户信息数据保存类
		loginInit();
		progressDialog = new ProgressDialog(this);

		// A static Handler class holding the activity, so replies reach this Login instance
		// through MyHander.
		BLL.handler = new MyHander(this);
	}

	private void loginInit() {
		userPhone = (EditText) super.findViewById(R.id.login_userphone);
		userPassword = (EditText) super.findViewById(R.id.login_userpassword);
		login_cb_savepwd = (CheckBox) super.findViewById(R.id.userlogin_cb_savepwd);
		login = (Button) super.findViewById(R.id.edt_login);
		
		//取当前屏幕的分辨率,做为全局数据使用
		ApplicationUtil.SCREENWIDTH = getWindowManager().getDefaultDisplay().getWidth();
		ApplicationUtil.SCREENHEIGHT = getWindowManager().getDefaultDisplay().getHeight();
		
		//取上一个页面传来的数据
		Intent intent = getIntent();
		String userName = intent.getStringExtra("userPhone");
		String pwd = intent.getStringExtra("password");
		String pass = null;
		try {
			// If decryption throws, for example with no "password" extra, the catch skips both
			// setText calls and neither field is prefilled.
			pass = AES.Decrypt(pwd, "YOUR_AES_KEY"); //解密上一个页面传来的密码
			userPhone.setText(userName);
			userPassword.setText(pass);
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//登录按钮点击事件
				  OnUserLogin();
			}
		});
	}

//判断参数是否存在
	private boolean CheckParams() {
		// True only when BaseData returns a stored record.
		UserLoginInfo info = base.GetUserInfo();
		if (info == null) {
			return false;
		}
		return true;
	}

//自动登录
	private void AutoLogin() {
		UserLoginInfo info = base.GetUserInfo();
		// An empty MemberID counts as having no saved user; this case opens a new Login screen.
		if (!info.MemberID.equals("")) {  
			try {
				String code_pwd = AES.Decrypt(info.Password, "YOUR_AES_KEY"); //解密用于自动登录
				userPhone.setText(info.Telphone);
				userPassword.setText(code_pwd);
			
				ShowProgressBar("正在登录......");
				// The stored password is decrypted and shown in the field, then passed to
				// BLL.UserLogin in decrypted form.
				BLL.UserLogin(info.Telphone,code_pwd );
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {   //判断本地是否有用户数据，处理没有该数据的情况
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
		}
	}

//登录 单击事件
	private void OnUserLogin() {
		String phone = userPhone.getText().toString().trim();
		// Both values are trimmed, so input made only of spaces counts as empty and goes to
		// MsgBox.
		String password = userPassword.getText().toString().trim();
		if (phone.equals("")) {    //电话号码为空的情况
			Intent intent = new Intent(this, MsgBox.class);
			intent.putExtra("errmsg", "电话号码不能为空");
			startActivity(intent);
		} else if (password.equals("")) {    //密码为空的提示
			Intent intent = new Intent(this, MsgBox.class);
			intent.putExtra("errmsg", "密码不能为空");
			startActivity(intent);
		} else {
			try {
				System.out.println("电话号码："+phone);
				NeedSaveUserInfo = login_cb_savepwd.isChecked();
				ShowProgressBar("正在登录......");
				// The password is AES-encrypted before it is passed to BLL.UserLogin; any
				// exception only prints a stack trace, and the progress dialog stays up.
				BLL.UserLogin(phone, AES.Encrypt(password, "YOUR_AES_KEY"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	}

//登录成功
	public void CkLoginSuccess(String obj) {
		// A null result from Json2Obj is taken as wrong phone or password.
		UserLoginInfo info = UserLoginInfo.Json2Obj(obj);
		System.out.println("取服务器返回的JSON数据："+info);
		if (info == null) {   //判断登录失败的情况
			Intent intent = new Intent(this, MsgBox.class);
			intent.putExtra("errmsg", "电话号码和密码错误");
			startActivity(intent);
		} else {
			try {
				if(NeedSaveUserInfo){   //把用户的信息保存起来
					// The saved password is taken again from the field and encrypted with the same
					// key used at login.
					String code_pwd = AES.Encrypt(userPassword.getText().toString().trim(), "YOUR_AES_KEY"); //加密用于存放在本地
					base.Save_UserInfo(info.MemberID, userPhone.getText().toString().trim(), code_pwd, info.UserName, info.RealName, info.NickName, info.Sex, info.Email, info.DishStyle, info.Score, info.CashBalance);
				}
				System.out.println("服务器返回的数据："+info);
				//登录成功后跳到系统信息页面
				Intent intent = new Intent(this, SysInfoList.class);
				// The phone passed on is the untrimmed field text, while the saved copy is
				// trimmed.
				intent.putExtra("login_phone", userPhone.getText().toString());
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	private void ShowProgressBar(String msg) {
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		// Repeated calls only update the message of a dialog that is already showing.
		if (progressDialog.isShowing() == false) {
			progressDialog.show();
		}
	}

	private void CloseProgressBar() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

//处理登录成功或者失败的信息
	private static class MyHander extends Handler {
		private Login activity;

		public MyHander(Login loginActivity) {
			activity = loginActivity;
		}

		public void handleMessage(Message msg) {
			// The dialog is closed for every reply, success or failure, before the reply is
			// handled.
			activity.CloseProgressBar();
			if (msg.what == 0) {   //服务器连接失败
				Toast.makeText(activity, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {   //判断是否登录成功
				activity.CkLoginSuccess(msg.obj.toString());
			}
		}
	}
}
