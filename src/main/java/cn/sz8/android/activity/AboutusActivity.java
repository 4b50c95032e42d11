/*
 * Shows a fixed about text and closes when the back icon is tapped; the other overrides only call
 * super.
 */
package cn.sz8.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.R;

/**
 * @ClassName: AboutusActivity
 * 
 * Show huichi information
 * 
 */
public class AboutusActivity extends BaseActivity implements View.OnClickListener {

	ImageView backButton;
	TextView contentText;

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
		setContentView(R.layout.activity_about_us);

		backButton = (ImageView) findViewById(R.id.back_to_main_menu);
		contentText = (TextView) findViewById(R.id.about_us_content);

		backButton.setOnClickListener(this);
		// The text is set in code, so it replaces whatever the layout holds for this view.
		contentText.setText("惠吃是为酒楼的会员提供即时订位、点菜并获得优惠的手机软件，致力于提高酒楼会员的满意度，为酒楼服务好自己的会员提供强有力的支持。\n由于惠吃打通了酒楼线下的餐饮管理信息系统，所以惠吃可以直接在线订位和点菜，订单信息直接传到酒楼的前台和后厨，从而为会员提供了最佳的预订体验。\n惠吃由示例科创工作室研发，欢迎惠吃用户提出宝贵意见，也欢迎各界朋友前来洽谈合作。\n\n联系电话:400-000-0000");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Finishing returns to whatever screen is below this one in the back stack.
			case R.id.back_to_main_menu:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
