/*
 * Shows the dishes in a set meal together with its member price, saving and struck-through
 * original price. The prices come from the application's current water brand when the screen is
 * opened from the main screen, and from intent extras otherwise. Only dishes that have an image
 * are listed. The join button books directly for a store the user is registered with, or goes
 * through joining first otherwise. A matching activity result shows a progress dialog for two
 * seconds.
 */
package cn.sz8.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.adapter.DishAdapter3;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.PackagesDish;
import cn.sz8.android.model.Waterbrand;

import java.util.ArrayList;
import java.util.List;

public class MealDetailActivity extends BaseActivity {
    @BindView(id = R.id.iv_header_left)
    private ImageView backButton;
    @BindView(id = R.id.tv_header_title)
    private TextView titleView;
    /** 适配器 */
    private DishAdapter3 dishAdapter;
    @BindView(id = R.id.listview)
    private ListView listView;
    @BindView(id = R.id.tv_member_price)
    private TextView memberPriceView;
    @BindView(id = R.id.tv_discount_price)
    private TextView discountPriceView;
    @BindView(id = R.id.tv_origin_price)
    private TextView originPriceView;
    @BindView(id = R.id.tv_limit_hint)
    private TextView limitHintView;
    @BindView(id = R.id.btn_join)
    private Button joinButton;
    Waterbrand brand;
    /**
     * Read from the "isFromMain" extra before setupViews, because bindPriceViews branches on it to
     * choose the price source and whether the join button is visible.
     */
    private boolean fromMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_detail);
        findViewById(R.id.iv_header_left).setOnClickListener(new BackClickListener(MealDetailActivity.this));
        // Fills the @BindView fields; setupViews, which runs after it, uses those fields directly.
        ViewInjector.inject(this);
        this.fromMain = getIntent().getBooleanExtra("isFromMain", false);
        setupViews();
        List<PackagesDish> dishes = (List<PackagesDish>) getIntent()
                .getSerializableExtra("dishes");

        filterDishesWithImage(dishes);
        dishAdapter.setData(filterDishesWithImage(dishes));
    }

    /**
     * Returns a new list holding only the dishes whose Image is non-empty, in their original
     * order; an empty input gives an empty list. The input must not be null, since the loop reads
     * it directly.
     */
    private List<PackagesDish> filterDishesWithImage(List<PackagesDish> dishes) {
        List<PackagesDish> list = new ArrayList<PackagesDish>();
        for (PackagesDish dish : dishes) {
            if (!TextUtils.isEmpty(dish.Image)) {
                list.add(dish);
            }
        }
        return list;
    }

    private void setupViews() {
        backButton.setOnClickListener(new BackClickListener(this));
        titleView.setText("套餐详情");
        dishAdapter = new DishAdapter3(this);
        listView.setAdapter(dishAdapter);
        bindPriceViews();
        bindJoinButton();
    }

    private void bindPriceViews() {
        try {
            if (this.fromMain) {
                // Prices are taken from the application-wide currentWaterbrand; if that brand or
                // one of its price fields is null, the exception is caught below and the remaining
                // views stay unset.
                brand = HuiChiApplication.getInstance().currentWaterbrand;
                joinButton.setVisibility(View.VISIBLE);
                memberPriceView.setText(String.format("会员:%s元",
                        PriceFormatter.format(brand.NotPayPrice.doubleValue())));
                // The saving is original minus member price: for example, an original price of 88
                // and a member price of 68 pass 20 to PriceFormatter.
                discountPriceView.setText(String.format("立省 %s, ",
                        PriceFormatter.format(brand.OriginalPrice.doubleValue()
                                - brand.NotPayPrice.doubleValue())));
                String data = String.format("原价:%s元",
                        PriceFormatter.format(brand.OriginalPrice.doubleValue()));
                SpannableStringBuilder sp = new SpannableStringBuilder(data);
                // The strikethrough spans the whole "原价:…元" string, not just the number.
                sp.setSpan(new StrikethroughSpan(), 0, data.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                originPriceView.setText(sp);
                limitHintView.setText("供应有限");
            }else {
                joinButton.setVisibility(View.GONE);
                // Missing extras default to 0, so with neither extra present every price,
                // including the saving, is formatted from 0.
                double notPayPrice = getIntent().getDoubleExtra(
                        "NotPayPrice", 0);
                double originPrice = getIntent().getDoubleExtra(
                        "OriginalPrice", 0);
                memberPriceView.setText(String.format("会员:%s元",
                        PriceFormatter.format(notPayPrice)));
                discountPriceView.setText(String.format("立省 %s, ",
                        PriceFormatter.format(originPrice
                                - notPayPrice)));
                String data = String.format("原价:%s元",
                        PriceFormatter.format(originPrice));
                SpannableStringBuilder sp = new SpannableStringBuilder(data);
                sp.setSpan(new StrikethroughSpan(), 0, data.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                originPriceView.setText(sp);
                limitHintView.setText("供应有限");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindJoinButton() {
        // Runs for both price sources, so the button's text and listener are set even when the
        // button has been hidden with GONE.
        if (HuiChiApplication.getInstance().getCurrentStore().IsRegistered) {
            joinButton.setText("立即预订");
            joinButton.setOnClickListener(new BookNowListener(this));
        } else {
            joinButton.setText("入会预订");
            joinButton.setOnClickListener(new JoinMemberListener(
                    this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 4001 together with result 3001 triggers this. The progress dialog is
        // stored in the inherited progressDialog field, and a DelayedDismissTask is posted to the
        // inherited handler to run 2000 ms later.
        if (requestCode == 4001 && resultCode == 3001) {
            progressDialog = DialogUtils.createProgressDialog(this);// 显示正在加载
            handler.postDelayed(new DelayedDismissTask(this), 2000);
        }
    }
}
