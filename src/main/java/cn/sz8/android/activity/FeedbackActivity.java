/*
 * Collects a feedback text of at most 200 characters and submits it, with the logged-in member's
 * ID, through ApiTask. The activity itself is the response listener. onClick checks the input and
 * the login before it starts the request and shows a loading dialog. onResponse parses the JSON
 * reply and, on the UI thread, either thanks the user and closes or shows the server's message or
 * a parse error.
 */
package cn.sz8.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.api.ApiTask;
import cn.sz8.android.net.ResponseListener;
import cn.sz8.android.net.RequestInfo;
import cn.sz8.android.net.http.HttpResponse;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements OnClickListener,ResponseListener{
	ImageView backButton;
	ImageView sendButton;
	EditText contentEdit;
	ResponseListener responseListener;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The listener is kept in a field so the send handler can hand this activity to ApiTask as
		// the callback for the reply.
		responseListener=this;
		backButton=(ImageView)findViewById(R.id.back_to_main_menu);
		sendButton=(ImageView)findViewById(R.id.send_btn);
		contentEdit=(EditText)findViewById(R.id.feedback_content);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back_to_main_menu){
			finish();
		}else if(v.getId()==R.id.send_btn){
			
			String content=contentEdit.getText().toString();
			// Checking stops at the first failed check with a toast, so bad input never starts a
			// request or opens the loading dialog.
			if(null==content || "".equals(content)){
				DialogUtils.createToast(this, "请填写意见内容", Toast.LENGTH_SHORT).show();
				return;
			}
			// Length counts the chars of the untrimmed text: 200 passes, 201 is rejected.
			if(content.length()>200){
				DialogUtils.createToast(this, "最多只能200字", Toast.LENGTH_SHORT).show();
				return;
			}
			if(HuiChiApplication.getInstance().getLoginInfo() == null){
				DialogUtils.showToast(context, "请先登录！");
				return;
			}
			
			String memberId=HuiChiApplication.getInstance().getLoginInfo()==null?"":HuiChiApplication.getInstance().getLoginInfo().MemberID;
			Object[] params={memberId,content};
			ApiTask task=new ApiTask();
			// The action is passed as the enum ordinal, so ApiTask chooses the request by the
			// constant's position in ApiTask.Action.
			task.setAction(ApiTask.Action.SendFeedback.ordinal());
			task.execute(params, responseListener);
			// Every branch of onResponse calls DialogUtils.dismissProgress once the reply arrives.
			DialogUtils.createLoading(context, "提交中...").show();

		}
	}

	@Override
	public void onResponse(RequestInfo sender, HttpResponse response) {
		try{
			// A reply that arrives after the activity has started finishing is dropped without
			// touching its UI.
			if(!isFinishing()){
			JSONObject json=new JSONObject(response.getContent());
			String ret=json.getString("ResponseCode");
			// Error is read before the code is checked, and getString throws JSONException for a
			// missing key. A reply without Error therefore ends in the parse-error toast even when
			// ResponseCode is 200.
			final String msg=json.getString("Error");
			DebugLog.log("SZ8_TEST", response.getContent());
			// Only ResponseCode "200" goes on to read the boolean Data, which tells whether the
			// feedback was accepted. Both outcomes close the screen after their toast.
			if("200".equals(ret)){		
				boolean feedbackOK=json.getBoolean("Data");
				if(feedbackOK){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.dismissProgress();
							DialogUtils.createToast(context, "谢谢您的建议！", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.dismissProgress();
							DialogUtils.createToast(context, "提交失败", Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				}
			}else{
				// For any other code the server's Error text is shown and the screen stays open,
				// so the user can send again.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogUtils.dismissProgress();
						DialogUtils.createToast(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		}catch (JSONException e){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.dismissProgress();
					DialogUtils.createToast(context, getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
				}
			});
		
		}
	}

}
