/*
 * Shows the bookable tables for the company, date and time handed over by the previous screen,
 * lets the user pick one, and then either moves on to dish selection or books the table directly.
 * onCreate reads the intent extras, requests the desk list through BLL, and points the shared
 * static BLL.handler at MyHander, which fills listinfo and refreshes the grid adapter. The chosen
 * grid index is kept in postionDesk, and the adapter's highlighting and both buttons read it. The
 * no-dish path calls BLL.orderComfirm and then moves BLL.handler to orderHandler, whose success
 * branch opens UnCompleteOrderDetail.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.Sz8Data;
import cn.sz8.android.base.BLL;
import cn.sz8.android.dish.DishPackgesActivity;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.DeskInfo;
import cn.sz8.android.model.DeskInfo_Result;
import cn.sz8.android.model.OrderComfirmParamter;
import cn.sz8.android.model.OrderSucess;
import cn.sz8.android.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 选择订位
 * 该界面操作步骤
 * 1.上个界面已传递参数companyID，CalendarID，TradeID等
 * 2.向服务器请求可订位的位置信息
 * 3.提交，点菜或者不点菜，提交成功
 * 进入下一个界面订单详情
 * </pre>
 */
public class OrderDeskList extends Activity {
	private Button diancai = null; // 点菜按钮
	private Button noDianCai = null; // 不点菜
	private ImageView orderDeskList_back = null; // 返回按钮
	private CheckBox deskOrHall = null; // 是否同意有包厂订位
	private GridView gridDesk = null; // 桌位列表
	private GridDataAdapter deskAdapter = null; // 桌位适配器
	private List<DeskInfo> listinfo = new ArrayList<DeskInfo>(); // 位置信息
	private CommanyMsg mCompanyMsg; // 公司里信息
	private String CompanyID; // 公司id
	private String calendar; // 日期id
	private String time; // 时间id
	private String tradeId; // 贸易id
	/**
	 * Parsed desk-list reply; MyHander sets it and then replaces listinfo with its deskInfoList.
	 */
	private DeskInfo_Result dr;

