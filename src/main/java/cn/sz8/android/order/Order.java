/*
 * Runs the table-booking screen for one merchant: the user picks a day, a trade period (市别) and a
 * party size, then moves on to the desk list or the dish-package screen. Requests go out through
 * BLL, and each one is followed by an assignment to BLL.handler that picks which handler gets the
 * reply. Replies arrive in a fixed chain: commaniesMsgHandler parses the service info and asks for
 * the day's trades. TradeHandler rebuilds the static trade lists, picks the default trade index
 * and calls initTrade. initTrade fills the spinner and asks for desks, whose reply lands in
 * DeskHandle. Static fields carry the trade lists, the chosen index, begin time, merchant id and
 * date view between these steps.
 */
package cn.sz8.android.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.calendar.CalendarView;
import cn.sz8.android.dish.DishPackgesActivity;
import cn.sz8.android.model.Commanies;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.DeskInfo;
import cn.sz8.android.model.DeskInfo_Result;
import cn.sz8.android.model.TradeInfo;
import cn.sz8.android.util.GestureListenerSimpleUtil;
import cn.sz8.android.util.MyActivityManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity holding the booking form; its state is split between instance fields and static fields
 * that every TradeHandler reply overwrites.
 */
public class Order extends Activity {
	/**
	 * Gets every non-null touch event from onTouchEvent and passes it to
	 * GestureListenerSimpleUtil, which is bound to this activity.
	 */
	private GestureDetector resultScroll;
	private ImageView resultImg;
	private TextView titleName;
	private LinearLayout content;

	/**
	 * Parsed from the business-message reply and passed as "companyMsg" to both follow-on screens;
	 * it stays null until that reply arrives.
	 */
	private CommanyMsg mInfoMsg;// 服务信息
	private Commanies csInfo;
	private ImageView orderbuttonbace;
	private RelativeLayout my_startrili;

	/**
	 * Parallel static lists indexed by trade position; each successful TradeHandler reply rebuilds
	 * them, and the spinner position indexes straight into them.
	 */
	private static List<TradeInfo> tradeList;// 市别
	private static ArrayList<String> tradeNameList;// 市别名称
	private static ArrayList<String> tradeIdList;// 市别ID
	private static ArrayList<String> beginTimeList;// 开始时间
	/**
	 * "yyyy-MM-dd HH:mm" strings that join the selected date to each trade's begin or end time;
	 * TradeHandler compares them with the current minute to find the active trade.
	 */
	private static ArrayList<String> beginTimeDateList;// 日期加开始时间
	private static ArrayList<String> endTimeDateList;// 日期加结束时间
	private static ArrayList<String> endTimeList;// 结束时间
	private static ArrayList<String> isStopList;// 是否停市
	private boolean iftrue;
	private Spinner btn_trade = null; // 市别
	private TextView selectDesk = null; // 选择桌位
	private Button order = null; // 预定
	private BaseData base = null;
	private static TextView my_ri, my_yue, my_week;
	private TextView weizhi = null;
	private Button people_sub = null; // 人数减一
	private TextView people_number = null; // 人数
	private Button people_add = null; // 人数加一
	private TextView orderBeginTime1 = null; // 订单 开始时间
	private TextView orderEndTime1 = null; // 订单 结束时间
	private TextView orderTradeName = null; // 订单 市别
	/**
	 * Begin time of the selected trade; sent as "time" and "TradeBeginTime" and used as the time
	 * argument of desk queries.
	 */
	private static String time = "";
	private TextView my_startrili123 = null;
	/**
	 * Holds the chosen date as "yyyy-MM-dd"; handlers parse and split this text, so it must keep
	 * that format.
	 */
	private static TextView selectDate = null; // 日期

	private DatePicker myDatePicker = null; // 日期控件
	private static String Order_CompanyID; // 商户的ID
	private String Order_Company_name; // 商户名称
	private String Choose_Date; // 选中的日期项
	private ProgressDialog progressDialog;
	private ArrayAdapter<String> adaptTrade = null;

	private PopupWindow menu_Date = null; // 日期的弹出窗口
	private ListView TimeListView = null;
	/**
	 * Popup entries: three relative-day labels plus "更多"; the position of a tapped row decides the
	 * action in ItemClick.
	 */
	private List<String> Time_List = new ArrayList<String>();
	private List<String> hanzi = new ArrayList<String>();

	/**
	 * Number of relative-day entries; GetServerTime indexes a three-label array with it, so it
	 * cannot exceed 3.
	 */
	private static final int DateItemCount = 3; // 日期条目中显示的时间条总数（不包括额外的日期选择）
	private long loatBeginTime;
	private long lastEndTime;

