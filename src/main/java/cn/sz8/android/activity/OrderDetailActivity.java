/*
 * Loads one order by id and fills a detail screen with shop info, dish summary, times, state and
 * savings. onCreate and onNewIntent both go through handleIntent. It sets back-button behaviour
 * from "FromWhere" and loads the order named by "oid", or shows an empty-order tip when there is
 * none. OrderLoadResponseListener receives the loaded order, and bindOrder wires every view and
 * listener from it. Cancelling goes from the cancel button through showCancelDialog, then
 * ConfirmCancelListener, then cancelOrder, then CancelOrderResponseListener. onBackPressed reports
 * RESULT_OK to the caller only when resultChanged is set.
 */
package cn.sz8.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.api.PaymentRequest.OrderAction;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.task.AsyncRequest.RequestAction;
import cn.sz8.android.util.DateUtil;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ImageDisplayer;
import cn.sz8.android.util.OrderStateUtil;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.OrderDetail;

public class OrderDetailActivity extends BaseActivity {

    @BindView(id = R.id.iv_intro_right)
    ImageView introRightIcon;
    @BindView(id = R.id.tv_intro_type)
    TextView introTypeView;
    @BindView(id = R.id.tv_intro_price)
    TextView introPriceView;
    @BindView(id = R.id.tv_order_num)
    TextView orderNumView;
    @BindView(id = R.id.tv_order_time)
    TextView orderTimeView;
    @BindView(id = R.id.tv_order_people_num)
    TextView peopleNumView;
    @BindView(id = R.id.tv_order_eat_time)
    TextView eatTimeView;
    @BindView(id = R.id.tv_hint_note)
    TextView hintNoteView;
    @BindView(id = R.id.tv_order_state)
    TextView orderStateView;
    @BindView(id = R.id.rl_cons)
    RelativeLayout consLayout;
    @BindView(id = R.id.tv_cons)
    TextView consView;
    @BindView(id = R.id.tv_discount_hint)
    TextView discountHintView;
    @BindView(id = R.id.btn_share)
    Button shareButton;
    @BindView(id = R.id.tv_friend_hint)
    TextView friendHintView;
    @BindView(id = R.id.ll_cancel_order)
    LinearLayout cancelLayout;
    @BindView(id = R.id.btn_cancel_order)
    Button cancelButton;

    /**
     * Read only in onBackPressed. When true, the caller receives RESULT_OK so it knows the order
     * changed.
     */
    boolean resultChanged;
    Context activityContext;

    @BindView(id = R.id.iv_header_left)
    ImageView backIcon;
    @BindView(id = R.id.tv_header_title)
    TextView titleView;
    @BindView(id = R.id.tv_header_right)
    TextView rightView;

    @BindView(id = R.id.rl_top)
    RelativeLayout topLayout;

    @BindView(id = R.id.tv_cname)
    TextView companyNameView;
    @BindView(id = R.id.tv_address)
    TextView addressView;
    @BindView(id = R.id.tv_phone)
    TextView phoneView;
    @BindView(id = R.id.rl_intro)
    RelativeLayout introLayout;
    @BindView(id = R.id.iv_intro_left)
    ImageView introLeftIcon;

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
        setContentView(R.layout.activity_order_detail);
        activityContext = this;

