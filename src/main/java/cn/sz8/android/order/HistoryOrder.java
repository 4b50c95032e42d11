/*
 * Lets the user pick a start and end date for looking up past orders, then opens the order list
 * for that range. init binds the views, fills both dates with defaults (the first of the current
 * month and today) and wires the click listeners. The two calendar panels each launch CalendarView
 * for a result under their own request code. onActivityResult writes the returned date into the
 * matching text, day, month and weekday views. The query button reads the two date texts back,
 * stops a start that is later than the end, and passes both with the logged-in MemberID to
 * HistoryOrderList.
 */
package cn.sz8.android.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.calendar.CalendarView;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.util.MyActivityManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryOrder extends Activity {
	private TextView txt_startDate = null, txt_endDate = null, start_ri = null,start_yue=null,start_week=null,
			end_ri = null, end_yue = null,end_week=null;
	private ImageView historyOrder_back = null;
	private Button btn_selectOrder = null;
	private DatePicker order_DatePicker = null;
	private RelativeLayout history_startrili = null, history_endrili = null;
	private BaseData base;
	final static int PICK_DATE_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_history);
		this.init();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}

	private void init() {
		MyActivityManager.getManagerInstance().addActivity(this);
		txt_startDate = (TextView) super.findViewById(R.id.txt_startDate);// 历史订单开始的日期
		txt_endDate = (TextView) super.findViewById(R.id.txt_endDate);// 历史订单结束日期
		start_ri = (TextView) super.findViewById(R.id.start_ri);//历史开始日期的日
		start_yue=(TextView)super.findViewById(R.id.start_yue);//历史开始日期的月
		start_week=(TextView)super.findViewById(R.id.start_week);//开始日期上的星期
		end_ri = (TextView) super.findViewById(R.id.end_ri);//历史结束日期的日
		end_yue = (TextView) super.findViewById(R.id.end_yue);//历史结束日期月
		end_week=(TextView)super.findViewById(R.id.end_week);//历史结束日期星期
		historyOrder_back = (ImageView) super.findViewById(R.id.historyOrder_back);// 返回
		history_startrili = (RelativeLayout) super.findViewById(R.id.history_startrili);// 开始日历
		history_endrili = (RelativeLayout) super.findViewById(R.id.history_endrili);// 结束日历
		btn_selectOrder = (Button) super.findViewById(R.id.btn_selectOrder);// 查询此时间段的订单

		order_DatePicker = (DatePicker) super.findViewById(R.id.order_DatePicker);// 日历
		// The pattern gives zero-padded text, so the first 8 characters are always "yyyy-MM-" and
		// appending "01" yields the first day of the current month.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
		String date =simple.format(new Date());
		String date1=date.substring(0,8);
		txt_startDate.setText(date1+"01");// 开始日期默认是本月一日
		txt_endDate.setText(date);// 结束日期默认是系统日期
		// The split gives year, month and day in that order; s[1] and s[2] keep their leading
		// zeros, such as "03".
		String[] s=date.split("-");
		start_ri.setText("01");
		start_yue.setText(s[1]+"月");
		try {
			start_week.setText(getWeek(new SimpleDateFormat("yyyy-MM-dd").parse(date1+"01")));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		end_ri.setText(s[2]);
		end_yue.setText(s[1]+"月");
		try {
			end_week.setText(getWeek(new SimpleDateFormat("yyyy-MM-dd").parse(date)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 获得登录用户的MemberID
		base = new BaseData(this);
		UserLoginInfo info = base.GetUserInfo();
		final String MemberID = info.MemberID;

		// 点击开始的日历
		history_startrili.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HistoryOrder.this, CalendarView.class);
				// DatePicker months are 0-based, so getMonth() 2 is sent as 3; the parts are not
				// zero-padded and come from the picker, not from the start or end text views.
				intent.putExtra("date", order_DatePicker.getYear() + "-" + (order_DatePicker.getMonth() + 1) + "-"
						+ order_DatePicker.getDayOfMonth());
				// The chosen date comes back through onActivityResult under this code, which
				// updates only the start views.
				HistoryOrder.this.startActivityForResult(intent, PICK_START_DATE_REQUEST);
			}
		});// end startrili

		// 点击结束的日历
		history_endrili.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HistoryOrder.this, CalendarView.class);
				intent.putExtra("date", order_DatePicker.getYear() + "-" + (order_DatePicker.getMonth() + 1) + "-"
						+ order_DatePicker.getDayOfMonth());
				HistoryOrder.this.startActivityForResult(intent, PICK_END_DATE_REQUEST);
			}
		});// end endrili

		// 点击查询此时间段的订单
		btn_selectOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// Both texts are parsed with the same yyyy-MM-dd pattern they were written in,
					// so comparing getTime() compares calendar days; equal dates pass.
					Date beginDate_txt = simple.parse(txt_startDate.getText().toString());// 查询条件的开始时间
					Date endDate_txt = simple.parse(txt_endDate.getText().toString());// 查询条件的结束时间
					if(beginDate_txt.getTime() > endDate_txt.getTime()){
						Toast.makeText(getApplicationContext(), "起始日期不能大于结束日期！", Toast.LENGTH_SHORT).show();
						return;
					}					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(HistoryOrder.this, HistoryOrderList.class);
				intent.putExtra("MemberID", MemberID);
				// The dates are sent as the text shown on screen, not as the parsed Date values.
				intent.putExtra("BeginDate", txt_startDate.getText().toString());
				intent.putExtra("EndDate", txt_endDate.getText().toString());
				HistoryOrder.this.startActivity(intent);
				HistoryOrder.this.overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
			}
		});// end btn_order

		// 点击返回
		historyOrder_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryOrder.this.finish();
				HistoryOrder.this.overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
	}

	/**
	 * These codes only tell the two calendar requests apart when their results return.
	 */
	static final int PICK_START_DATE_REQUEST = 1;
	static final int PICK_END_DATE_REQUEST = 2;
	/**
	 * 获取返回的日期
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case PICK_START_DATE_REQUEST:
				// A cancelled or failed pick leaves the current dates and labels unchanged.
				if (resultCode == RESULT_OK) {
					String BeginDate = data.getStringExtra("date");
					// The returned string must have at least three dash-separated parts, with the
					// month second and the day third, or the index reads fail.
					String[] s=BeginDate.split("-");
					txt_startDate.setText(BeginDate);
					start_ri.setText(s[2]);
					start_yue.setText(s[1]+"月");
					try {
						start_week.setText(getWeek(new SimpleDateFormat("yyyy-MM-dd").parse(BeginDate)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
			case PICK_END_DATE_REQUEST:
				if (resultCode == RESULT_OK) {
					String EndDate = data.getStringExtra("date");
					String[] s=EndDate.split("-");
					txt_endDate.setText(EndDate);
					end_ri.setText(s[2]);
					end_yue.setText(s[1]+"月");
					try {
						end_week.setText(getWeek(new SimpleDateFormat("yyyy-MM-dd").parse(EndDate)));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				break;
		}// end switch
	}// end onActivityResult
	
	//获取日期对应的星期
	public static String getWeek(Date date) {
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// directly; a Sunday gives 0 and "周日".
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}
}
