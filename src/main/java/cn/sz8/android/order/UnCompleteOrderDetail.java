/*
 * Shows one unfinished order fetched by its DocID and lets the user pay its deposit online or
 * delete it. Every server call goes through BLL, and the shared BLL.handler field is reassigned
 * right after each request, so the replies chain. MyHander loads the order and requests the trade
 * periods. TradeHandler works out when the booked period ends and requests company details, and
 * CompanyDetailMsgHandler finishes the money fields. The pay button is accepted only up to an hour
 * before that end; an options menu then picks Alipay (taobaoPayHandler, then mHandler) or UnionPay
 * (payHandler, then onActivityResult), and a confirmed payment sets UPDATA to 1 and hides the
 * button.
 */
package cn.sz8.android.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.RoutePlanDemo;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.DelUncompletedOrderInfo;
import cn.sz8.android.model.Dishes;
import cn.sz8.android.model.OrderDetail;
import cn.sz8.android.model.PayNumber;
import cn.sz8.android.model.TaoBaoPayResult;
import cn.sz8.android.model.TradeInfo;
import cn.sz8.android.util.MyActivityManager;

import com.alipay.android.appDemo4.BaseHelper;
import com.alipay.android.appDemo4.MobileSecurePayer;
import com.alipay.android.appDemo4.ResultChecker;
import com.alipay.android.appDemo4.Rsa;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 交易细节
 *
 */
public class UnCompleteOrderDetail extends Activity {
	/**
	 * Expected values of the pay_result extra read in onActivityResult; both are compared ignoring
	 * case.
	 */
	private static String PAY_SUCESS = "success";
	private static String PAY_FAIL = "fail";
	/**
	 * Mode string handed to UPPayAssistEx.startPay together with each UnionPay payment number.
	 */
	private static String serverMode = "00";// 银联
	/**
	 * Result code passed to setResult when leaving after a successful order. It starts at 0 and
	 * both payment paths set it to 1. Being static, it is shared by every instance of this screen.
	 */
	private static int UPDATA = 0;
	
	private TextView historyorderdetail_companyName = null;
	private TextView historyorderdetail_deskName = null;
	private Button map = null;
	private String CompanyId = null;

	private TextView docId = null;
	private String docId_text = null;
	private TextView orderTime = null;
	private Button deleteOrder = null;
	private ListView detail = null;
	private TextView orderDocID = null;
	private TextView dishcount = null;
	private TextView dishMoney = null;
	private TextView discount = null;
	private TextView DishPayMoney = null;
	private TextView OrderState = null;
	private TextView payInShop = null;
	private TextView uncompletedetail_onlyBookDesk = null;// 仅仅预定桌台
	private ImageView back = null;
	private ImageView yi1 = null;
	private ImageView er121 = null;
	private Button payment = null;
	private List<Dishes> disheslist = new ArrayList<Dishes>();
	private DishAdapter dishAdapter = null;
	private String NoPrePayDiscount;
	// 没有完成订单提醒
	private LinearLayout order_uncompleteorderdetail_tishi = null;
	private TextView order_uncompleteorderdetail_tishi1 = null;

	private LinearLayout linear_tuikuang = null;
	/**
	 * Trade periods of the company for the booked date, filled by TradeHandler. They are static,
	 * so they are shared across instances of this screen.
	 */
	private static List<TradeInfo> tradeList;
	/**
	 * beginTimeList and endTimeList hold each period's BeginTime and EndTime at the same index, so
	 * index j describes one period.
	 */
	private static ArrayList<String> beginTimeList;
	private static ArrayList<String> endTimeList;
	/**
	 * userOrderTimeEnd is the end of the booked period: either that period's EndTime or the start
	 * of a following period.
	 */
	private String TradeBeginTime, TradeEndTime, userOrderTimeEnd;
	/**
	 * userOrderTimeEndDate joins date and end time as "yyyy-MM-dd HH:mm", the form the pay button
	 * parses. It stays null until TradeHandler matches the booked period, and while null a pay
	 * press only shows the not-payable toast.
	 */
	private String userOrderDate, userOrderTime, trade, OriginalMoney,
			orderState, DishMoney, userOrderTimeEndDate;
	/**
	 * Deposit amount as text from the order; CompanyDetailMsgHandler compares it with "0.0".
	 */
	private String DishPayMoney1;
	/**
	 * Dialog slot shared by tipsMsg and the pay button; mHandler dismisses whatever it holds when
	 * the signature check fails.
	 */
	private AlertDialog orderDialog;
	/**
	 * Spinner created by showDialog while a payment request runs; the payment handlers dismiss it.
	 */
	private AlertDialog loadingDialog;
	private String mDocID;
	private String mMsg;
	private Button closeAlerDialog;
	private boolean isOrderSucess;
	private boolean payClicked; // 支付按钮在可付款时间内点过，才弹出支付菜单
	private RelativeLayout uncompleteorderdetail_rela01;
	private Intent mThisIntent;

