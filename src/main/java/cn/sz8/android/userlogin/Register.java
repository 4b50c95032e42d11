/*
 * A phone-number registration screen. The code button checks the phone and both password fields.
 * It then posts the phone as JSON to the server and, if the server confirms, opens PersonalMsgBox
 * with that phone. The register button checks the fields, AES-encrypts the password and posts
 * phone, code and ciphertext. Both requests run on a new worker thread per tap. Their results
 * reach the user through showToast, which moves the toast onto the UI thread, while failed field
 * checks open the MsgBox activity with the message under "errmsg".
 */
package cn.sz8.android.userlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.AES;
import cn.sz8.android.base.NetParams;
import cn.sz8.android.personal.PersonalMsgBox;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Register extends Activity {
	
	private EditText phoneNumber=null;//手机号码
	private EditText password=null;//密码
	private EditText passwordAgain=null;//确认密码
	private ImageView resultImg;//返回按钮
	private EditText  checkCode =null;//验证码
	private Button next=null;//获取验证码的按钮
	private Button register=null;//注册按钮
	private CheckBox checkBox1=null;//显示密码按钮
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initRegister, because its findViewById calls look up views
		// in this layout and would return null without it.
		super.setContentView(R.layout.register);
	   //初始化	
	   this.initRegister();	
	}
	/**
	 * 初始化
	 */
	private void initRegister(){
		 this.phoneNumber = (EditText) super.findViewById(R.id.userphone);//手机号码
		 this.password = (EditText) super.findViewById(R.id.userpassword);//密码
		 this.passwordAgain = (EditText) super.findViewById(R.id.userpasswordagain);//确认密码
		 this.resultImg=(ImageView)super.findViewById(R.id.btnSet);//返回
		 this.checkCode= (EditText)super.findViewById(R.id.checkCode);//验证码
		 this.checkBox1= (CheckBox) super.findViewById(R.id.checkBox1);//显示密码按钮
		 this.next=(Button) super.findViewById(R.id.next);//获取验证码
		 this.register=(Button)super.findViewById(R.id.next2);//注册
		 
		 // Finishing the activity returns to whichever screen started registration.
		 resultImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
				Register.this.finish();//返回
				}
			});
		 next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
				// Every tap starts its own thread, so repeated taps send repeated requests.
				new Thread(new Runnable() {	//网络请求不能在主线程中进行
					public void run() {
						Register.this.getCheckCode();//获取验证码
					}
				}).start();
				}
			});
		 register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
				new Thread(new Runnable() {	//网络请求不能在主线程中进行
					public void run() {
						Register.this.userRegister();//注册
					}
				}).start();
				}
			});	
		 
	}
	
	/**
 
	 * 获取验证码－－－点击获取验证码，开始向服务器发送手机手机号码
	 */
	private void getCheckCode(){
		//获取
		String edt_Pass = this.password.getText().toString().trim();
		String edt_PassAgain = this.passwordAgain.getText().toString().trim();
		//验证手机号码是否为空
		if(this.phoneNumber.getText().toString().equals("")){
				Intent intent =new Intent(this,MsgBox.class);//转向MsgBox活动
				intent.putExtra("errmsg","手机号不能为空");//错误提示消息内容
				// Request code 0 is passed when opening the message box.
				startActivityForResult(intent, 0 );//开启消息框
		}
		//验证密码不能为空
		else if (edt_Pass.equals("") || edt_PassAgain.equals("")) {
			Intent intent =new Intent(this,MsgBox.class);//转向MsgBox活动
			intent.putExtra("errmsg","密码不能为空");//错误提示消息内容
			startActivityForResult(intent, 0 );//开启消息框
		}
		//验证两次输入的密码是否一样
		else if (!edt_Pass.equals(edt_PassAgain)) {
			Intent intent =new Intent(this,MsgBox.class);//转向MsgBox活动
			intent.putExtra("errmsg","两次输入的密码不一样");//错误提示消息内容
			startActivityForResult(intent, 0 );//开启消息框
		}
		else{
				String myPhone = this.phoneNumber.getText().toString().trim();//手机号码
				// The URL is NetParams.RemoteURL followed by the send-code path and its key query
				// parameter.
				String uri=NetParams.RemoteURL+"members/SendPhoneCode?key=YOUR_APP_KEY";
				// error starts as the generic failure text and becomes null only on full success.
				// Any exception, or a non-200 HTTP status, leaves this default in place.
				String error = "获取验证码失败";//没有发送成功时的提示
				try{
					HttpClient httpclient = new DefaultHttpClient();				
					HttpPost httppost = new HttpPost(uri);
					httppost.addHeader("Authorization", "your token");
					httppost.addHeader("Content-Type", "application/json");
					httppost.addHeader("User-Agent", "imgfornote");
					
					// The body is a one-key JSON object, {"Phone": "<number>"}.
					JSONObject obj = new JSONObject();
					obj.put("Phone", myPhone);					
					System.out.println("打印发向服务器的json数据"+obj+"toString是："+obj.toString());											
					httppost.setEntity(new StringEntity(obj.toString()));
					HttpResponse response = httpclient.execute(httppost);					
					int statusCode = response.getStatusLine().getStatusCode();
					
					//如果状态码为200,说明请求已经成功,接着往下进行
					if (statusCode == 200) {
						String rev = EntityUtils.toString(response.getEntity()); //返回服务器响应内容	
					
						//解析出服务器返回的json数据
						JSONObject reply = new JSONObject(rev);
						System.out.println("服务器返回的数据是："+reply);						
						// For example, {"ResponseCode":"200"} sets error to null and the flow
						// continues. {"ResponseCode":"500","Error":"x"} sets error to "x". If a
						// key that getString needs is missing, it throws, the catch below swallows
						// it, and the default text remains.
						error = reply.getString("ResponseCode").equals("200") ? null : reply.getString("Error");
					}
				}
				catch (ClientProtocolException e) {
					} catch (IOException e) {
					} catch (Exception e) {
					}
				// Returning here means PersonalMsgBox opens only after the server confirmed
				// sending the code.
				if (error != null) {//验证码没有发送成功
					showToast(error);
					return;
				}
				// The extra key is "Phone", and its value is the same trimmed number that was sent
				// to the server.
				Intent intent = new Intent(this, PersonalMsgBox.class);
				intent.putExtra("Phone", myPhone );//手机号
				startActivity(intent);
				
			}
		
	}	
	
	/**
	 * 注册――点击注册按钮后开始检验各个字段，并且向服务器发送数据
	 */
	private void userRegister(){
		//获取数据
		String edt_Phone = this.phoneNumber.getText().toString().trim();//取出手机号码
		String edt_Pass = this.password.getText().toString().trim();//取出密码
		String edt_PassAgain = this.passwordAgain.getText().toString().trim();//取出确认密码
		String edt_CheckCode =  this.checkCode.getText().toString().trim();//取出验证码
		
		// This endpoint path differs from the send-code one above, and both carry the same key
		// parameter.
		String uri=NetParams.RemoteURL+"members/PhoneResigter?key=YOUR_APP_KEY";
		
		// Only the code and password are checked for emptiness here. The equality check then
		// compares the trimmed password and confirmation.
		if (edt_CheckCode.equals("") || edt_Pass.equals("")){
			Intent intent = new Intent(Register.this,MsgBox.class);
			intent.putExtra("errmsg", "密码、验证码都不能为空！");
			startActivity(intent);
		}		
	    else if(!edt_Pass.equals(edt_PassAgain)){
			Intent intent = new Intent(Register.this,MsgBox.class);
			intent.putExtra("errmsg", "两次输入的密码不一样，请重新输入！");
			startActivity(intent);
		}
		else{
			try {
				//*****************************用户注册向服务器发送数据***************************
				String pd=AES.Encrypt(edt_Pass,"YOUR_AES_KEY");
					HttpClient httpclient = new DefaultHttpClient();				
					HttpPost httppost = new HttpPost(uri);
					httppost.addHeader("Authorization", "your token");
					httppost.addHeader("Content-Type", "application/json");
					httppost.addHeader("User-Agent", "imgfornote");
					
					JSONObject obj = new JSONObject();
					// The phone goes under "Telphone" here, whereas getCheckCode sends it under
					// "Phone".
					obj.put("Telphone", edt_Phone);//用户名
					obj.put("Code",edt_CheckCode);
					obj.put("Password", pd);//密码					
					System.out.println("打印发向服务器的json数据"+edt_Phone);										
				
					
					httppost.setEntity(new StringEntity(obj.toString()));
					HttpResponse response = httpclient.execute(httppost);					
					int statusCode = response.getStatusLine().getStatusCode();
					
					//如果状态码为200,说明请求已经成功,接着往下进行
					if (statusCode == 200) {
						String rev = EntityUtils.toString(response.getEntity()); //返回服务器响应内容	
						
						//解析出服务器返回的json数据
					    JSONObject reply = new JSONObject(rev);
				        System.out.println("服务器返回的数据是："+reply);
				        System.out.println("************");
						String ResponseCode  = reply.getString("ResponseCode");
				        // Both keys must be present in the reply. A missing one throws
				        // JSONException, which lands in the generic catch and shows the failure
				        // toast.
				        String Error = reply.getString("Error");
				        System.out.println("服务器返回码为："+ResponseCode+"错误码为："+Error);
					
				        //返回码为200表示注册成功
					  if (ResponseCode.equals("200"))
					  {				    
				        showToast("注册成功");	
				      }
				  
				      if (!ResponseCode.equals("200"))
				      {		    	 
				    	  showToast(Error);
				      }
						
					}								
					
				} catch (ClientProtocolException e) {
					// ClientProtocolException extends IOException, so it must be caught first, and
					// Exception last, for the code to compile. All three show the same toast.
					showToast("注册失败");
				} catch (IOException e) {
					showToast("注册失败");
				} catch (Exception e) {
					showToast("注册失败");
				}		
		
			
		}
			
	}	                                                                                                                                 

	/** 在主线程中提示（网络请求在子线程中进行） */
	private void showToast(final String text) {
		// Toasts must be shown on the UI thread. runOnUiThread posts the work there from the
		// worker threads, and text is final so the anonymous Runnable can capture it.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Register.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
