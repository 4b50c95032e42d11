/*
 * Shows the current store's details, read from HuiChiApplication once in onCreate. The details are
 * a header image, the name, the address and opening hours with coloured labels, and a phone line
 * that opens a call dialog when tapped. The Wi-Fi line and its divider appear only when both the
 * network name and the password are non-empty. buildLabelText and buildWifiText build the coloured
 * spans for these lines.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.MemberCompaniesStores4Index;

import com.nostra13.universalimageloader.core.ImageLoader;

public class StoreDetailActivity extends BaseActivity {

    @BindView(id = R.id.tv_header_title)
    private TextView titleView;

    @BindView(id = R.id.iv_header_left)
    private ImageView backView;

    @BindView(id = R.id.iv_top)
    private ImageView topImage;

    @BindView(id = R.id.tv_name)
    private TextView nameView;

    @BindView(id = R.id.tv_phone)
    private TextView phoneView;

    @BindView(id = R.id.tv_wifi)
    private TextView wifiView;

    @BindView(id = R.id.tv_address)
    private TextView addressView;

    @BindView(id = R.id.tv_opentime)
    private TextView openTimeView;

    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);

        ViewInjector.inject(this);
        context = this;
        backView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText("酒楼详情");

        showStore(HuiChiApplication.getInstance().getCurrentStore());

    }

    /**
     * The parameter is final so the phone click listener can capture it for the dialog text and
     * number.
     */
    private void showStore(final MemberCompaniesStores4Index store) {
        ImageLoader.getInstance().displayImage(store.Img, topImage);
        nameView.setText(store.CompanyName);
        addressView.setText(buildLabelText("地址: ", store.Address));
        openTimeView.setText(buildLabelText("营业: ", store.OpenTime));
        phoneView.setText(String.format("电话: %s", store.Telphone));
        phoneView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.createCallDialog(context, "是否将" + store.Telphone + "拨入您的手机？", "去拨电话", store.Telphone).show();
            }
        });

        // The divider's visibility follows the Wi-Fi line, so a hidden Wi-Fi line leaves no stray
        // separator.
        if (!(TextUtils.isEmpty(store.WifiContext)) && !(TextUtils.isEmpty(store.WifiPass))) {
            wifiView.setText(buildWifiText(store.WifiContext, store.WifiPass));
            findViewById(R.id.gray_line_divider).setVisibility(View.VISIBLE);
        } else {
            wifiView.setVisibility(View.GONE);
            findViewById(R.id.gray_line_divider).setVisibility(View.GONE);
        }
    }

    /**
     * Colours the label with txt_descript and the value with txt_title_sub. For "地址: " (4
     * characters) the spans are 0–4 and 4 to the end. A null value appears as the text null.
     */
    private SpannableStringBuilder buildLabelText(String label, String string) {
        String text = label + string;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.txt_descript)), 0, label.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.txt_title_sub)), label.length(), text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    private SpannableStringBuilder buildWifiText(String wifiName, String wifiPassword) {
        String totalStr;
        String wifiStr = "WIFI: ";
        String pwdStr = "  密码: ";

        wifiStr += wifiName;
        pwdStr += wifiPassword;

        totalStr = wifiStr + pwdStr;

        SpannableStringBuilder ssb = new SpannableStringBuilder(totalStr);

        // The base colour covers the whole string. The two spans below recolour the name and
        // password on top of it.
        ssb.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.txt_descript)), 0, totalStr.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // highlight the network name and the password
        ssb.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.txt_title)), "WIFI: ".length(), wifiStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The start is computed from " ,密码: ", which has the same 6 characters as the pwdStr
        // prefix, so it lands exactly on the password. With name "Cafe", wifiStr is 10 long and
        // the password span starts at 16. Changing either prefix breaks this alignment.
        ssb.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.txt_title)), (wifiStr + " ,密码: ").length(), (wifiStr + pwdStr).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }
}
