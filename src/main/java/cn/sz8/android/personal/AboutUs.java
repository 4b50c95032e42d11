/*
 * Shows the installed app's version name and, on request, asks the server for the latest release
 * and compares the two. A tap on the check image sends the request and points BLL.handler at
 * MyHandler. A reply with what 0 carries an error text; any other reply carries a JSON string. The
 * handler splits both version strings into currentVersionArr and serviceVersionArr, which isUpdate
 * then reads, so they must be filled before it runs. When the server version is newer, a dialog
 * opens whose download button views the URI taken from the reply.
 */
package cn.sz8.android.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.UpdateVersion;

/**
 * 关于我们
 * 
 */
public class AboutUs extends Activity {

	private TextView version = null;
	private ImageView checkUpdateVersion = null;
	/**
	 * Dot-separated parts of the installed and server versions, e.g. "1.2.10" becomes
	 * {"1","2","10"}; refilled on each reply.
	 */
	private String[] currentVersionArr;
	private String[] serviceVersionArr;
	private ImageView back;
	private int sub;
	
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs it, and activities
	 * are built on the main thread, so handleMessage may touch views.
	 */
	public Handler MyHandler = new Handler() {
		/**
		 * 主控制函数，具体解析JSON,调用不同UI提示
		 */
		@Override
		public void handleMessage(Message msg) {
			// 1.判断是否访问成功
			if (msg.what == 0) 
			{
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} 
			else 
			{
				
				// Name is used below as the download address, and Explain becomes the dialog text,
				// stripped of HTML and capped at 1000 characters.
				UpdateVersion info = UpdateVersion.Json2Obj(msg.obj.toString());
				final String name = info.Name;
				String serviceVersion = info.Version;
				String Explain = info.Explain;
				final String promptText = splitAndFilterString(Explain, 1000);
				try {
					String currentVersion = getVersionName();
					currentVersionArr = currentVersion.split("\\.");
					serviceVersionArr = serviceVersion.split("\\.");
					
					// Only the first three parts are read, so both versions need at least three
					// dot-separated parts; e.g. 1.2.3 and 1.3.0 give 123 and 130, so sub is 7.
					String currentString = currentVersionArr[0] + currentVersionArr[1] + currentVersionArr[2];
					String serviceString = serviceVersionArr[0] + serviceVersionArr[1] + serviceVersionArr[2];
					
					int currentInt = Integer.parseInt(currentString);
					int serviceInt = Integer.parseInt(serviceString);
					sub = serviceInt - currentInt;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Current 1.2.10 against server 1.3.0 stops at the second part, where 2 < 3, so
				// the dialog is shown. A version with fewer than three parts or a non-numeric part makes
				// isUpdate throw, and counts as no update.
				boolean update = false;
				try {
					update = isUpdate();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (update) {
					LayoutInflater factory=LayoutInflater.from(AboutUs.this);    
	                View myView=factory.inflate(R.layout.updateversion, null); 
	                TextView prompt = (TextView)myView.findViewById(R.id.prompt);
	                prompt.setText(promptText);
					new AlertDialog.Builder(AboutUs.this).setTitle("软件版本更新")
					.setPositiveButton("下载更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse(name);   
							intent.setData(content_url);  
							startActivity(intent);
						}
					}).setNegativeButton("以后再说", null).setView(myView).create().show();
				} else {
					Toast.makeText(getApplicationContext(), "当前版本已经是最新的", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pesonal_aboutus);
		
		//绑定资源
		version = (TextView) super.findViewById(R.id.personal_aboutus_version);
		checkUpdateVersion = (ImageView) super.findViewById(R.id.personal_aboutus_checkVersion);
		back = (ImageView)super.findViewById(R.id.personal_aboutUs_back);
		try {
			String currentVersion = getVersionName();
			version.setText(currentVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkUpdateVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BLL.getUpdateVersion("APP客户端", "Android");
        	    // BLL.handler is a single static slot that every screen here assigns when it sends
        	    // a request, so the last assignment decides which handler it holds.
        	    BLL.handler = MyHandler; // 接收服务器返回的结果
			}
		});
		
		
		//返回
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
				// Called right after finish() so the exit uses these animations instead of the
				// default one.
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
		
		
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}
	
	/**
	 * Reads versionName from the installed package's own info; flag 0 asks for no extra data.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}
	
	
	/**
	 * Compares part by part as integers, so 10 ranks above 9. It returns true only when the server
	 * is greater in the first part that differs; equal or lower server versions give false.
	 */
	private boolean isUpdate() {
		if (Integer.parseInt(currentVersionArr[0]) < Integer.parseInt(serviceVersionArr[0])) {
			return true;
		}
		if (Integer.parseInt(currentVersionArr[0]) > Integer.parseInt(serviceVersionArr[0])) {
			return false;
		}
		if (Integer.parseInt(currentVersionArr[0]) == Integer.parseInt(serviceVersionArr[0])) {
			if (Integer.parseInt(currentVersionArr[1]) < Integer.parseInt(serviceVersionArr[1])) {
				return true;
			}
			if (Integer.parseInt(currentVersionArr[1]) > Integer.parseInt(serviceVersionArr[1])) {
				return false;
			}
			if (Integer.parseInt(currentVersionArr[1]) == Integer.parseInt(serviceVersionArr[1])) {
				if (Integer.parseInt(currentVersionArr[2]) < Integer.parseInt(serviceVersionArr[2])) {
					return true;
				}
				if (Integer.parseInt(currentVersionArr[2]) > Integer.parseInt(serviceVersionArr[2])) {
					return false;
				}
				if (Integer.parseInt(currentVersionArr[2]) == Integer.parseInt(serviceVersionArr[2])) {
					return false;
				}
			}
		}
		return false;
	}
	
	
	
	/**
	 * Strips HTML for plain display and caps the length, e.g. "<b>New&nbsp;map</b>" becomes
	 * "Newmap". Longer text keeps its first length characters plus "......". Null or blank input
	 * gives "".
	 */
	public static String splitAndFilterString(String input, int length) {    
        if (input == null || input.trim().equals("")) {     
            return "";    
        }     
//      去掉所有html元素,    
        String str = input.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "");     
        int len = str.length();    
        if (len <= length) {     
            return str;     
        } else {
        	str = str.substring(0, length);    
            str += "......";    
        }    
        return str;     
    }     
    
	
	
}
