/*
 * Shows one past order. onCreate reads the order Id from the intent, builds the views, asks BLL
 * for the order detail and sets BLL's static handler to MyHander. MyHander receives the reply,
 * turns the JSON into an OrderDetail, and fills the header, state, prices and dish list, hiding
 * sections that do not apply. DishAdapter draws the ListView rows from the disheslist field, so
 * the handler replaces that field and calls notifyDataSetChanged to refresh them.
 */
package cn.sz8.android.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.Dishes;
import cn.sz8.android.model.OrderDetail;
import cn.sz8.android.util.MyActivityManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//历史订单，历史订单的详情
public class HistoryOrderDetail extends Activity {
	private TextView historyorderdetail_companyName = null, historyorderdetail_deskName = null,
			dishcount = null,dishMoney=null,discount=null,DishPayMoney=null,
			OrderState=null,OnlyDesk=null,payInShop=null,docID=null,orderTime=null,orderDocID=null;
	private ListView detail=null;
	private ImageView back=null,line2=null;
	private RelativeLayout biaotou=null;
	/**
	 * Read directly by DishAdapter on every call and replaced as a whole when the order detail
	 * arrives, so the adapter always reflects the current field.
	 */
	private List<Dishes> disheslist = new ArrayList<Dishes>(); 
	private DishAdapter dishAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_historyorderdetail);
		String Id = this.getIntent().getStringExtra("Id");
		this.init();
		BLL.getOrderDetail(Id);
		// BLL.handler is a static field, so this assignment decides which Handler receives the
		// reply for the requested Id.
		BLL.handler = MyHander;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}

	private void init() {
		MyActivityManager.getManagerInstance().addActivity(this);
		historyorderdetail_companyName = (TextView) super.findViewById(R.id.historyorderdetail_companyName);// 就餐店铺
		historyorderdetail_deskName = (TextView) super.findViewById(R.id.historyorderdetail_deskName);// 就餐台位
		dishcount = (TextView) super.findViewById(R.id.count);// 餐品总数
		OrderState=(TextView)super.findViewById(R.id.detail_OrderState);
		OnlyDesk=(TextView)super.findViewById(R.id.order_historyorderdetail_onlyDesk);
		dishMoney=(TextView)super.findViewById(R.id.dishMoney);
		DishPayMoney=(TextView)super.findViewById(R.id.DishPayMoney);
		payInShop=(TextView)super.findViewById(R.id.order_historyorderdetail_payInShop);
		biaotou=(RelativeLayout)super.findViewById(R.id.order_historyorderdetail_biaotou);
		discount=(TextView)super.findViewById(R.id.discount);
		docID=(TextView)super.findViewById(R.id.order_historyorderdetail_DocID);
		orderTime=(TextView)super.findViewById(R.id.order_historyorderdetail_orderTime);
		orderDocID=(TextView)super.findViewById(R.id.order_historyordedetail_orderDocID);
		back=(ImageView)super.findViewById(R.id.historyOrder_back4);
		line2=(ImageView)super.findViewById(R.id.er12);
		detail = (ListView)super.findViewById(R.id.detail_list);	
		dishAdapter = new DishAdapter(this);
		detail.setAdapter(dishAdapter);
		
		//点击返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryOrderDetail.this.finish();
				HistoryOrderDetail.this.overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
	}	
	private float k=0;
	/**
	 * 数据接收处理
	 */
	public Handler MyHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A what of 0 carries a message text to show as a toast; any other value carries the
			// order JSON in obj.
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(),  msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else {
				String json = msg.obj.toString();	
				OrderDetail info = OrderDetail.Json2Obj(json);				
				historyorderdetail_companyName.setText(info.CompanyName);
				historyorderdetail_deskName.setText(info.DeskName);
				docID.setText("订单号:"+info.DocID);
				// SaveTime is split at "T" into date and time, and the time is cut at the first
				// dot, so "…T12:30:45.123" shows as "12:30:45" after the date.
				orderTime.setText("下单时间:"+info.SaveTime.split("T")[0]+" "+info.SaveTime.split("T")[1].split("\\.")[0]);
				// An empty verification number hides its row; otherwise the row shows it with a
				// label.
				if(info.OrderDocID.equals("")){
					orderDocID.setVisibility(View.GONE);
				}else{
					orderDocID.setText("验证订单号:"+info.OrderDocID);
				}				
				
				//订单状态
				if(info.OrderState.equals("A01")){
					OrderState.setText("用户未到");
				}
				if(info.OrderState.equals("A02")){
					OrderState.setText("完成");
				}
				if(info.OrderState.equals("A03")){
					OrderState.setText("受理成功");
				}
				if(info.OrderState.equals("A04")){
					DishPayMoney.setVisibility(View.GONE);
					OrderState.setText("已取消");
				}
				if(info.OrderState.equals("A05")){
					DishPayMoney.setVisibility(View.GONE);
					OrderState.setText("已取消");
				}
				if(info.OrderState.equals("A06")){
					OrderState.setText("正在接受");
				}
				if(info.OrderState.equals("A07")){
					OrderState.setText("正在受理");
				}
				if(info.OrderState.equals("A08")){
					OrderState.setText("待付款");
				}
				if(info.OrderState.equals("A09")){
					DishPayMoney.setVisibility(View.GONE);
					OrderState.setText("订单已过期");
				}
				// "#.##" prints at most two decimals and drops trailing zeros, so a saving of
				// 11.600000000000001 shows as "11.6".
				DecimalFormat df   = new DecimalFormat("#.##");
				//折扣  				
				float zhekou1=Float.parseFloat(info.DishMoney);
				float zhekou2=Float.parseFloat(info.OriginalMoney);
				float zhekou=zhekou2-zhekou1;
				String zhekou4=(10*zhekou1/zhekou2)+"";				
				String zhekou5=zhekou4.substring(0,3);
				// The saving shown is OriginalMoney minus DishMoney, parsed as doubles; for
				// example 58.0 and 46.4 give "省:￥11.6".
				Double zhekou6=Double.parseDouble(info.OriginalMoney)-Double.parseDouble(info.DishMoney);
				discount.setText("省:￥"+df.format(zhekou6));
				
				disheslist = info.dishesList;
				dishAdapter.notifyDataSetChanged();
				//解析出数量				
				for (int i = 0; i < disheslist.size(); i++) {
					portionCount=portionCount+disheslist.get(i).Count;
					dishcount.setText("共"+portionCount+"份");
				}	
				

				dishMoney.setText("惠吃价:￥"+info.DishMoney);
				DishPayMoney.setText("支付订金:￥"+info.DishPayMoney);
				// When the deposit text is exactly "0.0" and there are dishes, the deposit line is
				// swapped for the pay-in-shop notice.
				if((info.DishPayMoney).equals("0.0")&&disheslist.size()>0){
					DishPayMoney.setVisibility(View.GONE);
					payInShop.setVisibility(View.VISIBLE);
				}
				
				// An order with no dishes keeps only the desk booking: the header, list, divider,
				// count and money lines are hidden and OnlyDesk names the desk.
				if(disheslist.size()==0){
					biaotou.setVisibility(View.GONE);
					detail.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
					dishcount.setVisibility(View.GONE);
					discount.setVisibility(View.GONE);
					dishMoney.setVisibility(View.GONE);
					DishPayMoney.setVisibility(View.GONE);
					OnlyDesk.setVisibility(View.VISIBLE);
					OnlyDesk.setText("您在本店预订的台位:"+info.DeskName);
				}
				
				if (info == null || info.DocID.equals("null")) {
					Toast.makeText(getApplicationContext(),"feafes", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	};
	
	/**
	 * Running total of dish portions, built up by the handler's loop; it starts at 0 for each new
	 * activity instance.
	 */
	private int portionCount;
	
	/**
	 * Reads the activity's disheslist field rather than a copy, so a null field makes the list
	 * empty.
	 */
	private class DishAdapter extends BaseAdapter {
		private Context context;

		public DishAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return disheslist == null ? 0 : disheslist.size();
		}

		@Override
		public Object getItem(int position) {
			return disheslist == null ? null : disheslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.order_historyorderdetail_item, null);
			
			TextView dishName = (TextView) view.findViewById(R.id.detail_item_dishname);
			TextView unit = (TextView) view.findViewById(R.id.detail_item_unit);
			TextView unitprice = (TextView) view.findViewById(R.id.detail_item_unitprice);
			TextView xiaoji=(TextView) view.findViewById(R.id.detail_item_xiaoji);
			
			dishName.setText(disheslist.get(position).DishName);
			unit.setText(disheslist.get(position).Count+"份");
			unitprice.setText(disheslist.get(position).OriginalPrice+"元");
			// The subtotal is Count times OriginalPrice parsed as a double, so 2 portions at
			// "12.5" show "25.0元".
			xiaoji.setText((disheslist.get(position).Count*Double.parseDouble(disheslist.get(position).OriginalPrice))+"元");
					
			return view;
		}
	}
}
