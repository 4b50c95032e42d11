/*
 * Drives both gestures from onTouchEvent using two flags. refreshing blocks new pulls and loads,
 * and loading blocks further loads. The owner ends either one by calling stopLoading, which clears
 * both flags and collapses the header. The header's height follows the pull, and its text switches
 * at refreshHeight.
 */
package cn.sz8.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.R;

/**
 * 列表：顶部下拉松手刷新，底部"查看更多"（点击或在底部上拉）加载下一页；数据到了调用 stopLoading
 */
public class XListView extends ListView {

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private XListViewListener listener;
	private TextView headerView;
	private TextView footerView;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 means no gesture is in progress, so a MOVE with no DOWN before it moves nothing.
	 */
	private float lastY = -1;
	private int refreshHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Release threshold of 60 dp in pixels, for example 120 at density 2.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		headerView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// Header and footer are added as non-selectable, so tapping them fires no item click; the
		// footer reacts only through its own text click.
		addHeaderView(header, null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		footerView = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	/** 刷新、加载更多结束 */
	public void stopLoading() {
		refreshing = false;
		loading = false;
		setHeaderHeight(0);
		footerView.setText("查看更多");
	}

	private void startLoadMore() {
		// Skipped while disabled, busy or without a listener, so repeated scrolls at the bottom
		// request one page at a time.
		if (pullLoadEnable && !loading && !refreshing && listener != null) {
			loading = true;
			footerView.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		headerView.getLayoutParams().height = Math.max(height, 0);
		headerView.setText(refreshing ? "正在刷新..." : height > refreshHeight ? "松开刷新" : "下拉刷新");
		headerView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = headerView.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls only at the top. The header grows by the finger movement divided by 1.8, so a
			// 180 px drag adds 100 px, and moving back up shrinks it. Returning true stops the
			// list from scrolling meanwhile.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight(height + (int) (deltaY / 1.8f));
				return true;
			} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		// Up, cancel and any other action end the pull. Past refreshHeight with a listener set,
		// the header holds at refreshHeight and onRefresh runs; otherwise the header collapses.
		default:
			lastY = -1;
			if (!refreshing && height > 0) {
				if (height > refreshHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
