/*
 * Lists the signed-in member's unfinished orders and lets each one be opened in
 * UnCompleteOrderDetail. onCreate binds the views and adapter in init, requests the list for
 * Sz8Data.userInfo.MemberID, and installs UncompleteHandler on the shared BLL.handler. The
 * handler's reply replaces the list, adds to two money totals and refreshes the ListView. A row's
 * detail button starts the detail screen for a result, and onActivityResult reinstalls
 * UncompleteHandler when resultCode is 1. The footer button changes its label and, after two
 * seconds, notifies the adapter and restores the label.
 */
package cn.sz8.android.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import cn.sz8.android.Sz8Data;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.HistoryOrderInfo;
import cn.sz8.android.model.HistoryOrderInfo_Result;
import cn.sz8.android.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 预定草稿 
 * </pre>
 */
public class UncompleteOrderList extends Activity implements OnScrollListener {
 
	private TextView DishPayMoney   = null; // 点菜总额
	private TextView OriginalMoney  = null; // 节省金额
	private ListView orderListView                  = null;                             // 订单列表
	private ListDataAdapter uncompleteOrderAdapter  = null;                             // listview适配器
	private List<HistoryOrderInfo> uncompletelistinfo = new ArrayList<HistoryOrderInfo>();     // 数据信息
	private ImageView        unCompleteOrder_back    = null;    					    
	TextView uncomplete_docID = null;
	/**
	 * Running sums built by UncompleteHandler; they start at 0 and are added to on every
	 * successful reply.
	 */
	private float dishMoneyTotal = 0;          								    // 点菜金额
	private float originalMoneyTotal = 0;  								
	private HistoryOrderInfo_Result hr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_uncompleteorderlist);

		// 开始进行初始化工作
		Intent intent = this.getIntent();
		init();
		intent.getStringExtra("MemberID");
		// The literals "1" and "200" are passed unchanged; the reply goes to UncompleteHandler,
		// installed on the next line.
		BLL.getUncompleteOrderList(Sz8Data.userInfo.MemberID, "1","200");
		BLL.handler=new UncompleteHandler(this);
		loadMoreView = getLayoutInflater().inflate(R.layout.order_loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
				// The runnable runs on the activity's own Handler (the field near the end of the
				// class) 2000 ms later and does not issue a new request.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {                   
						uncompleteOrderAdapter.notifyDataSetChanged();
						loadMoreButton.setText("查看更多...");
					}
				}, 2000);
			}
		});
		orderListView.addFooterView(loadMoreView);							
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.in_result,R.anim.out_result);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; setting UncompleteHandler again sends later messages on
		// the shared BLL.handler back here, without making a new request.
		if (resultCode==1) {
			BLL.handler=new UncompleteHandler(this);
		}
	}
	/**
	 * 初始化
	 */
	private void init() {
		MyActivityManager.getManagerInstance().addActivity(UncompleteOrderList.this);

		// 初始化控件
		orderListView = (ListView)super.findViewById(R.id.uncomplete_orderlist);
		DishPayMoney = (TextView) super.findViewById(R.id.uncomplete_dishpaymoney);
		OriginalMoney = (TextView) super.findViewById(R.id.uncomplete_jiesheng);
		unCompleteOrder_back=(ImageView) super.findViewById(R.id.unCompleteOrder_back3);

		// listview适配器，数据适配器
		uncompleteOrderAdapter = new ListDataAdapter();
		orderListView.setAdapter(uncompleteOrderAdapter);
		orderListView.setOnScrollListener(this);
		//返回
		unCompleteOrder_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UncompleteOrderList.this.finish();
				UncompleteOrderList.this.overridePendingTransition(R.anim.in_result,R.anim.out_result);
			}
		});
	}


	private class ListDataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return uncompletelistinfo == null ? 0 : uncompletelistinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return uncompletelistinfo == null ? null : uncompletelistinfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(UncompleteOrderList.this).inflate(R.layout.order_uncompleteorderlistitem, null);
			TextView uncomplete_companyName = (TextView) view.findViewById(R.id.uncomplete_companyName);
			TextView uncomplete_date = (TextView) view.findViewById(R.id.uncomplete_date);
			TextView uncomplete_trade = (TextView) view.findViewById(R.id.uncomplete_trade);
			TextView uncomplete_cost = (TextView) view.findViewById(R.id.uncomplete_cost);
			TextView uncomplete_state = (TextView) view.findViewById(R.id.uncomplete_state);
			Button uncomplete_detail = (Button) view.findViewById(R.id.uncomplete_detail);
			// This field ends up pointing at the TextView of whichever row was built last.
			uncomplete_docID=(TextView)view.findViewById(R.id.uncomplete_DocID);

			uncomplete_companyName.setText(uncompletelistinfo.get(position).CompanyName);
			uncomplete_date.setText(uncompletelistinfo.get(position).OrderDate);
			uncomplete_trade.setText(uncompletelistinfo.get(position).Trade);
			// The cost falls back to OriginalMoney when DishMoney parses to zero (for example
			// "0.00"); otherwise the DishMoney text is shown as given.
			if(Double.parseDouble(uncompletelistinfo.get(position).DishMoney)==0){							
				uncomplete_cost.setText("￥" + uncompletelistinfo.get(position).OriginalMoney);
			}
			else
			{
				uncomplete_cost.setText("￥" + uncompletelistinfo.get(position).DishMoney);
			}
			uncomplete_docID.setText(uncompletelistinfo.get(position).DocID);
			// Codes A01 to A07 clear the state label and A08 shows "待付款"; any other code leaves
			// the label as the layout defines it.
			if ( uncompletelistinfo.get(position).OrderState.equals("A01")) {
				uncomplete_state.setText("");
			}
			if ( uncompletelistinfo.get(position).OrderState.equals("A02")) {
				uncomplete_state.setText("");
			}
			if ( uncompletelistinfo.get(position).OrderState.equals("A03")) {
				uncomplete_state.setText("");
			}
			if ( uncompletelistinfo.get(position).OrderState.equals("A04")) {
				uncomplete_state.setText("");
			}
			if ( uncompletelistinfo.get(position).OrderState.equals("A05")) {
				uncomplete_state.setText("");
			}
			if ( uncompletelistinfo.get(position).OrderState.equals("A06")) {
				uncomplete_state.setText("");
			}
			if ( uncompletelistinfo.get(position).OrderState.equals("A07")) {
				uncomplete_state.setText("");
			}

			if ( uncompletelistinfo.get(position).OrderState.equals("A08")) {
				uncomplete_state.setText("待付款");
			}
			// Opens the detail for this row's DocID with request code 1, which onActivityResult
			// handles when the screen returns.
			uncomplete_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UncompleteOrderList.this,
							UnCompleteOrderDetail.class);
					intent.putExtra("DocID", uncompletelistinfo.get(position).DocID);			
					UncompleteOrderList.this.startActivityForResult(intent, 1);
					UncompleteOrderList.this.overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
				}
			});
			return view;
		}

	}

	private class UncompleteHandler extends Handler{
		private UncompleteOrderList activity;

		public UncompleteHandler(UncompleteOrderList listActivity) {
			this.activity=listActivity;
		}
		@Override
		public void handleMessage(Message msg) {
			// what == 0 carries a message text that is only toasted; any other value is parsed as
			// the order-list JSON.
			if (msg.what==0) {
				Toast toast=Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT);
				toast.show();
			}else{
				hr=HistoryOrderInfo_Result.Json2Obj(msg.obj.toString());
				uncompletelistinfo=hr.historyOrderInfoList;
				// Each row's DishMoney is added to the total and the label is rewritten on every
				// pass, but the label is hidden. For example, rows with DishMoney "30" and "20"
				// give 50.
				for(int i=0;i<uncompletelistinfo.size();i++){
					dishMoneyTotal = dishMoneyTotal + Float.parseFloat(uncompletelistinfo.get(i).DishMoney);
					DishPayMoney.setText("消费总额:" +( dishMoneyTotal)+"元");
					DishPayMoney.setVisibility(View.GONE);
				}
				for (int j = 0; j < uncompletelistinfo.size(); j++) {
					originalMoneyTotal = originalMoneyTotal + Float.parseFloat(uncompletelistinfo.get(j).OriginalMoney);
					// The saving is OriginalMoney minus DishMoney, truncated to an int: original
					// totals of 90 against dish totals of 50 show 40, and a difference of 12.7
					// shows 12. This label is hidden as well.
					OriginalMoney.setText("惠吃为您节省:" + (int) (originalMoneyTotal - dishMoneyTotal) + "元");
					OriginalMoney.setVisibility(View.GONE);
				}
				activity.uncompleteOrderAdapter.notifyDataSetChanged();
			}
		}
	}
	private Button loadMoreButton;
	private View loadMoreView;
	private static final int UPDATASTATE = 1;
	private Handler handler = new Handler();
	/**
	 * The list registers this activity as its scroll listener in init, but both callbacks are
	 * empty.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
