/*
 * Lays out the order history screen, registers it with MyActivityManager and looks up the two date
 * labels and the select button; no listeners are attached here.
 */
package cn.sz8.android.personal;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.util.MyActivityManager;

public class HistoryOrderSelect extends Activity {

	private TextView txt_startDate = null;
	private TextView txt_endDate = null;
	
	private Button btn_startDate = null;
	private Button btn_endDate = null;
	private Button btn_select = null;
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_history);
		init();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Set after super.onBackPressed() so the closing screen uses these animations.
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}

	private void init() {
		
		MyActivityManager.getManagerInstance().addActivity(this);
		
		txt_startDate = (TextView) super.findViewById(R.id.txt_startDate);
		txt_endDate = (TextView) super.findViewById(R.id.txt_endDate);
		
		btn_select = (Button) super.findViewById(R.id.btn_selectOrder);
	}
}
