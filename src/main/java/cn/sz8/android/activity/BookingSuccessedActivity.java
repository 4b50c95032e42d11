/*
 * Confirms a sent booking. It loads the order named by the saved order-success OrderDocID and
 * shows the company, meal time and phone. It shows an amount due and a pay button only when the
 * order state calls for it. OrderInfoCallback stores the loaded OrderDetail in the application,
 * fills the views and sets amount, which the pay button then passes to PayActivity. The order is
 * reloaded in onCreate and again in onRestart, so coming back from payment refreshes it. Back,
 * from the key or the title icon, clears the stack down to StoresIndexActivity.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.api.order.OrderMethod;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.model.OrderDetail;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: BookingSuccessedActivity
 * 
 * Sent booking message successful
 * 
 */
public class BookingSuccessedActivity extends BaseActivity implements View.OnClickListener {
	Button lookOrderButton;
	Button goToPayButton;

	TextView payMoneyInfo;
	TextView nameText;
	TextView timeText;
	TextView phoneText;

	TextView rightText;
	ImageView backButton;

	/**
	 * Amount due online: 0 until OrderInfoCallback sets it, and 0 whenever no payment is needed.
	 */
	double amount;
	ImageView payMarker;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ydcg_p");
		MobclickAgent.onEvent(this, "ydcg_p");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ydcg_p");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_success);

		amount = 0;
		lookOrderButton = (Button) findViewById(R.id.look_order_btn);
		nameText = (TextView) findViewById(R.id.tv_name);
		timeText = (TextView) findViewById(R.id.tv_time);
		phoneText = (TextView) findViewById(R.id.tv_phone);

		goToPayButton = (Button) findViewById(R.id.go_to_pay_btn);
		payMoneyInfo = (TextView) findViewById(R.id.pay_money_info);
		payMarker = (ImageView) findViewById(R.id.pay_marker);

		lookOrderButton.setOnClickListener(this);

		goToPayButton.setOnClickListener(this);

		rightText = (TextView) findViewById(R.id.tv_right);
		// Back Button
		backButton = (ImageView) findViewById(R.id.btn_back);

		backButton.setOnClickListener(new BackClickListener(this));

		// 判断如果有折扣套餐就显示标记
		if (getIntent().getAction() != null && getIntent().getAction().equals("DISCOUNT_MEAL_ACTION")) {
			payMarker.setImageResource(R.drawable.book_seat_marker);
		}

		// Runs after every view is bound, because the callback writes to those fields.
		loadOrderInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reload on returning to this screen; a failure is only printed, so the screen stays open
		// with its previous values.
		try {
			loadOrderInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadOrderInfo() {
		DialogUtils.showLoading(context, getString(R.string.loading_tip)).show();
		HuiChiApplication app = HuiChiApplication.getInstance();
		// Needs a saved order success; getOrderSuccess reloads it from preferences if the field is
		// empty.
		new AsyncRequest<>(this, OrderMethod.GetOrderInfo, new OrderInfoCallback(this, app)).execute(app.getOrderSuccess().OrderDocID);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, StoresIndexActivity.class);
		// With CLEAR_TOP, if StoresIndexActivity is already in the task, the activities above it
		// are closed and it comes back to the front.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look_order_btn:
			Intent it = new Intent(this, OrderDetailActivity.class);
			// Tells OrderDetailActivity it was opened from this screen (value 1), and this screen
			// then closes.
			it.putExtra("FromWhere", 1);
			it.putExtra("oid",HuiChiApplication.getInstance().getOrderSuccess().OrderDocID);
			startActivity(it);
			finish();
			break;
		case R.id.go_to_pay_btn:
			Intent pay = new Intent(this, PayActivity.class);
			pay.putExtra("payPrices", amount);
			pay.putExtra("docId", HuiChiApplication.getInstance().getOrderSuccess().OrderDocID);
			// Request code 300; when this screen becomes visible again, onRestart reloads the
			// order so the shown amount matches the new state.
			startActivityForResult(pay, 300);
			break;
		default:
			break;
		}
	}

	/**
	 * transform the date
	 */
	final String formatDate(String value) {
		// Splits at the first and last '-': "A-B-C" becomes "A年B月C日", and null or "" gives "".
		return value == null || "".equals(value) ? "" : String.format("%s年%s月%s日", value.substring(0, value.indexOf("-")), value.substring(value.indexOf("-") + 1, value.lastIndexOf("-")), value.substring(value.lastIndexOf("-") + 1));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 标题栏的返回：同返回键，回到商家首页 */
	static class BackClickListener implements View.OnClickListener {
		private final BookingSuccessedActivity activity;

		BackClickListener(BookingSuccessedActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}

	/** 预订的订单到了：商户、就餐时间、电话，待付款时显示应付金额和支付按钮 */
	static class OrderInfoCallback implements AsyncRequest.Callback<OrderDetail> {
		private final BookingSuccessedActivity activity;
		private final HuiChiApplication app;

		OrderInfoCallback(BookingSuccessedActivity activity, HuiChiApplication app) {
			this.activity = activity;
			this.app = app;
		}

		@Override
		public void onResult(String message, OrderDetail order) {
			// The loading dialog is closed first, whether the request succeeded or failed.
			DialogUtils.dismissLoading();
			// A null order leaves the views as they were and shows the request's message instead.
			if (order == null) {
				DialogUtils.showToast(activity, message);
				return;
			}
			// Saved through the application, so the detail also ends up in preferences.
			app.setOrderDetail(order);
			activity.nameText.setText(order.CompanyName);
			activity.timeText.setText(String.format("就餐时间: %s %s %s", activity.formatDate(order.UserOrderDate), order.Trade, order.UserOrderTime));
			activity.phoneText.setText(String.format("预订电话: %s", order.Phone));
			// Only state "A08" makes DishPayMoney payable; for example, "A08" with "58.5" gives
			// 58.5 and shows the pay button, while any other state gives 0.
			activity.amount = "A08".equals(order.OrderState) ? Double.parseDouble(order.DishPayMoney) : 0;
			if (activity.amount > 0) {
				activity.payMoneyInfo.setText(String.format("待支付: ￥%s元", PriceFormatter.format(activity.amount)));
				activity.goToPayButton.setVisibility(View.VISIBLE);
			} else {
				activity.payMoneyInfo.setText("无需在线支付");
				activity.goToPayButton.setVisibility(View.GONE);
			}
		}
	}
}
