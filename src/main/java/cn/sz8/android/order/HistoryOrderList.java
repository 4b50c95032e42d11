/*
 * Shows a member's order history for a date range as a list paged ten orders at a time, with a
 * footer button that fetches further pages. The member ID and dates come from the launching
 * Intent, and each request goes through BLL. Right after each request the code stores in the
 * shared static BLL.handler the handler meant to parse that reply. MyHandler replaces the list
 * with page one and then chains a statistics request whose handler fills the totals bar, while
 * addMyHandler appends later pages. The adapter reads the outer historylistinfo field, so
 * replacing or growing that list and then calling notifyDataSetChanged refreshes the rows.
 */
package cn.sz8.android.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.HistoryOrderInfo;
import cn.sz8.android.model.HistoryOrderInfo_Result;
import cn.sz8.android.model.OrderStatisticsInfo;
import cn.sz8.android.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderList extends Activity implements OnScrollListener {

	/**
	 * TotalCount and PageCount stay null until the first page reply arrives, and loadMoreData uses
	 * that null to decide whether to re-request page one.
	 */
	private String MemberID, BeginDate, EndDate, TotalCount, PageCount;
	private TextView DishPayMoney = null, OriginalMoney = null;
	private ImageView historyOrder_back = null;
	private HistoryOrderInfo_Result orderResult;
	private List<HistoryOrderInfo> historylistinfo = new ArrayList<HistoryOrderInfo>();
	private float ratioA = 0, ratioB = 0;
	/**
	 * Count of orders taken as loaded; it starts at 10 because page one is requested in onCreate,
	 * and loadMoreData adds 10 before asking for a page.
	 */
	private int loadedCount = 10;
	/**
	 * Next page number to request; page one comes from initializeAdapter, so this starts at 2.
	 */
	private int nextPage = 2;
	TextView 
	history_companyName = null,	//商家名
	history_date = null,		//订餐日期
	history_trade = null,       //交易流水
	history_cost = null,		//消费
	history_state = null;	    //当前状态
	Button history_detail = null; //详情
	
	private ListView orderListView = null;
	private int visibleLastIndex = 0;   //最后的可视项索引  
	private int visibleItemCount;       // 当前窗口可见项总数  
	private View loadMoreView;
	private Button loadMoreButton;
	private int datasize = historylistinfo.size() + 3;
	private ListDataAdapter historyOrderAdapter = null;
	/**
	 * Created during construction on the main thread, so the delayed load posted by the footer
	 * click runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.order_historyorderlist);
		// init runs before the extras are read; it only looks up views and sets listeners, so it
		// does not need MemberID or the dates.
		init();
		Intent intent = getIntent();
		MemberID = intent.getStringExtra("MemberID");
		BeginDate = intent.getStringExtra("BeginDate");
		EndDate = intent.getStringExtra("EndDate");
		loadMoreView = getLayoutInflater().inflate(R.layout.order_loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
				// The two-second delay keeps the loading text visible before the request is
				// issued; the label resets once the request is sent, not when the reply arrives.
				handler.postDelayed(new Runnable() {
					public void run() {
						loadMoreData();
						loadMoreButton.setText("查看更多...");
					}
				}, 2000);
			}
		});
		orderListView = (ListView)super.findViewById(R.id.roderlist);
		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to appear.
		orderListView.addFooterView(loadMoreView);
		// Issues the page-one request and installs MyHandler before the adapter is attached.
		initializeAdapter();
		orderListView.setAdapter(historyOrderAdapter);
		orderListView.setOnScrollListener(this);
	}
     /* 
      * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int) 
      * firstVisibleItem:当前第一个可见项的索引 
      * visibleItemCount:当前窗口可见项总数 
      * totalItemCount:适配器中项的总数 
      */  
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

     /* 
      * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int) 
      * scrollState:滚动状态的改变,有三种状态:SCROLL_STATE_TOUCH_SCROLL(手触动滚动)　SCROLL_STATE_FLING(手指抛动时，即用力滑)　SCROLL_STATE_IDLE(空闲状态) 
      */  
	public void onScrollStateChanged(AbsListView view, int scrollState) {  
		int itemsLastIndex = historyOrderAdapter.getCount() - 1;    //数据集最后一项的索引  
		int lastIndex = itemsLastIndex + 1;          
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after the back handling so the custom exit animation replaces the default
		// one.
		super.overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}
	
	private void init() {
		MyActivityManager.getManagerInstance().addActivity(this);
		orderListView = (ListView) super.findViewById(R.id.roderlist);
		DishPayMoney = (TextView) super.findViewById(R.id.order_historyorderlist_dishpaymoney);
		OriginalMoney = (TextView) super.findViewById(R.id.order_historyorderlist_jiesheng);
		historyOrder_back = (ImageView) super.findViewById(R.id.historyOrder_back2);
		// historyOrderAdapter is still null here; onCreate attaches the real adapter later.
		orderListView.setAdapter(historyOrderAdapter);
		// 返回按钮
		historyOrder_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
			
		});
	}
	
	private void initializeAdapter() {
		List<HistoryOrderInfo> orders = new ArrayList<HistoryOrderInfo>();
		// Page one with ten rows; the local orders list stays empty and is not what the adapter
		// shows.
		BLL.getHistoryOrder(MemberID, BeginDate, EndDate, "1", "10");
		BLL.handler = new MyHandler(this);
		historyOrderAdapter = new ListDataAdapter(orders);
	}
	
	private void loadMoreData() {
		// With no totals yet there is nothing to compare, so the click only repeats the page-one
		// request, and MyHandler will replace the list.
		if (TotalCount == null) { // 第一页没取到，先取第一页
			BLL.getHistoryOrder(MemberID, BeginDate, EndDate, "1", "10");
			BLL.handler = new MyHandler(this);
			return;
		}
		// With TotalCount 25 and PageCount 3, the first click sees 20 <= 25, sets loadedCount to
		// 20, asks for page 2 and moves nextPage to 3. The second click sees 30 > 25 and takes the
		// else branch, asking for page 3 without advancing nextPage or loadedCount.
		if (loadedCount + 10 <= Integer.parseInt(TotalCount)) {
			loadedCount += 10;
			// Integer.parseInt throws if either count is not a numeric string.
			if (nextPage <= Integer.parseInt(PageCount)) {
				BLL.getHistoryOrder(MemberID, BeginDate, EndDate, String.valueOf(nextPage), "10");
				BLL.handler = new addMyHandler(this);	
				// Re-attaching the same adapter makes the list rebuild its rows.
				orderListView.setAdapter(historyOrderAdapter);
				nextPage++;
			}					
		} else {
			BLL.getHistoryOrder(MemberID, BeginDate, EndDate, String.valueOf(nextPage), "10");
			BLL.handler = new addMyHandler(this);
			orderListView.setAdapter(historyOrderAdapter);
			
		}
	}
	
	/**
	 * Row adapter whose count and items come from the outer historylistinfo field, so it reflects
	 * whichever list the reply handlers last stored there.
	 */
	private class ListDataAdapter extends BaseAdapter {
		List<HistoryOrderInfo> orderItems;
		public ListDataAdapter(List<HistoryOrderInfo> orderitems) {
			super();
			this.orderItems = orderitems;
		}
		@Override
		public int getCount() {
			return historylistinfo == null ? 0 : historylistinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return historylistinfo == null ? null : historylistinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HistoryOrderListHolder holder = new HistoryOrderListHolder();
			// A new row is inflated on every call and convertView is ignored, so the holder only
			// groups this row's views; the state text is left as laid out.
			convertView = getLayoutInflater().inflate(R.layout.order_historyorderlistitem,null);
			// 获得控件对象
			holder.history_companyName = (TextView) convertView.findViewById(R.id.history_companyName);
			holder.history_date = (TextView) convertView.findViewById(R.id.history_date);
			holder.history_trade = (TextView) convertView.findViewById(R.id.history_trade);
			holder.history_cost = (TextView) convertView.findViewById(R.id.history_cost);
			holder.history_state = (TextView) convertView.findViewById(R.id.history_state);
			holder.history_detail = (Button) convertView.findViewById(R.id.history_detail);
			// 数据初始化
			holder.history_companyName.setText(historylistinfo.get(position).CompanyName);
			holder.history_date.setText(historylistinfo.get(position).OrderDate);
			holder.history_trade.setText(historylistinfo.get(position).Trade);
			holder.history_cost.setText(historylistinfo.get(position).DishMoney + "元");
			// 查看详情按钮监听
			holder.history_detail.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// position is captured as final, so the click opens the detail screen for this
					// row's DocID, passed as the Id extra.
					Intent intent = new Intent(HistoryOrderList.this, HistoryOrderDetail.class);
					intent.putExtra("Id", historylistinfo.get(position).DocID);
					HistoryOrderList.this.startActivity(intent);
					HistoryOrderList.this.overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
				}
				
			});
			return convertView;
		}
		
		class HistoryOrderListHolder {
			TextView history_companyName;
			TextView history_date;
			TextView history_trade;
			TextView history_cost;
			TextView history_state;
			Button history_detail;
		}
		
	}
	
	/**
	 * Handles the page-one reply: a what of 0 means failure with message text in obj; otherwise
	 * obj holds the page as JSON.
	 */
	private class MyHandler extends Handler {
		private HistoryOrderList activity;
		public MyHandler(HistoryOrderList historyOrder) {
			activity = historyOrder;
		}
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				orderResult = HistoryOrderInfo_Result.Json2Obj(msg.obj.toString());
				TotalCount = orderResult.TotalCount;		
				PageCount = orderResult.PageCount;
				// Replaces the whole list, so a repeated page-one reply resets the rows rather
				// than duplicating them.
				historylistinfo = orderResult.historyOrderInfoList;
				for (int i = 0; i < historylistinfo.size(); i++) {
					if (historylistinfo.get(i).OrderState.equals("A02")) {
					}
				}
				activity.historyOrderAdapter.notifyDataSetChanged();
				// When every order fits in one page the footer is removed; for example, TotalCount
				// 7 with seven rows returned.
				if (historylistinfo.size() == Integer.parseInt(TotalCount)) {
					orderListView.removeFooterView(loadMoreView);
					Toast.makeText(getApplicationContext(), "数据全部加载完!", Toast.LENGTH_SHORT).show();
				}
				// Statistics are requested only after a successful page one, and their reply goes
				// to orderStatisticsHandler.
				BLL.OrderStatistics(MemberID, true);
				BLL.handler = orderStatisticsHandler;
			}
			else {
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Handles replies for later pages by appending to the existing list instead of replacing it.
	 */
	private class addMyHandler extends Handler {
		private HistoryOrderList activity;
		public addMyHandler(HistoryOrderList historyOrder) {
			activity = historyOrder;
		}
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				orderResult = HistoryOrderInfo_Result.Json2Obj(msg.obj.toString());
				TotalCount = orderResult.TotalCount;		
				PageCount = orderResult.PageCount;
				List<HistoryOrderInfo> pageOrders = orderResult.historyOrderInfoList;
				int myCount = historylistinfo.size();				
				for (HistoryOrderInfo hoi : pageOrders) {
					// Inserting at the running end index appends the page in the order the server
					// sent it.
					historylistinfo.add(myCount, hoi);
					myCount++;
				}
				// Keeps orderResult pointing at the full merged list rather than at the last page
				// alone.
				orderResult.historyOrderInfoList = historylistinfo;
				activity.historyOrderAdapter.notifyDataSetChanged();
				for (int i = 0; i < historylistinfo.size(); i++) {
					if (historylistinfo.get(i).OrderState.equals("A02")) {

					}
				}
				// Uses the merged size, so this fires once the last page has been appended.
				if (historylistinfo.size() == Integer.parseInt(TotalCount)) {
					orderListView.removeFooterView(loadMoreView);
					Toast.makeText(getApplicationContext(), "数据全部加载完!", Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Fills the totals bar from the statistics reply, where both money fields arrive as strings.
	 */
	private Handler orderStatisticsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Toast.makeText(HistoryOrderList.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else {
				// 获取总的优惠
				OrderStatisticsInfo info = OrderStatisticsInfo.Json2Obj(msg.obj.toString());
				DishPayMoney.setText("消费总额:" + info.DishMoney);
				// Savings are OriginalMoney minus DishMoney to one decimal; for example, 58.5 and
				// 50 give 8.5. Float.parseFloat throws on a null or non-numeric field.
				OriginalMoney.setText("惠吃为您节省:" + String.format("%.1f", Float.parseFloat(info.OriginalMoney) - Float.parseFloat(info.DishMoney)));
			}
		};
	};
}
