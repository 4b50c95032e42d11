/*
 * Shows the dishes the user has picked, listed from the application-wide selectedDishes list,
 * above a bottom bar with the totals and a booking button. The DishAdapter is given
 * refreshListener, and each refresh call runs refreshPrices. refreshPrices recomputes
 * selectedIndex, price and notPayPrice on the HuiChiApplication singleton and writes the totals
 * into the two bottom text views. The button depends on whether the current store is registered: a
 * registered store opens OrderActivity for result 4001, and any other store opens
 * JoinMemberActvity. A 3001 result for request 4001 shows a progress dialog that closes two
 * seconds later.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.adapter.DishAdapter;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.widget.ListViewForScrollView;

import com.umeng.analytics.MobclickAgent;

public class SetDishConfirmActivity extends BaseActivity {

    private ImageView backView;
    private TextView titleView;
    private TextView rightHeaderView;

    private ListViewForScrollView dishListView;

    private TextView topPriceView;
    private TextView bottomPriceView;

    private Button confirmButton;

    private DishAdapter dishAdapter;

    /**
     * Holds the activity itself so the anonymous click listeners can pass it as the Intent
     * context, where this would be the listener.
     */
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_dish_confirm);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as onPageEnd in onPause, so each start has a matching end.
        MobclickAgent.onPageStart("ddxqy_qrdc_p");
        MobclickAgent.onEvent(this, "ddxqy_qrdc_p");
        MobclickAgent.onResume(this);
        try {
            // Redraws the rows from the shared selection whenever the screen comes back to the
            // foreground.
            if (dishAdapter != null) {
                DebugLog.print("@#");
                dishAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ddxqy_qrdc_p");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        context = this;
        findViewById(R.id.iv_bottom_divider).setVisibility(View.VISIBLE);

        backView = (ImageView) findViewById(R.id.iv_header_left);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        rightHeaderView = (TextView) findViewById(R.id.tv_header_right);
        rightHeaderView.setVisibility(View.GONE);

        titleView.setText("确认点菜");

        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dishListView = (ListViewForScrollView) findViewById(R.id.lv_dishes);

        topPriceView = (TextView) findViewById(R.id.tv_top);
        bottomPriceView = (TextView) findViewById(R.id.tv_bottom);
        // Must come after the two price views are looked up, because initBottomBar writes text
        // into both of them and would otherwise hit null fields.
        initBottomBar();

        // refreshListener is a field initializer, so it already exists when onCreate reaches this
        // line.
        dishAdapter = new DishAdapter(this, refreshListener);
        dishListView.setAdapter(dishAdapter);

        // The adapter shows the same shared list that refreshPrices sums.
        dishAdapter.setDishes(HuiChiApplication.getInstance().selectedDishes);
    }


    private void initBottomBar() {
        findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
        confirmButton = (Button) findViewById(R.id.btn_ok);

        // Registered stores get a direct booking button. Other stores show the store's member-type
        // tip and send the user to membership signup instead.
        if (HuiChiApplication.getInstance().getCurrentStore().IsRegistered) {
            topPriceView.setText("");
            bottomPriceView.setText("");
            confirmButton.setText("立刻预订");
            confirmButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderActivity.class);
                    intent.setAction("MEAL_SINGLE_ACTION");
                    // 4001 is the request code that onActivityResult checks.
                    startActivityForResult(intent, 4001);
                }
            });
        } else {
            topPriceView.setVisibility(View.VISIBLE);
            bottomPriceView.setVisibility(View.VISIBLE);
            bottomPriceView.setText(HuiChiApplication.getInstance()
                    .getCurrentStore().getCustomMemberTypetip2());
            confirmButton.setText("入会预订");
            confirmButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JoinMemberActvity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Forwards the adapter's refresh requests to refreshPrices on this activity.
     */
    private RefreshListener refreshListener = new RefreshListener() {

        @Override
        public void refresh() {
            refreshPrices();
        }
    };

    /**
     * Callback the activity passes to DishAdapter so the adapter can ask for the totals to be
     * recomputed.
     */
    public interface RefreshListener {
        public void refresh();
    }

    final void refreshPrices() {
        HuiChiApplication application = HuiChiApplication.getInstance();
        // The totals are reset before summing, so repeated refreshes do not pile up. selectedIndex
        // ends as the total number of portions.
        application.selectedIndex = 0;

        application.price = 0.00;
        application.notPayPrice = 0.00;
        try {
            // one entry per ordered portion: count it and add up member and original prices
            for (int i = 0; i < application.selectedDishes.size(); i++) {

                // Prices are added once per portion instead of being multiplied by count, so a
                // count of 0 adds nothing. For example, two entries with count 2 at NotPayPrice
                // "18" / UnitPrice "28" and count 1 at "10" / "12" give selectedIndex 3,
                // notPayPrice 46 and price 68.
                for (int j = 0; j < application.selectedDishes.get(i).count; j++) {
                    application.selectedIndex++;
                    // Prices are strings. A null or non-numeric value throws, and the catch below
                    // then leaves the totals partly summed and the views unchanged.
                    application.notPayPrice += Double.parseDouble(application.selectedDishes.get(i).NotPayPrice);
                    application.price += Double.parseDouble(application.selectedDishes.get(i).UnitPrice);
                }
            }

            String discountPrice = String.format("原价：￥%s", PriceFormatter.format(application.price));
            // The label is the store's member-type name, or 会员价 when that name is empty.
            String priceString = String.format("%s：￥%s ", TextUtils.isEmpty(HuiChiApplication.getInstance()
                    .getCurrentStore().getMemberType())?"会员价":HuiChiApplication.getInstance()
                    .getCurrentStore().getMemberType(), PriceFormatter.format(application.notPayPrice));

            bottomPriceView.setText(priceString);
            SpannableStringBuilder ssb = new SpannableStringBuilder(discountPrice);

            // The strike-through covers the whole "原价" string, so the original total reads as
            // crossed out.
            ssb.setSpan(new StrikethroughSpan(), 0, discountPrice.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topPriceView.setText(ssb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is only acted on for the OrderActivity request. The progress dialog is
        // dismissed through the handler after 2000 ms.
        if (requestCode == 4001 && resultCode == 3001) {
            progressDialog = DialogUtils.showProgressDialog(this);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    DialogUtils.dismissProgressDialog(context);
                }
            }, 2000);
        }
    }

}
