/*
 * Lets the user pick a date in a DatePicker, starting from the date passed in the intent or from
 * today, and returns it to the caller as text when OK is tapped.
 */
package cn.sz8.android.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import cn.sz8.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历：打开时显示传入的 "date"（yyyy-M-d），确定后以 RESULT_OK 返回所选日期 "date"（yyyy-MM-dd）
 */
public class CalendarView extends Activity {

	private DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_view);
		datePicker = (DatePicker) findViewById(R.id.calendar_datepicker);
		Calendar cal = Calendar.getInstance();
		try {
			// A missing extra makes parse throw NullPointerException and text that does not fit
			// the pattern throws ParseException; either way cal stays at the current moment.
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(getIntent().getStringExtra("date")));
		} catch (ParseException | NullPointerException e) {
			// 没有传入日期时显示今天
		}
		// Calendar months are zero-based, the same as DatePicker expects, so no conversion is
		// needed.
		datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		findViewById(R.id.calendar_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar chosen = Calendar.getInstance();
				// set keeps the current time of day; only the date part is formatted, zero-padded
				// to yyyy-MM-dd.
				chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				setResult(RESULT_OK, new Intent().putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(chosen.getTime())));
				finish();
			}
		});
	}
}
