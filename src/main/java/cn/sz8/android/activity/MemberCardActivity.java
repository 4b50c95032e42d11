/*
 * Shows one member card for the logged-in user: the card's look, the holder's name and phone,
 * discount, card number, balance, score, cash coupons and the stores where it can be used. The
 * card id comes from the "cid" extra both at creation and when a new intent arrives, and each time
 * a getMemberCardDetail request is sent with the member id and any known location. bindCardDetail
 * fills the views from the cardDetail field. The balance, score, coupon and description entries
 * get click listeners that lead to further screens.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.adapter.StoreSupportAdapter;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.MemberCardDetail;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.widget.ListViewForScrollView;

public class MemberCardActivity extends BaseActivity {
    private UserLoginInfo loginInfo;
    String cardId;
    String memberId;
    /**
     * Filled with the result of the detail request; bindCardDetail and bindSupportStores read it
     * without a null check, so both must run only after it is set.
     */
    MemberCardDetail cardDetail;
    /** 头部返回按钮 */
    @BindView(id = R.id.iv_header_left)
    private ImageView backButton;
    /** 头部标题 */
    @BindView(id = R.id.tv_header_title)
    private TextView titleView;
    @BindView(id = R.id.scrollView)
    private ScrollView scrollView;
    /** 卡片布局 */
    @BindView(id = R.id.rl_card)
    private RelativeLayout cardLayout;
    /** 卡片名称 */
    @BindView(id = R.id.tv_card_type)
    private TextView cardTypeView;
    /** 客户姓名 */
    @BindView(id = R.id.tv_card_user_name)
    private TextView userNameView;
    /** 客户手机 */
    @BindView(id = R.id.tv_card_user_phone)
    private TextView userPhoneView;
    /** 会员折扣 */
    @BindView(id = R.id.tv_card_discount)
    private TextView discountView;
    /** 会员卡号 */
    @BindView(id = R.id.tv_card_number)
    private TextView cardNumberView;
    /** 会员类型 */
    @BindView(id = R.id.tv_card_type_name)
    private TextView cardTypeNameView;
    /** 卡片折扣说明 */
    @BindView(id = R.id.tv_card_discount_desc)
    private TextView cardDiscountDescView;
    /** 账户余额 */
    @BindView(id = R.id.tv_assets_balance)
    private TextView balanceView;
    /** 消费记录 */
    @BindView(id = R.id.tv_assets_cons)
    private TextView consView;
    /** 积分 */
    @BindView(id = R.id.tv_assets_score)
    private TextView scoreView;
    /** 积分历史记录 */
    @BindView(id = R.id.tv_assets_score_history)
    private TextView scoreHistoryView;
    /** 现金券 */
    @BindView(id = R.id.tv_assets_coupon)
    private TextView couponView;
    /** 会员卡说明 */
    @BindView(id = R.id.tv_assets_desc)
    private TextView assetsDescView;

    /** 支持门店 */
    @BindView(id = R.id.lv_support_stores)
    private ListViewForScrollView supportStoresList;

    /** 详情请求 */
    private AsyncRequest<MemberCardDetail> detailRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_member);
        ViewInjector.inject(this);
        loadCardFromIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        loadCardFromIntent(intent);
    }

    /**
     * Shared by onCreate and onNewIntent, so a new intent reloads the header and requests the card
     * named by its "cid" extra. With no login info, the activity finishes instead of making a
     * request.
     */
    private void loadCardFromIntent(Intent intent) {
        titleView.setText("会员卡");
        backButton.setOnClickListener(new BackClickListener(this));
        loginInfo = HuiChiApplication.getInstance().getLoginInfo();
        if (loginInfo == null) {
            finish();
        } else {
            cardId = intent.getStringExtra("cid");
            memberId = loginInfo.MemberID;
            requestCardDetail(cardId, memberId);
        }
    }

    /**
     * 加载会员卡细节
     */
    private void requestCardDetail(String cardId, String memberId) {
        // The loading indicator is shown here, before the request is sent; hiding it is left to
        // the callback.
        DialogUtils.showLoading(this);
        detailRequest = new AsyncRequest<MemberCardDetail>(this, AsyncRequest.RequestAction.getMemberCardDetail,
                new CardDetailCallback(this));
        // Latitude and longitude are sent as decimal strings when the application has a location,
        // and as empty strings otherwise, so the request always gets four arguments.
        String lat = "";
        String lng = "";
        HuiChiApplication app = HuiChiApplication.getInstance();
        if (app.getLocation() != null) {
            lat = "" + app.getLocation().getLatitude();
            lng = "" + app.getLocation().getLongitude();
        }
        detailRequest.execute(cardId, memberId, lat, lng);
    }

    /**
     * 显示会员卡细节
     */
    final void bindCardDetail() {
        // Card types "Y1", "Y2" and "Y3" each have their own background, and any other non-empty
        // type falls back to the silver one. An empty type leaves the layout's background
        // unchanged.
        if (!TextUtils.isEmpty(cardDetail.CardType)) {
            if(cardDetail.CardType.equals("Y1")){
                cardLayout.setBackgroundResource(R.drawable.diam_card_bg_big);
            }else if(cardDetail.CardType.equals("Y2")){
                cardLayout.setBackgroundResource(R.drawable.gold_card_bg_big);
            }else if(cardDetail.CardType.equals("Y3")){
                cardLayout.setBackgroundResource(R.drawable.white_gold_card_bg_big);
            }else {
                cardLayout.setBackgroundResource(R.drawable.sil_card_bg_big);
            }
        }

        // Falls back to the generic label "会员" when the login info has no real name.
        if (TextUtils.isEmpty(loginInfo.RealName)) {
            userNameView.setText("会员");
        } else {
            userNameView.setText(loginInfo.RealName);
        }
        userPhoneView.setText(loginInfo.Telphone);
        cardTypeView.setText(cardDetail.CompanyName);
        String discount = PriceFormatter.formatDiscount(cardDetail.MemberDiscount);
        discountView.setText("" + discount);
        // When the formatted discount is empty, the discount description is cleared so that no
        // explanation appears without a value.
        if (TextUtils.isEmpty(discount)) {
            cardDiscountDescView.setText("");
        }
        // A card with no CRM member id hides the card number line completely instead of showing an
        // empty "卡号: ".
        if (TextUtils.isEmpty(cardDetail.CrmMemberID)) {
            cardNumberView.setVisibility(View.GONE);
        } else {
            cardNumberView.setText("卡号: " + cardDetail.CrmMemberID);
        }
        cardTypeNameView.setText(cardDetail.getMemberType());

        String data = String.format("账户余额: %s", PriceFormatter.formatPrice(cardDetail.Balance));
        SpannableStringBuilder sp = new SpannableStringBuilder(data);
        // Only the label prefix is colored: "账户余额: " is 6 characters, so the span covers 0 to 6
        // and the amount after it keeps the default text color. The score and coupon entries below
        // work the same way.
        sp.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.txt_title_sub)), 0,
                "账户余额: ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceView.setText(sp);
        consView.setOnClickListener(new ConsClickListener(this));
        data = String.format("积分: %s", PriceFormatter.formatPrice(cardDetail.Score));
        sp = new SpannableStringBuilder(data);
        sp.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.txt_title_sub)), 0,
                "积分: ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreView.setText(sp);
        scoreHistoryView.setOnClickListener(new ScoreHistoryClickListener(this));
        data = String.format("现金券: %s张", Integer.valueOf(cardDetail.Coupon));
        sp = new SpannableStringBuilder(data);
        sp.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.txt_title_sub)), 0,
                "现金券: ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        couponView.setText(sp);
        // With zero coupons, the coupon entry gets a left-hand drawable and no click listener.
        // With one or more, it becomes clickable instead.
        if (cardDetail.Coupon == 0) {
            couponView
                    .setCompoundDrawablesWithIntrinsicBounds(
                            getResources().getDrawable(
                                    R.drawable.widget_coupon), null, null, null);
        } else {
            couponView.setOnClickListener(new CouponClickListener(this));
        }
        assetsDescView.setText("会员卡说明");
        assetsDescView.setOnClickListener(new CardDescClickListener(this));

        bindSupportStores();
    }

    /**
     * 显示支持的门店
     */
    private void bindSupportStores() {
        // A new adapter is created on each bind and filled with the card's ShopS list; it uses the
        // context field inherited from BaseActivity.
        StoreSupportAdapter adapter = new StoreSupportAdapter(context);
        supportStoresList.setAdapter(adapter);
        adapter.setData(cardDetail.ShopS);
        // Scrolls the outer ScrollView down by one pixel once the support-store list has been
        // filled.
        scrollView.smoothScrollBy(0, 1);
    }

}
