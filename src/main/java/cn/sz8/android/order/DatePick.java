/*
 * Seat-booking screen. onCreate builds the booking-date list and calls BLL.GetTrade for the trade
 * periods. It also installs a TradeHandler as BLL.handler to receive the reply. The handler parses
 * the reply, copies every TradeName into tradeNameList and then calls initTrade to fill the
 * spinner, so the spinner stays empty until a non-empty reply arrives. The date button opens a
 * popup list backed by Time_List; tapping an entry stores it in Choose_Date, shows it in
 * selectDate and closes the popup. The plus and minus buttons step peopleCount and write it into
 * people_number.
 */
package cn.sz8.android.order;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.TradeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @function:订座界面
 * 
 */
public class DatePick extends Activity
{
	private Button btn_date = null;
	private Spinner btn_trade = null;
	private Button selectDesk = null;
	private Button order = null;
	private BaseData base = null;
	private TextView selectDate = null;
	private Button people_sub = null;
	private EditText people_number = null;
	private Button people_add = null;
	private ArrayAdapter<String> adaptTrade = null;

	private PopupWindow menu_Date = null;
	private ListView TimeListView = null;

	/**
	 * This list holds DateItemCount date strings followed by one custom entry, so the custom
	 * entry's index equals DateItemCount.
	 */
	private List<String> Time_List = new ArrayList<String>();
	private static final int DateItemCount = 3;
	/**
	 * This counter is the only number the buttons change; the buttons overwrite the edit box with
	 * it rather than reading the box back.
	 */
	private int peopleCount = 5;

	private String Choose_Date;

