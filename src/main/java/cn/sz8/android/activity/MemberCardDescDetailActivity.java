/*
 * Shows the description and notice text of one member card. The card id must come in the "cid"
 * extra; without it the activity finishes. With it, the header is set up, a loading indicator is
 * shown and a single getMemberCardDesc request is sent with that id. The response is handled by
 * DescCallback.
 */
package cn.sz8.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.R;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.MemberCardDesc;

public class MemberCardDescDetailActivity extends BaseActivity {
    /** 返回键 */
    @BindView(id = R.id.iv_header_left)
    private ImageView backButton;
    /** title */
    @BindView(id = R.id.tv_header_title)
    private TextView titleView;

    /** 说明 */
    @BindView(id = R.id.tv_desc)
    TextView descView;
    /** 温馨提示 */
    @BindView(id = R.id.tv_warn)
    TextView warnView;

    /** 会员卡号 */
    private String cardId;

    /** 请求 */
    AsyncRequest<MemberCardDesc> descRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_desc);
        ViewInjector.inject(this);
        loadArguments();
    }

    private void loadArguments() {
        cardId = getIntent().getStringExtra("cid");

        // Without a card id, nothing is requested and the activity closes at once.
        if (TextUtils.isEmpty(cardId)) {
            finish();// 会员卡号必须
        } else {
            titleView.setText("会员卡说明");

            backButton.setOnClickListener(new BackClickListener(this));

            DialogUtils.showLoading(context);
            requestDescription();
        }

    }

    /**
     * 请求描述内容
     */
    private void requestDescription() {
        descRequest = new AsyncRequest<MemberCardDesc>(this, AsyncRequest.RequestAction.getMemberCardDesc,
                new DescCallback(this));
        // The card id is the only argument sent with this request.
        descRequest.execute(cardId);
    }

}