	/**
	 * -1 means no table is chosen; a grid click sets it, and it is kept when listinfo is replaced.
	 */
	private int postionDesk = -1; // 桌位集合的位置
	/**
	 * Head count from the "dishMan" extra; it is passed on to the dish screen, and
	 * budiancaiComfrim runs it through Integer.parseInt, so it must be numeric text there.
	 */
	private String mMan;
	private String mIsRegistered;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_desklist);
		// 页面初始化
		Intent intent = this.getIntent();
		mCompanyMsg = (CommanyMsg) intent.getSerializableExtra("companyMsg");
		CompanyID = intent.getStringExtra("companyID");
		calendar = intent.getStringExtra("calendar");
		time = intent.getStringExtra("time");
		tradeId = intent.getStringExtra("TradeID");
		mMan = intent.getStringExtra("dishMan");
		mIsRegistered = intent.getStringExtra("IsRegistered");

		// 该界面的初始化先直接的请求服务器的数据
		BLL.getDeskSelect(CompanyID, "", calendar, time, "1", "1000");
		// BLL.handler is a single static field, so whichever screen assigns it last receives the
		// BLL messages.
		BLL.handler = new MyHander(this);
		Init_UI();
		setListener();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}

	/**
	 * 初始化
	 */
	private void Init_UI() {
		// Registers the screen with MyActivityManager before any views are bound.
		MyActivityManager.getManagerInstance().addActivity(OrderDeskList.this);
		diancai = (Button) super.findViewById(R.id.diancai);
		noDianCai = (Button) super.findViewById(R.id.noDianCai);
		orderDeskList_back = (ImageView) super
				.findViewById(R.id.orderDeskList_back);
		deskOrHall = (CheckBox) super.findViewById(R.id.deskOrHall);
		gridDesk = (GridView) super.findViewById(R.id.gridViewDesks);
		deskAdapter = new GridDataAdapter();
		gridDesk.setAdapter(deskAdapter);
		// The back image finishes the screen with the same transition that onBackPressed uses.
		orderDeskList_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出当前界面
				OrderDeskList.this.finish();
				OrderDeskList.this.overridePendingTransition(
						R.anim.in_result, R.anim.out_result);
			}
		});
	}

	/**
	 * 事件监听
	 */
	void setListener() {
		diancai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// 未选择桌位
					if (postionDesk == -1) {
						Intent diancaiIntent = new Intent(OrderDeskList.this,
								DishPackgesActivity.class);
						diancaiIntent.putExtra("companyMsg", mCompanyMsg);
						diancaiIntent.putExtra("order_companyID", CompanyID);
						diancaiIntent.putExtra("TradeBeginTime", time);
						diancaiIntent.putExtra("OrderDate", calendar);
						diancaiIntent.putExtra("TradeID", tradeId);
						diancaiIntent.putExtra("dishMan", mMan);
						diancaiIntent.putExtra("IsRegistered", mIsRegistered);
						// Desire is sent as the text "true" or "false" here, while
						// budiancaiComfrim leaves Desire empty and sets the boolean
						// IsAgreeOrderHall instead.
						if (deskOrHall.isChecked()) {
							diancaiIntent.putExtra("Desire", "true");
						}
						else {
							diancaiIntent.putExtra("Desire", "false");
						}
						OrderDeskList.this.startActivity(diancaiIntent);
						OrderDeskList.this.overridePendingTransition(
								R.anim.in_rigth, R.anim.out_left);
					} else {
						// postionDesk indexes the current listinfo, as set by the last grid click.
						DeskInfo info = listinfo.get(postionDesk);
						Intent diancaiIntent = new Intent(OrderDeskList.this,
								DishPackgesActivity.class);
						diancaiIntent.putExtra("companyMsg", mCompanyMsg);
						diancaiIntent.putExtra("order_companyID", CompanyID);
						diancaiIntent.putExtra("TradeBeginTime", time);
						diancaiIntent.putExtra("OrderDate", calendar);
						diancaiIntent.putExtra("TradeID", tradeId);
						diancaiIntent.putExtra("DeskID", info.DeskID);
						diancaiIntent.putExtra("dishMan", mMan);
						diancaiIntent.putExtra("IsRegistered", mIsRegistered);
						if (deskOrHall.isChecked()) {
							diancaiIntent.putExtra("Desire", "true");
						}
						else {
							diancaiIntent.putExtra("Desire", "false");
						}
						OrderDeskList.this.startActivity(diancaiIntent);
						OrderDeskList.this.overridePendingTransition(
								R.anim.in_rigth, R.anim.out_left);
					}

				} catch (Exception e) {
				}
			}
		});
		/**
		 * 不点菜
		 */
		noDianCai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Booking without dishes needs a concrete DeskID, so it is refused while no table
				// is selected.
				if (postionDesk == -1) {
					Toast.makeText(getApplicationContext(),"请选择一个台位", 2).show();
				}else{
				//直接订桌
				budiancaiComfrim();
				}
			}
		});
		/**
		 * 选择桌位
		 */
		gridDesk.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选择桌位后动态的变色
				postionDesk = position;
				gridDesk.setSelection(postionDesk);
				deskAdapter.notifyDataSetChanged();
			}
		});
	}

	/* 
	 * 进入不点菜的方法，直接订桌
	 */
	private void budiancaiComfrim() {

		// Builds the booking request from the selected desk and the extras; postionDesk is not -1
		// here because the caller checks it.
		DeskInfo info = listinfo.get(postionDesk);
		OrderComfirmParamter parameter = new OrderComfirmParamter();
		parameter.OrderTime = time;
		if (deskOrHall.isChecked()) {
			parameter.Desire = "";
			parameter.IsAgreeOrderHall = true;
		} else {
			parameter.Desire = "";
			parameter.IsAgreeOrderHall = false;
		}
		parameter.CompanyID = CompanyID;
		parameter.MemberID = Sz8Data.userInfo.MemberID;
		parameter.Phone = Sz8Data.userInfo.Telphone;
		parameter.DeskID = info.DeskID;
		// For example, a "dishMan" of "4" gives Man = 4.
		parameter.Man = Integer.parseInt(mMan);
		parameter.OrderDate = calendar;
		parameter.TradeID = tradeId;
		// The no-dish path sends no dishes or package, IsPay true, and empty member name and sex.
		parameter.Dishes = null;
		parameter.IsPay = true;
		parameter.PackagesID = "";
		parameter.MemberName = "";
		parameter.Sex = "";
		BLL.orderComfirm(parameter);
		// From here on, BLL messages go to orderHandler and no longer reach MyHander.
		BLL.handler = orderHandler;
	}

	/**
	 * 订座成功返回数据处理
	 */
	private Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what == 1 is success: msg.obj is parsed as OrderSucess, and its OrderDocID is
			// forwarded with isorderSucess set to true.
			if (msg.what == 1) {

				Toast toast = Toast.makeText(getApplicationContext(), "订位成功",
						2);
				toast.show();
				OrderSucess orderSucess = OrderSucess.Json2Obj(msg.obj
						.toString());
				Intent orderDetail = new Intent(OrderDeskList.this,
						UnCompleteOrderDetail.class);
				orderDetail.putExtra("DocID", orderSucess.OrderDocID);
				orderDetail.putExtra("isorderSucess", true);
				OrderDeskList.this.startActivity(orderDetail);
				OrderDeskList.this.overridePendingTransition(
						R.anim.in_rigth, R.anim.out_left);
			}else{
				Toast okfail = Toast.makeText(getApplicationContext(), "订位失败",
						2);
				okfail.show();
			}
		}
	};

	/**
	 * <pre>
	 * 桌位适配器
	 * 实现桌位图的相关操作
	 * </pre>
	 */
	private class GridDataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// listinfo can be null if the reply carried no list, so an empty count is returned
			// then.
			return listinfo == null ? 0 : listinfo.size();
		}
		@Override
		public Object getItem(int position) {
			return listinfo == null ? null : listinfo.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 创建掌，保存View组件，提高性能
			ViewHolder desklistHolder;
			// Rows are recycled: a new layout and ViewHolder are made only when convertView is
			// null, and otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				desklistHolder = new ViewHolder();
				// 装入布局
				convertView = LayoutInflater.from(OrderDeskList.this).inflate(
						R.layout.order_desklist_item, null);
				desklistHolder.btnDeskId = (TextView) convertView
						.findViewById(R.id.btnDeskId);
				desklistHolder.tvman = (TextView) convertView
						.findViewById(R.id.tvMans);
				desklistHolder.btnconsume = (TextView) convertView
						.findViewById(R.id.btnConsume);
				desklistHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.LinearLayoutBack);
				// 存储掌
				convertView.setTag(desklistHolder);
			} else {
				// 取出掌
				desklistHolder = (ViewHolder) convertView.getTag();
			}
			// 选中时改变颜色
			if (postionDesk == position) {
				int color = OrderDeskList.this.getResources().getColor(
						R.color.yellow_02);
				desklistHolder.layout.setBackgroundColor(color);
			} else {
				desklistHolder.layout
						.setBackgroundResource(R.drawable.order_16);
			}
			DeskInfo infoDesk = listinfo.get(position);
			desklistHolder.tvman.setText(infoDesk.DeskSeat + "人");
			desklistHolder.btnDeskId.setText(infoDesk.DeskName);
			// The minimum spend is parsed as a float and truncated, so a LeastValue of "199.9"
			// shows as "低消199元".
			float dixiao = Float.parseFloat(infoDesk.LeastValue);
			int dixiao1 = (int) (dixiao);
			desklistHolder.btnconsume.setText("低消" + dixiao1 + "元");
			return convertView;
		}
		/**
		 * View组件集合
		 */
		class ViewHolder {
			TextView btnDeskId = null;
			TextView tvman = null;
			TextView btnconsume = null;
			RelativeLayout layout = null;
		}
	}

	/**
	 * <pre>
	 * 请求桌位信息数据处理
	 * </pre>
	 */
	private class MyHander extends Handler {
		private OrderDeskList activity;

		public MyHander(OrderDeskList myactivity) {
			this.activity = myactivity;
		}
		@Override
		public void handleMessage(Message msg) {
			// what == 0 shows the message text from msg.obj and makes both buttons unclickable;
			// any other value is treated as the desk-list JSON.
			if (msg.what == 0) {
				Toast toast = Toast.makeText(activity, msg.obj.toString(),
						Toast.LENGTH_SHORT);
				toast.show();
				diancai.setClickable(false);
				noDianCai.setClickable(false);
			} else {
				dr = DeskInfo_Result.Json2Obj(msg.obj.toString());
				// The field is replaced rather than filled, and the adapter reads listinfo on each
				// call, so the notify below shows the new list.
				listinfo = dr.deskInfoList;
				// 动态的刷新
				activity.deskAdapter.notifyDataSetChanged();
			}
		}
	}
}
