/*
 * Runs a password-change form with fields for the old password, the new password, the repeated new
 * password and a phone code. The get-code button starts a thread that runs GetPhoneCode. That
 * method checks that the two new entries match and that the typed old password equals the
 * decrypted stored one, then posts the stored phone number as JSON. The change button runs
 * updatePassword on a worker thread through MyThread. That method encrypts both passwords and
 * posts them with the member ID, code and phone, then sends a message to handler, which shows a
 * toast on the main thread. BaseData is built in onCreate before the listeners are wired, because
 * both network methods read the stored user info from it.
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
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.AES;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.base.NetParams;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.userlogin.MsgBox;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 *@文件名称：UpdatePassword.java
 *@文件作用：修改密码
 */

public class UpdatePassword extends Activity {
	
	private EditText oldPassword = null;	//旧密码文本框
	private EditText newPassword = null;	//新密码文本框
	private EditText newPasswordAgain = null;	//再次输入新密码文本框
	private EditText phoneCode = null;		//手机验证码文本框
	
	private Button getPhoneCode = null;	//获取手机验证码按钮
	private Button updatePwd = null;		//修改密码按钮
	
	/**
	 * Source of the stored user record (MemberID, Telphone and the AES-encrypted Password) that
	 * both network methods read on their worker threads.
	 */
	private BaseData base = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepassword);
		// Must be assigned before updatepassInit wires the buttons, since every click path calls
		// base.GetUserInfo.
		this.base = new BaseData(this);
		
		updatepassInit();	//修改密码初始化
	}

	/** 重新定义Activity关闭效果，从左边滑入右边滑出 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after the default back handling has finished the activity, so the custom slide
		// animations replace the default exit transition.
		overridePendingTransition(R.anim.in_result,R.anim.out_result);
	} 
	
	/** 修改密码初始化 */
	private void updatepassInit(){
		this.oldPassword = (EditText) super.findViewById(R.id.up_password);
		this.newPassword = (EditText) super.findViewById(R.id.new_pwd);
		this.newPasswordAgain = (EditText) super.findViewById(R.id.new_pwdagain);
		this.phoneCode = (EditText) super.findViewById(R.id.edt_phonecode);
		this.getPhoneCode = (Button) super.findViewById(R.id.btn_phonecode);
		this.updatePwd = (Button) super.findViewById(R.id.btn_updatepass);
		
		// 获取验证码按钮监听
		getPhoneCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new Thread(new Runnable() {	//网络请求不能在主线程中进行
					public void run() {
						GetPhoneCode();
					}
				}).start();
			}
		});
		// 修改密码按钮监听
		updatePwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The new thread only calls updatePassword, which reports back solely through
				// handler, so every toast appears on the main thread.
				new Thread(new MyThread()).start();//进行多线程处理操作
			}	
		});
	}
	//校验旧密码后向服务器请求手机验证码
	private void GetPhoneCode(){
		UserLoginInfo info = this.base.GetUserInfo();
		String phonenumber = info.Telphone;
		String oldpassword = this.oldPassword.getText().toString().trim();//旧密码
		String newpassword = this.newPassword.getText().toString().trim(); //新密码
		String newpasswordagain = this.newPasswordAgain.getText().toString().trim(); //再次新密码
		// The match check runs before any decryption or network call; on a mismatch a MsgBox
		// activity shows the error and no request is sent.
		if(!newpassword.equals(newpasswordagain)){
			Intent intent = new Intent(this,MsgBox.class);
			intent.putExtra("errmsg", "新密码两次输入不相同");
			startActivity(intent);
		}else{
			String uri;
			try {
				// The stored password is kept encrypted, so it is decrypted and compared as plain
				// text; if decryption throws, the method returns after printing the stack trace
				// and sends nothing.
				String pdOldPassword = AES.Decrypt(info.Password, "YOUR_AES_KEY");
				if(oldpassword.equals(pdOldPassword)){//如果密码相同则向服务器发送请求，request
					// uri is assigned only on this branch, and the other branches return, so uri
					// always holds a value when the post is built below.
					uri = NetParams.RemoteURL+ "members/SendPhoneCode?key=YOUR_API_KEY";
				}else{
					System.out.println("+++++++++++++++++++++++++");
					Intent intent = new Intent(this,MsgBox.class);
					intent.putExtra("errmsg", "旧密码输入不正确");
					startActivity(intent);
					return;
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				return;
			}
			
			try {
				HttpClient httpclient = new DefaultHttpClient();
				// 获取验证码接口
				HttpPost httppost = new HttpPost(uri);
				httppost.addHeader("Authorization", "your token");
				httppost.addHeader("Content-Type", "application/json");
				httppost.addHeader("User-Agent", "imgfornote");
				
				JSONObject obj = new JSONObject();
				// The body is just {"Phone": number}, and the number comes from the stored user
				// record, not from the form.
				obj.put("Phone", phonenumber);
			
				System.out.println("打印发向服务器的json数据" + obj + "toString是：" +obj.toString());  //打印请求服务器的字符串
				
				
				httppost.setEntity(new StringEntity(obj.toString()));
				
				HttpResponse response = httpclient.execute(httppost);
				// Only a 200 status is read; the reply is parsed and printed, but no result is
				// passed to the UI, and the catch blocks below end the method without any message.
				if (response.getStatusLine().getStatusCode() == 200) {
					
					String rev = EntityUtils.toString(response.getEntity());
					JSONObject reply = new JSONObject(rev);
					
					System.out.println("服务器返回的数据是：" + reply);  //打印服务器返回的字符串
					
					
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (Exception e) {
			}
		}
	}
	
		private void updatePassword(){
		UserLoginInfo info = this.base.GetUserInfo();
		String memberID = info.MemberID;
		String oldpassword = this.oldPassword.getText().toString().trim(); //旧密码
		String newpassword = this.newPassword.getText().toString().trim(); //新密码
		String newpasswordagain = this.newPasswordAgain.getText().toString().trim(); //再次新密码
		String phonecode = this.phoneCode.getText().toString().trim(); //手机验证码
		String phonenumber = info.Telphone; //手机号
			// The four fields are compared after trimming, so input made only of spaces counts as
			// empty and opens MsgBox without a request.
			if(oldpassword.equals("") || newpassword.equals("") 
				|| newpasswordagain.equals("") || phonecode.equals("")){
			Intent intent = new Intent(this,MsgBox.class);
			intent.putExtra("errmsg", "密码和验证码都不能为空！");
			startActivity(intent);
		}else{
			String uri = NetParams.RemoteURL + "members/EditPassword?key=YOUR_API_KEY";
			
			try {
				// Both passwords are encrypted with the same key, so the server receives
				// ciphertext in both Password and NewPassword.
				String code_oldpwd = AES.Encrypt(oldpassword, "YOUR_AES_KEY");
				String code_newpwd = AES.Encrypt(newpassword, "YOUR_AES_KEY");
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(uri);
				httppost.addHeader("Authorization", "your token");
				httppost.addHeader("Content-Type", "application/json");
				httppost.addHeader("User-Agent", "imgfornote");
				
				JSONObject obj = new JSONObject();
				obj.put("MemberID",memberID);
				obj.put("Password", code_oldpwd);
				obj.put("NewPassword", code_newpwd);
				obj.put("Code",phonecode);
				obj.put("Phone",phonenumber);
				
				System.out.println("打印发向服务器的json数据");
				
				httppost.setEntity(new StringEntity(obj.toString()));
				
				HttpResponse response = httpclient.execute(httppost);
				
				int code = response.getStatusLine().getStatusCode();
				
				// Any status other than 200 posts nothing to handler, so the user sees no toast in
				// that case.
				if (code == 200) {
					
					String rev = EntityUtils.toString(response.getEntity());
					JSONObject reply = new JSONObject(rev);
					System.out.println("服务器返回的数据是：" + reply);  //打印服务器返回的字符串
					System.out.println("************");
					
					// getString throws if either key is missing, and the last catch then shows the
					// generic failure. For example, {"ResponseCode":"200","Error":""} gives the
					// success toast, while {"ResponseCode":"500","Error":"X"} shows X.
					String ResponseCode = reply.getString("ResponseCode");
					String Error = reply.getString("Error");
					System.out.println("服务器返回码为：" +ResponseCode+"错误码为：" +Error);
					
					if(ResponseCode.equals("200")){
						handler.obtainMessage(1, "修改密码成功").sendToTarget();
					}
					if(!ResponseCode.equals("200")){
						handler.obtainMessage(1, Error).sendToTarget();
					}
					
				}
			
			} catch (ClientProtocolException e) {
				// Every failure path posts what=1, so handler always turns it into a toast of the
				// generic failure text.
				handler.obtainMessage(1, "修改密码失败").sendToTarget();
			} catch (IOException e) {
				handler.obtainMessage(1, "修改密码失败").sendToTarget();
			} catch (Exception e) {
				handler.obtainMessage(1, "修改密码失败").sendToTarget();
			}
		}
	}

	//在子线程中调用updatePassword，由它向handler发送要提示的信息
	public class MyThread implements Runnable{  //用来开辟一个新线程  
        @Override  
        public void run() {  
        	updatePassword();    //网络请求不能在主线程中进行  
        }  
    }  
	
    //下面是用来接受多线程的信息，并进行处理的  
	final Handler handler = new Handler(){  
        // The Handler is built during activity construction with no Looper argument, so it runs on
        // the main thread; only what=1 is handled, showing msg.obj as a toast.
        public void handleMessage(Message msg){  
            switch(msg.what){  
            case 1:  
            	Toast.makeText(UpdatePassword.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();  
                break;     
            default:  
                break;  
            }  
        }  
    };
}