	/**
	 * True when the current time is inside the last hour of the running trade; the spinner
	 * listener uses it to block the trade just before index.
	 */
	private boolean end_onehour; // 市别结束前一个小时不可预定标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);

		base = new BaseData(this);

		GetServerTime();// 日期选项

		init();
		showDialog();

		setListener();

	}

	/**
	 * Binds the views, reads the merchant from the intent, starts the request chain, shows today's
	 * date and attaches the click listeners.
	 */
	void init() {
		MyActivityManager.getManagerInstance().addActivity(this);

		resultScroll = new GestureDetector(this, new GestureListenerSimpleUtil(this));

		orderbuttonbace = (ImageView) super.findViewById(R.id.orderbuttonbace);// 结果的返回按钮

		my_startrili = (RelativeLayout) super.findViewById(R.id.my_startrili); // 开始日历
		btn_trade = (Spinner) super.findViewById(R.id.btn_trade); // 市别（下拉框）
		selectDesk = (TextView) super.findViewById(R.id.selectDesk);
		order = (Button) super.findViewById(R.id.order_confirm);

		my_ri = (TextView) super.findViewById(R.id.my_ri);
		my_yue = (TextView) super.findViewById(R.id.my_yue);
		my_week = (TextView) super.findViewById(R.id.my_week);

		weizhi = (TextView) super.findViewById(R.id.weizhi);

		selectDate = (TextView) super.findViewById(R.id.selectdate);
		people_sub = (Button) super.findViewById(R.id.people_sub);
		people_number = (TextView) super.findViewById(R.id.people_number);
		people_add = (Button) super.findViewById(R.id.people_add);

		myDatePicker = (DatePicker) super.findViewById(R.id.myDatePick);

		content = (LinearLayout) findViewById(R.id.order_content_id);

		orderBeginTime1 = (TextView) super.findViewById(R.id.order_begintime1);
		orderEndTime1 = (TextView) super.findViewById(R.id.order_endtime1);
		orderTradeName = (TextView) super.findViewById(R.id.order_tradename);

		my_startrili123 = (TextView) super.findViewById(R.id.my_startrili123);

		Intent intent = getIntent();

		// A serialized Commanies extra takes priority; without it, the id and name come from two
		// string extras and csInfo stays null.
		csInfo = (Commanies) intent.getSerializableExtra("Commanies");
		mIsRegistered = intent.getStringExtra("IsRegistered");

		if (csInfo != null) {
			// 取商户Id
			Order_CompanyID = csInfo.CompanyID;
			// 取商户名称
			Order_Company_name = csInfo.CompanyName;

		} else {
			Order_CompanyID = intent.getStringExtra("CommanyID");// 商户ID
			Order_Company_name = intent.getStringExtra("Commany_name");

		}
		// Sends the business-message request, then routes its reply to commaniesMsgHandler, which
		// goes on to request trades.
		BLL.getBusinessMsg(Order_CompanyID);
		BLL.handler = commaniesMsgHandler;
		// 设置选择日期textView为今天日期
		selectDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

		// 设置中间日期显示
		String[] dateArr = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).split("-");
		my_ri.setText(dateArr[2]);
		my_yue.setText(dateArr[1] + "月");
		// 周几显示
		try {
			// Formatting and re-parsing cuts the time back to midnight; getWeek only reads the
			// weekday.
			my_week.setText(getWeek(
					new SimpleDateFormat("yyyy-MM-dd").parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 人数加减
		peopleNumberControl();

		// 点击弹出日期选择菜单
		my_startrili.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnTimeClick();
			}
		});

		my_startrili123.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnTimeClick();
			}
		});

		// 选择桌位
		selectDesk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDesk();
			}
		});

		// 返回按钮
		orderbuttonbace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});

	}

	// 点击选择桌位后进入桌位选择页面
	private void selectDesk() {
		if (deskList == null) {
			Toast.makeText(Order.this, "该市别没有台位,请重新选择市别", Toast.LENGTH_SHORT).show();
		} else {
			String calendar = (String) selectDate.getText();// 拿到年月日
			Intent intent = new Intent(Order.this,
					OrderDeskList.class);
			intent.putExtra("companyMsg", mInfoMsg);
			intent.putExtra("companyID", Order_CompanyID);// companyID是商家的Id
			intent.putExtra("calendar", calendar);
			intent.putExtra("time", time);
			intent.putExtra("TradeID", tradeId);
			// Uses the IsRegistered extra when the launcher sent one; otherwise takes the value
			// from csInfo.
			intent.putExtra("IsRegistered", mIsRegistered != null ? mIsRegistered : csInfo.IsRegistered);
			intent.putExtra("dishMan", people_number.getText().toString());// 就餐人数
			System.out.println("预定日期：" + calendar + "预定时间：" + time);
			System.out.println("我要看看市别：" + tradeId);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
		}
	}

	// 跳页面
	void setListener() {
		order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "√" marks a stopped trade; the spinner listener and initTrade disable this
				// button whenever they set isStop to "√".
				if (isStop.equals("√")) {
					Toast.makeText(getApplicationContext(), "非常抱歉，该市别台位已预订完", Toast.LENGTH_SHORT).show();
				}

				Intent dish = new Intent(getApplicationContext(), DishPackgesActivity.class);
				dish.putExtra("companyMsg", mInfoMsg);// 把服务信息也传递过去
				dish.putExtra("IsRegistered", mIsRegistered != null ? mIsRegistered : csInfo.IsRegistered);
				dish.putExtra("order_companyID", Order_CompanyID);// companyID是一个商户的Id
				dish.putExtra("TradeBeginTime", time);
				dish.putExtra("OrderDate", selectDate.getText().toString());
				dish.putExtra("dishMan", people_number.getText().toString());// 把预定人数也传递过去
				dish.putExtra("TradeID", tradeId);
				System.out.println("添添添添添:Order_COmpanyID:" + Order_CompanyID + "time:" + time + "日期:"
						+ selectDate.getText().toString() + "市别编码:" + tradeId);
				startActivity(dish);
				overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
			}
		});
	}

	// 把手势事件加在screen上
	public boolean onTouchEvent(MotionEvent event) {
		// Non-null events go to the gesture detector and its result is returned; only a null event
		// reaches the default handling.
		return !(event != null) ? super.onTouchEvent(event) : resultScroll.onTouchEvent(event);
	}

	// 点击人数进行操作
	private void peopleNumberControl() {
		people_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (peopleCount != 1) {

					people_number.setText(--peopleCount + "");
				}
			}
		});

		people_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (peopleCount != 99) {
					people_number.setText(++peopleCount + "");
				}

			}
		});
	}

	/**
	 * Party size; it starts at 5, and the minus and plus buttons keep it within 1 to 99.
	 */
	private int peopleCount = 5;
	/**
	 * Default trade position chosen by TradeHandler from the current time; the spinner listener
	 * also uses it to judge which earlier trades are already over today.
	 */
	private static int index; // 默认选中的市别下标
	private String endTime = ""; // 结束时间

	// 弹出日期选择菜单
	private void btnTimeClick() {
		View view = getLayoutInflater().inflate(R.layout.order_menu_time, null);
		TimeListView = (ListView) view.findViewById(R.id.menu_timelistView);
		// 实例化一个时间的Adapter
		TimeSimpleAdapter timeSimpleAdapter = new TimeSimpleAdapter(Order.this);
		// 为listView设置Adapter
		TimeListView.setAdapter(timeSimpleAdapter);
		// 设置弹出view
		menu_Date = new PopupWindow(view, 130, ViewGroup.LayoutParams.WRAP_CONTENT);

		menu_Date.setTouchable(true);
		// A fully transparent background combined with outside-touchable lets a tap outside the
		// popup close it.
		ColorDrawable cd = new ColorDrawable(0x0000000);
		menu_Date.setBackgroundDrawable(cd);
		// 点击外部可关闭
		menu_Date.setOutsideTouchable(true);
		// 设置可获取焦点
		menu_Date.setFocusable(true);

		menu_Date.showAsDropDown(my_startrili123, 350, -55);

	}

	// 显示了其他市别后，默认选中
	private void initTrade() {
		adaptTrade = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, tradeNameList);
		btn_trade.setAdapter(adaptTrade);
		btn_trade.setSelection(index, true);

		btn_trade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Copies the chosen trade's id, times and stop flag into shared fields, then decides
			// whether booking is allowed. Example: index is 2 and the date is today, so choosing 0
			// or 1 hits the first check and disables both buttons. Otherwise a stopped trade is
			// greyed out, and an open one triggers a new desk query.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String currentDat = formatter.format(currentTime);

				tradeName = parent.getItemAtPosition(position).toString();
				System.out.println("你选择的市别是：" + tradeName);

				TradeInfo trade = tradeList.get(position);

				isStop = trade.IsStoped;// 是否停市
				tradeId = trade.TradeID;
				time = trade.BeginTime;
				endTime = trade.EndTime;
				orderTradeName.setText(tradeName);
				orderBeginTime1.setText(time);
				orderEndTime1.setText(endTime);
				System.out.println("开始时间是多少：" + time + "市别结束时间是多少：" + endTime);
				System.out.println("市别ID是:" + tradeId + "市别开始时间是:" + time);
				String text1 = (String) selectDate.getText();

				try {
					Date returnDate = formatter.parse(selectDate.getText().toString());
					Date currentDate = formatter.parse(currentDat);
					// The dates are compared at day precision, so "earlier than index" only blocks
					// trades when the selected day is today.
					if (position < index && returnDate.getTime() == currentDate.getTime()) {
						weizhi.setText("当前市别停止预定！");
						selectDesk.setEnabled(false);
						selectDesk.setTextColor(getResources().getColor(R.color.gray));
						order.setEnabled(false);
						return;

					} else if (end_onehour && position == index - 1) {// 在当前市别结束前1小时内不可预定当前市别
						weizhi.setText("当前市别停止预定！");
						selectDesk.setEnabled(false);
						selectDesk.setTextColor(getResources().getColor(R.color.gray));
						order.setEnabled(false);
						return;

					}

				} catch (Exception e) {

				}

				// DeskHandle reads this flag after the desk reply arrives.
				ifTradeStop = isStop.equals("√");// true false

				if (isStop.equals("√")) {

					weizhi.setText("商户关闭了该市别");
					selectDesk.setEnabled(false);
					selectDesk.setTextColor(getResources().getColor(R.color.gray));
					order.setEnabled(false);
				} else {
					// The desk query uses the selected date and begin time; the empty string and
					// the "1", "1000" arguments are fixed.
					BLL.getDeskSelect(Order_CompanyID, "", text1, time, "1", "1000");
					BLL.handler = DeskHandle;
					selectDesk.setEnabled(true);
					selectDesk.setTextColor(getResources().getColor(R.color.Orange));
					order.setEnabled(true);
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		String text1 = (String) selectDate.getText();
		// 告诉我默认选择的哪一个市别
		if (iu != 0) {

			tradeName = tradeNameList.get(index);
			time = beginTimeList.get(index);
			tradeId = tradeIdList.get(index);
			// This local endTime only feeds the end-time label; the endTime field keeps its
			// previous value.
			String endTime = endTimeList.get(index);// 结束时间
			BLL.getDeskSelect(Order_CompanyID, "", text1, time, "1", "1000");

			ifTradeStop = isStopList.get(index).equals("√");// true false

			isStop = isStopList.get(index);
			if (isStop.equals("√")) {

				weizhi.setText("商户关闭了该市别");
				selectDesk.setEnabled(false);
				selectDesk.setTextColor(getResources().getColor(R.color.gray));
				order.setEnabled(false);
			}

			orderTradeName.setText(tradeName);
			orderBeginTime1.setText(time);
			orderEndTime1.setText(endTime);
			System.out.println("开始时间是多少：" + time);
			iu = 0;
		} else {

			// On later calls, time still holds the begin time of the last spinner selection.
			BLL.getDeskSelect(Order_CompanyID, "", text1, time, "1", "1000");
		}
		System.out.println("+++++++++" + text1 + time);
		BLL.handler = DeskHandle;

	}

	// 初始化日期选项列表
	private void GetServerTime() {
		try {
			Date current = new Date();
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = dateFormatter.format(current);
			Date currDate = dateFormatter.parse(dateString);
			// 增加日期;
			String[] hanzi = { "今天", "明天", "后天" };
			for (int i = 0; i < DateItemCount; i++) {
				String date = dateFormatter.format(new Date(currDate.getTime() + i * 24 * 60 * 60 * 1000));
				Time_List.add(hanzi[i]);
				System.out.println(hanzi[i]);
			}
			Time_List.add("更多");
			System.out.println("我需要时间：" + Time_List);

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Feeds Time_List into the popup list; each row is inflated fresh and its text gets an
	 * ItemClick that remembers the row's position.
	 */
	private class TimeSimpleAdapter extends BaseAdapter {
		private Context context;

		public TimeSimpleAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return (Time_List == null) ? 0 : Time_List.size();
		}

		public Object getItem(int position) {
			return (Time_List == null) ? null : Time_List.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.order_menu_time_item, null);
			TextView tv1 = (TextView) view.findViewById(R.id.tv1);
			tv1.setText(Time_List.get(position).toString());
			tv1.setOnClickListener(new ItemClick(position));
			return view;
		}

		/**
		 * Its index is the popup row position (0 to 3), not the static trade index of the
		 * activity.
		 */
		private class ItemClick implements View.OnClickListener {
			private int index;

			public ItemClick(int position) {
				index = position;
			}

			/**
			 * For rows 0 to 2, it sets selectDate to today plus that many days, shows the label in
			 * my_startrili123, updates the day, month and weekday views, and requests that day's
			 * trades through a new TradeHandler. Row 3 opens the calendar instead. The popup is
			 * dismissed in every case.
			 */
			public void onClick(View v) {
				Date current = new Date();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
				String dateString = dateFormatter.format(current);
				try {
					// currDate is today at midnight, so adding n × 86,400,000 ms moves forward n
					// days; for example, row 2 adds 172,800,000 ms.
					Date currDate = dateFormatter.parse(dateString);
					Choose_Date = Time_List.get(index);
					if (index == 0) {
						selectDate.setText(
								dateFormatter.format(new Date(0 * 1000 * 60 * 60 * 24 + currDate.getTime())));
						my_startrili123.setText("今天");
						my_startrili123.setVisibility(android.view.View.VISIBLE);
						my_startrili.setVisibility(android.view.View.GONE);

						String[] dateArr = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date(0 * 1000 * 60 * 60 * 24 + currDate.getTime())).split("-");
						// 设置中间日期显示
						my_ri.setText(dateArr[2]);
						my_yue.setText(dateArr[1] + "月");
						// 周几显示
						try {
							my_week.setText(getWeek(new SimpleDateFormat("yyyy-MM-dd")
									.parse(dateFormatter.format(new Date(0 * 1000 * 60 * 60 * 24 + currDate.getTime())))));
							BLL.GetTrade(Order_CompanyID,
									dateFormatter.format(new Date(0 * 1000 * 60 * 60 * 24 + currDate.getTime())));
							BLL.handler = new TradeHandler(Order.this);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (index == 1) {
						selectDate.setText(
								dateFormatter.format(new Date(1 * 1000 * 60 * 60 * 24 + currDate.getTime())));
						my_startrili123.setText("明天");
						my_startrili123.setVisibility(android.view.View.VISIBLE);
						my_startrili.setVisibility(android.view.View.GONE);

						String[] dateArr = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date(1 * 1000 * 60 * 60 * 24 + currDate.getTime())).split("-");
						// 设置中间日期显示
						my_ri.setText(dateArr[2]);
						my_yue.setText(dateArr[1] + "月");
						// 周几显示
						try {
							my_week.setText(getWeek(new SimpleDateFormat("yyyy-MM-dd")
									.parse(dateFormatter.format(new Date(1 * 1000 * 60 * 60 * 24 + currDate.getTime())))));
							BLL.GetTrade(Order_CompanyID,
									dateFormatter.format(new Date(1 * 1000 * 60 * 60 * 24 + currDate.getTime())));
							BLL.handler = new TradeHandler(Order.this);
						} catch (ParseException e) {
							e.printStackTrace();
						}

					}
					if (index == 2) {
						selectDate.setText(
								dateFormatter.format(new Date(2 * 1000 * 60 * 60 * 24 + currDate.getTime())));
						my_startrili123.setText("后天");
						my_startrili123.setVisibility(android.view.View.VISIBLE);
						my_startrili.setVisibility(android.view.View.GONE);

						String[] dateArr = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date(2 * 1000 * 60 * 60 * 24 + currDate.getTime())).split("-");
						// 设置中间日期显示
						my_ri.setText(dateArr[2]);
						my_yue.setText(dateArr[1] + "月");
						// 周几显示
						try {
							my_week.setText(getWeek(new SimpleDateFormat("yyyy-MM-dd")
									.parse(dateFormatter.format(new Date(2 * 1000 * 60 * 60 * 24 + currDate.getTime())))));
							BLL.GetTrade(Order_CompanyID,
									dateFormatter.format(new Date(2 * 1000 * 60 * 60 * 24 + currDate.getTime())));
							BLL.handler = new TradeHandler(Order.this);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					if (index == 3) {
						// 跳转到日历页面选择日期
						Intent intent = new Intent(Order.this, CalendarView.class);
						// DatePicker months count from zero, hence the +1; fields are not
						// zero-padded, so month 3, day 5 yields "…-3-5".
						intent.putExtra("date", myDatePicker.getYear() + "-" + (myDatePicker.getMonth() + 1) + "-"
								+ myDatePicker.getDayOfMonth());
						// The picked date comes back in onActivityResult under PICK_DATE_REQUEST.
						Order.this.startActivityForResult(intent, PICK_DATE_REQUEST);
					}
					menu_Date.dismiss();

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**************** handler处理 **************** */

	// 服务信息返回
	private Handler commaniesMsgHandler = new Handler() {
		// Only what == 1 is handled: the service info is parsed and today's trades are requested;
		// any other code is ignored here.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mInfoMsg = CommanyMsg.Json2Obj(msg.obj.toString());// 服务信息

				BLL.GetTrade(Order_CompanyID, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				BLL.handler = new TradeHandler(Order.this);// 市别
			}
		}
	};

	/**
	 * Turns a trade reply into the static lists and the default index, then calls initTrade. what
	 * == 0 carries an error text that is shown as a toast.
	 */
	class TradeHandler extends Handler {
		private Order activity;

		public TradeHandler(Order orderActivity) {
			this.activity = orderActivity;
		}

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dismissDialog();
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else {
				// Replaces the shared static tradeList that the spinner listener reads by
				// position.
				tradeList = TradeInfo.Json2ObjList(msg.obj.toString());

				if (tradeList.size() == 0) {
					Toast.makeText(getApplicationContext(), "服务异常，市别为空,请稍后再选", Toast.LENGTH_LONG).show();
					dismissDialog();
				} else {
					System.out.println("我要获取服务器返回的市别信息" + String.valueOf(tradeList));
					if (tradeList.size() == 0 || tradeList == null) {
						dismissDialog();
					}
					if (tradeList.size() > 0 || tradeList != null) {
						tradeNameList = new ArrayList<String>();
						tradeIdList = new ArrayList<String>();
						beginTimeList = new ArrayList<String>();
						endTimeList = new ArrayList<String>();
						isStopList = new ArrayList<String>();
						beginTimeDateList = new ArrayList<String>();
						endTimeDateList = new ArrayList<String>();
						// 添加开始市别时间，结束市别时间
						for (int i = 0; i < tradeList.size(); i++) {
							TradeInfo trade = tradeList.get(i);
							tradeNameList.add(trade.TradeName);
							tradeIdList.add(trade.TradeID);
							beginTimeList.add(trade.BeginTime);
							endTimeList.add(trade.EndTime);

							isStopList.add(trade.IsStoped);
						}

						System.out.println("2这个世界到底怎么啦？" + endTimeList.size());
						System.out.println("2^11这个世界到底怎么啦？" + endTimeList.get(0));
						System.out.println("2^22这个世界到底怎么啦？" + endTimeList.get(0).equals(""));
						System.out.println("2^33这个世界到底怎么啦？" + (endTimeList.get(0)) == null);

						// An empty first end time is taken to mean the server sent no end times.
						// Each trade then ends at the next trade's begin, and the last one wraps
						// to the first begin. Example: begins 11:00, 17:00, 21:00 → 17:00, 21:00
						// and 11:00 are appended, and the leading empties are cleared.
						if (endTimeList.get(0).equals("")) {
							// 如果结束时间为空，把下一个的开始时间作为上一个的结束时间（从第一个开始）
							for (int i = 0; i < beginTimeList.size() - 1; i++) {
								endTimeList.add(beginTimeList.get(i + 1));
							}
							endTimeList.add(beginTimeList.get(0));
							// Both lists were filled in the same loop and have the same length, so
							// clearing the first beginTimeList.size() entries removes exactly the
							// original values.
							endTimeList.subList(0, beginTimeList.size()).clear();

						}
						System.out.println("名言:" + endTimeList + "结束时间长度:" + endTimeList.size());
						/******************** 最后一个市别的结束时间是否在12点之后 ********************/
						ifBiger12 = Integer
								.parseInt(
										endTimeList.get(endTimeList.size() - 1).split(":")[0]) > 12;
						if (Integer
								.parseInt(endTimeList.get(endTimeList.size() - 1).split(":")[0]) > 12) {
							for (int li = 0; li < beginTimeList.size(); li++) {
								beginTimeDateList
										.add(selectDate.getText() + " " + beginTimeList.get(li));
								endTimeDateList
										.add(selectDate.getText() + " " + endTimeList.get(li));
							}
						} else {
							// Every trade but the last uses the selected date; the last end time
							// gets the following date (the 0 × term adds nothing).
							for (int li = 0; li < beginTimeList.size() - 1; li++) {
								beginTimeDateList
										.add(selectDate.getText() + " " + beginTimeList.get(li));
								endTimeDateList
										.add(selectDate.getText() + " " + endTimeList.get(li));
							}
							// 最后一个市别的结束时间取下一天的日期
							beginTimeDateList
									.add(selectDate.getText() + " " + beginTimeList.get(beginTimeList.size() - 1));
							try {
								endTimeDateList.add((new SimpleDateFormat("yyyy-MM-dd").format(new Date(
										(new SimpleDateFormat("yyyy-MM-dd")).parse(selectDate.getText().toString())
												.getTime()
												+ 0 * 1000 * 60 * 60 * 24 + 24 * 60 * 60 * 1000)) + " "
										+ endTimeList.get(endTimeList.size() - 1)));
							} catch (ParseException e) {
								e.printStackTrace();
							}

						}

						System.out.println("！！！" + String.valueOf(beginTimeDateList));
						System.out.println("！！！" + String.valueOf(endTimeDateList));

						// Each trade is checked against the current minute, and later matches
						// overwrite index, so the last matching rule wins.
						end_onehour = false;
						for (int l = 0; l <= beginTimeList.size() - 1; l++) {

							try {

								// The current time is reduced to whole minutes so it matches the
								// minute-precision strings built above.
								SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								String now = formate.format(new Date());
								Date nowtime = formate.parse(now);
								System.out.println("现在是几点钟" + nowtime + "开始时间size:" + beginTimeList.size());

								Date begin = formate.parse(beginTimeDateList.get(l));
								Date nextBegin = null;
								if (l != beginTimeList.size() - 1)
									nextBegin = formate.parse(beginTimeDateList.get(l + 1));
								Date end = formate.parse(endTimeDateList.get(l));

								System.out.println("截取的市别开始时间字符串是：" + begin + "截取的市别结束时间字符串是:" + end);

								System.out
										.println((nowtime.getTime() > (begin.getTime()))
												+ "safssfdsgds法规和计划" + (nowtime.getTime() < end.getTime()));
								// A strict comparison, so the exact begin minute does not count.
								// Example: a 17:00–21:00 trade at 20:30 is within the final
								// 3,600,000 ms, so end_onehour becomes true and index moves to the
								// next trade unless this is the last one.
								if (nowtime.getTime() > (begin.getTime()) && nowtime.getTime() < end.getTime()) {
									System.out.println("1你妹夫的市别对应的是哪个i:" + l + nowtime + begin + end + "起始时间长度:"
											+ beginTimeDateList.size() + "结束时间长度:" + endTimeDateList.size());
									index = l;
									end_onehour = nowtime.getTime() < end.getTime() && nowtime.getTime() > (end
											.getTime() - 1 * 60 * 60 * 1000);
									System.out.println("2你妹夫的市别对应的是哪个i:" + l + nowtime + begin + end + end_onehour);
									// 如果结束前的一小时，就不选择当前市别，选择下一个市别
									if (end_onehour && l < endTimeList.size() - 1) {
										System.out.println("昔韩娥东之齐");
										index = l + 1;
									}

								}
								// 跨天的处理
								if (!ifBiger12) {
									System.out.println("YYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYYY" + ifBiger12);
									if (Integer.parseInt(new SimpleDateFormat("HH").format(new Date())) <= Integer
											.parseInt((endTimeList.get(endTimeList.size() - 1).split(":")[0])) - 1) {
										System.out.println(
												"ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ" + ifBiger12);
										index = endTimeDateList.size() - 1;
										selectDate.setText(new SimpleDateFormat("yyyy-MM-dd")
												.format(new Date((new SimpleDateFormat("yyyy-MM-dd"))
														.parse(new SimpleDateFormat("yyyy-MM-dd")
																.format(new Date())).getTime()
														- 0 * 1000 * 60 * 60 * 24 - 24 * 60 * 60 * 1000)));
										System.out.println(
												"MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM" + selectDate.getText().toString());
									}

								}
								// 跨夜
								if (nextBegin != null && nowtime.getTime() > end.getTime() && nowtime.getTime() < nextBegin.getTime()) {
									index = l + 1;

								}
							} catch (ParseException e) {
								e.printStackTrace();
							}

						}

						// activity is this same Order; initTrade now fills the spinner with the
						// rebuilt lists and the chosen index.
						activity.initTrade();
					} else {
						Log.i("市别信息", "市别信息不存在");
					}

					// 市别值的信息
					System.out.println("我要市别信息:" + String.valueOf(tradeNameList));
				}
			}

		}
	}

	private int ui = -1;
	/**
	 * -1 until the first initTrade call applies the default trade; 0 after that.
	 */
	private int iu = -1;
	private String tradeId;
	private DeskInfo_Result dr;
	/**
	 * Null until the first DeskHandle reply; selectDesk refuses to navigate while it is null.
	 */
	private List<DeskInfo> deskList;
	private String isStop;
	private String tradeName;
	private boolean ifBiger12;
	Handler DeskHandle = new Handler() {
		// Closes the progress dialog and parses the desk list. It writes "有空位" only when desks
		// exist and the trade is open ("×"). Stopped trades disable both buttons. An empty list
		// only greys out desk selection and leaves ordering enabled.
		public void handleMessage(Message msg) {
			dismissDialog();
			if (msg.what == 0) {
				dismissDialog();
				Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
			} else {
				dr = DeskInfo_Result.Json2Obj(msg.obj.toString());

				deskList = dr.deskInfoList;
				if (deskList.size() > 0 && isStop.equals("×")) {
					weizhi.setText("有空位");
				}
				if (iftrue && selectDate.getText().toString()
						.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
					weizhi.setText("当前市别停止预订！");
					selectDesk.setEnabled(false);
					selectDesk.setTextColor(getResources().getColor(R.color.gray));
					order.setEnabled(false);
					return;
				}

				// ifTradeStop was set by the spinner listener or by initTrade before this query
				// was sent.
				if (ifTradeStop) {
					weizhi.setText("商户关闭了该市别");
					selectDesk.setEnabled(false);
					selectDesk.setTextColor(getResources().getColor(R.color.gray));
					order.setEnabled(false);
					return;
				}

				if (deskList.size() == 0) {
					weizhi.setText("恭候光临");
					selectDesk.setEnabled(false);
					selectDesk.setTextColor(getResources().getColor(R.color.gray));
				}
				dismissDialog();

			}

			super.handleMessage(msg);
		}
	};
	private boolean ifTradeStop;
	private String mIsRegistered; // 结果页面传过来的是否是加盟商户

	/**
	 * 进度条
	 * 
	 * @param msg
	 */
	private void ShowProgressBar(String msg) {
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	private void CloseProgressBar() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The first call creates the dialog with ProgressDialog.show; later calls show the same
	 * instance again. It cannot be cancelled, but the key listener lets Back close it.
	 */
	public void showDialog() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", // 标题
					"正在加载中，请稍候..."); // 内容
			progressDialog.setCancelable(false);
		} else {
			progressDialog.show();
		}
		progressDialog.setOnKeyListener(onKeyListener);
	}

	/**
	 * Skips the dismiss while the activity is finishing or before the dialog exists, so late
	 * handler replies do not touch a closed window.
	 */
	public void dismissDialog() {
		if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// dialog 的 按钮监听
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		// Back on key-down closes the dialog; returning false lets the event keep propagating.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
				dismissDialog();
			}
			return false;
		}
	};

	/**
	 * While the dialog is showing, Back only closes it; a second Back leaves the screen with the
	 * result animation.
	 */
	public void onBackPressed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			dismissDialog();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.in_result, R.anim.out_result);
		}

	}

	/**
	 * 获取当前日期的星期
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeek(Date date) {
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives an index into
		// weeks, so Wednesday = 4 → 3 → 周三.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}

		System.out.println(weeks[week_index]);
		return weeks[week_index];
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_DATE_REQUEST && resultCode == Activity.RESULT_OK) {
			String intentReturnDate = data.getStringExtra("date");
			System.out.println("我要看看返回的日期数据：" + intentReturnDate);
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String currentDat = formatter.format(currentTime);// 获取当前时间

			try {

				// Both values are parsed from "yyyy-MM-dd", so the comparison works at day
				// precision.
				Date returnDate = formatter.parse(intentReturnDate);
				Date currentDate = formatter.parse(currentDat);

				// 不能选择早于今天的日期
				if (returnDate.getTime() < (currentDate.getTime())) {
					System.out.println("小于当前日期，不可选择早于今日的日期");
					Toast.makeText(Order.this, "所选日期不能早于" + currentDat, Toast.LENGTH_SHORT).show();
					return;
				} else if (returnDate.getTime() <= (currentDate.getTime())) {
					if (returnDate.getTime() == currentDate.getTime()) {

						System.out.println("哈哈，日期相同！" + returnDate.getTime() + "--" + currentDate.getTime());
						Date myDate = new Date();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
						String da = format.format(myDate);
						System.out.println("adsfasf：" + da);
					}
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 取得选择的日期
			selectDate.setText(data.getStringExtra("date"));
			// Expects the returned date to split into three parts: the day goes to my_ri and the
			// month to my_yue.
			String[] dateArr = intentReturnDate.split("-");
			my_ri.setText(dateArr[2]);
			my_yue.setText(dateArr[1] + "月");
			// 周几显示
			try {
				my_week.setText(getWeek(new SimpleDateFormat("yyyy-MM-dd").parse(intentReturnDate)));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			my_startrili123.setVisibility(android.view.View.GONE);
			my_startrili.setVisibility(android.view.View.VISIBLE);
			// 提供了数据，就去取市别
			BLL.GetTrade(Order_CompanyID, intentReturnDate);
			BLL.handler = new TradeHandler(Order.this);

		}
	}

	/**
	 * Request code shared by the calendar launch in ItemClick and the check in onActivityResult.
	 */
	static final int PICK_DATE_REQUEST = 1;

}
