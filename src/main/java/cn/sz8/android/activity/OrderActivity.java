/*
 * Runs the booking screen where a member picks a day, a meal period, a party size and whether a
 * room is wanted, then submits a signed order for the application's current store. onCreate
 * inflates one of two layout stubs by intent action, binds views, shows the header prices for that
 * action, builds a seven-day list and fetches the store's meal periods for the selected day. Each
 * fetch finds the periods nearest 12:00 and 18:00 and a default choice, then refreshTradeViews
 * relabels the radio buttons. The choice lives in selectedDayIndex and selectedTradeIndex, which
 * index dayInfoList and tradeList and are changed by the radio groups, by the wheel dialogs
 * through onActivityResult and by each fetch. Submitting builds a JSON order whose fields depend
 * on the intent action, sends it asynchronously and routes on the server's ResultFlag.
 */
package cn.sz8.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import cn.sz8.android.Constant;
import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.adapter.PeopleCoverAdapter;
import cn.sz8.android.api.OrderService;
import cn.sz8.android.api.TradeService.ApiMethod;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.model.DataToServer;
import cn.sz8.android.model.DayInfo;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.SubmitOrderResponse;
import cn.sz8.android.model.TradeInfo;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.model.Waterbrand;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.task.OnResultListener;
import cn.sz8.android.util.AppUtils;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.JsonUtils;
import cn.sz8.android.util.SignUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {

	@BindView(R.id.rg_day_sel)
	private RadioGroup daySelectGroup;
	@BindView(R.id.rb_today)
	private RadioButton todayRadio;
	@BindView(R.id.rb_tomor)
	private RadioButton tomorrowRadio;
	@BindView(R.id.rb_day_more)
	private RadioButton dayMoreRadio;

	@BindView(R.id.rg_trade_sel)
	private RadioGroup tradeSelectGroup;
	@BindView(R.id.rb_lunch)
	private RadioButton lunchRadio;
	@BindView(R.id.rb_dinner)
	private RadioButton dinnerRadio;
	@BindView(R.id.rb_trade_more)
	private RadioButton tradeMoreRadio;
	@BindView(R.id.coverflow_people_sel)
	private FancyCoverFlow peopleCoverFlow;
	@BindView(R.id.cb_IsNeedRoom)
	private CheckBox needRoomCheckBox;
	@BindView(R.id.et_desire)
	private EditText desireInput;
	/**
	 * Seven consecutive days starting today, rebuilt by buildDayList; index 0 is today and index 1
	 * tomorrow, which is what the two fixed day radio buttons and refreshTradeViews assume.
	 */
	private List<DayInfo> dayInfoList = Collections
			.synchronizedList(new ArrayList<DayInfo>());

	/**
	 * Refreshed in onCreate and onRestart from the application; only the join prompt text reads
	 * it, other methods ask the application for the store again.
	 */
	MemberCompaniesStores4Index memberCompanyStores;
	@BindView(R.id.tv_header_title)
	private TextView titleView;
	@BindView(R.id.iv_header_left)
	private ImageView backButton;

	// 订单信息部分
	@BindView(R.id.ll_top)
	private LinearLayout topLayout;
	@BindView(R.id.r_name)
	private TextView companyNameText;
	@BindView(R.id.s_name)
	private TextView titleText;
	@BindView(R.id.o_price)
	private TextView originalPriceText;
	@BindView(R.id.d_price)
	private TextView payPriceText;
	@BindView(R.id.img_layout_bl)
	ImageView brandImage;
	@BindView(R.id.btn_submit)
	private Button submitButton;

	@BindView(R.id.rl_join)
	private RelativeLayout joinLayout;

	/**
	 * Meal periods from the last successful GetTrades call, in server order; the trade indexes
	 * below and the positions returned by the trade wheel all point into this list.
	 */
	List<TradeInfo> tradeList = Collections
			.synchronizedList(new ArrayList<TradeInfo>());

	/**
	 * selectedTradeIndex and selectedDayIndex hold the current choice; earliestTradeIndex and
	 * latestTradeIndex are the trades shown on the lunch and dinner buttons, recomputed on each
	 * non-empty fetch.
	 */
	int selectedTradeIndex = 0;
	int selectedDayIndex = 0;
	int earliestTradeIndex = 0;
	int latestTradeIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_new);
		memberCompanyStores = HuiChiApplication.getInstance()
				.getCurrentStore();

		// The stub must be inflated before injection so that views living in the chosen layout
		// exist when the annotated fields are bound.
		inflateStubView();
		ViewInjector.inject(this);

		// A failure anywhere in setup, including in the first fetch call, is printed and reported
		// with a generic error dialog while the screen stays open.
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showError(this.context);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		memberCompanyStores = HuiChiApplication.getInstance()
				.getCurrentStore();
	}

	private void inflateStubView() {
		if (getIntent().getAction().equals("BOOK_SEAT_ACTION")) {
			((ViewStub) findViewById(R.id.vs_seat)).inflate();
		} else {
			((ViewStub) findViewById(R.id.vs_others)).inflate();
		}
	}

	/**
	 * Fills the header block from the application's current store and current item. Seat booking
	 * shows the item title and, depending on whether the member is registered at the store, either
	 * the submit button or the join prompt. Other actions show the item's info in brackets and its
	 * prices, and every branch ends by wiring the submit button to submitOrder.
	 */
	private void bindOrderInfo() {

		HuiChiApplication app = HuiChiApplication.getInstance();

		MemberCompaniesStores4Index store = app.getCurrentStore();
		companyNameText.setText(store.CompanyName);

		Waterbrand item = app.currentWaterbrand;

		if (getIntent().getAction().equals("BOOK_SEAT_ACTION")) {
			titleText.setText(item.Title);
			// Type 下单返现 hides the pay price line; any other type shows it and loads the item image
			// into brandImage.
			if ("下单返现".equals(item.Type)) {
				payPriceText.setVisibility(View.GONE);
			} else {
				payPriceText.setVisibility(View.VISIBLE);

				ImageLoader.getInstance()
						.displayImage(item.Image, brandImage);
				payPriceText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
			}
			// Unregistered members get the join prompt in place of submit until a 3001 result for
			// REQUEST_CODE_JOIN arrives in onActivityResult.
			if (store.IsRegistered) {
				joinLayout.setVisibility(View.GONE);
				submitButton.setVisibility(View.VISIBLE);
			} else {
				joinLayout.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.GONE);
				setupJoinButton();
			}
		} else {
			topLayout
					.setBackgroundColor(getResources().getColor(R.color.bg_body));

			titleText.setText("【" + item.info + "】");

			// Appending an empty string turns the numbers into text for PriceFormatter.formatText;
			// these values remain only for actions not overwritten below.
			String originalPrice = item.OriginalPrice + "";
			String notPayPrice = item.NotPayPrice + "";

			originalPriceText.setText("￥" + PriceFormatter.formatText(originalPrice)
					+ "元");
			payPriceText.setText("￥" + PriceFormatter.formatText(notPayPrice) + "元");
			// MEAL_SINGLE_ACTION replaces both prices with app.price and its member-discounted
			// value; DISCOUNT_MEAL_ACTION uses the application's stored discount prices.
			if (getIntent().getAction().equals("MEAL_SINGLE_ACTION")) {
				originalPriceText.setText("￥"
						+ PriceFormatter.format(app.price) + "元");
				payPriceText.setText("￥"
						+ PriceFormatter.format(
								calcDiscountPrice(app.price, HuiChiApplication
										.getInstance().getCurrentStore().MemberDiscount))
						+ "元");
			} else if (getIntent().getAction().equals(
					"DISCOUNT_MEAL_ACTION")) {
				originalPriceText.setText("￥"
						+ PriceFormatter.format(app.discountOriginalPrice) + "元");
				payPriceText.setText("￥"
						+ PriceFormatter.format(app.discountNotPayPrice) + "元");
			}

		}
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
	}

	/**
	 * Applies a member discount that may be given on a ten-point or a hundred-point scale. 0, 10
	 * and 100 all leave the price unchanged; values below 10 are read as tenths, so 8.5 on a price
	 * of 200 gives 200 * 8.5 / 10 = 170; other values are read as percent, so 85 gives 200 * 85 /
	 * 100 = 170.
	 */
	private double calcDiscountPrice(Double price,
			Double memberDiscount) {
		double result = price;
		if (0.0 == memberDiscount || 100.0 == memberDiscount
				|| 10.0 == memberDiscount) {
			result = price;
		} else if (memberDiscount < 10.0) {
			result = price * memberDiscount / 10;
		} else {
			result = price * memberDiscount / 100;
		}
		return result;
	}

	/**
	 * Turns the shared bottom bar into a join prompt: the top text is hidden, the bottom text
	 * shows the store's JoinCRMContext, and the button opens JoinMemberActvity with order set to
	 * true under REQUEST_CODE_JOIN.
	 */
	private void setupJoinButton() {
		TextView bottomText = (TextView) findViewById(R.id.tv_bottom);
		TextView topText = (TextView) findViewById(R.id.tv_top);
		Button okButton = (Button) findViewById(R.id.btn_ok);
		topText.setVisibility(View.GONE);

		bottomText.setText(memberCompanyStores.JoinCRMContext);
		okButton.setText("入会预订");
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(OrderActivity.this,
						JoinMemberActvity.class);
				it.putExtra("order", true);
				startActivityForResult(it,
						Constant.REQUEST_CODE_JOIN);
			}
		});
	}

	/**
	 * bindListeners builds dayInfoList, so the closing loadTrades for day 0 can only run after it.
	 */
	private void initViews() {
		titleView.setText("预订");
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindOrderInfo();
		setupCoverFlow();
		bindListeners();
		this.selectedDayIndex = 0;

		this.loadTrades(dayInfoList.get(selectedDayIndex).dateStr);
	}

	/**
	 * The day list and initial checks are set before the group listeners are attached, so those
	 * first setChecked calls do not trigger a fetch; initViews issues the single initial fetch
	 * itself.
	 */
	private void bindListeners() {
		buildDayList();
		todayRadio.setChecked(true);
		lunchRadio.setChecked(true);
		daySelectGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Only today and tomorrow are handled here; later days come from the wheel
						// dialog through request code 100.
						if (R.id.rb_today == checkedId) {
							selectedDayIndex = 0;
							refreshTradeViews();
							loadTrades(dayInfoList.get(selectedDayIndex).dateStr);
						} else if (R.id.rb_tomor == checkedId) {
							selectedDayIndex = 1;
							refreshTradeViews();
							loadTrades(dayInfoList.get(selectedDayIndex).dateStr);
						}
					}
				});

		tradeSelectGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The more button's id matches neither branch, so when refreshTradeViews
						// checks it this listener leaves the index taken from the wheel result
						// untouched. When refreshTradeViews checks lunch or dinner, this fires too
						// but sets the index it already holds.
						if (R.id.rb_lunch == checkedId) {
							selectedTradeIndex = earliestTradeIndex;
						} else if (R.id.rb_dinner == checkedId) {
							selectedTradeIndex = latestTradeIndex;
						}
					}
				});

		dayMoreRadio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click checks the radio button; unchecking it here keeps it unchecked until the
				// dialog returns a choice, after which refreshTradeViews checks it for any day
				// from index 2 on.
				dayMoreRadio.setChecked(false);
				// The wheel shows the wheelsDayStr labels in list order, so the returned cur_pos
				// is an index into dayInfoList.
				startActivityForResult(new Intent(OrderActivity.this,
						WhellTimeSelDialog.class).putExtra("KEY_TIME_STRING_ARRAY", getDayLabels(DayInfo.TYPE_WHEEL_STR)),
						100);
			}
		});

		tradeMoreRadio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tradeMoreRadio.setChecked(false);
				Intent it = new Intent(OrderActivity.this,
						WhellTimeSelDialog.class);
				Bundle data = new Bundle();
				// tradeNames keeps tradeList order, so the position returned under request code
				// 200 indexes tradeList directly.
				data.putStringArray("KEY_TIME_STRING_ARRAY", tradeNames(tradeList));
				it.putExtras(data);
				startActivityForResult(it,
						200);
			}
		});
	}

	/**
	 * Steps a Calendar one day at a time from now and stores three strings per day: dateStr as
	 * year-month-day for the server, wheelsDayStr for the wheel dialog, and dayStr for radio
	 * labels, prefixed 今天 and 明天 for the first two entries and led by the weekday for the rest.
	 * Calendar months are zero-based, hence the +1 before padding.
	 */
	private void buildDayList() {
		Calendar today = Calendar.getInstance(Locale.CHINA);

		dayInfoList.clear();
		for (int i = 0; i < 7; i++) {
			DayInfo dayInfo = new DayInfo();
			dayInfo.dateStr = today.get(Calendar.YEAR) + "-"
					+ padTwo(today.get(Calendar.MONTH) + 1) + "-"
					+ padTwo(today.get(Calendar.DAY_OF_MONTH));
			dayInfo.wheelsDayStr = padTwo(today.get(Calendar.MONTH) + 1)
					+ "月" + padTwo(today.get(Calendar.DAY_OF_MONTH)) + "日 "
					+ weekdayName(today.get(Calendar.DAY_OF_WEEK));

			if (i == 0) {
				dayInfo.dayStr = "今天" + "\n"
						+ padTwo(today.get(Calendar.MONTH) + 1) + "-"
						+ padTwo(today.get(Calendar.DAY_OF_MONTH)) + " "
						+ weekdayName(today.get(Calendar.DAY_OF_WEEK));
			} else if (i == 1) {
				dayInfo.dayStr = "明天" + "\n"
						+ padTwo(today.get(Calendar.MONTH) + 1) + "-"
						+ padTwo(today.get(Calendar.DAY_OF_MONTH)) + " "
						+ weekdayName(today.get(Calendar.DAY_OF_WEEK));
			} else {
				dayInfo.dayStr = weekdayName(today.get(Calendar.DAY_OF_WEEK))
						+ "\n" + padTwo(today.get(Calendar.MONTH) + 1) + "-"
						+ padTwo(today.get(Calendar.DAY_OF_MONTH));
			}
			dayInfoList.add(dayInfo);
			today.add(Calendar.DAY_OF_MONTH, 1);
		}
		this.selectedDayIndex = 0;
	}

	/**
	 * Left-pads to two digits: 3 becomes 03, while 12 stays 12.
	 */
	private String padTwo(int number) {
		if (number >= 10) {
			return number + "";
		}
		return "0" + number;
	}

	/**
	 * Maps Calendar day-of-week constants to short Chinese names; Sunday falls to the default
	 * branch, as would any value outside the constants.
	 */
	private String weekdayName(int dayOfWeek) {
		String result = "";
		switch (dayOfWeek) {
		case Calendar.MONDAY:
			result = "周一";
			break;
		case Calendar.TUESDAY:
			result = "周二";
			break;
		case Calendar.WEDNESDAY:
			result = "周三";
			break;
		case Calendar.THURSDAY:
			result = "周四";
			break;
		case Calendar.FRIDAY:
			result = "周五";
			break;
		case Calendar.SATURDAY:
			result = "周六";
			break;
		default:
			result = "周日";
			break;
		}
		return result;
	}

	/**
	 * Each label joins name, begin and end, so a trade named 午餐 running 11:00 to 14:00 is shown as
	 * 午餐 11:00-14:00.
	 */
	private String[] tradeNames(List<TradeInfo> trades) {

		String[] tradeNames = new String[trades.size()];
		for (int i = 0; i < trades.size(); i++) {
			TradeInfo trade = trades.get(i);
			tradeNames[i] = String.format("%s %s-%s", trade.TradeName,
					trade.BeginTime, trade.EndTime);
		}
		return tradeNames;
	}

	/**
	 * labelTag selects which DayInfo string fills the array; a tag matching none of the three
	 * leaves every entry null.
	 */
	final String[] getDayLabels(int labelTag) {
		String[] result = new String[dayInfoList.size()];

		for (int i = 0; i < dayInfoList.size(); i++) {
			DayInfo day = dayInfoList.get(i);
			if (labelTag == DayInfo.TYPE_DATE_STR) {
				result[i] = day.dateStr;
			} else if (labelTag == DayInfo.TYPE_DAY_STR) {
				result[i] = day.dayStr;
			} else if (labelTag == DayInfo.TYPE_WHEEL_STR) {
				result[i] = day.wheelsDayStr;
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Day picker: take the chosen position, relabel, then fetch that day's trades since they
		// may differ per date.
		if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {
			selectedDayIndex = data.getIntExtra("cur_pos", 0);
			refreshTradeViews();
			loadTrades(dayInfoList.get(selectedDayIndex).dateStr);
		} else if (requestCode == 200
				&& resultCode == Activity.RESULT_OK) {
			// Trade picker: only relabels, because the trade list for the day is already loaded; a
			// missing extra falls back to latestTradeIndex.
			selectedTradeIndex = data.getIntExtra("cur_pos", latestTradeIndex);
			refreshTradeViews();
		}else if (requestCode == 4001
				&& resultCode == 3001) {
			progressDialog = DialogUtils.showProgressDialog(this);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					DialogUtils.dismissProgressDialog();

					Intent intent = new Intent();
					intent.setAction("UPDATE_ALL_ORDER_INFO_ACTION");
					OrderActivity.this.sendBroadcast(intent);
					Intent it = new Intent(OrderActivity.this, Main.class);
					it.putExtra("KEY_TAB_ID", 2);
					startActivity(it);
					finish();
				}
			}, 2000);
		} else if (requestCode == Constant.REQUEST_CODE_JOIN && resultCode == 3001) {
			joinLayout.setVisibility(View.GONE);
			submitButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows party sizes from PeopleCoverAdapter with no rotation, no scaling and dimmed unselected
	 * items; setSelection(4) makes five people the default, since getPeopleCount adds one to the
	 * position.
	 */
	private void setupCoverFlow() {
		peopleCoverFlow = (FancyCoverFlow) findViewById(R.id.coverflow_people_sel);
		PeopleCoverAdapter peopleAdapter = new PeopleCoverAdapter(this);
		peopleCoverFlow.setAdapter(peopleAdapter);

		peopleCoverFlow.setUnselectedAlpha(0.2f);
		peopleCoverFlow.setUnselectedSaturation(1.0f);
		peopleCoverFlow.setUnselectedScale(1.0f);
		peopleCoverFlow.setSpacing(AppUtils.dipToPx(context, 1));
		peopleCoverFlow.setMaxRotation(0);
		peopleCoverFlow.setScaleDownGravity(1f);
		peopleCoverFlow.setActionDistance(Integer.MAX_VALUE);
		peopleCoverFlow.setSelection(4);
	}

	/**
	 * Positions are zero-based, so position 0 means one person.
	 */
	private int getPeopleCount() {
		return peopleCoverFlow.getSelectedItemPosition() + 1;
	}

	/**
	 * Sets earliestTradeIndex to the trade whose BeginTime is fewest whole hours from 12:00. The
	 * strict comparison keeps the lower index on ties: begin times 10:30, 11:00 and 17:00 give
	 * gaps of 1, 1 and 5 hours, so index 0 wins. An empty list leaves 0.
	 */
	final void findEarliestTradeIndex() {
		int minHourGap = 0;
		int earliestIndex = 0;
		for (int i = 0; i < tradeList.size(); i++) {
			int h = hoursBetween(tradeList.get(i).BeginTime, "12:00");
			if (i == 0) {
				minHourGap = h;
			}
			DebugLog.debug("i  " + i);
			DebugLog.verbose("timeGap " + h);
			if (h < minHourGap) {
				earliestIndex = i;
				minHourGap = h;
			}
		}

		earliestTradeIndex = earliestIndex;

	}

	/**
	 * Same search as findEarliestTradeIndex against 18:00, storing latestTradeIndex; begin times
	 * 11:00 and 17:00 give gaps 7 and 1, so index 1 wins. When both searches pick the same index,
	 * lunch and dinner show the same trade.
	 */
	final void findLatestTradeIndex() {
		int minHourGap = 0;
		int latestIndex = 0;
		for (int i = 0; i < tradeList.size(); i++) {
			int h = hoursBetween(tradeList.get(i).BeginTime, "18:00");
			if (i == 0) {
				minHourGap = h;
			}
			DebugLog.debug("i  " + i);
			DebugLog.verbose("timeGap " + h);

			if (h < minHourGap) {
				latestIndex = i;
				minHourGap = h;
			}
		}

		latestTradeIndex = latestIndex;

	}

	/**
	 * Absolute difference of two HH:mm times in whole hours, truncated: 10:30 to 12:00 is 90
	 * minutes, giving 1. A parse failure returns 1000, larger than any real gap, so in the two
	 * searches above an unparsable trade is picked only when no trade parses.
	 */
	private int hoursBetween(String start, String end) {

		DateFormat df = new SimpleDateFormat("HH:mm");
		Date date1;
		Date date2;
		int hour = 1000;
		try {
			date1 = df.parse(start);
			date2 = df.parse(end);
			long l = date2.getTime() - date1.getTime();
			hour = (int) (l / (3600 * 1000));
			hour = Math.abs(hour);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hour;
	}

	/**
	 * 
	 * @return 当前可用的最接近时间或应该显示的最接近时间
	 */
	final int findAvailableTradeIndex() {
		// Walks tradeList in order and returns the first trade that is the lunch or dinner pick
		// and has status 0 or 2 from tradeStatus; other trades are skipped. Example: at 13:00,
		// lunch 11:00-14:00 has one hour left (status 1) and dinner 17:00-21:00 has eight (status
		// 0), so the dinner index is returned. With no match the lunch pick is returned.
		for (int i = 0; i < tradeList.size(); i++) {

			int beforeHour = tradeStatus(tradeList.get(i).BeginTime,
					tradeList.get(i).EndTime);

			if (beforeHour == 0 || beforeHour == 2) {

				DebugLog.debug("beforeHour  " + beforeHour + "   i " + i);
				if (i == earliestTradeIndex || i == latestTradeIndex) {
					return i;
				}
			}
		}
		return earliestTradeIndex;
	}

	/**
	 * Classifies a trade by the whole hours from now until its end, truncated toward zero. Two or
	 * more hours left gives 0. From just under an hour overdue to just under two hours left gives
	 * 1, as for now 13:30 with end 14:00. An hour or more past the end gives 2 when the end is not
	 * after the begin, as for 22:00-02:00 seen at 16:00 (-14 hours), else 1. A parse failure gives
	 * 1.
	 */
	private int tradeStatus(String beginStr, String endStr) {
		int flag = 1;
		DateFormat df = new SimpleDateFormat("HH:mm");
		try {
			// Formatting then reparsing keeps only hours and minutes, so now, begin and end all
			// sit on the same epoch day and can be compared by millisecond difference.
			String nowStr = df.format(new Date());
			Date nowTime = df.parse(nowStr);
			Date endTime = df.parse(endStr);
			Date beginTime = df.parse(beginStr);

			long diff = endTime.getTime() - nowTime.getTime();
			long hour = diff / (3600 * 1000);

			DebugLog.verbose("nowTime.getTime()  " + nowTime.getTime());
			DebugLog.verbose("endTime.getTime()  " + endTime.getTime());
			DebugLog.verbose("duration " + diff);
			DebugLog.verbose("endStr   hour " + endStr + "      " + hour);

			if (hour > 1) {

				flag = 0;
				return flag;
			} else if (hour < 0) {
				if (endTime.getTime() - beginTime.getTime() <= 0) {
					return 2;
				}
				return 1;
			} else {
				return 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Fetches the store's trades for a year-month-day date asynchronously; the listener runs
	 * later, so tradeList must not be read right after this returns.
	 */
	private void loadTrades(String date) {
		AsyncRequest<List<TradeInfo>> request = new AsyncRequest<List<TradeInfo>>(
				OrderActivity.this, ApiMethod.GetTrades,
				new OnResultListener<List<TradeInfo>>() {

					@Override
					public void onSuccess(String method, List<TradeInfo> data) {
						// Success replaces the list. With data, the lunch and dinner picks are
						// recomputed first because findAvailableTradeIndex compares against them;
						// with none, the previous earliestTradeIndex is kept and refreshTradeViews
						// meets an empty list.
						tradeList.clear();
						if (data != null && data.size() > 0) {
							tradeList.addAll(data);
							findEarliestTradeIndex();
							findLatestTradeIndex();
							selectedTradeIndex = findAvailableTradeIndex();
							refreshTradeViews();
						} else {
							tradeList.clear();
							selectedTradeIndex = earliestTradeIndex;
							refreshTradeViews();
						}
					}

					// A failure changes nothing, so tradeList and the selection keep the previous
					// fetch's values.
					@Override
					public void onFailure(String method, String msg) {
					}
				});
		String companyId = HuiChiApplication.getInstance().getCurrentStore().CompanyID;
		request.execute(companyId, date);
	}

	/**
	 * Relabels and checks the day and trade radios from the current indexes. The trade matching
	 * the selection gets getTradeStr(true), the others false. Checking today or tomorrow here
	 * fires the day listener when the check changes, which sets the same index and fetches again.
	 * An exception, such as reading an empty tradeList, is printed and the remaining labels stay
	 * as they were.
	 */
	final void refreshTradeViews() {
		try {
			todayRadio.setText(dayInfoList.get(0).dayStr);
			tomorrowRadio.setText(dayInfoList.get(1).dayStr);

			if (selectedDayIndex == 0) {
				todayRadio.setChecked(true);
				dayMoreRadio.setText("更多");
			} else if (selectedDayIndex == 1) {
				tomorrowRadio.setChecked(true);
				dayMoreRadio.setText("更多");
			} else {
				dayMoreRadio.setChecked(true);
				dayMoreRadio.setText(dayInfoList.get(selectedDayIndex).dayStr);
			}

			// When earliest and latest are the same index this branch wins, and dinner shows that
			// same trade with false.
			if (selectedTradeIndex == earliestTradeIndex) {
				lunchRadio
						.setText(tradeList.get(earliestTradeIndex).getTradeStr(
								true));
				dinnerRadio.setText(tradeList.get(latestTradeIndex).getTradeStr(
						false));
				lunchRadio.setChecked(true);
				tradeMoreRadio.setText("更多");
			} else if (selectedTradeIndex == latestTradeIndex) {
				lunchRadio.setText(tradeList.get(earliestTradeIndex).getTradeStr(
						false));
				dinnerRadio.setText(tradeList.get(latestTradeIndex).getTradeStr(
						true));
				dinnerRadio.setChecked(true);
				tradeMoreRadio.setText("更多");
			} else {
				lunchRadio
						.setText(tradeList.get(earliestTradeIndex).getTradeStr(
								false));
				dinnerRadio.setText(tradeList.get(latestTradeIndex).getTradeStr(
						false));
				tradeMoreRadio.setChecked(true);
				tradeMoreRadio.setText(tradeList.get(selectedTradeIndex)
						.getTradeStr(true));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the parameters on the calling thread, then submits them through
	 * OrderService.SubmitOrder; the outcome is handled only in the listener below.
	 */
	final void submitOrder() {
		try {

			Object[] params = buildOrderParams();
			AsyncRequest<DataToServer> request = new AsyncRequest<DataToServer>(
					OrderActivity.this,
					OrderService.OrderMethod.SubmitOrder,
					new OnResultListener<DataToServer>() {

						@Override
						public void onSuccess(String method, DataToServer data) {
							// A missing payload counts as a failed submission; otherwise data.data
							// is cast to SubmitOrderResponse.
							if (data == null || data.data == null) {
								AppUtils.showToast(context, "提交失败！");
								return;
							}
							SubmitOrderResponse resp = (SubmitOrderResponse) data.data;
							// Flag 0: broadcast UPDATE_ALL_ORDER_INFO_ACTION, open Main on tab 2
							// and close this screen at once.
							if (resp.ResultFlag == 0) {
								AppUtils.showToast(context, "提交成功！");
								Intent intent = new Intent();
								intent.setAction("UPDATE_ALL_ORDER_INFO_ACTION");
								sendBroadcast(intent);
								AppUtils.showToast(context, "你的下单已成功，实际办理时请在店内出示订单！");
								Intent it = new Intent(OrderActivity.this,
										Main.class);
								it.putExtra("KEY_TAB_ID", 2);
								startActivity(it);
								finish();
							} else if (resp.ResultFlag == 1) {
								DebugLog.info("msg  " + resp.ResultMessage);

								Bundle bundle = new Bundle();
								bundle.putString("Action", getIntent().getAction());
								bundle.putSerializable("SubmitOrderResponse", resp);
								HuiChiApplication.getInstance().setOrderSuccess(resp);
								Intent it = new Intent(OrderActivity.this,
										BookingSuccessedActivity.class);
								it.setAction(getIntent().getAction());
								it.putExtras(bundle);
								DebugLog.info("msg  requestCode    " + 4001);
								startActivityForResult(it, 4001);

							} else {
								// 系统故障
								AppUtils.showToast(context, "系统故障，请重新提交！");
							}
						}

						@Override
						public void onFailure(String method, String msg) {
							AppUtils.showToast(context, "系统故障，提交失败！");
						}
					});
			request.execute(params);

		} catch (Exception e) {
			e.printStackTrace();

			DialogUtils.showError(OrderActivity.this);
		}
	}

	/**
	 * Returns an empty string instead of the text when the box is empty, so order and orderMap
	 * always get a string for Desire.
	 */
	private String getDesire() {
		return TextUtils.isEmpty(desireInput.getText()) ? "" : desireInput
				.getText().toString();
	}
	
	/**
	 * Builds a one-element array holding the order JSON for the intent action. Each branch fills
	 * order and the string map orderMap with the same values; Sign is computed from orderMap
	 * alone, so fields put only in order, such as DiscountDeal, do not enter the signature. Man
	 * goes into the map as text, 5.00 for five people, and Dishes as the array's JSON text. An
	 * action matching no branch returns null.
	 */
	private Object[] buildOrderParams() throws JSONException {
		Object params[] = null;
		MemberCompaniesStores4Index company = HuiChiApplication
				.getInstance().getCurrentStore();
		UserLoginInfo user = HuiChiApplication.getInstance()
				.getLoginInfo();
		Waterbrand item = HuiChiApplication.getInstance().currentWaterbrand;
		String action = getIntent().getAction();

		int man = getPeopleCount();
		boolean IsNeedRoom = needRoomCheckBox.isChecked();
		String OrderDate = dayInfoList.get(selectedDayIndex).dateStr;

		// Throws if tradeList is empty or the index is out of range; submitOrder catches that
		// before anything is sent.
		TradeInfo trade = tradeList.get(selectedTradeIndex);

		JSONArray dishes = new JSONArray();
		JSONObject order;
		Map<String, String> orderMap = new HashMap<String, String>();

		// Set meals send the item ID as both PackagesID and TypeID with the fixed type 套餐 and no
		// dishes.
		if (action.equals("SET_MEAL_ACTION")) {
			order = new JSONObject();
			order.put("OrderTime", trade.BeginTime);
			order.put("OrderTimeSrt", trade.TradeName);
			order.put("Desire", getDesire());
			order.put("DiscountDeal", "DiscountDeal");
			order.put("CompanyID", company.CompanyID);
			order.put("CompanyName", company.CompanyName);
			order.put("MemberID", user.MemberID);
			order.put("MemberName", user.UserName);
			order.put("Sex", user.Sex);
			order.put("Phone", user.Telphone);
			order.put("DeskID", "");
			order.put("Man", man);
			order.put("OrderDate", OrderDate);
			order.put("TradeID", trade.TradeID);
			order.put("PackagesID", item.ID);
			order.put("IsPay", false);
			order.put("IsAgreeOrderHall", IsNeedRoom);
			order.put("Type", "套餐");
			order.put("TypeID", item.ID);
			order.put("AppVersion", AppUtils.getAppVersion(this));

			orderMap.put("OrderTime", trade.BeginTime);
			orderMap.put("OrderTimeSrt", trade.TradeName);
			orderMap.put("Desire", getDesire());
			orderMap.put("CompanyID", company.CompanyID);
			orderMap.put("CompanyName", company.CompanyName);
			orderMap.put("MemberID", user.MemberID);
			orderMap.put("MemberName", user.UserName);
			orderMap.put("Sex", user.Sex);
			orderMap.put("Phone", user.Telphone);
			orderMap.put("DeskID", "");
			orderMap.put("Man", man + ".00");
			orderMap.put("OrderDate", OrderDate);
			orderMap.put("TradeID", trade.TradeID);
			orderMap.put("PackagesID", item.ID);
			orderMap.put("IsPay", "false");
			orderMap.put("IsAgreeOrderHall", IsNeedRoom + "");
			orderMap.put("Type", "套餐");
			orderMap.put("TypeID", item.ID);
			orderMap.put("AppVersion", AppUtils.getAppVersion(this));

			order.put("Sign", SignUtils.sign(orderMap));

			DebugLog.debug("SZ8_TEST", order.toString());
			params = new Object[] { order };
		} else if (action.equals("DISCOUNT_MEAL_ACTION")) {

			// Each entry of the application's dishes list is turned into JSON via JsonUtils and
			// added to dishes, which goes into order as an array and into orderMap as text.
			for (int i = 0; i < HuiChiApplication.getInstance().dishes.size(); i++) {
				String json = JsonUtils
						.toJson(HuiChiApplication.getInstance().dishes
								.get(i));
				dishes.put(new JSONObject(json));
			}
			order = new JSONObject();

			order.put("OrderTime", trade.BeginTime);
			order.put("OrderTimeSrt", trade.TradeName);
			order.put("Desire", getDesire());
			order.put("DiscountDeal", "DiscountDeal");
			order.put("CompanyID", company.CompanyID);
			order.put("CompanyName", company.CompanyName);
			order.put("MemberID", user.MemberID);
			order.put("MemberName", user.UserName);
			order.put("Sex", user.Sex);
			order.put("Phone", user.Telphone);
			order.put("DeskID", "");
			order.put("Man", man);
			order.put("OrderDate", OrderDate);
			order.put("TradeID", trade.TradeID);
			order.put("Dishes", dishes);
			order.put("IsPay", false);
			order.put("IsAgreeOrderHall", IsNeedRoom);
			order.put("Type", "特价出品");
			order.put("TypeID", item.ID);
			order.put("AppVersion", AppUtils.getAppVersion(this));

			orderMap.put("OrderTime", trade.BeginTime);
			orderMap.put("OrderTimeSrt", trade.TradeName);
			orderMap.put("Desire", getDesire());
			orderMap.put("CompanyID", company.CompanyID);
			orderMap.put("CompanyName", company.CompanyName);
			orderMap.put("MemberID", user.MemberID);
			orderMap.put("MemberName", user.UserName);
			orderMap.put("Sex", user.Sex);
			orderMap.put("Phone", user.Telphone);
			orderMap.put("DeskID", "");
			orderMap.put("Man", man + ".00");
			orderMap.put("OrderDate", OrderDate);
			orderMap.put("TradeID", trade.TradeID);
			orderMap.put("Dishes", dishes.toString());
			orderMap.put("IsPay", "false");
			orderMap.put("IsAgreeOrderHall", IsNeedRoom + "");
			orderMap.put("Type", "特价出品");
			orderMap.put("TypeID", item.ID);
			orderMap.put("AppVersion", AppUtils.getAppVersion(this));

			order.put("Sign", SignUtils.sign(orderMap));

			DebugLog.debug("SZ8_TEST", order.toString());
			params = new Object[] { order };
		} else if (action.equals("MEAL_SINGLE_ACTION")) {

			// The self-selected flow reads selectedDishes in place of dishes and uses the fixed
			// type 自选出品.
			for (int i = 0; i < HuiChiApplication.getInstance().selectedDishes
					.size(); i++) {
				String json = JsonUtils
						.toJson(HuiChiApplication.getInstance().selectedDishes
						.get(i));
				dishes.put(new JSONObject(json));
			}
			order = new JSONObject();

			order.put("OrderTime", trade.BeginTime);
			order.put("OrderTimeSrt", trade.TradeName);
			order.put("Desire", getDesire());
			order.put("DiscountDeal", "DiscountDeal");
			order.put("CompanyID", company.CompanyID);
			order.put("CompanyName", company.CompanyName);
			order.put("MemberID", user.MemberID);
			order.put("MemberName", user.UserName);
			order.put("Sex", user.Sex);
			order.put("Phone", user.Telphone);
			order.put("DeskID", "");
			order.put("Man", man);
			order.put("OrderDate", OrderDate);
			order.put("TradeID", trade.TradeID);
			order.put("Dishes", dishes);
			order.put("IsPay", false);
			order.put("IsAgreeOrderHall", IsNeedRoom + "");
			order.put("Type", "自选出品");
			order.put("TypeID", item.ID);
			order.put("AppVersion", AppUtils.getAppVersion(this));

			orderMap.put("OrderTime", trade.BeginTime);
			orderMap.put("OrderTimeSrt", trade.TradeName);
			orderMap.put("Desire", getDesire());
			orderMap.put("CompanyID", company.CompanyID);
			orderMap.put("CompanyName", company.CompanyName);
			orderMap.put("MemberID", user.MemberID);
			orderMap.put("MemberName", user.UserName);
			orderMap.put("Sex", user.Sex);
			orderMap.put("Phone", user.Telphone);
			orderMap.put("DeskID", "");
			orderMap.put("Man", man + ".00");
			orderMap.put("OrderDate", OrderDate);
			orderMap.put("TradeID", trade.TradeID);
			orderMap.put("Dishes", dishes.toString());
			orderMap.put("IsPay", "false");
			orderMap.put("IsAgreeOrderHall", IsNeedRoom + "");
			orderMap.put("Type", "自选出品");
			orderMap.put("TypeID", item.ID);
			orderMap.put("AppVersion", AppUtils.getAppVersion(this));

			order.put("Sign", SignUtils.sign(orderMap));

			DebugLog.debug("SZ8_TEST", order.toString());
			params = new Object[] { order };
		} else if (action.equals("BOOK_SEAT_ACTION")) {

			// Seat booking takes Type from the item instead of a fixed label and sends neither
			// Dishes nor PackagesID.
			OrderService client = new OrderService();

			order = new JSONObject();
			order.put("OrderTime", trade.BeginTime);
			order.put("OrderTimeSrt", trade.TradeName);
			order.put("Desire", getDesire());
			order.put("DiscountDeal", "DiscountDeal");
			order.put("CompanyID", company.CompanyID);
			order.put("CompanyName", company.CompanyName);
			order.put("MemberID", user.MemberID);
			order.put("MemberName", user.UserName);
			order.put("Sex", user.Sex);
			order.put("Phone", user.Telphone);
			order.put("DeskID", "");
			order.put("Man", man);
			order.put("OrderDate", OrderDate);
			order.put("TradeID", trade.TradeID);
			order.put("IsPay", false);
			order.put("IsAgreeOrderHall", IsNeedRoom + "");
			order.put("Type", item.Type);
			order.put("TypeID", item.ID);
			order.put("AppVersion", AppUtils.getAppVersion(this));

			orderMap = new HashMap<String, String>();
			orderMap.put("OrderTime", trade.BeginTime);
			orderMap.put("OrderTimeSrt", trade.TradeName);
			orderMap.put("Desire", getDesire());
			orderMap.put("CompanyID", company.CompanyID);
			orderMap.put("CompanyName", company.CompanyName);
			orderMap.put("MemberID", user.MemberID);
			orderMap.put("MemberName", user.UserName);
			orderMap.put("Sex", user.Sex);
			orderMap.put("Phone", user.Telphone);
			orderMap.put("DeskID", "");
			orderMap.put("Man", man + ".00");
			orderMap.put("OrderDate", OrderDate);
			orderMap.put("TradeID", trade.TradeID);
			orderMap.put("IsPay", "false");
			orderMap.put("IsAgreeOrderHall", IsNeedRoom + "");
			orderMap.put("Type", item.Type);
			orderMap.put("TypeID", item.ID);
			orderMap.put("AppVersion", AppUtils.getAppVersion(this));

			order.put("Sign", SignUtils.sign(orderMap));

			params = new Object[] { order };
		}
		return params;

	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.info("@@");
	 	// The analytics page name depends on the action, and onPause ends the page chosen by the
	 	// same test, so each start is paired with its end.
	 	if (getIntent().getAction() != null&&getIntent().getAction().equals("BOOK_SEAT_ACTION")) {
	 		MobclickAgent.onPageStart("dz_p"); //统计页面
			MobclickAgent.onEvent(this, "dz_p");
		} else {
			MobclickAgent.onPageStart("ydqr_p"); //统计页面
			MobclickAgent.onEvent(this, "ydqr_p");
		}
	 	MobclickAgent.onResume(this);      //统计时长
		try {
			// Restores the radio labels and checks whenever the screen comes back, for example
			// after a wheel dialog or the join screen closes.
			refreshTradeViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (getIntent().getAction() != null&&getIntent().getAction().equals("BOOK_SEAT_ACTION")) {
			MobclickAgent.onPageEnd("dz_p");
		}else{
			MobclickAgent.onPageEnd("ydqr_p");
		}
		MobclickAgent.onPause(this);      //统计时长
	}
}
