/*
 * Runs a password-change screen that does its network work through static BLL calls and receives
 * the results in Handlers. On open it asks BLL whether the stored phone has a password.
 * ExistsPasswordHandler stores the answer ("true" or "false") in data, shows or hides the
 * old-password field, and logs in so that MyHander can record MemberID. The get-code button
 * validates the new passwords, requests a code and starts a 150-second countdown thread whose
 * ticks go to handler. updatePassword validates the form, builds an UpdatePasswordInfo for BLL,
 * and getUpdatePwdHandler then re-saves the user record with the new encrypted password and opens
 * LoginTest. Each BLL call is followed by storing its matching Handler in the static BLL.handler,
 * which the next call overwrites.
 */
package cn.sz8.android.personal;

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
import cn.sz8.android.model.PhoneCode;
import cn.sz8.android.model.UpdatePasswordInfo;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.userlogin.LoginTest;
import cn.sz8.android.util.MyActivityManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@文件名称：UpdatePasswordTest.java
 *@文件作用：修改密码
 */

public class UpdatePasswordTest extends Activity {
	
	private EditText oldPassword = null;	//旧密码文本框
	private EditText newPassword = null;	//新密码文本框
	private EditText newPasswordAgain = null;	//再次输入新密码文本框
	private EditText phoneCode = null;		//手机验证码文本框
	
	private Button getPhoneCode = null;	//获取手机验证码按钮
	private Button updatePwd = null;		//修改密码按钮
	
	private BaseData base = null;
	
	/**
	 * Set only by MyHander when the login reply arrives; until then it is null, and updatePassword
	 * sends whatever it holds.
	 */
	private String MemberID = null; //会员ID
	/**
	 * Holds the exists-password answer; while it is null or any value other than "true" or
	 * "false", updatePassword does nothing.
	 */
	private String data; //是否已设置密码
	
	private UserLoginInfo info = null;
	
	private ImageView updatepwd_btnBack = null;
	
