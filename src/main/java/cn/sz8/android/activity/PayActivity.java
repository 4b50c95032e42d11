/*
 * Lets the user pay for an order whose amount and id arrive as the intent extras "payPrices" and
 * "docId". The pay button starts a PaymentRequest for the checked radio option, with this activity
 * as its ResponseListener. onResponse parses the JSON reply and hands the work to helper
 * runnables and a handler, and onActivityResult reads the outcome returned by the payment screen.
 * The caller learns the result through result codes: 302 after a reported success, and 301
 * whenever the screen closes for any other reason (back, no price, no order id).
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.api.PaymentRequest;
import cn.sz8.android.net.RequestInfo;
import cn.sz8.android.net.ResponseListener;
import cn.sz8.android.net.http.HttpResponse;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.model.TaoBaoPayResult;

import com.alipay.android.appDemo4.MobileSecurePayer;
import com.unionpay.UPPayAssistEx;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity  implements View.OnClickListener,ResponseListener{
	
	static String payMode = "00";
	
	RadioGroup payTypeGroup;
	Button payButton;
	TextView shouldPayText;
	Context activityContext;
	ImageView backButton;
	
	double payPrice ; // 要支付的金额
	
	/**
	 * Replaced with a PayResultHandler on the main looper each time a reply carries ResponseCode
	 * "200".
	 */
	Handler uiHandler = new Handler();
	boolean isPolling = false;
	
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
		setContentView(R.layout.activity_pay);
		activityContext = this;
		payPrice = 0;
		
		// The default of 0 sends a missing extra into onClick's no-payment branch.
		payPrice = getIntent().getDoubleExtra("payPrices",0);
		payTypeGroup = (RadioGroup) findViewById(R.id.choose_pay_type_rg);
		payButton = (Button) findViewById(R.id.pay_money_btn);
		this.shouldPayText =(TextView) findViewById(R.id.should_pay_money);
		// Shows the formatted amount with a 元 suffix.
		this.shouldPayText.setText(PriceFormatter.formatMoney(payPrice)+"元");
		backButton =(ImageView) findViewById(R.id.back_to_order_success_btn);
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// 支付
		if (v.getId() == R.id.pay_money_btn) {

			// A zero or negative price shows a toast, sets result 301 and closes without sending
			// any request.
			if (payPrice > 0) {
				String tradeID = getIntent().getStringExtra("docId");
				// A request needs an order id first; a null or empty id closes the screen with
				// result 301.
				if(tradeID==null||"".equals(tradeID)){
					DialogUtils.createToast(this, "网络中断或获取订单号失败，请稍后再试", Toast.LENGTH_SHORT).show();
					this.setResult(301);
					this.finish();
					return;
				}
				// Both radio choices build the same request with the order id as its only argument
				// and differ only in the OrderAction ordinal. With neither checked, only a toast
				// is shown and the screen stays open.
				if (this.payTypeGroup.getCheckedRadioButtonId() == R.id.alipay_btn) {
					DialogUtils.createDialog(activityContext, "支付中...").show();
					PaymentRequest req = new PaymentRequest();
					req.setAction(PaymentRequest.OrderAction.PayByAlipay.ordinal());
					req.execute(new Object[]{tradeID}, this);
				} else if (this.payTypeGroup.getCheckedRadioButtonId() == R.id.unipay_btn) {
					DialogUtils.createDialog(activityContext, "支付中...").show();
					PaymentRequest req = new PaymentRequest();
					req.setAction(PaymentRequest.OrderAction.PayByUpmp.ordinal());
					req.execute(new Object[]{tradeID}, this);
				} else {
					DialogUtils.createToast(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				}
			} else {
				DialogUtils.createToast(this, "无需付款或者获取付款价格失败，请稍后再试", Toast.LENGTH_SHORT).show();
				this.setResult(301);
				this.finish();
			}
		}
		
		// 返回按钮
		else if(v.getId()==R.id.back_to_order_success_btn
				){
			this.setResult(301);
			this.finish();
		}
		
		
	}
	
	/**
	 * Posts PayDismissProgressTask to the UI thread, so it can be called from network callbacks
	 * that arrive off the main thread.
	 */
	final void dismissProgress(){
		this.runOnUiThread(new PayDismissProgressTask(this));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Closes the progress dialog first, then matches the pay_result extra without regard to
		// case: success shows a toast, sets result 302 and finishes; fail or cancel shows a toast
		// and stays open; any other value shows nothing.
		dismissProgress();
		// A missing returned Intent or pay_result extra is treated as an unknown outcome.
		if( data == null || data.getStringExtra("pay_result") == null ){
			DialogUtils.createToast(activityContext, "支付结果未知", Toast.LENGTH_SHORT).show();
		} else {
			String str=data.getExtras().getString("pay_result");
			if(str.equalsIgnoreCase("success")){
				DialogUtils.createToast(activityContext, "支付成功", Toast.LENGTH_SHORT).show();
				this.setResult(302);
				this.finish();
			}else if(str.equalsIgnoreCase("fail")){
				DialogUtils.createToast(activityContext, "支付失败", Toast.LENGTH_SHORT).show();
			}else if(str.equalsIgnoreCase("cancel")){
				DialogUtils.createToast(activityContext, "用户取消了支付", Toast.LENGTH_SHORT).show();
			}
			
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		
	}

	@Override
	public void onResponse(RequestInfo requestinfo, HttpResponse response) {
		dismissProgress(); // 收到响应后立刻取消对话框
		// Nothing more happens once the activity is finishing. The body must be JSON with a string
		// ResponseCode. "200" starts PayResponseRunnable on a new thread and installs a
		// PayResultHandler, and both get the same response; any other code posts
		// PayFailureRunnable with the parsed object.
		try {
			if(!isFinishing()){
				DebugLog.log("SZ8_TEST", "return:"+response.getContent());
				JSONObject result = new JSONObject(response.getContent());
				if("200".equals((String)result.getString("ResponseCode"))){
					isPolling = false;
					uiHandler = new PayResultHandler(this,activityContext.getMainLooper(),response);
					new Thread(new PayResponseRunnable(this,response)).start();
				} else {
					runOnUiThread(new PayFailureRunnable(this,result));
				}
			}
		} catch (JSONException e) {
			// A body that is not valid JSON posts PayParseErrorRunnable on the UI thread; other
			// exceptions are only printed.
			e.printStackTrace();
			runOnUiThread(new PayParseErrorRunnable(this,response));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	// ------------------------ 生成支付宝订单 ------------------------

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	String getSignType() {
		// A fixed fragment in the same key="value" form that buildOrderInfo produces.
		return "sign_type=\"RSA\"";
	}

	/**
	 * Joins key="value" pairs with & in a fixed order, with no trailing &. For example, TradeID T1
	 * and Money 9.9 give ...&out_trade_no="T1"&...&total_fee="9.9"&notify_url="...". Values are
	 * appended as they are.
	 */
	private String buildOrderInfo(TaoBaoPayResult result) {

		StringBuilder sb = new StringBuilder();
		// 合作者身份ID
		sb.append("partner=").append("\"").append("YOUR_PARTNER_ID").append("\"");
		sb.append("&");
		sb.append("seller=").append("\"").append("YOUR_PARTNER_ID").append("\"");
		sb.append("&");
		sb.append("out_trade_no=").append("\"").append(result.TradeID)
				.append("\"");
		sb.append("&");
		sb.append("subject=").append("\"").append(result.Subject).append("\"");
		sb.append("&");
		sb.append("body=").append("\"").append(result.Body).append("\"");
		sb.append("&");
		sb.append("total_fee=").append("\"").append(result.Money).append("\"");
		sb.append("&");
		sb.append("notify_url=").append("\"").append(result.NotifyUrl)
				.append("\"");
		return sb.toString();

	}

	private String getSign(String info, String signData) {

		return com.alipay.android.appDemo4.Rsa.sign(signData, "YOUR_RSA_PRIVATE_KEY");

	}    
	
	/** 关闭"支付中"对话框 */
	static class PayDismissProgressTask implements Runnable {

		PayDismissProgressTask(PayActivity activity) {
		}

		@Override
		public void run() {
			DialogUtils.dismissAll();
		}
	}

	/**
	 * 后台线程：支付宝为订单数据签名后交给安全支付（结果回到 uiHandler 的 what 1）；银联把交易流水号交给 uiHandler（what 2）
	 */
	static class PayResponseRunnable implements Runnable {
		private final PayActivity activity;
		private final HttpResponse response;

		PayResponseRunnable(PayActivity activity, HttpResponse response) {
			this.activity = activity;
			this.response = response;
		}

		@Override
		public void run() {
			try {
				if (response.getAction() == PaymentRequest.OrderAction.PayByAlipay.ordinal()) {
					String info = activity.buildOrderInfo(TaoBaoPayResult.Json2Obj(response.getContent()));
					String sign = URLEncoder.encode(activity.getSign(info, info), "UTF-8");
					String orderInfo = info + "&sign=\"" + sign + "\"&" + activity.getSignType();
					new MobileSecurePayer().pay(orderInfo, activity.uiHandler, 1, activity);
				} else {
					String tn = new JSONObject(response.getContent()).getString("Data");
					activity.uiHandler.obtainMessage(2, tn).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.runOnUiThread(new PayParseErrorRunnable(activity, response));
			}
		}
	}

	/**
	 * UI 线程：what 1 为支付宝的结果（resultStatus 9000 才是支付成功，回 302）；what 2 为银联流水号，启动银联支付，结果回到 onActivityResult
	 */
	static class PayResultHandler extends Handler {
		private final PayActivity activity;

		PayResultHandler(PayActivity activity, Looper looper, HttpResponse response) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String ret = (String) msg.obj;
				String status = ret.substring(ret.indexOf("resultStatus=") + "resultStatus={".length(), ret.indexOf("};memo="));
				if ("9000".equals(status)) {
					DialogUtils.createToast(activity, "支付成功", Toast.LENGTH_SHORT).show();
					activity.setResult(302);
					activity.finish();
				} else if ("6001".equals(status)) {
					DialogUtils.createToast(activity, "用户取消了支付", Toast.LENGTH_SHORT).show();
				} else {
					DialogUtils.createToast(activity, "支付失败", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 2) {
				if (UPPayAssistEx.startPay(activity, null, null, (String) msg.obj, payMode) == -1) {
					UPPayAssistEx.installUPPayPlugin(activity);
				}
			}
		}
	}

	/** 服务器拒绝支付请求：显示它的错误 */
	static class PayFailureRunnable implements Runnable {
		private final PayActivity activity;
		private final JSONObject result;

		PayFailureRunnable(PayActivity activity, JSONObject result) {
			this.activity = activity;
			this.result = result;
		}

		@Override
		public void run() {
			String error = result.optString("Error");
			DialogUtils.createToast(activity, "".equals(error) ? "支付失败" : error, Toast.LENGTH_SHORT).show();
		}
	}

	/** 回复无法解析（或连不上服务器） */
	static class PayParseErrorRunnable implements Runnable {
		private final PayActivity activity;

		PayParseErrorRunnable(PayActivity activity, HttpResponse response) {
			this.activity = activity;
		}

		@Override
		public void run() {
			DialogUtils.createToast(activity, activity.getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
		}
	}
}
