/*
 * A second registration flow built on the BLL helper. Each request is paired with an assignment of
 * the static BLL.handler to the Handler written for that reply. In those handlers, what 1 carries
 * a JSON reply in obj and other values carry text for a toast. Losing or gaining focus on an
 * 11-character phone checks whether it is already registered. The code button runs the same check,
 * and a "false" answer requests a code and starts a 150-second countdown that disables the button.
 * The continue button validates the promoter code first; only when it exists is the registration
 * sent. Success stores the phone locally and opens LoginTest.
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
import cn.sz8.android.model.PhoneCode;
import cn.sz8.android.model.RegisterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTest extends Activity{
	
	private EditText userphoneTest=null;//手机号码
	private EditText checkCodeTest =null;//验证码
	private EditText epId = null;//推广人编码
	private Button nextTest=null;//获取验证码的按钮
	private Button next2Test=null;//继续按钮   
	private ImageView register_btnBack=null;//返回按钮
	/**
	 * Seconds left on the resend countdown. Each tick decrements it, and it is reset to 150 when
	 * it reaches zero.
	 */
	private int recLen =150;
	/**
	 * The thread is kept so that onDestroy and the end of the countdown can interrupt it.
	 */
	private Thread countdown=null;//倒计时线程
	private BaseData base=null;
	private String uri;
	private String rev;
	/**
	 * Handles the registration check made before a code request. If Data is "true", the phone is
	 * already taken; if "false", a code is requested. Any other value does nothing.
	 */
	private Handler checkBeforeCodeHandler=new Handler(){
		  public void handleMessage(Message msg){
				int what = msg.what;
				if(what==0){
					Toast.makeText(getApplicationContext(),msg.obj.toString(), Toast.LENGTH_SHORT).show();			
				}
				else{
					try {
						JSONObject jsonParser=new JSONObject(msg.obj.toString());
						// The value is discarded, but getString throws when ResponseCode is
						// absent, so such a reply goes to the catch and neither branch runs.
						jsonParser.getString("ResponseCode");
				        String data = jsonParser.getString("Data");
				        if(data.equals("true")){
				        	Toast.makeText(getApplicationContext(),"此手机号码已被注册！", Toast.LENGTH_SHORT).show();		
				        }
				        else if (data.equals("false")){
				        	getCheckCode();
				        }
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
	
				}

			  
		  }
	  };	
	  
	  /**
	   * Handles the same check as above when phone focus changes, but it only warns and never
	   * requests a code.
	   */
	  private Handler checkOnFocusHandler=new Handler(){
		  public void handleMessage(Message msg){
				int what = msg.what;
				if(what==0){
					Toast.makeText(getApplicationContext(),msg.obj.toString(), Toast.LENGTH_SHORT).show();			
				}
				else{
					try {
						JSONObject jsonParser=new JSONObject(msg.obj.toString());
						jsonParser.getString("ResponseCode");
				        String data = jsonParser.getString("Data");
				        if(data.equals("true")){
				        	Toast.makeText(getApplicationContext(),"此手机号码已被注册！", Toast.LENGTH_SHORT).show();		
				        }
				      
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
	
				}

			  
		  }
	  };
	  
	  /**
	   * Handles the promoter-code lookup. Only a Data of "true" proceeds to toRegister, and any
	   * other value is reported as a missing code.
	   */
	  private Handler existEpHandler = new Handler(){
		  public void handleMessage(Message msg) {
			  if (msg.what == 1) {
				  try {
						JSONObject jsonParser=new JSONObject(msg.obj.toString());					 
				        String data = jsonParser.getString("Data");				        
				        if(data.equals("true")){
				        	toRegister();//注册
				        }
				        else {
				        	 Toast.makeText(getApplicationContext(),"该推广人编码不存在!", Toast.LENGTH_SHORT).show();	
				        }
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
			 }
			 else {
				 Toast.makeText(getApplicationContext(),msg.obj.toString(), Toast.LENGTH_SHORT).show();
			 };
			  
		  }
	  };	  
	  
	  /*
	   * 获取验证码返回值
	   */
	  private Handler getPhoneCodeHandler = new Handler(){
		  public void handleMessage (Message msg) {
			  if (msg.what != 1) {
				  Toast.makeText(getApplicationContext(), msg.obj.toString() + "失败", Toast.LENGTH_SHORT).show();
			  } 
		  }
	  };	  

	  /*
	   * 注册返回值	   
	   */
	  
	  private Handler getRegisterHandler = new Handler(){
		  public void handleMessage (Message msg) {
			  if (msg.what == 1) {
				  //插入用户信息
				  try {
					// The arguments are positional: an empty user ID, the trimmed phone, and the
					// AES ciphertext of an empty password, followed by empty fields. Save errors
					// are only printed, so the success path below still runs.
					base.Save_UserInfo("",//UserID
						  RegisterTest.this.userphoneTest.getText().toString().trim(), //telphone
						  AES.Encrypt("", "YOUR_AES_KEY"), //password
						  "",
						  "",
						  "",
						  "",
						  "",
						  "",
						  "",
						  "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				  
				 
			 System.out.println("服务器返回的注册信息：" + msg.obj.toString());//返回的注册信息
			  Toast.makeText(getApplicationContext(),"注册成功" , Toast.LENGTH_SHORT).show();
				  Intent intent = new Intent(RegisterTest.this,LoginTest.class);//转向登录页
				  startActivity(intent);
				  // Finishing removes this screen from the back stack, so pressing Back from the
				  // login page does not return here.
				  RegisterTest.this.finish();
			  }
			  else {
				  Toast.makeText(getApplicationContext(),msg.obj.toString() + "失败", Toast.LENGTH_SHORT).show();
			  }
		  }
	  };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.registertest);
	   //初始化	
	   this.init();	
	}
	
	//离开页面时结束倒计时线程
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting wakes the countdown from Thread.sleep with InterruptedException, and
		// MyThread then returns.
		if(countdown!=null){
			countdown.interrupt();
		}
	}
	
	  /*
	   * 初始化	
	   */
		    
	private void init(){
		 this.userphoneTest = (EditText) super.findViewById(R.id.userphoneTest);
		 this.checkCodeTest= (EditText)super.findViewById(R.id.checkCodeTest);//验证码
		 this.epId = (EditText) super.findViewById(R.id.epid);
		 this.nextTest=(Button) super.findViewById(R.id.nextTest);//获取验证码
		 this.next2Test=(Button) super.findViewById(R.id.next2Test);//继续
		 this.register_btnBack=(ImageView) super.findViewById(R.id.register_btnBack);//返回
		
		 base=new BaseData(this);
		 
		 //判断手机号码格式是否正确
		 
		 userphoneTest.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override							
			public void onFocusChange(View v, boolean hasFocus) {
				// Once the first test passes, the second is always true. The check therefore fires
				// on any focus change, gained or lost, while the text is exactly 11 characters.
				if ((userphoneTest.getText().toString().length() == 11) && (!hasFocus || userphoneTest.getText().toString().length() == 11)) 
				{
					BLL.checkRegister(userphoneTest.getText().toString());
					BLL.handler = checkOnFocusHandler;
				}
				
			}
			 
		});
		 
		 nextTest.setOnClickListener(new View.OnClickListener() {
				@Override							
				
				public void onClick(View v) {
					
					// Only the length is validated, so any 11 characters pass this test.
					if (userphoneTest.getText().toString().length() != 11) {
						
						  Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
					}
					
					else
					{
						if (userphoneTest.getText().toString().length() == 11)
						{
							BLL.checkRegister(userphoneTest.getText().toString());
							BLL.handler = checkBeforeCodeHandler;
							
						}
					}
						
						
					}							
				
		});
		 
		 
		next2Test.setOnClickListener(new  View.OnClickListener() {
		
	
	
	    public void onClick(View v) {
		String edt_Phone = userphoneTest.getText().toString().trim();//取出手机号码
		String edt_CheckCode =  checkCodeTest.getText().toString().trim();//取出验证码		
		
		// The phone and the code are checked in that order. The promoter code is not required to
		// be non-empty and is sent as typed.
		if (edt_Phone.equals("")){
			Toast.makeText(getApplicationContext(),"电话号码不能为空", Toast.LENGTH_SHORT).show();				
		}
		//验证码不能为空
		else if (edt_CheckCode.equals("")) {
			Toast.makeText(getApplicationContext(),"验证码不能为空", Toast.LENGTH_SHORT).show();
		}
   
		else //如果手机号码和验证码都不为空，先校验推广人编码
		{
		
			// Registration waits for this lookup: toRegister runs only from existEpHandler after
			// Data is "true".
			BLL.ExistEp(epId.getText().toString());
			BLL.handler = existEpHandler;
		}

		
	}
  });		
	   
		register_btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
			RegisterTest.this.finish();//返回
			}
		});
		
	
	
}
		 
	
	    /*
		 * 获取验证码－－－点击获取验证码，开始向服务器发送手机手机号码
		 */
		
			private void getCheckCode(){
				
				// Reached from checkBeforeCodeHandler once the server reports the phone as
				// unregistered.
				String edt_phone = this.userphoneTest.getText().toString().trim();
				if(edt_phone.equals("")){
						Toast.makeText(getApplicationContext(),"电话号码不能为空", Toast.LENGTH_SHORT).show();				
				}
				else //向服务器发送手机号码
				{
					PhoneCode phonecode = new PhoneCode();
					phonecode.Telephone = edt_phone;
					// The Type value marks the code as meant for registration.
					phonecode.Type = "Register";
					
					BLL.getPhoneCode(phonecode);
					BLL.handler = getPhoneCodeHandler;
					(countdown=new Thread(new MyThread())).start();//开始倒计时
					nextTest.setEnabled(false);
					nextTest.setBackgroundColor(getResources().getColor(R.color.gray));//更改验证码按钮背景为灰色
					
			}		
				
				
		 }
		 
		 /**
		  * Sends one what=1 message to handler every second, 150 times in all, and stops early
		  * when interrupted.
		  */
		 public class MyThread implements Runnable {
			    public void run(){
			      for (int i = 0; i < 150; i++) {
			        	  try {
			        		  Thread.sleep(1000);
			        		  Message message = new Message();
			        		  message.what =1;							
			        		  handler.sendMessage(message);   
			        	  } catch (InterruptedException e) {
			        		  e.printStackTrace();
			        		  return;//被中断时结束倒计时
			        	  }
			      }
			    }
			}
		 /**
		  * Runs on the UI thread. For example, the first tick takes recLen from 150 to 149 and
		  * shows 149 seconds. The 150th tick reaches 0, re-enables the button, restores its label
		  * and background, stops the thread and resets recLen to 150 for the next request.
		  */
		 final Handler handler = new Handler(){		  
			  public void handleMessage(Message msg){
				 switch(msg.what) {
				 	case 1:
					recLen--;
					nextTest.setText("重新发送("+recLen+"秒)");
					if(recLen>0){
						nextTest.setEnabled(false);
					}
					if(recLen<=0){
						nextTest.setEnabled(true);
						nextTest.setText("重新发送");
						nextTest.setBackgroundResource(R.drawable.deskbtn);
						countdown.interrupt();
						recLen=150;
					}				  
				 }
			  }			  
		 };           
		 
		 /**
		  * Builds the registration request from the trimmed phone, code and promoter code, with no
		  * password, and routes the reply to getRegisterHandler.
		  */
		 private void toRegister() {
			 RegisterInfo registerInfo = new RegisterInfo();
			 registerInfo.Telphone = this.userphoneTest.getText().toString().trim();
			 registerInfo.Code = this.checkCodeTest.getText().toString().trim();
			 registerInfo.EpID = this.epId.getText().toString().trim();
			 
			 BLL.getRegister(registerInfo);
			 BLL.handler = getRegisterHandler;
		 }
	    
}
