/*
 * Shows a set meal's image, name, prices and consumption tip, plus the dishes it contains, from
 * one of two sources chosen by the Intent action. ACTION_FROM_MAIN reads the application's
 * currentWaterbrand and current store. ACTION_FROM_ORDER_DETAIL reads the first package of the
 * application's order detail. fromMain records the choice, and bindViews, bindPrices and the
 * dish-list callback each branch on it. With any other action nothing is loaded and fromMain stays
 * true. After the header is bound, loadDishes fetches the package's dishes from the
 * GetPackagesDishes API and adds one inflated row per dish to mealDetailLayout. In main mode the
 * join button is bound on every resume. A 3001 result for request 4001 rebinds it after a
 * two-second progress dialog.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.data.api.ApiMethod;
import cn.sz8.android.net.ApiRequest;
import cn.sz8.android.net.AsyncRequest;
import cn.sz8.android.net.Response;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ImageDisplayer;
import cn.sz8.android.util.ScreenUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.DishPackges4Order;
import cn.sz8.android.model.OrderDetail;
import cn.sz8.android.model.PackagesDish;
import cn.sz8.android.model.PackagesDishList;
import cn.sz8.android.model.Waterbrand;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows a set meal with its prices and the dishes it contains.
 */
public class SetMealDetailDishActivity extends BaseActivity {

    @BindView(id = R.id.tv_header_title)
    private TextView titleView;

    @BindView(id = R.id.iv_header_left)
    private ImageView backView;

    @BindView(id = R.id.iv_img)
    ImageView mealImage;

    @BindView(id = R.id.tv_meal_name)
    private TextView mealNameView;

    @BindView(id = R.id.tv_meal_info)
    private TextView mealInfoView;

    @BindView(id = R.id.tv_member_price)
    private TextView memberPriceView;

    @BindView(id = R.id.tv_discount_price)
    private TextView discountPriceView;

    @BindView(id = R.id.tv_origin_price)
    private TextView originPriceView;

    @BindView(id = R.id.tv_limit_hint)
    private TextView limitHintView;


    @BindView(id = R.id.tv_cons_tip_desc)
    private TextView consTipDescView;

    @BindView(id = R.id.tv_cons_tip)
    private TextView consTipView;

    @BindView(id = R.id.ll_cons)
    private LinearLayout consLayout;


    @BindView(id = R.id.ll_meal_layout)
    private LinearLayout mealLayout;

    @BindView(id = R.id.ll_meal_detail)
    LinearLayout mealDetailLayout;

    @BindView(id = R.id.btn_join)
    private Button joinButton;

    @BindView(id = R.id.tv_go_detail)
    TextView goDetailView;

    /**
     * Kept as a field so the request object stays referenced after loadDishes returns.
     */
    private AsyncRequest<PackagesDishList> dishListRequest;

    Waterbrand waterbrand;

    OrderDetail orderDetail;

    /**
     * The first entry of orderDetail.DishePackages. It is only set in order-detail mode.
     */
    DishPackges4Order dishPackage;

    Context context;