	/**
	 * Seconds left on the resend countdown; handler lowers it once per tick and sets it back to
	 * 150 when it reaches zero.
	 */
	private int recLen = 150; // 设置计时器的时间：150秒
	/**
	 * Kept so that onDestroy and handler can interrupt the running countdown.
	 */
	private Thread countdown = null; // 倒计时线程
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_updatepasswordtest);
		this.base = new BaseData(this);
		
		updatepassInit();	//修改密码初始化
	}

	/** 离开页面时结束倒计时线程 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdown != null) {
			// The interrupt makes Thread.sleep in MyThread throw InterruptedException, and its
			// catch returns, so no more ticks are posted after the screen closes.
			countdown.interrupt();
		}
	}

	/** 重新定义Activity关闭效果，从左边滑入右边滑出 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_result,R.anim.out_result);
	} 
	
	/** 修改密码初始化 */
	private void updatepassInit(){
		MyActivityManager manger = MyActivityManager.getManagerInstance();
		manger.addActivity(this);
		this.oldPassword = (EditText) super.findViewById(R.id.up_passwordTest);
		this.newPassword = (EditText) super.findViewById(R.id.new_pwdTest);
		this.newPasswordAgain = (EditText) super.findViewById(R.id.new_pwdagainTest);
		this.phoneCode = (EditText) super.findViewById(R.id.edt_phonecodeTest);
		this.getPhoneCode = (Button) super.findViewById(R.id.btn_phonecodeTest);
		this.updatePwd = (Button) super.findViewById(R.id.btn_updatepassTest);
		this.updatepwd_btnBack = (ImageView) super.findViewById(R.id.updatepwd_btnBack);
		
		info = this.base.GetUserInfo();
		String phone = info.Telphone;
		
		// BLL.handler is pointed at ExistsPasswordHandler straight after the call, and that
		// handler goes on to start the login that fills MemberID.
		BLL.getExistsPassword(phone);//根据登录手机号获取是否存在密码
		BLL.handler = ExistsPasswordHandler;
		
		// 获取验证码按钮监听
		getPhoneCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The untrimmed text is checked only for emptiness and equality here; the length
				// and character rule is applied later, in updatePassword.
				if(newPassword.getText().toString().equals("") || newPasswordAgain.getText().toString().equals("")  ){//只有新密码和再次新密码都不为空时，才调用服务接口
					Toast.makeText(getApplicationContext(),"密码不能为空！", Toast.LENGTH_SHORT).show(); //进行提示
				}else{
					if(newPassword.getText().toString().equals(newPasswordAgain.getText().toString())){//判断再次新密码值和新密码值是否相等。
						UserLoginInfo info = base.GetUserInfo();
						String phonenumber = info.Telphone;
						PhoneCode phonecode = new PhoneCode();
						phonecode.Telephone = phonenumber;
						// The request carries the stored phone number, not anything typed into the
						// form, together with the fixed type "Normal".
						phonecode.Type = "Normal";
						
						BLL.getPhoneCode(phonecode); //使用业务逻辑层的getPhoneCode方法，利用消息处理，向服务器获取验证码。
						BLL.handler = getPhoneCodeHandler;
						
						(countdown = new Thread(new MyThread())).start();//不等待连接，直接在更新UI界面上，向用户提示150秒后重新发送验证码
						getPhoneCode.setEnabled(false);
						
						getPhoneCode.setBackgroundColor(getResources().getColor(R.color.gray));
					}else{
						Toast.makeText(getApplicationContext(),"两次新密码输入不一样", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		// 修改密码按钮监听
		updatePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updatePassword();
			}	
		});
		
		//返回按钮事件
		updatepwd_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.in_result,R.anim.out_result);
			}
		});
	}
	
	private void updatePassword(){
		UserLoginInfo info = this.base.GetUserInfo();
		String memberID = MemberID;
		String oldpassword = this.oldPassword.getText().toString().trim(); //旧密码
		String newpassword = this.newPassword.getText().toString().trim(); //新密码
		String newpasswordagain = this.newPasswordAgain.getText().toString().trim(); //再次新密码
		String phonecode = this.phoneCode.getText().toString().trim(); //手机验证码
		String phonenumber = info.Telphone; //手机号
		
		// matches() must cover the whole string, so only 6 to 22 ASCII letters or digits pass:
		// "abc12" (5 characters) fails, "abc123" passes and "abc_123" fails.
		Pattern pattern = Pattern.compile("[a-zA-Z0-9]{6,22}$");	
		Matcher matcher = pattern.matcher(newpassword);
		// The two branches differ only in the Password sent: the old text as typed when no
		// password exists (that field is hidden then), and the encrypted old text when one exists.
		if("false".equals(data)){//密码不存在时要进行输入密码的判断
				if(matcher.matches() == false){
					Toast.makeText(this,"密码由长度6到22位的数字和字母组成", Toast.LENGTH_LONG).show();
				}else if(!(newpassword.equals(newpasswordagain))){
					Toast.makeText(this, "两次新密码输入不一样", Toast.LENGTH_SHORT).show();
				}else{
					// This point is reached only after the pattern check needs at least 6
					// characters and the two entries are equal, so in practice only the phone code
					// can still be empty here.
					if(newpassword.equals("") || newpasswordagain.equals("") ||phonecode.equals("")){
						Toast.makeText(this,"密码和验证码都不能为空！", Toast.LENGTH_SHORT).show();
					}else{
						try {
							String pdnew = AES.Encrypt(newpassword, "YOUR_AES_KEY");
							UpdatePasswordInfo updatePasswordInfo = new UpdatePasswordInfo();
							updatePasswordInfo.MemberID = memberID;
							updatePasswordInfo.Password = oldpassword;
							updatePasswordInfo.NewPassword = pdnew;
							updatePasswordInfo.Code = phonecode;
							updatePasswordInfo.Phone = phonenumber;
							BLL.getUpdatePwd(updatePasswordInfo);
							// BLL.handler is pointed at getUpdatePwdHandler after the request, so
							// the change result is handled there.
							BLL.handler = getUpdatePwdHandler;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				}
		}
		if("true".equals(data)){//密码存在时旧密码也要加密后提交
			if(matcher.matches() == false){
				Toast.makeText(this,"密码由长度6到22位的数字和字母组成", Toast.LENGTH_LONG).show();
			}else if(!(newpassword.equals(newpasswordagain))){
				Toast.makeText(this, "两次新密码输入不一样", Toast.LENGTH_SHORT).show();
			}else{
				if(newpassword.equals("") || newpasswordagain.equals("") ||phonecode.equals("")){
					Toast.makeText(this,"密码和验证码都不能为空！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						String pdOld = AES.Encrypt(oldpassword, "YOUR_AES_KEY");
						String pdnew = AES.Encrypt(newpassword, "YOUR_AES_KEY");
						UpdatePasswordInfo updatePasswordInfo = new UpdatePasswordInfo();
						updatePasswordInfo.MemberID = memberID;
						updatePasswordInfo.Password = pdOld;
						updatePasswordInfo.NewPassword = pdnew;
						updatePasswordInfo.Code = phonecode;
						updatePasswordInfo.Phone = phonenumber;
						BLL.getUpdatePwd(updatePasswordInfo);
						BLL.handler = getUpdatePwdHandler;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
			}
		}
	}
	
/********************************修改密码的功能处理**************************************/
	//BLL.getUpdatePwd的回调，修改成功后保存新密码并跳转到登录界面
	private Handler getUpdatePwdHandler = new Handler()
	{
		// what=1 means success. The stored record is re-saved with only the password replaced by
		// the new ciphertext, so later decryption of info.Password gives the new password; then
		// LoginTest opens and this screen finishes. Any other value shows msg.obj followed by the
		// failure suffix.
		public void handleMessage(Message msg){
			if (msg.what ==1 ) {
				UserLoginInfo info = base.GetUserInfo();
				System.out.println("验证码是否失败：" + msg.obj.toString());
				Toast.makeText(getApplicationContext(),"修改密码成功",Toast.LENGTH_SHORT).show();
				try {
					// The new password is read again from the field when the reply arrives, not
					// taken from the value that was sent.
					base.Save_UserInfo(info.MemberID, info.Telphone,AES.Encrypt(newPassword.getText().toString().trim(), "YOUR_AES_KEY"), 
							info.UserName, info.RealName, info.NickName,info.Sex, info.Email, info.DishStyle, info.Score,info.CashBalance);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(UpdatePasswordTest.this,LoginTest.class); 
				startActivity(intent);
				UpdatePasswordTest.this.finish();
			} else {
				Toast.makeText(getApplicationContext(),msg.obj.toString() + "失败",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/********************************判断密码是否存在的功能方法**************************************/
	//BLL.getExistsPassword的回调，根据是否已设置密码显示或隐藏旧密码文本框
	public final Handler ExistsPasswordHandler = new Handler()	
	{
		public void handleMessage(Message msg) {
			System.out.println("服务器返回是否设置密码信息：" + msg.obj.toString());
			// what=0 carries an error text in msg.obj, which is shown as is; login is not
			// attempted then.
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), msg.obj.toString(),Toast.LENGTH_SHORT).show();
				System.out.println("12344567890");
			} else {
				try {
					// An empty decrypted password means logging in with an empty string; otherwise
					// the stored ciphertext is passed unchanged. Both branches route the reply to
					// MyHander to obtain MemberID.
					if(AES.Decrypt(info.Password, "YOUR_AES_KEY").equals("")){
						BLL.UserLogin(info.Telphone, "");
						BLL.handler = MyHander;
					}else{
						BLL.UserLogin(info.Telphone, info.Password);
						BLL.handler = MyHander;
					}
					
					JSONObject jsonParser = new JSONObject(msg.obj.toString());
					/** 得到返回码信息 */
					String ResponseCode = jsonParser.getString("ResponseCode");
					System.out.println("判断是否设置密码的返回码：" + ResponseCode);

					/** 得到是否存在密码：TRUE存在密码，FALSE不存在密码 */
					data = jsonParser.getString("Data");

					System.out.println("返回码为true表示已设置密码，返回码为false表示没有设置密码："+ data);
					if(data.equals("true")){
						oldPassword.setVisibility(View.VISIBLE);//存在密码是，就要显示旧密码文本框
					}if(data.equals("false")){
						oldPassword.setVisibility(View.GONE);//不存在密码是，就要隐藏旧密码
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 根据会员登陆获取返回的是否登陆成功，及会员信息.
	public Handler MyHander = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else {
				// Only MemberID is taken from the parsed login reply; updatePassword later sends
				// it.
				UserLoginInfo info = UserLoginInfo.Json2Obj(msg.obj.toString());
				MemberID = info.MemberID;
			}
		}
	};
	
	/********************************获取验证码的功能处理**************************************/
	private Handler getPhoneCodeHandler  = new Handler(){
		public void handleMessage(Message msg){
			// Only failures show a toast; success stays silent, since the countdown already gives
			// feedback.
			if(msg.what!=1){
				Toast.makeText(getApplicationContext(),msg.obj.toString() + "失败",Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	//倒计时线程，每秒向handler发送一次消息
	public class MyThread implements Runnable{  //用来开辟一个新线程  
		public void run() {  
			// 150 ticks one second apart, matching the starting value of recLen, each posting
			// what=1.
			for(int i= 0;i < 150;i++){ // 共计时150秒		
				try {
					Thread.sleep(1000);
					Message message = new Message();
					message.what = 1;
					// The message is sent from the worker thread but handled on the main thread,
					// because handler was created there.
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return; // 被中断时结束倒计时
				}
			}
        }  
    }  
	//下面是用来接受多线程的信息，并进行处理的  
	final Handler handler = new Handler(){  
        public void handleMessage(Message msg){  
            switch(msg.what){  
            case 1:  
				// Trace: the first tick turns 150 into 149 and shows 149 seconds. The 150th tick
				// reaches 0, enables the button, restores its background and label, interrupts the
				// thread and sets recLen back to 150 for the next request.
				recLen--;
				getPhoneCode.setText("重新发送(" + recLen + "秒)");
				if (recLen > 0) {
					getPhoneCode.setEnabled(false);
				}
				if (recLen <= 0) {
					getPhoneCode.setEnabled(true);
					getPhoneCode.setBackgroundResource(R.drawable.deskbtn);
					getPhoneCode.setText("重新发送");
					countdown.interrupt();
					recLen = 150;
				}
                break;
            default:  
                break;  
            }  
        }  
    };
}
