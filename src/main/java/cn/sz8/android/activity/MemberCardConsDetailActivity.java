/*
 * Lists the spending records of one member card page by page, 10 records a page, in a list that
 * can load more but not be pulled to refresh. The card id must come in the "cid" extra; without it
 * the activity finishes at once. Each page is a new getMemberCardCons request for the card id, the
 * logged-in member id and pageIndex. onLoadMore moves pageIndex forward and onRefresh resets it
 * before requesting again.
 */
package cn.sz8.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.adapter.ConsRecordAdapter;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.MemberCardConsResult;
import cn.sz8.android.widget.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class MemberCardConsDetailActivity extends BaseActivity implements
        XListView.XListViewListener {
    /** 返回键 */
    @BindView(id = R.id.iv_header_left)
    private ImageView backButton;
    /** title */
    @BindView(id = R.id.tv_header_title)
    private TextView titleView;

    /** listView */
    @BindView(id = R.id.listview)
    XListView listView;

    ConsRecordAdapter consAdapter;

    /** 请求 */
    AsyncRequest<MemberCardConsResult> consRequest;

    /**
     * 1-based page number sent with each request; it goes 1, 2, 3 as load-more fires and returns
     * to 1 on refresh.
     */
    int pageIndex = 1;

    /** 会员卡号 */
    private String cardId;

    @BindView(id = R.id.tv_price_desc)
    private TextView priceDescView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_cons_detail);
        ViewInjector.inject(this);
        initViews();
    }

    private void initViews() {
        cardId = getIntent().getStringExtra("cid");

        if (TextUtils.isEmpty(cardId)) {
            finish();//会员卡号必须
        } else {
            titleView.setText("消费记录");

            backButton.setOnClickListener(new BackClickListener(this));

            priceDescView.setText("金额");

            listView.setPullRefreshEnable(false);
            listView.setPullLoadEnable(true);
            // Image loading pauses while the list scrolls or flings, through Universal Image
            // Loader's scroll listener.
            listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                    .getInstance(), true, true));
            listView.setXListViewListener(MemberCardConsDetailActivity.this);

            consAdapter = new ConsRecordAdapter(MemberCardConsDetailActivity.this);
            listView.setAdapter(consAdapter);

            // The loading indicator is shown only for the first page; later pages rely on the
            // list's own load-more footer.
            DialogUtils.showLoading(context);
            requestRecords();
        }
    }

    /**
     * 请求消费记录
     */
    private void requestRecords() {
        consRequest = new AsyncRequest<MemberCardConsResult>(this, AsyncRequest.RequestAction.getMemberCardCons,
                new ConsCallback(this));
        // Reads MemberID from the application's login info without a null check, so this screen
        // assumes the user is logged in.
        String memberId = HuiChiApplication.getInstance().getLoginInfo().MemberID;
        consRequest.execute(cardId, memberId, pageIndex + "",
                "10");
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestRecords();
    }

    @Override
    public void onLoadMore() {
        // The page number is increased before the request is built, so the first load-more asks
        // for page 2.
        ++pageIndex;
        requestRecords();
    }
}
