/*
 * A splash screen. It starts the Baidu push service, configures microlog logging and reads the
 * stored user info. After a 1000 ms delay it either auto-logs in through BLL with MyHander
 * receiving the reply, or opens UserLogin when no member ID is stored. A successful reply is
 * parsed into UserLoginInfo, stored in Sz8Data.userInfo, and SysInfoList opens with the phone.
 * Errors return to UserLogin, and only the two wrong-password messages clear the stored user info.
 */
package cn.sz8.android.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.Sz8Data;
import cn.sz8.android.base.AES;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.service.Utils;
import cn.sz8.android.sysinfo.SysInfoList;

import com.baidu.android.pushservice.PushManager;
import com.google.code.microlog4android.config.PropertyConfigurator;

public class UserLoginWelcome extends Activity {

	private BaseData base = null;
	private String memberID;
	private String phone;
	private String password;
	private String pd;
	private boolean isLogin;
	private final int SPLASH_DISPLAY_LENGHT = 1000;
	private DisplayMetrics dm;
	private String Resolution;
	private String rev;
	private Handler token = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	/**
	 * A what of 0 carries an error text, and any other value carries the JSON login reply.
	 */
	public Handler MyHander = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0)// 错误
			{
				// Only these two exact messages clear stored credentials. Other errors keep them,
				// and both paths go to UserLogin.
				if (msg.obj.toString().equals("密码错误！")
						|| msg.obj.toString().equals("用户名或密码错误！")) {
					base.ClearUserInfo();//清空用户信息
				}

				Intent intent = new Intent(UserLoginWelcome.this,
						UserLogin.class);
				startActivity(intent);
				finish();
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				CkLoginSuccess(msg.obj.toString());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.userloginwelcome);
		
		/*
		 * 注册百度推送
		 */
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(UserLoginWelcome.this, "api_key"));
		
		PropertyConfigurator.getConfigurator(this).configure();

		base = new BaseData(this);
		UserLoginInfo UserInfo = base.GetUserInfo();// 获取用户信息

		memberID = UserInfo.MemberID;// 用户会员id
		phone = UserInfo.Telphone;// 电话
		password = UserInfo.Password;// 密码

		try {
			// pd holds the decrypted password. If decryption throws, pd stays null.
			pd = AES.Decrypt(password, "YOUR_AES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (memberID != null)// 进行自动登录
		{
			// postDelayed runs the Runnable on the main thread after SPLASH_DISPLAY_LENGHT ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// When the stored password decrypts to "", the empty value is sent. Otherwise
					// the stored ciphertext itself is sent. For example, a failed decryption
					// leaves pd null, "".equals(null) is false, and the stored value is used.
					if ("".equals(pd)) {
						BLL.UserLogin(phone, pd);
						BLL.handler = MyHander;
					} else {
						BLL.UserLogin(phone, password);
						BLL.handler = MyHander;
					}
				}
			}, SPLASH_DISPLAY_LENGHT);
		} else {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(UserLoginWelcome.this,
							UserLogin.class);
					startActivity(intent);
					finish();
				}
			}, SPLASH_DISPLAY_LENGHT);

		}

		//获取手机分辨率
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The value takes the form width*height, for example "720*1280".
		Resolution = String.valueOf(dm.widthPixels) + "*"
				+ String.valueOf(dm.heightPixels);
	}

	public void CkLoginSuccess(String obj) {
		UserLoginInfo info = UserLoginInfo.Json2Obj(obj);
		Sz8Data.userInfo = info;

		// A null result or a MemberID of the literal string "null" counts as not logged in and
		// falls to the login page.
		if (info != null && !info.MemberID.equals("null")) {

			try {
				Intent intent = new Intent(UserLoginWelcome.this,
						SysInfoList.class);
				// The phone read from storage goes to SysInfoList under "login_phone".
				intent.putExtra("login_phone",phone);
				startActivity(intent);
				finish();
			} catch (Exception e) {

			}

		} else {   //没有取得会员信息时转到登录页面
			Intent intent = new Intent(UserLoginWelcome.this,
					UserLogin.class);
			startActivity(intent);
			finish();
		}
	}

}
