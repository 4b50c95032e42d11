/*
 * Shows the "errmsg" string extra as an untitled full-screen message. OK returns result code 11
 * with the starting intent, and cancel finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package cn.sz8.android.userlogin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.sz8.android.R;

public class MsgBox extends Activity {
	private String errmsg=null;
	private Button btnOK=null;
	private String type=null;
	private Button btnChanel=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window settings must come before setContentView, or the activity fails when content
		// already exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.msgbox);
		TextView tvmesg=(TextView) findViewById(R.id.txtmenu);
		
		 btnOK=(Button)findViewById(R.id.btnOK);
		 btnChanel = (Button)findViewById(R.id.btnChanel);

		 errmsg=getIntent().getStringExtra("errmsg");
         tvmesg.setText(errmsg);

         btnOK.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
                    MsgBox.this.setResult(11, MsgBox.this.getIntent());
					MsgBox.this.finish();
				}
         });

         btnChanel.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 MsgBox.this.finish();
             }
         });
	}
}