        ViewInjector.bind(this);
        DebugLog.log("@#");
        // Any exception while reading the intent or loading closes the screen. Only the launch
        // path is guarded this way, because onNewIntent calls handleIntent directly.
        try {
            handleIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
            this.finish();
        }
    }

    private void handleIntent(Intent intent) {
        setupHeader(intent);

        String orderId = intent.getStringExtra("oid");
        if (TextUtils.isEmpty(orderId)) {
            DialogUtils.showEmptyOrderTip(this);
        } else {
            loadOrder(orderId);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DebugLog.log("@#");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.log("@#");
        // super.onNewIntent does not replace getIntent(), so the new intent is passed on
        // explicitly so that its "oid" is the one loaded.
        handleIntent(intent);
    }

    private void loadOrder(String orderId) {
        DialogUtils.createLoadingDialog(context, getString(R.string.loading_tip)).show();
        // Context here is the inherited context field. The loading dialog shown just above stays
        // up while GetOrderInfo runs.
        AsyncRequest<OrderDetail> request = new AsyncRequest<OrderDetail>(context, OrderAction.GetOrderInfo, new OrderLoadResponseListener(this));
        request.execute(orderId);

    }

    private void bindOrder(OrderDetail order) {
        SpannableStringBuilder tmpBuilder = new SpannableStringBuilder();
        // A null order leaves every view as laid out, so nothing is bound and no click listeners
        // are set.
        if (order != null) {
            String type = order.Type;
            companyNameView.setText(order.CompanyName);
            addressView.setText("地址: " + order.CompanyAddress);
            String prefix = "电话: ";
            tmpBuilder = new SpannableStringBuilder(prefix + order.Telphone);
            // Only the "电话: " prefix, characters 0 to 4, gets the txt_title colour. The number
            // after it keeps the view's default colour.
            tmpBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_title)), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneView.setText(tmpBuilder);
            phoneView.setOnClickListener(new PhoneClickListener(this, order));


            // A set-meal order needs at least one entry in DishePackages, because the first
            // package's title is appended after the bracketed Info.
            if ("套餐".equals(type)) {
                introRightIcon.setVisibility(View.VISIBLE);
                introTypeView.setText("【" + order.Info + "】" + order.DishePackages.get(0).Title);
                introLayout.setOnClickListener(new IntroMealClickListener(this));
            } else {
                introRightIcon.setVisibility(View.VISIBLE);
                introTypeView.setText("【" + order.Info + "】");


                introLayout.setOnClickListener(new IntroClickListener(this, order));
            }
            // 监听详情
            topLayout.setOnClickListener(createDetailClickListener(order));
            friendHintView.setOnClickListener(createDetailClickListener(order));

            String price = "￥" + PriceFormatter.format(order.DishMoney);
            introPriceView.setText(price);
            loadTypeImage(type, order.TypeImg);

            DebugLog.debug("@@ " + order.TypeImg);
            // The verification number is preferred. The plain order number appears only when
            // OrderDocID is null or empty.
            if (!TextUtils.isEmpty(order.OrderDocID)) {
                orderNumView.setText(String.format("验证单号: %s", order.OrderDocID));
            } else {
                orderNumView.setText(String.format("订单编号: %s", order.DocID));
            }
            // SaveTime's "T" date/time separator is swapped for a space before DateUtil formats
            // it, turning "yyyy-MM-ddTHH:mm:ss" into "yyyy-MM-dd HH:mm:ss".
            String saveTime = order.SaveTime.replace("T", " ");
            orderTimeView.setText(String.format("下单时间: %s", DateUtil.formatDateTime(saveTime)));
            peopleNumView.setText(String.format("预订人数: %s", order.Man));
            String date = order.UserOrderDate;
            String timeFrom = order.TradeBeginTime;
            String timeTo = order.TradeEndTime;
            // Only the date goes through DateUtil. The begin and end times are shown raw, joined
            // by "~".
            eatTimeView.setText(String.format("就餐时间: %s %s~%s", DateUtil.formatDate(date), timeFrom, timeTo));
            // An empty or null note shows "无" (none) instead of a blank line.
            String note = TextUtils.isEmpty(order.Desire) ? "无" : order.Desire;
            hintNoteView.setText(note);
            orderStateView.setText(String.format("订单状态: %s", OrderStateUtil.getStateName(order.OrderState)));
            // 非待使用状态时，友情提醒不显示
            if (!OrderStateUtil.isPending(order.OrderState)) {
                friendHintView.setVisibility(View.GONE);
                findViewById(R.id.iv_friend_hint_divider).setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_friend_hint_divider).setVisibility(View.VISIBLE);
                friendHintView.setVisibility(View.VISIBLE);
                friendHintView.setText("温馨提示：到店后，请告知服务员您的手机号");
            }
            // 通知好友
            rightView.setVisibility(View.VISIBLE);
            rightView.setText("通知好友");
            rightView.setOnClickListener(new NotifyFriendClickListener(this, order, date));
            // The consumption and savings block exists only when SwtDoc is set. Otherwise the
            // whole layout is removed with GONE.
            if (order.SwtDoc != null) {
                consLayout.setVisibility(View.VISIBLE);
                String discountHintTemple = "本次为您节省: ￥%s";
                String discount = String.format(discountHintTemple, PriceFormatter.format(order.CloseDocDiscountMoney));
                tmpBuilder = new SpannableStringBuilder(discount);
                String discountPrefix = "本次为您节省: ";
                // The highlight starts after the eight-character prefix and runs to the end, so
                // both "￥" and the amount are coloured. For "12.50" the span covers characters 8
                // to 14.
                tmpBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_highlight)), discountPrefix.length(), discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountHintView.setText(tmpBuilder);
                consView.setOnClickListener(new ConsClickListener(this, order));
            } else {
                consLayout.setVisibility(View.GONE);
            }

            // 分享
            shareButton.setOnClickListener(new ShareClickListener(this, order, date));
            // This runs last, so the cancel area reflects the same OrderState that decided the
            // friend hint.
            setupCancelButton(order);
        }
    }


    /**
     * Each call creates a new listener bound to the given order, so callers do not share an
     * instance.
     */
    private View.OnClickListener createDetailClickListener(final OrderDetail order) {

        return  new DetailClickListener(this, order);
    }

    private void setupHeader(Intent it) {

        // 根据来源修改返回导航的返回按钮，返回行为
        if (it.getIntExtra("FromWhere", 0) == 1) {
            backIcon.setOnClickListener(new BackToFinishListener(this));
        } else if (it.getIntExtra("FromWhere", 0) == 2) {
            backIcon.setOnClickListener(new BackToListListener(this));
        } else {
            backIcon.setOnClickListener(new BackToHomeListener(this));
        }
        // The right header action starts hidden and is revealed by bindOrder, so it never shows
        // for an order that failed to load.
        rightView.setVisibility(View.GONE);
        titleView.setText("订单详情");
    }

    private void setupCancelButton(OrderDetail order) {
        // Only orders in a pending state can be cancelled. For any other state the whole cancel
        // area is hidden.
        if (OrderStateUtil.isPending(order.OrderState)) {
            cancelLayout.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new CancelOrderClickListener(this, order));
        } else {
            cancelLayout.setVisibility(View.GONE);
        }
    }

    private void loadTypeImage(String type, String url) {
        // A placeholder bitmap is decoded from resources on every call and shown until the image
        // at url loads into the left icon.
        new ImageDisplayer(BitmapFactory.decodeResource(activityContext.getResources(), R.drawable.default_loading_img_small)).display(url, introLeftIcon);
    }

    private void showCancelDialog(final String orderID) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_alter_sure);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        lp.gravity = Gravity.TOP;
        // The cast requires context to be an Activity. Size and position come from the default
        // display.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // The dialog takes 80% of the screen width and sits 30% of the screen height below the
        // top. On a 1080x1920 display that is 864 px wide at y = 576.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.y = (int) (display.getHeight() * 0.30);
        dialog.getWindow().setAttributes(lp);

        TextView msgView = (TextView) dialog.findViewById(R.id.tv_msg);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_neg);
        Button confirmBtn = (Button) dialog.findViewById(R.id.btn_pos);

        msgView.setText("是否取消当前订单？");
        // The negative button only dismisses the dialog. The positive one receives both the dialog
        // and the order id so it can close it and continue the cancel.
        cancelBtn.setOnClickListener(new DialogDismissListener(this, dialog));
        confirmBtn.setOnClickListener(new ConfirmCancelListener(this, dialog, orderID));

        dialog.show();

    }

    final void cancelOrder(String orderID, String cancelReason) {
        // Sends the order id and reason, in that order, to the cancel action. The outcome is
        // handled by CancelOrderResponseListener.
        AsyncRequest<Object> cancelTask = new AsyncRequest<Object>(this, RequestAction.cancelOrder, new CancelOrderResponseListener(this));
        cancelTask.execute(orderID, cancelReason);
    }

    @Override
    public void onBackPressed() {
        // Without resultChanged no result is set, so the caller sees the default cancelled result.
        if (resultChanged) {
            setResult(RESULT_OK);
        }
        this.finish();
    }

    /** 订单到了：记下它（订单里的套餐详情要读），显示它 */
    static class OrderLoadResponseListener implements AsyncRequest.Callback<OrderDetail> {
        private final OrderDetailActivity activity;

        OrderLoadResponseListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(String message, OrderDetail order) {
            DialogUtils.dismissLoadingDialog();
            if (order == null) {
                DialogUtils.showToast(activity, message);
                return;
            }
            HuiChiApplication.getInstance().setOrderDetail(order);
            activity.bindOrder(order);
        }
    }

    /** 商户电话：确认后拨号 */
    static class PhoneClickListener implements View.OnClickListener {
        private final OrderDetailActivity activity;
        private final OrderDetail order;

        PhoneClickListener(OrderDetailActivity activity, OrderDetail order) {
            this.activity = activity;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            DialogUtils.createCallDialog(activity, "是否将" + order.Telphone + "拨入您的手机？", "去拨电话", order.Telphone).show();
        }
    }

    /** 套餐订单：订单里的套餐详情 */
    static class IntroMealClickListener implements View.OnClickListener {
        private final OrderDetailActivity activity;

        IntroMealClickListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, SetMealDetailDishActivity.class);
            intent.setAction("ACTION_FROM_ORDER_DETAIL");
            activity.startActivity(intent);
        }
    }

    /** 订单的菜品 */
    static class IntroClickListener implements View.OnClickListener {
        private final OrderDetailActivity activity;
        private final OrderDetail order;

        IntroClickListener(OrderDetailActivity activity, OrderDetail order) {
            this.activity = activity;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, HistoryDishListActivity.class);
            intent.putExtra("orderID", order.DocID);
            activity.startActivity(intent);
        }
    }

    /** 订单明细：订单的菜品 */
    static class DetailClickListener extends IntroClickListener {
        DetailClickListener(OrderDetailActivity activity, OrderDetail order) {
            super(activity, order);
        }
    }

    /** 消费明细：结单的菜品 */
    static class ConsClickListener extends IntroClickListener {
        ConsClickListener(OrderDetailActivity activity, OrderDetail order) {
            super(activity, order);
        }
    }

    /** 通知好友：短信告诉好友就餐的地方和时间 */
    static class NotifyFriendClickListener implements View.OnClickListener {
        private final OrderDetailActivity activity;
        private final OrderDetail order;
        private final String date;

        NotifyFriendClickListener(OrderDetailActivity activity, OrderDetail order, String date) {
            this.activity = activity;
            this.order = order;
            this.date = date;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", message(order, date));
            activity.startActivity(intent);
        }
    }

    /** 分享订单 */
    static class ShareClickListener implements View.OnClickListener {
        private final OrderDetailActivity activity;
        private final OrderDetail order;
        private final String date;

        ShareClickListener(OrderDetailActivity activity, OrderDetail order, String date) {
            this.activity = activity;
            this.order = order;
            this.date = date;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, message(order, date));
            activity.startActivity(Intent.createChooser(intent, "分享"));
        }
    }

    static String message(OrderDetail order, String date) {
        return String.format("我预订了%s（%s），%s %s~%s，%s人，一起来吧！", order.CompanyName, order.CompanyAddress, DateUtil.formatDate(date),
                order.TradeBeginTime, order.TradeEndTime, order.Man);
    }

    /** 从预订成功来：关闭 */
    static class BackToFinishListener implements View.OnClickListener {
        private final OrderDetailActivity activity;

        BackToFinishListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** 从订单列表来：回到列表，订单变了时列表刷新 */
    static class BackToListListener implements View.OnClickListener {
        private final OrderDetailActivity activity;

        BackToListListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /** 其他：回到首页 */
    static class BackToHomeListener implements View.OnClickListener {
        private final OrderDetailActivity activity;

        BackToHomeListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
        }
    }

    /** 取消订单：先确认 */
    static class CancelOrderClickListener implements View.OnClickListener {
        private final OrderDetailActivity activity;
        private final OrderDetail order;

        CancelOrderClickListener(OrderDetailActivity activity, OrderDetail order) {
            this.activity = activity;
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            activity.showCancelDialog(order.DocID);
        }
    }

    static class DialogDismissListener implements View.OnClickListener {
        private final Dialog dialog;

        DialogDismissListener(OrderDetailActivity activity, Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** 确认取消：以会员取消为原因取消订单 */
    static class ConfirmCancelListener implements View.OnClickListener {
        private final OrderDetailActivity activity;
        private final Dialog dialog;
        private final String orderID;

        ConfirmCancelListener(OrderDetailActivity activity, Dialog dialog, String orderID) {
            this.activity = activity;
            this.dialog = dialog;
            this.orderID = orderID;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            activity.cancelOrder(orderID, "会员取消");
        }
    }

    /** 取消的结果：成功时记下订单变了，重新加载订单 */
    static class CancelOrderResponseListener implements AsyncRequest.Callback<Object> {
        private final OrderDetailActivity activity;

        CancelOrderResponseListener(OrderDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(String message, Object result) {
            if (result == null) {
                DialogUtils.showToast(activity, message);
                return;
            }
            DialogUtils.showToast(activity, "订单已取消");
            activity.resultChanged = true;
            activity.loadOrder(activity.getIntent().getStringExtra("oid"));
        }
    }
}
