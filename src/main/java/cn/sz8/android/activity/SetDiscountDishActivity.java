/*
 * Shows one discounted dish, taken from the application's currentWaterbrand, and lets the user
 * book it. ViewInjector fills the views from their @BindView ids, then bindViews writes the dish
 * text, image and prices. bindPrices also replaces the application-wide cart with this single
 * dish. The join button is rebuilt on every resume from the current store's IsRegistered flag. A
 * return from request 4001 with result 3001 shows a progress dialog and schedules
 * DiscountLoginResultRunnable two seconds later.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.CompanyDishs;
import cn.sz8.android.model.Waterbrand;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SetDiscountDishActivity extends BaseActivity {
	
	@BindView(id = R.id.iv_header_left)
	private ImageView backButton;
	
	@BindView(id = R.id.tv_header_title)
	private TextView titleText;
	
	@BindView(id = R.id.iv_img)
	private ImageView dishImage;
	
	@BindView(id = R.id.tv_member_price)
	private TextView memberPriceText;
	
	@BindView(id = R.id.tv_discount_price)
	private TextView discountPriceText;
	
	@BindView(id = R.id.tv_origin_price)
	private TextView originPriceText;
	
	@BindView(id = R.id.tv_limit_hint)
	private TextView limitHintText;
	
	@BindView(id = R.id.btn_join)
	private Button joinButton;
	
	@BindView(id = R.id.tv_meal_name)
	private TextView mealNameText;
	
	@BindView(id = R.id.tv_meal_info)
	private TextView mealInfoText;
	
	
	@BindView(id = R.id.ll_meal_layout)
	private LinearLayout mealLayout;
	
	/**
	 * Read once in onCreate; bindViews and bindPrices use it without a null check.
	 */
	Waterbrand dish;
	
	@BindView(id = R.id.tv_cons_tip)
	private TextView consTipText;
	
	@BindView(id = R.id.tv_cons_tip_desc)
	private TextView consTipDescText;
	
	@BindView(id = R.id.ll_cons)
	private LinearLayout consLayout;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_discount_dish);
		// Order matters here: dish must be read before bindViews uses it, and the layout must be
		// set before ViewInjector.inject looks up the annotated views.
		dish = HuiChiApplication.getInstance().currentWaterbrand;
		ViewInjector.inject(this);
		bindViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start/end and resume/pause calls pair with onPause under the same jrtj_p tag,
		// and the event is counted on every resume.
		MobclickAgent.onPageStart("jrtj_p");
		MobclickAgent.onEvent(this, "jrtj_p");
		MobclickAgent.onResume(this);
		// Rebuilt here rather than in onCreate, so a change to IsRegistered made while this screen
		// was hidden is picked up on return.
		this.updateJoinButton();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("jrtj_p");
		MobclickAgent.onPause(this);
	}
	
	final void updateJoinButton() {
		// Registered stores get the booking listener and text; other stores get the join listener
		// and text.
		if (HuiChiApplication.getInstance().getCurrentStore().IsRegistered) {
			this.joinButton.setText("立即预订");
			this.joinButton.setOnClickListener(new DiscountBookClickListener(this));
			
		} else {
			this.joinButton.setText("入会预订");
			this.joinButton.setOnClickListener(new DiscountJoinClickListener(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// progressDialog and handler are inherited fields, and the runnable runs 2000 ms later on
		// that handler. Any other request or result code is ignored.
		if (requestCode == 4001) {
			if (resultCode == 3001) {
				progressDialog = DialogUtils.showProgress(this);
				handler.postDelayed(new DiscountLoginResultRunnable(this), 2000);
			}
		}
	}

	private void bindPrices() {

		// All price work sits in one try block, so an exception stops the remaining text updates
		// and is only printed.
		try {
			
			// The application keeps the special's OriginalPrice and NotPayPrice before the cart
			// is rebuilt.
			HuiChiApplication.getInstance().discountOriginalPrice = dish.OriginalPrice;
			HuiChiApplication.getInstance().discountNotPayPrice = dish.NotPayPrice;
			updateCart();
			
			String disCountInfo = String.format("会员:%s元", PriceFormatter.formatPrice(dish.NotPayPrice));
			memberPriceText.setText(disCountInfo);
			
			// Savings is OriginalPrice minus NotPayPrice. For example, 38 and 28 show 10,
			// formatted by formatPrice and followed by a comma.
			discountPriceText.setText(String.format("立省 %s, ", PriceFormatter.formatPrice(dish.OriginalPrice - dish.NotPayPrice)));
			
			
			String fullPrice =  String.format("原价:%s元", PriceFormatter.formatPrice(dish.OriginalPrice));
			SpannableStringBuilder sspMessage = new SpannableStringBuilder(fullPrice);
			// The strikethrough covers the whole original-price string, label included.
			sspMessage.setSpan(new StrikethroughSpan(), 0, fullPrice.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.originPriceText.setText(sspMessage);
			limitHintText.setText("供应有限");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared cart and adds one CompanyDishs with Count 1, so afterwards the cart holds
	 * exactly this dish at its member and original prices.
	 */
	private void updateCart() {
		HuiChiApplication.getInstance().dishes.clear();
		CompanyDishs cmps = new CompanyDishs();
		cmps.CompanyID = HuiChiApplication.getInstance().getCurrentStore().CompanyID;
		cmps.NotPayPrice = dish.NotPayPrice + "";
		cmps.UnitPrice = dish.OriginalPrice + "";
		cmps.DishName = dish.Title;
		cmps.DishID = dish.ID;
		cmps.count = 1;
		HuiChiApplication.getInstance().dishes.add(cmps);
	}

	private void bindViews() {
		context = this;
		// 今日特价隐藏套餐
		this.mealLayout.setVisibility(View.GONE);
		
		titleText.setText("今日特价");
		
		backButton.setOnClickListener(new BackClickListener(this));
		
		this.mealNameText.setText(dish.Title);
		this.mealInfoText.setText(dish.Context);
		
		consTipDescText.setText("消费提示");
		// The consumption-tip block is shown only when Type_Context has text, which is rendered as
		// HTML. consTipDescText gets its fixed label either way.
		if (!TextUtils.isEmpty(dish.Type_Context)) {
			this.consLayout.setVisibility(View.VISIBLE);
			consTipText.setText(Html.fromHtml(dish.Type_Context));
		} else {
			this.consLayout.setVisibility(View.GONE);
		}
		
		// The image loader fetches and sets the image without blocking this call.
		ImageLoader.getInstance().displayImage(dish.Image,dishImage);
		
		bindPrices();
	}

}