    /**
     * Starts as true, so main mode is assumed unless the order-detail action is received.
     */
    boolean fromMain = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_discount_dish);
        waterbrand = HuiChiApplication.getInstance().currentWaterbrand;
        // The @BindView fields are assigned nowhere else in this class, so this must run before
        // any of the load methods touch the views.
        ViewInjector.inject(this);
        context = this;


        String action = getIntent().getAction();
        if ("ACTION_FROM_ORDER_DETAIL".equals(action)) {
            fromMain = false;
            loadOrderDetail();

        } else if ("ACTION_FROM_MAIN".equals(action)) {
            fromMain = true;
            loadMainMeal();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tcxq_p");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tcxq_p");
        MobclickAgent.onEvent(this, "tcxq_p");
        MobclickAgent.onResume(this);
        // Binding here instead of in onCreate re-reads the store's registration state every time
        // the screen returns to the foreground.
        if (fromMain) {
            bindJoinButton();
        }

    }

    private void loadOrderDetail() {
        try {
            orderDetail = HuiChiApplication.getInstance().getOrderDetail();
            // Only the first package is shown. An empty package list or a null order detail throws
            // here, and the catch shows an error dialog instead of the screen content.
            dishPackage = orderDetail.DishePackages.get(0);
            bindViews();
            loadDishes(dishPackage.ID, orderDetail.CompanyID);
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showErrorDialog(context);
        }
    }

    private void loadMainMeal() {
        bindViews();
        // The waterbrand's ID is used as the package ID, together with the current store's
        // CompanyID.
        loadDishes(HuiChiApplication.getInstance().currentWaterbrand.ID, HuiChiApplication.getInstance().getCurrentStore().CompanyID);

    }

    private void bindViews() {
        if (fromMain) {
            mealLayout.setVisibility(View.VISIBLE);
            titleView.setText(waterbrand.info);
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mealNameView.setText(waterbrand.info);
            mealInfoView.setText(waterbrand.Title);

            // An empty consumption tip hides the whole tip block. A non-empty tip is rendered as
            // HTML.
            if (TextUtils.isEmpty(waterbrand.Context)) {
                consLayout.setVisibility(View.GONE);
            } else {
                consLayout.setVisibility(View.VISIBLE);
                consTipDescView.setText("消费提示");
                consTipView.setText(Html.fromHtml(waterbrand.Context));
            }

            // Main mode loads the image directly with ImageLoader. Order mode goes through
            // loadImage with a placeholder bitmap.
            ImageLoader.getInstance().displayImage(waterbrand.Image, mealImage);
            bindPrices();
        } else {
            mealLayout.setVisibility(View.VISIBLE);
            titleView.setText(orderDetail.Info);
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mealNameView.setText(orderDetail.Info);
            mealInfoView.setText(dishPackage.Title);

            consTipDescView.setText("消费提示");
            if (TextUtils.isEmpty(dishPackage.Context)) {
                consLayout.setVisibility(View.GONE);
            } else {
                consLayout.setVisibility(View.VISIBLE);
                consTipDescView.setText("消费提示");
                consTipView.setText(Html.fromHtml(dishPackage.Context));
            }

            loadImage(orderDetail.TypeImg, mealImage);
            bindPrices();
        }
    }

    private void bindPrices() {
        try {
            if (fromMain) {
                joinButton.setVisibility(View.VISIBLE);
                memberPriceView.setText(String.format("会员:%s元", PriceFormatter.format(waterbrand.NotPayPrice)));

                // The saving is the original price minus the member price. For example,
                // OriginalPrice 128 and NotPayPrice 98 pass 30 to PriceFormatter.
                discountPriceView.setText(String.format("立省 %s, ", PriceFormatter.format((waterbrand.OriginalPrice - waterbrand.NotPayPrice))));

                String discountPrice = String.format("原价:%s元", PriceFormatter.format(waterbrand.OriginalPrice));
                SpannableStringBuilder ssb = new SpannableStringBuilder(discountPrice);

                ssb.setSpan(new StrikethroughSpan(), 0, discountPrice.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                originPriceView.setText(ssb);
                limitHintView.setText("供应有限");
            } else {
                // The order-detail view shows prices only, so the booking button is hidden.
                joinButton.setVisibility(View.GONE);
                double price = dishPackage.NotPayPrice;
                double originalPrice = dishPackage.OriginalPrice;
                memberPriceView.setText(String.format("会员:%s元", PriceFormatter.format(price)));

                discountPriceView.setText(String.format("立省 %s, ", PriceFormatter.format((originalPrice - price))));

                String discountPrice = String.format("原价:%s元", PriceFormatter.format(originalPrice));
                SpannableStringBuilder ssb = new SpannableStringBuilder(discountPrice);

                ssb.setSpan(new StrikethroughSpan(), 0, discountPrice.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                originPriceView.setText(ssb);

                limitHintView.setText("供应有限");

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the default_loading_img drawable on each call and hands it to ImageDisplayer along
     * with the URL.
     */
    private void loadImage(String urlString, ImageView imageView) {
        Bitmap whiteBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_loading_img);
        ImageDisplayer idp = new ImageDisplayer(whiteBitmap);
        idp.display(urlString, imageView);
    }

    private void loadDishes(String packageId, String companyId) {
        // The loading dialog is dismissed at the start of the response callback.
        DialogUtils.createLoadingDialog(this, getString(R.string.loading_tip)).show();
        dishListRequest = new AsyncRequest<PackagesDishList>(this,
                ApiMethod.GetPackagesDishes,
                new ApiRequest.OnRequestListener<PackagesDishList>() {
                    @Override
                    public void onResponse(Response<PackagesDishList> response) {
                        try {
                            // Dismissing first closes the dialog on every path, including a null
                            // response and a non-zero State.
                            DialogUtils.dismissLoadingDialog();
                            if (response == null) {
                                DialogUtils.showErrorDialog(context);
                                return;
                            }
                            // State 0 is handled as success. Any other state shows the server's
                            // msg as a toast.
                            if (response.State == 0) {
                                PackagesDishList packagesDishList = response
                                        .getResponseData();
                                if (packagesDishList != null) {
                                    // The detail link gets the dish array in both modes, even when
                                    // the array is null.
                                    goDetailView.setOnClickListener(new MealDetailClickListener(SetMealDetailDishActivity.this, packagesDishList.Dishes));
                                    if (!fromMain) {
                                        // Order mode appends rows without clearing first. It
                                        // relies on loadDishes running only once per onCreate.
                                        PackagesDish[] packagesDishes = packagesDishList.Dishes;
                                        if (packagesDishes != null && packagesDishes.length != 0) {

                                            for (PackagesDish d : packagesDishes) {
                                                LinearLayout mealItem = createDishRow(d);
                                                // createDishRow returns null only when inflation
                                                // itself fails. Such rows are skipped.
                                                if (mealItem != null) {
                                                    mealDetailLayout.addView(mealItem);
                                                }
                                            }

                                        }
                                    } else {

                                        // Main mode clears earlier rows first. It hides the detail
                                        // link once the dishes are shown inline.
                                        mealDetailLayout.removeAllViews();
                                        PackagesDish[] packagesDishes = packagesDishList.Dishes;
                                        if (packagesDishes != null && packagesDishes.length != 0) {

                                            goDetailView.setVisibility(View.GONE);
                                            for (PackagesDish d : packagesDishes) {
                                                LinearLayout dishItem = createDishRow(d);
                                                if (dishItem != null) {
                                                    mealDetailLayout.addView(dishItem);
                                                }
                                            }

                                        }
                                    }
                                }

                            } else {

                                Toast.makeText(SetMealDetailDishActivity.this, response.msg,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        dishListRequest.execute(companyId, packageId);
    }

    private LinearLayout createDishRow(PackagesDish dish) {
        LinearLayout dishItem = null;
        try {
            // Inflating with a null parent drops layout parameters from the XML, so full width and
            // wrapped height are set explicitly below.
            dishItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.set_details_item, null);
            dishItem.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The minimum row height of 30 dp is converted to pixels for the current screen
            // density.
            dishItem.setMinimumHeight(ScreenUtils.dip2px(this, 30f));


            TextView txt_dishName = (TextView) dishItem.findViewById(R.id.dish_name);
            TextView txt_dishCount = (TextView) dishItem.findViewById(R.id.dish_count);
            TextView txt_dishPrice = (TextView) dishItem.findViewById(R.id.dish_price);

            txt_dishName.setText(dish.DishName);
            txt_dishPrice.setText("￥" + PriceFormatter.formatUnitPrice(dish.UnitPrice));
            // The count and unit are joined directly, so a count of 2 with unit 份 shows 2份.
            txt_dishCount.setText(dish.Count + dish.Unit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception occurs after inflation, the partly filled row is still returned and
        // added.
        return dishItem;
    }


    /**
     * Both branches use request code 4001, so onActivityResult handles a return from either
     * OrderActivity or JoinMemberActvity.
     */
    private void bindJoinButton() {
        if (HuiChiApplication.getInstance().getCurrentStore().IsRegistered) {
            joinButton.setText("立即预订");
            joinButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, OrderActivity.class);
                        intent.setAction("SET_MEAL_ACTION");
                        startActivityForResult(intent, 4001);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            joinButton.setText("入会预订");
            joinButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JoinMemberActvity.class);
                    startActivityForResult(intent, 4001);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the two-second delay the join button is rebound, so its text and target follow the
        // store's current registration state.
        if (requestCode == 4001 && resultCode == 3001) {
            progressDialog = DialogUtils.showProgressDialog(this);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    DialogUtils.dismissProgressDialog(context);
                    bindJoinButton();
                }
            }, 2000);
        }
    }
}