	private int portionCount; // 份数

	private float k = 0;
	/**
	 * Progress shown while the Alipay payer runs; closeProgress clears it so only one is kept.
	 */
	private ProgressDialog mProgress = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.order_uncompleteorderdetail);
		// init must run first because setListener uses the payment button that init looks up.
		init();
		setListener();

	}

	// 判断是淘宝支付还是银联支付
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the cases onOptionsItemSelected switches on.
		menu.add(1, 1, 1, "支付宝支付");
		menu.add(2, 2, 2, "银联支付");
		return true;
	}

	/**
	 * The flag is consumed here, so the menu shows only once after an accepted pay press. Opening
	 * the menu any other way shows nothing until the button is pressed again.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean show = payClicked;
		payClicked = false;
		return show;
	}

	// 签名
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	// 签名
	String sign(String signType, String content) {
		// Signs content with RSA using the key literal below; the signType argument does not
		// change the result.
		return Rsa
				.sign(content,
						"YOUR_RSA_PRIVATE_KEY");
	}

	/**
	 * Dismiss errors are printed, not thrown. The field is cleared only after a dismiss that did
	 * not throw.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Receives the server's answer to BLL.payUpmpTaoBao. On what 1, the JSON becomes a
	 * TaoBaoPayResult whose fields form the order string; that string is signed and handed to
	 * MobileSecurePayer, which reports back to mHandler under what 1. Other codes only close the
	 * spinner.
	 */
	private Handler taobaoPayHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// loadingDialog was created by showDialog in onOptionsItemSelected before the request
			// went out.
			loadingDialog.dismiss();
			if (msg.what==1) {
				TaoBaoPayResult payInfo=TaoBaoPayResult.Json2Obj(msg.obj.toString());
				String orderInfo=getOrderInfo(payInfo);
				String signType = getSignType();
				String s = sign(signType, orderInfo);
				/**
				 * 仅需对sign 做URL编码
				 */
				try {
					String strsign = URLEncoder.encode(s, "UTF-8");
					/**
					 * 完整的符合支付宝参数规范的订单信息
					 */
					String info  = orderInfo + "&sign=" + "\"" + strsign + "\"&"
					+ getSignType();
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay(info, mHandler,
							1, UnCompleteOrderDetail.this);
					// A false return means the payer did not start, so no progress is shown.
					if (bRet) {
						// 显示“正在支付”进度条
						closeProgress();
						mProgress = BaseHelper.showProgress(UnCompleteOrderDetail.this, null, "正在支付", false,
								true);

					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
	};
	/**
	 * Receives the Alipay payer's result string under what 1, the code passed to msp.pay.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				String ret = (String) msg.obj;
				switch (msg.what) {
				case 1:
					closeProgress();
					try {
						// 解析 reslut
						String tradeStatus = "resultStatus={";
						// Example: for "resultStatus={9000};memo=...", the start index moves past
						// "resultStatus={" (14 characters) and the end stops at "};memo=", giving
						// "9000".
						int imemoStart = ret.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = ret.indexOf("};memo=");
						tradeStatus = ret.substring(imemoStart, imemoEnd);

						ResultChecker resultChecker = new ResultChecker(ret);
						int retVal = resultChecker.checkSign();
						// A checkSign value of 1 is handled as a failed signature. The order
						// dialog closes, an alert is shown and the status is not used.
						if (retVal == 1) {
							orderDialog.dismiss();
							BaseHelper
									.showDialog(
											UnCompleteOrderDetail.this,
											"提示",
											getResources().getString(
													R.string.check_sign_failed),
											android.R.drawable.ic_dialog_alert);
						} else {
							// Status 9000 counts as paid and triggers the same three updates as
							// the success branch of onActivityResult.
							if (tradeStatus.equalsIgnoreCase("9000")) {
								Toast.makeText(UnCompleteOrderDetail.this, "支付成功",
										2).show();
								OrderState.setText("支付成功,等待商户确认");
								UPDATA=1;
								payment.setVisibility(View.GONE);
							} else {
								Toast.makeText(UnCompleteOrderDetail.this, "支付失败",
										2).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Builds the unsigned order as key="value" pairs joined by &, in this fixed order: partner,
	 * seller, out_trade_no (TradeID), subject, body, total_fee (Money), notify_url. The signature
	 * is computed over exactly this text, so any change here changes what is signed.
	 */
	private String getOrderInfo(TaoBaoPayResult payInfo) {
		String strOrderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\""
				+ "YOUR_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\""
				+ payInfo.TradeID + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\""
				+ payInfo.Subject + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\""
				+ payInfo.Body + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\""
				+ payInfo.Money+ "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\""
				+ payInfo.NotifyUrl+ "\"";
		return strOrderInfo;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Each choice shows the spinner, sends the payment request for mDocID, then points
		// BLL.handler at the handler that reads that reply.
		switch (item.getItemId()) {
		case 1:
			showDialog();
			BLL.payUpmpTaoBao(mDocID);
			BLL.handler = taobaoPayHandler;
			break;
		case 2:
			showDialog();
			BLL.payUpmp(mDocID);
			BLL.handler = payHandler;
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed() {
		
		// Leaving after a just-placed order goes through MyActivityManager and reports UPDATA;
		// otherwise it is a plain back with the result animation.
		if (isOrderSucess) {// 返回首页
			MyActivityManager.getManagerInstance().exit(false);
			setResult( UPDATA );
		} else {

			super.onBackPressed();
			overridePendingTransition(R.anim.in_result, R.anim.out_result);
		}

	}

	void setListener() {
		// Only the payment button is wired here; the other listeners are set in init.
		payment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 判断当前时候在交易结束前的一个小时才能使用在线支付，只要在有效时间内就随便支付
				Date currentTime = new Date();
				SimpleDateFormat formdate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String currentDate=formdate.format(currentTime);
				System.out.println("预定日期是:"+userOrderDate+",预定时间:"+userOrderTime);
				try {
					// Both times are cut to whole minutes by the format. Example: with an end of
					// 20:00, a press at 18:59 passes and one at 19:00 does not, since 20:00 minus
					// 3,600,000 ms is 19:00. A null end falls to the not-payable toast.
					if (userOrderTimeEndDate != null && formdate.parse(currentDate).getTime()<formdate.parse(userOrderTimeEndDate).getTime()-1*60*60*1000){
						// orderDialog is only built here, not shown; mHandler may dismiss it
						// later.
						orderDialog = new AlertDialog.Builder(UnCompleteOrderDetail.this).create();
						Window windowDialog = orderDialog.getWindow();
						WindowManager.LayoutParams lp = windowDialog.getAttributes();
						lp.alpha = 0.6f; // 这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
						windowDialog.setAttributes(lp);
						View loadingView = LayoutInflater.from(
								getApplicationContext()).inflate(R.layout.orderloading, null);
						orderDialog.setView(loadingView);
						// Set just before openOptionsMenu so onPrepareOptionsMenu lets the menu
						// appear once.
						payClicked = true;
						openOptionsMenu();
					}else {
						Toast.makeText(getApplicationContext(), "此时不可付款！", 1).show();
					}
						
				} catch (ParseException e) {
					e.printStackTrace();
				}
				

			}
		});
	}

	// 正在加载动画效果
	void showDialog() {
		// Builds a fresh spinner on each call and keeps only the newest in loadingDialog.
		loadingDialog = new AlertDialog.Builder(
				UnCompleteOrderDetail.this).create();
		Window windowDialog = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = windowDialog.getAttributes();
		lp.alpha = 0.6f; // 这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
		windowDialog.setAttributes(lp);
		View loadingView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.orderloading, null);
		loadingDialog.setView(loadingView);
		loadingDialog.show();

	}
	
	/**
	 * Receives the answer to BLL.payUpmp. A parsed payment number starts UPPayAssistEx, and a -1
	 * return offers the plugin install instead. The payment outcome arrives later in
	 * onActivityResult.
	 */
	private Handler payHandler=new Handler(){
		public void handleMessage(Message msg) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (msg.what == 1) {
				PayNumber pn = PayNumber.Json2Obj(msg.obj.toString());
				if (pn != null) {
					if (UPPayAssistEx.startPay(
							UnCompleteOrderDetail.this, null, null, pn.payNum,
							serverMode) == -1) {

						UPPayAssistEx.installUPPayPlugin( UnCompleteOrderDetail.this);

					}
				} else {
					Toast.makeText(UnCompleteOrderDetail.this, "流水号空", 2).show();
				}
			} else {
				Toast.makeText(UnCompleteOrderDetail.this, msg.obj.toString(), 2)
						.show();
			}
		}
		
	};

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Handles the UnionPay pay_result extra. Success updates state as mHandler does for 9000,
		// fail shows a toast, and any other value is reported as cancelled. A null data intent is
		// ignored.
		if (data != null) {
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase(PAY_SUCESS)) {
				Toast.makeText(UnCompleteOrderDetail.this, "支付成功",
						2).show();
				OrderState.setText("支付成功,等待商户确认"); 
				UPDATA=1;
				payment.setVisibility(View.GONE);
			} else if (str.equalsIgnoreCase(PAY_FAIL)) {
				Toast.makeText(UnCompleteOrderDetail.this, "支付失败",
						2).show();
			} else {
				Toast.makeText(UnCompleteOrderDetail.this, "支付取消",
						2).show();
			}
		}

	}

	/**
	 * Registers with MyActivityManager, looks up views, and wires the map, delete and back
	 * buttons. It then reads the intent: DocID drives the detail request, isorderSucess picks the
	 * exit path, and a non-empty CouponMessage is shown at once.
	 */
	private void init() {
		MyActivityManager.getManagerInstance().addActivity(this);
		historyorderdetail_companyName = (TextView) super
				.findViewById(R.id.historyorderdetail_companyName1);
		historyorderdetail_deskName = (TextView) super
				.findViewById(R.id.historyorderdetail_deskName1);
		orderDocID = (TextView) super
				.findViewById(R.id.order_uncompleteorderdetail_OrderDocID);
		dishcount = (TextView) super.findViewById(R.id.count1);
		OrderState = (TextView) super.findViewById(R.id.detail_OrderState1);
		payInShop = (TextView) super.findViewById(R.id.uncompletedetail_payInShop);
		uncompletedetail_onlyBookDesk = (TextView) super.findViewById(R.id.uncompletedetail_onlyBookDesk);
		dishMoney = (TextView) super.findViewById(R.id.dishMoney1);
		DishPayMoney = (TextView) super.findViewById(R.id.DishPayMoney1);
		discount = (TextView) super.findViewById(R.id.discount1);
		docId = (TextView) super
				.findViewById(R.id.order_uncompleteorderdetail_DocID);
		orderTime = (TextView) super.findViewById(R.id.order_uncompleteorderdetail_orderTime);
		deleteOrder = (Button) super.findViewById(R.id.order_uncompleteorderdetail_deleteOrder);
		back = (ImageView) super.findViewById(R.id.historyOrder_back41);
		yi1 = (ImageView) super.findViewById(R.id.yi1);
		er121 = (ImageView) super.findViewById(R.id.er121);
		payment = (Button) super.findViewById(R.id.payment);
		detail = (ListView) super.findViewById(R.id.detail_list1);
		uncompleteorderdetail_rela01 = (RelativeLayout) super
				.findViewById(R.id.uncompleteorderdetail_rela01);
		order_uncompleteorderdetail_tishi = (LinearLayout) super
				.findViewById(R.id.order_uncompleteorderdetail_tishi);
		order_uncompleteorderdetail_tishi1 = (TextView) super
				.findViewById(R.id.order_uncompleteorderdetail_tishi1);
		linear_tuikuang = (LinearLayout) super
				.findViewById(R.id.linear_tuikuang);

		map = (Button) super.findViewById(R.id.baidu_map);
		map.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				Intent intent=new Intent(UnCompleteOrderDetail.this,RoutePlanDemo.class);
				// CompanyId is set only once MyHander has loaded the order.
				intent.putExtra("companyId", CompanyId);
				startActivity(intent);
				
			}

		});

		deleteOrder.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				new AlertDialog.Builder(UnCompleteOrderDetail.this)
						.setTitle("是否删除")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									
									public void onClick(DialogInterface dialog,
											int which) {
										DelUncompletedOrderInfo delUncomOrdInfo=new DelUncompletedOrderInfo();
										// docId_text comes from the loaded order, not from the
										// intent's DocID, so it is set only after MyHander ran.
										delUncomOrdInfo.DocID=docId_text;
										BLL.DelUncompletedOrder(delUncomOrdInfo);
										BLL.handler=DelUncompleteOrderHandler;
									}
								}).setNegativeButton("取消", null).show();

			}
		});

		mThisIntent = super.getIntent();
		mDocID = mThisIntent.getStringExtra("DocID");
		isOrderSucess = mThisIntent.getBooleanExtra("isorderSucess", false);
		mMsg = mThisIntent.getStringExtra("CouponMessage");
		if (mMsg != null && !mMsg.equals("")) {
			tipsMsg(mMsg);
		}
		// MyHander starts the chain of replies; each later handler issues the next request and
		// assigns BLL.handler the same way.
		BLL.getOrderDetail(mDocID);
		BLL.handler = MyHander;
		dishAdapter = new DishAdapter(this);
		detail.setAdapter(dishAdapter);
		back.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {
				if (isOrderSucess) {// 返回首页
					MyActivityManager.getManagerInstance().exit(false);
					setResult(UPDATA);
				} else {
					finish();
					overridePendingTransition(R.anim.in_result,
							R.anim.out_result);
				}

			}

		});
	}

	/**
	 * On success, shows a toast and calls exit(false) on MyActivityManager twice; otherwise shows
	 * the server's message.
	 */
	private Handler DelUncompleteOrderHandler = new Handler() {

		
		public void handleMessage(android.os.Message msg) {
			

			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "删除成功！",
						Toast.LENGTH_SHORT).show();
				MyActivityManager.getManagerInstance().exit(false);
				MyActivityManager.getManagerInstance().exit(false);
			} else {
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}

		};
	};

	/**
	 * Shows msg in a dialog from upon_tipslayout whose only button dismisses it. It is held in
	 * orderDialog, which a later pay press replaces.
	 */
	private void tipsMsg(String msg) {
		orderDialog = new AlertDialog.Builder(this).create();
		Window windowDialog = orderDialog.getWindow();
		windowDialog.getAttributes();

		View loadingView = LayoutInflater.from(UnCompleteOrderDetail.this)
				.inflate(R.layout.upon_tipslayout, null);
		TextView tv = (TextView) loadingView
				.findViewById(R.id.orderloadng_tips_upon_id);
		closeAlerDialog = (Button) loadingView
				.findViewById(R.id.orderloadng_tips_upon_orderconfirm);
		closeAlerDialog.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View v) {

				orderDialog.dismiss();
			}
		});
		tv.setText(msg);
		orderDialog.setView(loadingView);
		orderDialog.show();
	}

	/**
	 * Reads the outer disheslist field directly, so reassigning that list and calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private class DishAdapter extends BaseAdapter {
		private Context context = null;

		public DishAdapter(Context context) {
			this.context = context;
		}

		
		public int getCount() {

			return disheslist == null ? 0 : disheslist.size();
		}

		
		public Object getItem(int position) {

			return disheslist == null ? null : disheslist.get(position);
		}

		
		public long getItemId(int position) {

			return position;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater
					.from(context)
					.inflate(R.layout.order_historyorderdetail_item, null);
			TextView dishName = (TextView) view
					.findViewById(R.id.detail_item_dishname);
			TextView unit = (TextView) view.findViewById(R.id.detail_item_unit);
			TextView unitprice = (TextView) view
					.findViewById(R.id.detail_item_unitprice);
			TextView xiaoji = (TextView) view
					.findViewById(R.id.detail_item_xiaoji);
			// Names over 7 characters become the first five, "...", then the last character, so a
			// 9-character ABCDEFGHI shows as ABCDE...I. Names of 7 or fewer show whole.
			if (disheslist.get(position).DishName.length() > 7) {

				String sub1 = disheslist.get(position).DishName.substring(0, 5);
				String sub2 = disheslist
						.get(position).DishName
						.substring(
								disheslist.get(position).DishName.length() - 1,
								disheslist.get(position).DishName.length());
				dishName.setText(sub1 + "..." + sub2);
			}

			if (disheslist.get(position).DishName.length() <= 7) {
				dishName.setText(disheslist.get(position).DishName);
			}
			unit.setText(disheslist.get(position).Count + "份");
			unitprice.setText(disheslist.get(position).UnitPrice + "元");
			xiaoji.setText(disheslist.get(position).Count
					* disheslist.get(position).UnitPrice + "元");
			
			// Replaces the subtotal just set with one rounded to one decimal, e.g. Count 2 ×
			// UnitPrice 12.5 shows 25.0.
			xiaoji.setText(String.format("%.1f", disheslist.get(position).Count
					* disheslist.get(position).UnitPrice));
			return view;
		}

	}

	/**
	 * Handles the order detail reply: stores fields, sets texts and visibility by OrderState, and
	 * requests the trade periods with TradeHandler next. A what of 0 is ignored.
	 */
	public Handler MyHander = new Handler() {

		
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				OrderDetail info = OrderDetail.Json2Obj(msg.obj.toString());
				trade = info.Trade;
				userOrderDate = info.UserOrderDate;
				userOrderTime = info.UserOrderTime;
				orderState = info.OrderState;
				TradeBeginTime = info.TradeBeginTime;
				TradeEndTime = info.TradeEndTime;
				historyorderdetail_companyName.setText(info.CompanyName);
				historyorderdetail_deskName.setText(info.DeskName);
				CompanyId = info.CompanyID;
				OriginalMoney = info.OriginalMoney;// 原始总金额
				DishPayMoney1 = info.DishPayMoney;// 已支付金额
				DishMoney = info.DishMoney;
				docId_text = info.DocID;
				docId.setText("订单号:" + info.DocID);
				// SaveTime is split at "T" and the fraction after the dot is dropped, so
				// "<date>T<hh:mm:ss>.<fraction>" shows as "<date> <hh:mm:ss>".
				orderTime.setText("下单时间:"
						+ info.SaveTime.split("T")[0]
						+ " "
						+ info.SaveTime.split("T")[1].split("\\.")[0]);
				// An empty OrderDocID hides the verification line.
				if (!info.OrderDocID.equals("")) {
					orderDocID.setText("验证订单号:" + info.OrderDocID);

				} else {
					orderDocID.setVisibility(View.GONE);

				}
				

				BLL.GetTrade(CompanyId, userOrderDate);
				BLL.handler = new TradeHandler(UnCompleteOrderDetail.this);

				// A01 to A07 each show the notice panel and the completed text; A01, A03, A06 and
				// A07 also show linear_tuikuang.
				if (info.OrderState.equals("A01")) {
					linear_tuikuang.setVisibility(View.VISIBLE);
					order_uncompleteorderdetail_tishi.setVisibility(View.VISIBLE);// 提醒状态显示
					OrderState.setText("订单已操作完成，感谢您的支持！");
				}
				if (info.OrderState.equals("A02")) {
					order_uncompleteorderdetail_tishi
							.setVisibility(View.VISIBLE);// 提醒状态显示
					OrderState.setText("订单已操作完成，感谢您的支持！");

				}
				if (info.OrderState.equals("A03")) {

					linear_tuikuang.setVisibility(View.VISIBLE);
					order_uncompleteorderdetail_tishi.setVisibility(View.VISIBLE);// 提醒状态显示
					OrderState.setText("订单已操作完成，感谢您的支持！");
				}
				if (info.OrderState.equals("A04"))  {
					order_uncompleteorderdetail_tishi
					.setVisibility(View.VISIBLE);// 提醒状态显示
					OrderState.setText("订单已操作完成，感谢您的支持！");
				}
				if (info.OrderState.equals("A05")) {

					order_uncompleteorderdetail_tishi.setVisibility(View.VISIBLE);// 提醒状态显示
					OrderState.setText("订单已操作完成，感谢您的支持！");
				}
				if (info.OrderState.equals("A06")) {
					linear_tuikuang.setVisibility(View.VISIBLE);
					order_uncompleteorderdetail_tishi
							.setVisibility(View.VISIBLE);// 提醒状态显示
					OrderState.setText("订单已操作完成，感谢您的支持！");
				}
				if (info.OrderState.equals("A07")) {
					linear_tuikuang.setVisibility(View.VISIBLE);
					order_uncompleteorderdetail_tishi
							.setVisibility(View.VISIBLE);// 提醒状态显示
					OrderState.setText("订单已操作完成，感谢您的支持！");
				}
				// Only A08 is payable: it shows payment and delete and hides linear_tuikuang,
				// while every other state hides payment.
				if (info.OrderState.equals("A08")) {
					linear_tuikuang.setVisibility(View.GONE);
					payment.setVisibility(View.VISIBLE);// 支付显示
					deleteOrder.setVisibility(View.VISIBLE);
					
				} else {
					payment.setVisibility(View.GONE);
				}

				if (!info.OrderState.equals("A08")) {
					// Non-payable orders show the booked trade name and its start and end times in
					// the notice.
					order_uncompleteorderdetail_tishi1.setText(trade + "开始时间为"
							+ TradeBeginTime + ",结束时间为" + TradeEndTime);

				}
				DecimalFormat df = new DecimalFormat("#.##");
				float zhekou1 = Float.parseFloat(info.DishMoney);
				float zhekou2 = Float.parseFloat(info.OriginalMoney);
				float f = zhekou2 - zhekou1;
				String zhekou4 = "" + (zhekou1 * 10) / zhekou2;
				zhekou4 = zhekou4.substring(0, 3);

				Double zhekou6 = Double.parseDouble(info.OriginalMoney)
						- Double.parseDouble(info.DishMoney);
				// The saving is OriginalMoney minus DishMoney with up to two decimals, e.g. 100 −
				// 85.5 shows 省￥14.5. CompanyDetailMsgHandler later rewrites it with one decimal.
				discount.setText("省￥" + df.format(zhekou6));
				// The adapter reads this field, so the reassignment plus the notify refreshes the
				// list.
				disheslist = info.dishesList;
				dishAdapter.notifyDataSetChanged();
				if (disheslist.size() == 0) {
					linear_tuikuang.setVisibility(View.GONE);
				}
				for (int i = 0; i < disheslist.size(); i++) {
					// portionCount is a field that is added to, not reset, so counts 2 and 3 end
					// at 共5份.
					portionCount = portionCount + disheslist.get(i).Count;
					dishcount.setText("共" + portionCount + "份");

				}

				// A booking without dishes hides the whole dish and money block and shows only the
				// booked desk.
				if (disheslist.size() == 0) {
					uncompleteorderdetail_rela01.setVisibility(View.GONE);
					yi1.setVisibility(View.GONE);
					er121.setVisibility(View.GONE);
					detail.setVisibility(View.GONE);
					dishcount.setVisibility(View.GONE);
					dishMoney.setVisibility(View.GONE);
					discount.setVisibility(View.GONE);
					DishPayMoney.setVisibility(View.GONE);
					
					uncompletedetail_onlyBookDesk.setText("你在本店预定了台位:"+info.DeskName);
					uncompletedetail_onlyBookDesk.setVisibility(View.VISIBLE);
				}

				// For A08 the deposit is labelled as still to pay; for other states it is labelled
				// as paid.
				if (info.OrderState.equals("A08")) {
					DishPayMoney.setText("待支付订金：￥" + info.DishPayMoney + "元"); // 需要支付的钱，就用已支付金额来代替
				}

				if (!info.OrderState.equals("A08")) {
					DishPayMoney.setText("已支付订金：￥" + info.DishPayMoney + "元");
				}

				if (info != null && !info.DocID.equals("null")) {
				}
			}
		}
	};

	/**
	 * Last step of the load chain. A deposit of "0.0" with dishes means paying in the shop: the
	 * deposit line and linear_tuikuang hide and payInShop shows. The saving is then rewritten with
	 * one decimal, so 3 − 1 shows 2.0 where the earlier text showed 2.
	 */
	private Handler CompanyDetailMsgHandler = new Handler() {

		
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommanyMsg cms = CommanyMsg.Json2Obj(msg.obj.toString());
				NoPrePayDiscount = cms.NoPrePayDiscount;
				System.out.println("我要获取未付款菜品折扣:" + NoPrePayDiscount);
				if (DishPayMoney1.equals("0.0")&&disheslist.size()>0) {
					linear_tuikuang.setVisibility(View.GONE);
					DishPayMoney.setVisibility(View.GONE);
					payInShop.setVisibility(View.VISIBLE);

				}
				dishMoney.setText("惠吃价:￥" + DishMoney);
				discount.setText("省￥"
						+ String.format("%.1f", Double
								.parseDouble(OriginalMoney)
								- Double.parseDouble(DishMoney)));

			}
		}
	};

	/**
	 * 获取起订时间和结束时间
	 *
	 */
	class TradeHandler extends Handler {
		/**
		 * Works out the end of the booked period from the company's trade periods and stores it in
		 * userOrderTimeEndDate for the pay button.
		 */
		private UnCompleteOrderDetail activity;

		public TradeHandler(UnCompleteOrderDetail unCompleteOrderDetailActivity) {
			activity = unCompleteOrderDetailActivity;
		}

		
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
			} else {
				// The company detail request is sent before the periods are processed, making
				// CompanyDetailMsgHandler the next handler.
				BLL.CommanyDetailMsg(CompanyId);
				BLL.handler =CompanyDetailMsgHandler;
				tradeList = TradeInfo.Json2ObjList(msg.obj.toString());
				if (tradeList.size() != 0 || tradeList != null) {
					beginTimeList = new ArrayList<String>();
					endTimeList = new ArrayList<String>();
				}
				// Fills the parallel lists so that index i of each holds one period's start and
				// end.
				for (int i = 0; i < tradeList.size(); i++) {
					TradeInfo trade = tradeList.get(i);
					beginTimeList.add(trade.BeginTime);
					endTimeList.add(trade.EndTime);

				}

				// Only a period whose BeginTime equals userOrderTime is used; with no match,
				// userOrderTimeEndDate is left unchanged.
				for (int j = 0; j < beginTimeList.size(); j++) {
					if (beginTimeList.get(j).equals(userOrderTime)) {
						System.out.println("海贼王路飞被孙悟空打败了:"+j);
						userOrderTimeEnd = endTimeList.get(j);
						if (!userOrderTimeEnd.equals("")) {
							userOrderTimeEnd = endTimeList.get(j);
						}
						// An empty EndTime ends at the next period's start, e.g. a booked 11:00
						// period followed by one at 17:00 ends at 17:00.
						if (userOrderTimeEnd.equals("")
								&& j < beginTimeList.size() - 1) {
							userOrderTimeEnd = beginTimeList.get(j + 1);
						}
						// An empty EndTime on the last period wraps to the first period's start on
						// the next day. userOrderDate itself is moved forward by 86,400,000 ms,
						// one day.
						if (userOrderTimeEnd.equals("")
								&& j == beginTimeList.size() - 1) {
							userOrderTimeEnd = beginTimeList.get(0);
							try {
								userOrderDate = new SimpleDateFormat(
										"yyyy-MM-dd").format(new Date(
										new SimpleDateFormat("yyyy-MM-dd")
												.parse(userOrderDate).getTime()
												+ (1000 * 60 * 60 * 24)));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						System.out.println("哇塞，鸣人救了白雪公主:"+userOrderTimeEnd);
						//获取正确的日期和时间结合混成字符串
						userOrderTimeEndDate=userOrderDate+" "+userOrderTimeEnd;
						System.out.println("卧槽，快受不了了:"+userOrderTimeEndDate);
						// An EndTime numerically before its BeginTime crosses midnight: 22:00 to
						// 02:00 compares 200 < 2200, so the end date moves to the next day. Empty
						// EndTime skips this, so the wrap case above is not moved twice.
						if (!endTimeList.get(j).equals("") && Integer.parseInt(endTimeList.get(j).replace(":", "")) < Integer
								.parseInt(beginTimeList.get(j).replace(":", ""))) {
							try {
								userOrderTimeEndDate = new SimpleDateFormat(
										"yyyy-MM-dd").format(new Date(
												new SimpleDateFormat("yyyy-MM-dd")
														.parse(userOrderDate).getTime()
														+ (1000 * 60 * 60 * 24)))+" "+userOrderTimeEnd;
								
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
						}
					}

				}

			}
		}

	}

}
