/*
 * Shows a fixed message naming the phone number from the intent's "Phone" extra and closes when OK
 * is tapped.
 */
package cn.sz8.android.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sz8.android.R;

/**
 * 消息框：告诉用户验证码已发到 "Phone" 这个手机号
 */
public class PersonalMsgBox extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_msgbox);
		TextView txtMsg = (TextView) findViewById(R.id.personal_msgbox_txt);
		// A missing extra puts the text "null" where the number would be.
		txtMsg.setText("验证码已发送到手机" + getIntent().getStringExtra("Phone") + "，请查收短信");
		Button btnOK = (Button) findViewById(R.id.personal_msgbox_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
