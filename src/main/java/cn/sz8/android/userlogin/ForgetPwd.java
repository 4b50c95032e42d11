/*
 * Drives a password reset by SMS code: the code button checks that the phone has 11 characters,
 * then asks BLL whether it is registered, and only a "true" reply requests the code and starts a
 * 150-second countdown. The submit button validates the phone and new password, AES-encrypts the
 * password and sends it with the code. Each request is followed by replacing the shared
 * BLL.handler with the Handler that reads that reply. On success the stored user record is
 * re-saved with the new phone and password, and the LoginTest screen opens.
 */
package cn.sz8.android.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.AES;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.ForgetPassword;
import cn.sz8.android.model.PhoneCode;
import cn.sz8.android.model.UserLoginInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwd extends Activity{
	private EditText edt_phone = null;
	private EditText edt_phoneCode = null;
	private ImageView forgetPwdBack = null;
	
	private Button btn_phoneCode = null;
	private EditText edt_pwd = null;
	private EditText edt_pwdAgain = null;
	private Button btn_setPwd = null;
	
	private BaseData base = null;
	
	/**
	 * Seconds left before the code button re-enables; the countdown Handler lowers it once per
	 * tick and puts it back to 150 when it reaches 0.
	 */
	private int recLen = 150;
	private Thread countdown = null; //倒计时线程
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.login_forgetpassword);
		init();
	}
	
	//离开页面时结束倒计时线程
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdown != null) {
			countdown.interrupt();
		}
	}
	
	private void init() {		
		base = new BaseData(this);
		edt_phone = (EditText) super.findViewById(R.id.fogetPwd_userphoneTest);
		edt_phoneCode = (EditText) super.findViewById(R.id.fogetPwd_phonecode);
		forgetPwdBack = (ImageView) super.findViewById(R.id.forgetPwdBack);
		btn_phoneCode = (Button) super.findViewById(R.id.forgetPwd_getPhoneCode);
		edt_pwd = (EditText) super.findViewById(R.id.forgetPwd_userpasswordTest);
		edt_pwdAgain = (EditText) super.findViewById(R.id.forgetPwdAgain_userpasswordTest);
		btn_setPwd = (Button) super.findViewById(R.id.btn_forgetPwd);
		
		//返回登录页面
		forgetPwdBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//获取短信验证码
		btn_phoneCode.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Length is checked on the raw text, so a 10-digit number or 11 characters that
				// include spaces both count.
				if (edt_phone.getText().toString().length() !=11) {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else {
					BLL.checkRegister(edt_phone.getText().toString());
					// isRegister expects msg.what 0 with an error text, or otherwise a JSON body
					// whose Data field says whether the phone is registered.
					BLL.handler = isRegister;
				}
			}
		});
		
		
		//提交按钮
		btn_setPwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String newPwd = edt_pwd.getText().toString();
				String newPwdAgain = edt_pwdAgain.getText().toString();
				//判断密码的正则表达式
				Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,22}$");
				Matcher matcher = pattern.matcher(newPwd);
				if (edt_phone.getText().toString().length() != 11) {
					Toast.makeText(ForgetPwd.this, "请输入正确的号码", Toast.LENGTH_SHORT).show();
				}else if (!matcher.matches()) {
					Toast.makeText(ForgetPwd.this, "密码由长度6到22位的数字和字母组成", Toast.LENGTH_SHORT).show();
				}else if (newPwd.equals("") || newPwdAgain.equals("")) {
					Toast.makeText(ForgetPwd.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else if (!newPwd.equals(newPwdAgain)){
					Toast.makeText(ForgetPwd.this, "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
				} else {
					ForgetPassword forgetPwd = new ForgetPassword();
					try {
						// The password read again here is the same text that passed the pattern
						// and equality checks.
						forgetPwd.NewPassword = AES.Encrypt(edt_pwd.getText().toString(), "YOUR_AES_KEY");
						forgetPwd.Code = edt_phoneCode.getText().toString();
						forgetPwd.Phone = edt_phone.getText().toString();
						BLL.getForgetPasWod(forgetPwd);
						BLL.handler = getForgetPwdHandler;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	

	/**
	 * Called only from isRegister after a "true" reply; disabling the button right after starting
	 * the thread keeps a second tap from starting a second countdown.
	 */
	private void getCheckCode() {
		System.out.println("手机号码"+edt_phone.getText().toString().trim());
		PhoneCode phonecode = new PhoneCode();
		phonecode.Telephone = edt_phone.getText().toString();
		phonecode.Type = "Normal";
		BLL.getPhoneCode(phonecode);
		BLL.handler = getPhoneCodeHandler;
		(countdown = new Thread(new MyThread())).start();
		btn_phoneCode.setEnabled(false);
		btn_phoneCode.setBackgroundColor(getResources().getColor(R.color.gray));
	}

	//倒计时线程，每秒通知一次handler
	public class MyThread implements Runnable {
		/**
		 * Sleeps one second before each of its 150 ticks, so the first tick arrives after about a
		 * second; an interrupt from onDestroy or the handler ends the loop.
		 */
		public void run() {
			for (int i = 0; i < 150; i++) {
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return; //被中断时结束倒计时
				}
			}
		}
	}
	
	final Handler handler = new Handler() {
		// Runs on the main thread and so may touch the button; each tick with what 1 lowers
		// recLen, e.g. the first shows "重新发送(149秒)" and the 150th reaches 0, which restores the
		// button, stops the thread and resets recLen to 150.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recLen--;
				btn_phoneCode.setText("重新发送(" + recLen + "秒)");
				if (recLen > 0) {
					btn_phoneCode.setEnabled(false);
				}
				if (recLen <= 0) {
					btn_phoneCode.setEnabled(true);
					btn_phoneCode.setBackgroundResource(R.drawable.deskbtn);
					btn_phoneCode.setText("重新发送");
					countdown.interrupt();
					recLen = 150;
				}
				break;
			}
			}
		};
	
	//判断是否注册的handler
	private Handler isRegister = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {   //服务器连接失败
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonParser = new JSONObject(msg.obj.toString());
					String responseCode = jsonParser.getString("ResponseCode");   //取系统返回信息
					// Only "true" and "false" get a response; any other Data value does nothing,
					// and a missing key ends in the JSONException catch.
					String isRegsiter = jsonParser.getString("Data");
					//此处的false表示上传的手机号用户未注册
					if (isRegsiter.equals("true")) {
						getCheckCode();
					}
					if (isRegsiter.equals("false")) {
						Toast.makeText(getApplicationContext(), "此手机号还没有被注册,请先注册", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		};
		
		//取验证码
		private Handler getPhoneCodeHandler = new Handler(){
			public void handleMessage(Message msg) {
				// A successful code request needs no action, because the countdown has already
				// begun in getCheckCode.
				if (msg.what == 1) {
					
				} else {
					Toast.makeText(getApplicationContext(), msg.obj.toString()+"失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		private Handler getForgetPwdHandler = new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// The new password is encrypted the same way as in the request, and the other
					// fields are copied from the current stored record so that only phone and
					// password change.
					UserLoginInfo info = base.GetUserInfo();
					try {
						base.Save_UserInfo(info.MemberID, edt_phone.getText()
								.toString().trim(), AES.Encrypt(edt_pwd.getText()
										.toString(), "YOUR_AES_KEY"), info.UserName,
										info.RealName, info.NickName, info.Sex,
										info.Email, info.DishStyle, info.Score,
										info.CashBalance);
						System.out.println("无言以对："+info.MemberID+edt_phone.getText().toString().trim());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(ForgetPwd.this, LoginTest.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), msg.obj.toString()+"失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
}
