/*
 * Shows a card's points records as a paged list that grows as the user pulls to load more.
 * initView reads the card id from the "cid" extra and closes the screen at once if it is missing.
 * It then wires the list and adapter, shows a loading dialog and requests the first page.
 * onRefresh and onLoadMore only change page before calling loadScores again. Each response goes to
 * ScoreResponseListener.
 */
package cn.sz8.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.adapter.ScoreDetailAdapter;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.task.AsyncRequest.RequestAction;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.model.MemberCardScoreResult;
import cn.sz8.android.widget.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class MemberCardScoreDetailActivity extends BaseActivity implements XListView.XListViewListener{
	@BindView(id=R.id.iv_header_left)
	private ImageView backIcon;
	@BindView(id=R.id.tv_header_title)
	private TextView titleView;
	@BindView(id=R.id.listview)
	XListView listView;
	ScoreDetailAdapter scoreAdapter;
	private String cardId;
	/**
	 * 1-based page number sent with every request. onRefresh resets it to 1 and onLoadMore
	 * advances it.
	 */
	int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_cons_detail);
        ViewInjector.bind(this);
        initView();
        
	}
	
	private void initView(){
		
		cardId = getIntent().getStringExtra("cid");
		// Without a card id there is nothing to query, so the activity finishes before any view is
		// wired or request sent.
		if(TextUtils.isEmpty(cardId)){
			finish();
			return;
		}
		titleView.setText("积分记录");
	    backIcon.setOnClickListener(new BackClickListener(this));
	    // Only load-more is offered. onRefresh is still implemented, so a reset to page 1 works if
	    // pull-refresh is ever turned on.
	    listView.setPullRefreshEnable(false);
	    listView.setPullLoadEnable(true);
	    // Image loading is paused both while the list scrolls and while it flings, so image
	    // decoding does not compete with scrolling.
	    listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	    listView.setXListViewListener(this);
	    scoreAdapter = new ScoreDetailAdapter(this);
	    listView.setAdapter(scoreAdapter);
	    DialogUtils.showLoading(context);
	    loadScores();
	    
	}
	
	/**
	 * Replaced on every loadScores call, so it always refers to the latest page request.
	 */
	AsyncRequest<MemberCardScoreResult> scoreRequest;
	private void loadScores(){
		scoreRequest = new AsyncRequest<MemberCardScoreResult>(this,RequestAction.getMemberCardScore,new ScoreResponseListener(this));
		String memberId = HuiChiApplication.getInstance().getLoginInfo().MemberID;
		// Arguments go in the order card id, logged-in member id, page as a decimal string, page
		// size "10". The third load-more, for example, sends page "4".
		scoreRequest.execute(cardId,memberId,page+"","10");
	}
	
	

	@Override
	public void onRefresh() {
		page = 1;
		loadScores();
	}



	@Override
	public void onLoadMore() {
		// The page is advanced before the request. From page 1 the next call asks for page 2,
		// which is records 11 to 20 at ten per page.
		page++;
		loadScores();
	}

}
