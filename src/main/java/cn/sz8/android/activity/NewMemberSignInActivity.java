/*
 * Collects the new member's name and sex and registers them in two chained server calls. Pressing
 * OK sends an EditMember request with member id, name and honorific. When it succeeds, onResponse
 * sends ApplyCrmMember with member id and the "i" extra, and updates the cached login info. Both
 * requests report back to the same onResponse, which tells them apart by the response's action
 * ordinal. Every UI change from a response is posted through runOnUiThread.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.api.ApiRequest;
import cn.sz8.android.api.ApiRequest.ApiAction;
import cn.sz8.android.net.RequestInfo;
import cn.sz8.android.net.ResponseListener;
import cn.sz8.android.net.http.HttpResponse;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.model.UserLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMemberSignInActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResponseListener {
	Context activityContext;
	SharedPreferences prefs;
	EditText nameInput;
	RadioGroup sexGroup;
	TextView msgView;
	Button okButton;
	/**
	 * Starts true in onCreate. onCheckedChanged clears it only for rb_feman, and any id other than
	 * the two sex buttons leaves it unchanged.
	 */
	boolean isMale;
	String memberId;
	String phone;
	String fromSource;
	/**
	 * Read from the "i" extra and sent as the second argument of the ApplyCrmMember request.
	 */
	String fromId;
	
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
		setContentView(R.layout.activity_new_member_signin);
		activityContext = this;
		isMale = true;
		prefs = this.getSharedPreferences("udata", Context.MODE_PRIVATE);
		nameInput = (EditText) this.findViewById(R.id.et_name);
		sexGroup = (RadioGroup) this.findViewById(R.id.rg_sex);
		msgView = (TextView) this.findViewById(R.id.tv_msg);
		okButton = (Button) this.findViewById(R.id.btn_ok);
		
		memberId = HuiChiApplication.getInstance().getLoginInfo().MemberID;
		phone = HuiChiApplication.getInstance().getLoginInfo().Telphone;
		Intent intent = getIntent();
		fromSource = intent.getStringExtra("n");
		fromId = intent.getStringExtra("i");
		// The bound phone comes from the cached login info read just above, so it shows whatever
		// number that cache holds.
		msgView.setText(String.format("您绑定的手机号：%s", phone));
		
		sexGroup.setOnCheckedChangeListener(this);
		
		okButton.setOnClickListener(this);
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_man) {
			isMale = true;
		} else if (checkedId == R.id.rb_feman) {
			isMale = false;
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialogUtils.dismissLoading();
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.back_to_btn) {
			// Result code 301 is returned to the caller before closing.
			setResult(301);
			this.finish();
		} else if (v.getId() == R.id.btn_ok) {

			if (TextUtils.isEmpty(nameInput.getText())) {
				DialogUtils.showToast(activityContext, "请输入姓名！");
			} else {
				String name = nameInput.getText().toString();
				if (name == null || "".equals(name)) {
					DialogUtils.createToast(activityContext, "请输入会员姓名", Toast.LENGTH_SHORT).show();
				} else {
					// The sex is sent as an honorific string, "先生" (Mr.) when isMale is true and
					// "女士" (Ms.) otherwise, not as a flag.
					Object sex = (isMale) ? "先生" : "女士";
					Object[] pars ={ memberId, name, sex };
					ApiRequest editMemberRequest = new ApiRequest();
					editMemberRequest.setActionType(ApiAction.EditMember.ordinal());
					editMemberRequest.request(pars, this);
					// The loading dialog is shown right after the request is issued. onDestroy
					// dismisses loading through DialogUtils.
					DialogUtils.createLoadingDialog(activityContext, "加入会员中...").show();
			}
			}
		}
	}

	@Override
	public void onResponse(RequestInfo req, HttpResponse response) {
		try {
			// Responses that arrive after the activity started finishing are dropped, so no dialog
			// or view is touched on a closing screen.
			if (isFinishing()) {
				return;
			}

			JSONObject jo = new JSONObject(response.getContent());
			// getString throws JSONException when ResponseCode or Error is absent. That lands in
			// the catch below and shows the parse-error runnable instead.
			String responseCode = jo.getString("ResponseCode");
		    String errMsg = jo.getString("Error");
		    DebugLog.logWithTag("SZ8_TEST", response.getContent());
			// Only a ResponseCode of "200" reaches the action dispatch. Any other code shows the
			// server's Error text.
			if ("200".equals(responseCode)) {
				// The action set on the request comes back on the response and is compared by
				// ordinal to route EditMember and ApplyCrmMember results.
				if(response.getAction()==ApiAction.EditMember.ordinal()){
					if(jo.getBoolean("Data")){
						
						// The second step starts only when EditMember returned Data true. Because
						// it passes this as its listener, its result re-enters this same method.
						Object[] applyPars ={ memberId, fromId };
						
						ApiRequest applyCrmMemberRequest = new ApiRequest();
						applyCrmMemberRequest.setActionType(ApiAction.ApplyCrmMember.ordinal());
						
						UserLoginInfo loginInfo = HuiChiApplication.getInstance().getLoginInfo();
						// Name and sex are read again from the input field and isMale at response
						// time and written back into the application's login info.
						loginInfo.RealName = nameInput.getText().toString();
						loginInfo.Sex = isMale?"先生":"女士";
						HuiChiApplication.getInstance().setLoginInfo(loginInfo);
						applyCrmMemberRequest.request(applyPars, this);
					}else{
						runOnUiThread(new EditFailedRunnable(this));
					}
				}else if(response.getAction()==ApiAction.ApplyCrmMember.ordinal()){
					if(jo.getBoolean("Data")){
						runOnUiThread(new ApplySuccessRunnable(this));
					}else{
						runOnUiThread(new ApplyFailedRunnable(this));
					}
				}
				
				
			}else{
				this.runOnUiThread(new ShowErrorRunnable(this, errMsg));
			}
		}catch (JSONException e) {
			e.printStackTrace();
			runOnUiThread(new ParseErrorRunnable(this,response));
		}
	}

	

}
