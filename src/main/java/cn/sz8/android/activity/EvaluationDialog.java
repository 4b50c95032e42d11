/*
 * Dialog-styled activity for a push message carried in the "pushMsg" extra. It shows the text with
 * digit runs highlighted and offers two buttons that submit a score of "1" or "0" for the
 * message's order id. Either score that the server accepts leads to handleOk: when the message's a
 * is "0" the dialog closes; otherwise it requests a coupon for the logged-in member. A granted
 * coupon opens Main on the member package and marks that on the application, while a failed one
 * shows a toast and closes. onNewIntent repeats the same setup for a later push, and any exception
 * there closes the activity.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.api.member.ApiMethod;
import cn.sz8.android.model.Evaluation;
import cn.sz8.android.model.GenerateCoupon;
import cn.sz8.android.model.PushMsg;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;

public class EvaluationDialog extends BaseActivity {

	@BindView(id = R.id.btn_ok)
	private Button okButton;
	@BindView(id = R.id.btn_not_ok)
	private Button notOkButton;
	@BindView(id = R.id.tv_content)
	private TextView contentText;

	private PushMsg pushMsg;
	private AsyncRequest<Evaluation> evaluationTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_evaluation);
		// The annotated fields get no other assignment here, so this must run before handleIntent
		// uses them.
		ViewInjector.bind(this);

		// A missing extra or other failure closes the activity instead of leaving an empty dialog.
		try {
			handleIntent(getIntent());
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A later push delivered to this same instance replaces pushMsg and rebinds both buttons.
		super.onNewIntent(intent);

		try {
			handleIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void handleIntent(Intent intent) {
		pushMsg = (PushMsg) intent.getSerializableExtra("pushMsg");

		SpannableStringBuilder builder = highlightNumbers(pushMsg.c);
		contentText.setText(builder);

		// Both listeners get the same order id, so each score applies to the order that message
		// named.
		final String orderDocId = pushMsg.id;
		okButton.setOnClickListener(new OkClickListener(this, orderDocId));
		notOkButton.setOnClickListener(new NotOkClickListener(this, orderDocId));
	}

	/**
	 * Highlights the digits in the message
	 */
	private SpannableStringBuilder highlightNumbers(String msg) {
		// Colours each run of '0'-'9'. For example, in "A12B3", reaching 'B' closes the span [1,3)
		// over "12", and the trailing "3" remains open when the loop ends.
		int numberStart = 0;
		String content = "";
		SpannableStringBuilder style = new SpannableStringBuilder(msg);
		for (int i = 0; i < msg.length(); i++) {
			char c = msg.charAt(i);
			if (c >= '0' && c <= '9') {
				if (content.length() == 0) {
					numberStart = i;
				}
				content += c;
			} else if (content.length() > 0) {
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_highlight)), numberStart, numberStart + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				content = "";
			}
		}

		// Closes a run that reaches the end of msg, because the loop only closes runs when it
		// meets a non-digit; "A12B3" gets [4,5) here.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_highlight)), numberStart, numberStart + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return style;
	}

	/**
	 * Submit Evaluation
	 */
	private void submitEvaluation(String orderNo, String score) {
		// Each click starts a new request and replaces the stored task reference.
		evaluationTask = new AsyncRequest<Evaluation>(this, ApiMethod.Evaluation, new EvaluationCallback(this));
		evaluationTask.execute(orderNo, score);
	}

	final void handleOk() {
		// Only the value "0" skips the coupon step; any other value is passed on to
		// GenerateCoupon.
		if (pushMsg.a.equals("0")) {
			finish();
		} else {
			generateCoupon();
		}
	}

	/**
	 * 领取优惠券
	 */
	private void generateCoupon() {
		DialogUtils.showLoading(context, "领取优惠券中...");
		// Sends the member id from the saved login, then pushMsg.com, then pushMsg.a, so it needs
		// a stored login.
		new AsyncRequest<>(this, ApiMethod.GenerateCoupon, new GenerateCouponCallback(this)).execute(HuiChiApplication.getInstance().getLoginInfo().MemberID, pushMsg.com, pushMsg.a);
	}

	final void goToMyPackage() {
		Intent intent = new Intent(context, Main.class);
		intent.putExtra("mid", HuiChiApplication.getInstance().getLoginInfo().MemberID);
		intent.putExtra("com", pushMsg.com);
		// Sets the application flag as well as the extra, so Main can read the request either way.
		HuiChiApplication.getInstance().goToMyPackage = true;
		intent.putExtra("isGoMyPackage", true);
		// NEW_TASK lets Main start even though this activity may have been opened from a push.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/** 满意：评分 1 */
	static class OkClickListener implements View.OnClickListener {
		private final EvaluationDialog dialog;
		private final String orderDocId;

		OkClickListener(EvaluationDialog dialog, String orderDocId) {
			this.dialog = dialog;
			this.orderDocId = orderDocId;
		}

		@Override
		public void onClick(View v) {
			dialog.submitEvaluation(orderDocId, "1");
		}
	}

	/** 不满意：评分 0 */
	static class NotOkClickListener implements View.OnClickListener {
		private final EvaluationDialog dialog;
		private final String orderDocId;

		NotOkClickListener(EvaluationDialog dialog, String orderDocId) {
			this.dialog = dialog;
			this.orderDocId = orderDocId;
		}

		@Override
		public void onClick(View v) {
			dialog.submitEvaluation(orderDocId, "0");
		}
	}

	/** 评价成功后领券（消息带券时）；失败时提示，可再评 */
	static class EvaluationCallback implements AsyncRequest.Callback<Evaluation> {
		private final EvaluationDialog dialog;

		EvaluationCallback(EvaluationDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onResult(String message, Evaluation result) {
			// Only a non-null result with bool true counts as success; otherwise the dialog stays
			// open, so the user can score again.
			if (result != null && result.bool) {
				dialog.handleOk();
			} else {
				DialogUtils.showToast(dialog, TextUtils.isEmpty(message) ? "评价失败" : message);
			}
		}
	}

	/** 领到券后到会员卡包；失败时提示并关闭 */
	static class GenerateCouponCallback implements AsyncRequest.Callback<GenerateCoupon> {
		private final EvaluationDialog dialog;

		GenerateCouponCallback(EvaluationDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onResult(String message, GenerateCoupon result) {
			// Closes the loading dialog before either outcome.
			DialogUtils.dismissLoading();
			if (result != null) {
				dialog.goToMyPackage();
			} else {
				DialogUtils.showToast(dialog, message);
				dialog.finish();
			}
		}
	}
}