	/**
	 * Both lists are static so that the static TradeHandler can fill them; they are shared by
	 * every instance of this screen.
	 */
	private static List<TradeInfo> tradeList;
	private static ArrayList<String> tradeNameList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_datepicker);
		base = new BaseData(this);
		// 订座日期设置
		GetServerTime();
		// 获取市别名字
		BLL.GetTrade("20120217027", "");

		// Replies reach the screen only through this handler; handleMessage runs initTrade once
		// the names are ready.
		BLL.handler = new TradeHandler(this);

		init();
	}

	/* 初始化界面空间 */
	private void init()
	{
		btn_date = (Button) super.findViewById(R.id.btn_date);
		btn_trade = (Spinner) super.findViewById(R.id.btn_trade);
		selectDesk = (Button) super.findViewById(R.id.selectDesk);
		order = (Button) super.findViewById(R.id.order);

		selectDate = (TextView) super.findViewById(R.id.selectdate);

		people_sub = (Button) super.findViewById(R.id.people_sub);
		people_number = (EditText) super.findViewById(R.id.people_number);
		people_add = (Button) super.findViewById(R.id.people_add);

		peopleNumberControl();

		// 弹出日期警，选择日期
		btn_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				btnTimeClick();
			}
		});
	}

	/** 就餐人数控制* */
	private void peopleNumberControl()
	{
		people_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The counter is decremented before the check. For example, a tap at 1 shows 0 and
				// disables the minus button.
				String subNumber = String.valueOf(--peopleCount);
				if (peopleCount < 1)
				{
					people_sub.setEnabled(false);
				}
				else
				{
					people_sub.setEnabled(true);
				}
				people_number.setText(subNumber);
			}

		});
		people_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				String addNumber = String.valueOf(++peopleCount);
				// Any increase re-enables minus, because the count is then at least 1.
				people_sub.setEnabled(true);
				people_number.setText(addNumber);

			}
		});
	}

	/** * 日期点击方法** */
	private void btnTimeClick()
	{
		View view = this.getLayoutInflater().inflate(R.layout.order_menu_time, null);
		TimeListView = (ListView) view.findViewById(R.id.menu_timelistView);

		TimeSimpleAdapter timeSimpleAdapter = new TimeSimpleAdapter(this);
		TimeListView.setAdapter(timeSimpleAdapter);

		// A new 100 by 170 pixel popup is built on every click; menu_Date always refers to the
		// latest one, which the item clicks dismiss.
		menu_Date = new PopupWindow(view, 100, 170);
		// 弹出框可接收触摸事件
		menu_Date.setTouchable(true);

		menu_Date.showAsDropDown(btn_date, 0, 0);
	}

	/* 得到市别信息初始化下拉列表 */
	private void initTrade()
	{
		btn_trade.setPrompt("请选择市别");
		
		// The adapter needs tradeNameList to be non-null, so this must run only after TradeHandler
		// has built it.
		adaptTrade = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tradeNameList);
		adaptTrade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		btn_trade.setAdapter(adaptTrade);
		btn_trade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				String tradeString = parent.getItemAtPosition(position).toString();
				System.out.println("你选择的市别是："+ tradeString);
				System.out.println("打印市别："+tradeString);
				Toast.makeText(getApplicationContext(), "你选择的市别是：" + tradeString, Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

	/**
	 * 从固定的起始日期生成可选的订座日期列表
	 */
	private void GetServerTime()
	{
		try
		{
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

			// 模拟时间
			Date currDate = dateFormatter.parse("2013-07-11 10:55");
			
			for (int i = 0; i < DateItemCount; i++)
			{

				// A day is 86,400,000 ms in int arithmetic; with i at most 2 the largest offset is
				// 172,800,000, which fits in an int.
				String str = dateFormatter.format(new Date(currDate.getTime() + i * 24 * 60 * 60 * 1000));

				Time_List.add(str);
			}
			
			Time_List.add("自定义");
			System.out.println("我需要时间：" + Time_List);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}

	/* 弹出框的适配器 */
	private class TimeSimpleAdapter extends BaseAdapter
	{
		private Context context;

		public TimeSimpleAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			// getCount returns 0 while the list is null, so the ListView shows no rows.
			return Time_List == null ? 0 : Time_List.size();
		}

		@Override
		public Object getItem(int position)
		{
			return Time_List == null ? null : Time_List.get(position);

		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call, and each row gets its own click listener
			// bound to its position.
			View view = LayoutInflater.from(context).inflate(R.layout.order_menu_time_item, null);
			TextView tv1 = (TextView) view.findViewById(R.id.tv1);
			tv1.setText(Time_List.get(position).toString());
			tv1.setOnClickListener(new ItemClick(position));

			return view;
		}

		/* 元素点击事件进行重写 */
		private class ItemClick implements View.OnClickListener
		{
			private int index;

			public ItemClick(int position)
			{
				index = position;
			}

			@Override
			public void onClick(View v)
			{
				Choose_Date = Time_List.get(index); // 得到具体的元素内容
				selectDate.setText(Choose_Date);

				// Index DateItemCount is the custom entry; it is stored and shown like a date, and
				// the popup closes in both branches.
				if (index == DateItemCount) // 时间选择
				{
					menu_Date.dismiss();
				}
				menu_Date.dismiss();
				Toast.makeText(getApplicationContext(), "你选择的日期是：" + Choose_Date, Toast.LENGTH_SHORT).show();
			}

		}

	}

	/** * 接收网络返回的信息 */
	private static class TradeHandler extends Handler
	{

		private DatePick activity;

		public TradeHandler(DatePick datePickActivity)
		{
			activity = datePickActivity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			// what 0 means obj carries text to show as a toast; any other value means obj carries
			// the trade JSON.
			if (msg.what == 0)
			{
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The parser returns null on a JSON error and an empty list when "Data" is
				// missing; the check below covers both.
				tradeList = TradeInfo.Json2ObjList(msg.obj.toString());

				System.out.println("我要获取服务器返回的市别信息"+String.valueOf(tradeList));
				
				if (tradeList != null && tradeList.size() > 0)
				{
					// The names list is rebuilt in tradeList order, so spinner position i matches
					// tradeList.get(i).
					tradeNameList = new ArrayList<String>();
					
					for (int i = 0; i < tradeList.size(); i++)
					{
						TradeInfo trade = tradeList.get(i);
						tradeNameList.add(trade.TradeName);
					}

					activity.initTrade();

				}
				else
				{
					Log.i("市别信息", "市别信息不存在");
				}

				System.out.println("我要市别信息:"+ String.valueOf(tradeNameList));
			}

		}

	}

}
