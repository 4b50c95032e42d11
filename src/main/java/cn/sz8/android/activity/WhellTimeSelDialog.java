/*
 * Activity shown as a dialog that lets the user pick one of the time strings passed in
 * "KEY_TIME_STRING_ARRAY", starting at index "sel_pos". OK returns RESULT_OK with the chosen index
 * under "cur_pos". Cancel, a tap on the outer parent, or back closes it without setting a result.
 */
package cn.sz8.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 时间选择
 */
public class WhellTimeSelDialog extends BaseActivity {

	@BindView(R.id.wheelview_time)
	WheelView wheelView;
	@BindView(R.id.tv_time_cancel)
	private TextView cancelButton;
	@BindView(R.id.tv_time_ok)
	private TextView okButton;

	/**
	 * Defaults to 0 when the caller passes no "sel_pos".
	 */
	int selectedPos = 0;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_time_wheel_sel);

		// 初始化属性
		ViewInjector.inject(this);

		String[] startTimeArray = getIntent().getStringArrayExtra(
				"KEY_TIME_STRING_ARRAY");
		selectedPos = getIntent().getIntExtra("sel_pos", 0);

		wheelView.setViewAdapter(new ArrayWheelAdapter<String>(this,
				startTimeArray));
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The index refers to the string array the caller passed in, so the caller maps it
				// back to a time string.
				intent.putExtra("cur_pos", wheelView.getCurrentItem());
				setResult(Activity.RESULT_OK, intent);
				WhellTimeSelDialog.this.finish();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Set after the adapter, so the index refers to the given array.
		wheelView.setCurrentItem(selectedPos);// 设置当前索引数
		findViewById(R.id.rl_parent).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Closes without a result, the same as cancel.
		finish();
	}

}
