/*
 * Shows the dishes picked on an earlier screen as an editable cart, keeps running price totals,
 * and submits the order either for payment at the store or with a prepayment through one of two
 * payment libraries. init reads the cart and company rates from the launching Intent and sums them
 * into the price fields. orderPay and daodianPay then turn those fields into the prepay and
 * pay-at-store labels, and the list adapter's plus and minus buttons change the fields and call
 * both again. orderComfirm builds an OrderComfirmParamter, passes it to BLL and sets BLL.handler
 * to one of the Handler fields. Those handlers chain further BLL calls and the payment library,
 * then open UnCompleteOrderDetail.
 */
package cn.sz8.android.dish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.ImageLoader_01;
import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.CompanyDishs;
import cn.sz8.android.model.Dishes;
import cn.sz8.android.model.OrderComfirmParamter;
import cn.sz8.android.model.OrderSucess;
import cn.sz8.android.model.PayNumber;
import cn.sz8.android.model.TaoBaoPayResult;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.order.UnCompleteOrderDetail;
import cn.sz8.android.util.MyActivityManager;

import com.alipay.android.appDemo4.BaseHelper;
import com.alipay.android.appDemo4.MobileSecurePayer;
import com.alipay.android.appDemo4.ResultChecker;
import com.alipay.android.appDemo4.Rsa;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the cart state in mutable fields shared by the list adapter, the click listeners and the
 * Handler chain; onCreate rebuilds every total from the Intent extras.
 */
public class MyDish extends Activity {

	/**
	 * 是否点击了清空
	 */
	private boolean isClickClearn = false;

	private View mTrashBucket;// 垃圾桶

	private ImageView mContinueChooseDish;// 继续铺堂

	/**
	 * Original-price total of regular dishes only (count × UnitPrice); special dishes are kept
	 * apart in mExceptionalDiscountDish. Only sustainPrice writes it back rounded to one decimal.
	 */
	private double mSumAllPrice = 0;// 所有的总和

	/**
	 * Discounted total of regular dishes (count × DiscountPrice), held as a float, so each
	 * addition carries float rounding.
	 */
	private float mSumPrice = 0;// 优惠价

	/**
	 * Total of special dishes at their DiscountPrice; this amount enters both the original total
	 * (allPayPrice) and the member total shown in mAllDiscountPrice.
	 */
	private float mExceptionalDiscountDish = 0;// 类型为特价的

	private TextView mAllprice;

	/**
	 * 会吃价
	 */
	private TextView mAllDiscountPrice;
	/**
	 * 盛钱
	 */
	private TextView mAllsubprice;

	private Button mOrderDingJin;

	private AlertDialog orderDialog;

	private ListView mDishList;

	private MyDishListViewAdapter mDishAdapter;

	private Button orderComfirmButton;

	/**
	 * The cart, deserialized from the Intent. The adapter edits its items in place and removes
	 * rows that drop to zero, and the trash button sets it to null.
	 */
	private ArrayList<CompanyDishs> orderListParamter;

	private RadioGroup mGroup;

	private RadioButton mRadioBt01, mRadioBt02;

	private Intent mThisIntent;

	/**
	 * Order details copied from Intent extras in init and passed on unchanged by orderComfirm;
	 * mDishMan must parse as an int there.
	 */
	private String mOrderDate, mTradeBeginTime, mTradeID, mDesk, mDishMan;

	private double mDiscountPrice, mNoPrePayDiscount;

	private Button mNoOrderDingJin;

	private CommanyMsg companyMsg;

	/**
	 * 公司ID
	 */
	private String mCompanyID;

	/**
	 * Order result parsed by orderComfirmHandler or taobaoOrderHandler; payHandler, mHandler and
	 * onActivityResult read its OrderDocID, so one of those two handlers must have run first.
	 */
	private OrderSucess mOder;

	private TextView mPayMent;

	// 会吃价
	private TextView mAllDiscountPrice01;
	// 盛钱
	private TextView mAllsubprice01;

	private ProgressDialog mProgress;

	/**
	 * Original-price total shown in mAllprice: regular dishes at UnitPrice plus special dishes at
	 * DiscountPrice. Example: regular 2 × 30 and special 1 × 18 give 78.
	 */
	private double allPayPrice = 0;

	private int dishCount = 0;
	/**
	 * 提示信息
	 */
	private String mTipsMsg;

	/**
	 * Compared case-insensitively with the pay_result extra in onActivityResult; a value that
	 * matches neither this nor PAY_FAIL is treated as a cancel.
	 */
	private static String PAY_SUCESS = "success";
	private static String PAY_FAIL = "fail";

	/**
	 * 银联支付参数
	 */
	private static String serverMode = "00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dish_mydish);
		// findViewId must run before init, because init's orderPay and daodianPay write to the
		// summary TextViews and init sets the list adapter; setListener also needs the views.
		findViewId();
		init();
		setListener();
	}

	void findViewId() {
		mTrashBucket = findViewById(R.id.order_mydish_trashBucket);
		mContinueChooseDish = (ImageView) findViewById(R.id.order_mydish_continueChooseDishe);
		mAllprice = (TextView) findViewById(R.id.order_mydish_allAndPrice);
		mAllDiscountPrice = (TextView) findViewById(R.id.order_mydish_huichijia01);
		mAllsubprice = (TextView) findViewById(R.id.order_mydish_shengqian01);
		mOrderDingJin = (Button) findViewById(R.id.order_mydish_yufudingjin01);
		mAllDiscountPrice01 = (TextView) findViewById(R.id.order_mydish_huichijia02);
		mAllsubprice01 = (TextView) findViewById(R.id.order_mydish_shengqian02);

		mNoOrderDingJin = (Button) findViewById(R.id.order_mydish_yufudingjin02);
		mDishList = (ListView) findViewById(R.id.order_mydish_listview);
	}

	/**
	 * Receives the result of a pay-at-store order. what == 1 carries JSON that is parsed for the
	 * new order's DocID and optional coupon text, which go to the detail screen; any other what
	 * shows msg.obj as the failure text. Both branches dismiss orderDialog, so loadingProbar must
	 * have run first.
	 */
	private Handler comfirmHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (orderDialog.isShowing())
					orderDialog.dismiss();
				Toast.makeText(MyDish.this.getApplicationContext(), "下单成功",
						2).show();
				OrderSucess orderS = OrderSucess.Json2Obj(msg.obj.toString());
				Intent sucessIntent = new Intent(MyDish.this,
						UnCompleteOrderDetail.class);
				// The coupon extra is added only when present, so otherwise the detail screen gets
				// no CouponMessage key.
				if (orderS.CouponMessage != null)
					sucessIntent.putExtra("CouponMessage",
							orderS.CouponMessage);
				sucessIntent.putExtra("DocID", orderS.OrderDocID);
				sucessIntent.putExtra("isorderSucess", true);
				MyDish.this.startActivity(sucessIntent);
			} else {
				if (orderDialog.isShowing())
					orderDialog.dismiss();
				Toast.makeText(MyDish.this.getApplicationContext(),
						"下单失败" + msg.obj, 2).show();
			}
		}
	};

	/**
	 * Second step of the UPPayAssistEx route. msg.obj is JSON for a PayNumber, and its payNum is
	 * handed to startPay together with serverMode; a -1 return leads to installUPPayPlugin
	 * instead. A null PayNumber shows a toast and goes no further.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == 1) {
				PayNumber pn = PayNumber.Json2Obj(msg.obj.toString());
				if (pn != null) {
					if (orderDialog.isShowing())
						orderDialog.dismiss();
					int ret = UPPayAssistEx.startPay(MyDish.this, null, null,
							pn.payNum, serverMode);
					// 未安装银联支付插件
					if (ret == -1) {
						UPPayAssistEx.installUPPayPlugin(MyDish.this);
					}
				} else {
					orderDialog.dismiss();
					Toast.makeText(MyDish.this, "流水号空", 2).show();
				}
			} else {
				orderDialog.dismiss();
				Toast.makeText(MyDish.this, msg.obj.toString(),
						2).show();
				Intent orderHistory = new Intent(MyDish.this,
						UnCompleteOrderDetail.class);
				orderHistory.putExtra("DocID", mOder.OrderDocID);
				orderHistory.putExtra("isorderSucess", true);
				MyDish.this.startActivity(orderHistory);
			}
		}
	};

	/**
	 * First step of the UPPayAssistEx route. On success it stores the order in mOder and keeps its
	 * coupon text for onActivityResult. It then asks BLL.payUpmp for a pay number and points
	 * BLL.handler at payHandler. The loading dialog stays open until payHandler closes it.
	 */
	private Handler orderComfirmHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mOder = OrderSucess.Json2Obj(msg.obj.toString());
				if (mOder.CouponMessage != null) {
					mTipsMsg = mOder.CouponMessage;
				}
				BLL.payUpmp(mOder.OrderDocID);
				BLL.handler = payHandler;
			} else {
				if (orderDialog.isShowing())
					orderDialog.dismiss();
				Toast.makeText(MyDish.this, msg.obj + "下单失败",
						2).show();
			}
		}
	};

	/**
	 * Second step of the MobileSecurePayer route. getOrderInfo joins the payment fields from the
	 * server, the string is signed, and the URL-encoded signature is appended, giving
	 * orderInfo&sign="…"&sign_type="RSA". pay reports back to mHandler with what 1, which is the
	 * only case mHandler handles.
	 */
	private Handler taobaoPayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				TaoBaoPayResult payInfo = TaoBaoPayResult.Json2Obj(msg.obj
						.toString());
				String orderInfo = getOrderInfo(payInfo);
				String signType = getSignType();
				String s = sign(signType, orderInfo);
				try {
					String strsign = URLEncoder.encode(s, "UTF-8");
					String info = orderInfo + "&sign=" + "\"" + strsign + "\""
							+ "&" + getSignType();
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay(info, mHandler,
							1, MyDish.this);
					// A true return means the payer started, so the loading dialog is replaced by
					// a progress dialog that mHandler closes through closeProgress; on false the
					// loading dialog stays shown.
					if (bRet) {
						// 显示"正在支付"
						orderDialog.dismiss();
						closeProgress();
						mProgress = BaseHelper.showProgress(MyDish.this, null,
								"正在支付", false, true);

					}
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this catch is not
					// reached in practice.
					e.printStackTrace();
				}

			} else {
				orderDialog.dismiss();
				Toast.makeText(MyDish.this, msg.obj.toString(), 2).show();
			}
		};
	};

	// 支付宝支付结果
	private Handler mHandler = new Handler() {
		// Handles the result string from the payer. Only what 1 is acted on, and the outer catch
		// keeps a malformed message from throwing out of the UI thread.
		public void handleMessage(Message msg) {
			try {
				String ret = (String) msg.obj;
				switch (msg.what) {
				case 1:
					closeProgress();
					try {
						// 处理交易结果
						// 获取交易状态码
						String tradeStatus = "resultStatus={";
						// Takes the status between "resultStatus={" and "};memo=". For
						// "resultStatus={9000};memo=…" the start is 0 + 14 = 14 and the end is 18,
						// giving "9000". If the memo marker is missing, substring throws and the
						// inner catch skips the rest.
						int imemoStart = ret.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = ret.indexOf("};memo=");
						tradeStatus = ret.substring(imemoStart, imemoEnd);

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(ret);
						// A checkSign result of 1 is treated as a failed signature check; any
						// other value falls through to the status test.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							orderDialog.dismiss();
							BaseHelper.showDialog(
									MyDish.this,
									"提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {// 否则再判断交易状态码
							// Only status 9000 counts as success, and every other code shows the
							// failure toast. Both branches open the detail page from mOder,
							// because taobaoOrderHandler has already placed the order.
							if (tradeStatus.equalsIgnoreCase("9000")) {
								Toast.makeText(MyDish.this, "支付成功",
										2).show();
								Intent orderHistory = new Intent(MyDish.this,
										UnCompleteOrderDetail.class);
								orderHistory.putExtra("DocID", mOder.OrderDocID);
								orderHistory.putExtra("isorderSucess", true);
								MyDish.this.startActivity(orderHistory);
							}
							else{
								Toast.makeText(MyDish.this, "支付失败",
										2).show();
								Intent orderHistory = new Intent(MyDish.this,
										UnCompleteOrderDetail.class);
								orderHistory.putExtra("DocID", mOder.OrderDocID);
								orderHistory.putExtra("isorderSucess", true);
								MyDish.this.startActivity(orderHistory);
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * First step of the MobileSecurePayer route, mirroring orderComfirmHandler: it stores the
	 * order and coupon text, then asks BLL.payUpmpTaoBao for payment data and routes the reply to
	 * taobaoPayHandler.
	 */
	private Handler taobaoOrderHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mOder = OrderSucess.Json2Obj(msg.obj.toString());
				if (mOder.CouponMessage != null) {
					mTipsMsg = mOder.CouponMessage;
				}
				BLL.payUpmpTaoBao(mOder.OrderDocID);
				BLL.handler = taobaoPayHandler;
			} else {
				orderDialog.dismiss();
				Toast.makeText(MyDish.this.getApplicationContext(),
						msg.obj.toString(), 2).show();
			}
		}
	};

	/**
	 * Item ids 1 and 2 are the keys onOptionsItemSelected switches on; the prepay button opens
	 * this menu through openOptionsMenu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(1, 1, 1, "支付宝支付");
		menu.add(2, 2, 2, "银联支付");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The loading dialog is created before orderComfirm because orderComfirm's empty check and
		// the handler chain both dismiss orderDialog. Item 1's label must equal the one compared
		// in orderComfirm to take the MobileSecurePayer route; any other label takes the
		// UPPayAssistEx route.
		switch (item.getItemId()) {
		case 1:

			loadingProbar();
			orderComfirm(true, "支付宝");

			break;
		case 2:
			loadingProbar();
			orderComfirm(true, "银联");

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Result 1 tells the calling screen that the cart was emptied here, and 0 that it was not;
		// the continue-choosing button sets the same codes.
		if (isClickClearn) {
			setResult(1);
		} else {
			setResult(0);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}

	void init() {
		MyActivityManager.getManagerInstance().addActivity(MyDish.this);
		mDishAdapter = new MyDishListViewAdapter();
		mThisIntent = getIntent();
		// A missing companyMsg extra makes the parseDouble lines below throw NullPointerException,
		// and rate strings that are not numbers throw NumberFormatException.
		orderListParamter = (ArrayList<CompanyDishs>) mThisIntent
				.getSerializableExtra("Dish_data_list");
		companyMsg = (CommanyMsg) mThisIntent.getSerializableExtra("companyMsg");
		mCompanyID = mThisIntent.getStringExtra("dish_CompanyID");
		mOrderDate = mThisIntent.getStringExtra("dish_OrderDate");
		mTradeBeginTime = mThisIntent.getStringExtra("dish_TradeBeginTime");
		mTradeID = mThisIntent.getStringExtra("dish_TradeID");
		mDesk = mThisIntent.getStringExtra("dish_Destk");
		mDishMan = mThisIntent.getStringExtra("dish_DishMan");
		// Both rates are stored multiplied by ten, e.g. 0.9 becomes 9.0.
		mDiscountPrice = Double.parseDouble(companyMsg.DiscountPrice) * 10;
		mNoPrePayDiscount = Double.parseDouble(companyMsg.NoPrePayDiscount) * 10;
		// Regular dishes with count 0 are summed as a single unit, while special dishes are summed
		// as count × DiscountPrice whatever the count. Example: regular 2 × (unit 30, discount 25)
		// and special 1 × 18 give mSumAllPrice 60, mSumPrice 50 and mExceptionalDiscountDish 18.
		if (orderListParamter != null) {
			for (CompanyDishs cds : orderListParamter) {
				if (cds.isExceptional) {
					mExceptionalDiscountDish += cds.count
							* Float.parseFloat(cds.DiscountPrice);
				} else {
					if (cds.count != 0) {
						mSumPrice += cds.count
								* Float.parseFloat(cds.DiscountPrice);
						mSumAllPrice += cds.count
								* Float.parseFloat(cds.UnitPrice);
					} else {
						mSumPrice += Float.parseFloat(cds.DiscountPrice);
						mSumAllPrice += Float.parseFloat(cds.UnitPrice);
					}
				}
			}
		}
		// allPayPrice is 18 + 60 = 78 in the example. orderPay needs orderListParamter to be
		// non-null at this point.
		allPayPrice = mExceptionalDiscountDish + mSumAllPrice;
		orderPay(1, "0");
		daodianPay(0);
		mDishList.setAdapter(mDishAdapter);

	}

	/*
	 * sustainPrice(float addOrSubPriceCount,float addOrSubPriceZheHou,int
	 * isExceptionalDishState)addOrSubPriceCount 原价加减了多少
	 * addOrSubPriceZheHou 折后价加减了多少 isExceptionalDishState 是不是特价菜
	 * 
	 * 折后 铺加或减 需要全部相加
	 */
	/*
	 * noSustainPrice(float addOrSubPrice,int isExceptionalDishState)
	 * addOrSubPrice原价加减了多少 isExceptionalDishState 是不是特价菜 到店不是相加 相减
	 */
	void daodianPay(int exceptionalState) {
		// Pay-at-store price: the regular original total times NoPrePayDiscount, where a rate of 0
		// means a factor of 1 (no discount). With 60 and a rate of 0.9 this is about 54.
		double zhekoujia = (mSumAllPrice * (Double
				.parseDouble(companyMsg.NoPrePayDiscount) == 0 ? 1
				: Double.parseDouble(companyMsg.NoPrePayDiscount)));
		// exceptionalState 1 leaves both labels unchanged; every caller in this class passes 0.
		if (exceptionalState == 1) {
			// 特价
		} else {
			// Special dishes are added at full DiscountPrice. The saving subtracts the unrounded
			// price from allPayPrice and is rounded separately: 78 − (54 + 18) = 6.0, shown next
			// to ￥72.0.
			zhekoujia += mExceptionalDiscountDish;
			BigDecimal bigZheKou = new BigDecimal(zhekoujia);
			double zhekourebated = bigZheKou.setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			double jieYue = allPayPrice - zhekoujia;
			BigDecimal bigJieYue = new BigDecimal(jieYue);
			double rebated = bigJieYue.setScale(1, BigDecimal.ROUND_HALF_UP)
					.doubleValue();

			mAllDiscountPrice01.setText("￥" + zhekourebated);
			mAllsubprice01.setText("￥" + rebated);
		}
	}

	void orderPay(int state, String exceptional) {
		// count adds each row's count, so the label counts units, not rows.
		int count = 0;
		for (CompanyDishs cyd : orderListParamter) {
			count += cyd.count;
		}
		// BillRate is the share of the discounted total charged as the deposit; Float.parseFloat
		// throws if it is null or not a number.
		float biliprice = Float.parseFloat(companyMsg.BillRate);
		BigDecimal allBigSheng = new BigDecimal(allPayPrice);
		double converyuanjia = allBigSheng.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		// converyuanjia is allPayPrice rounded half-up to one decimal; in the example the label
		// reads 原价:￥78.0(共3个菜).
		mAllprice.setText("原价:￥" + converyuanjia + "(共" + count + "个菜)");
		BigDecimal allPriceBigSheng = new BigDecimal(mSumAllPrice);
		double allPriceconveryuanjia = allPriceBigSheng.setScale(1,
				BigDecimal.ROUND_HALF_UP).doubleValue();
		double sheng = mSumAllPrice * biliprice;
		BigDecimal bigSheng = new BigDecimal(sheng);
		double converSheng = bigSheng.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		double huichiPrice = allPriceconveryuanjia - converSheng
				+ mExceptionalDiscountDish;
		BigDecimal huichibigSheng = new BigDecimal(huichiPrice);
		huichibigSheng.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		Double.parseDouble(exceptional);

		// The displayed member price adds the special total to the regular discounted total: 18 +
		// 50 = 68.0, and the saving shown is 78.0 − 68.0 = 10.0.
		double huichijia1 = mExceptionalDiscountDish + mSumPrice;
		BigDecimal bigzhehoujia = new BigDecimal(huichijia1);
		double zhehoujia = bigzhehoujia.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();

		// Deposit base is BillRate × 68.0; a rate of 0.3 gives about 20.4. intValue after
		// setScale(1) drops the fraction, so bigIntBili is 20.
		double bili = biliprice * zhehoujia;
		BigDecimal bigbili = new BigDecimal(bili);
		int bigIntBili = bigbili.setScale(1, BigDecimal.ROUND_HALF_UP)
				.intValue();
		double sheng01 = converyuanjia - zhehoujia;
		BigDecimal bigSheng01 = new BigDecimal(sheng01);
		double converSheng01 = bigSheng01.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		mAllDiscountPrice.setText("￥" + zhehoujia);
		mAllsubprice.setText("￥" + converSheng01);
		// Deposit rules: below 50 the whole member price is prepaid. Otherwise the deposit is 50,
		// or the rate share if that reaches 50, rounded up when it has a fraction. In the example
		// 68.0 ≥ 50 but 20 < 50, so 50 is shown; a share of 61.5 gives int 61 < 61.5 and shows 62.
		if (zhehoujia >= 50) {
			if (bigIntBili >= 50) {
				if (bigIntBili >= bigbili.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) {
					mOrderDingJin.setText("预付" + bigIntBili + "元");
				} else {
					mOrderDingJin.setText("预付" + (bigIntBili + 1) + "元");
				}
			} else {
				mOrderDingJin.setText("预付50元");
			}
		} else {
			mOrderDingJin.setText("预付" + zhehoujia + "元");
		}

	}

	/**
	 * Refreshes only the pay-at-store labels for a price change and writes no total field. zhekou
	 * is the discounted regular total rounded to one decimal, as in daodianPay. The saving here is
	 * taken from mSumAllPrice rather than allPayPrice, so it leaves out special dishes.
	 */
	void noSustainPrice(float addOrSubPrice, int isExceptionalDishState) {
		double zhekoujia = (mSumAllPrice * (Double
				.parseDouble(companyMsg.NoPrePayDiscount) == 0 ? 1
				: Double.parseDouble(companyMsg.NoPrePayDiscount)));
		BigDecimal bigZheKou = new BigDecimal(zhekoujia);
		double zhekou = bigZheKou.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		double jieYue = mSumAllPrice - zhekou;
		BigDecimal bigJieYue = new BigDecimal(jieYue);
		double rebated = bigJieYue.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		int count = 0;
		for (CompanyDishs cyd : orderListParamter) {
			count += cyd.count;
		}
		double huichijia = zhekou;
		huichijia += mExceptionalDiscountDish;
		// For a special dish the current label text after '￥' is parsed back and the change is
		// added: ￥72.0 with +18 becomes 90.0. The label must hold a number after its '￥'.
		if (isExceptionalDishState == 1) {
			String priceTx = mAllDiscountPrice01.getText().toString();
			int indexPosition = priceTx.indexOf("￥");
			String nowPriceAll = priceTx.substring(indexPosition + 1,
					priceTx.length());
			huichijia = addOrSubPrice + Double.parseDouble(nowPriceAll);
		} else {
			// For a regular dish, a positive change sets the price to zhekou + 1 and recomputes
			// the saving from that. A zero or negative change keeps zhekou plus the special total
			// and the saving computed above.
			if (addOrSubPrice > 0) {
				huichijia = zhekou + 1;
				double addJieYue = mSumAllPrice - huichijia;
				BigDecimal addbigJieYue = new BigDecimal(addJieYue);
				double addrebated = addbigJieYue.setScale(1,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				mAllsubprice01.setText("￥" + addrebated);
			} else {
				mAllsubprice01.setText("￥" + rebated);
			}
		}
		mAllDiscountPrice01.setText("￥" + huichijia);
	}

	/**
	 * Adds a change in original and discounted price to the running totals and refreshes the
	 * prepay labels. Unlike the adapter's path, it writes mSumAllPrice back rounded to one decimal
	 * and rounds the deposit share to a whole number with setScale(0).
	 */
	void sustainPrice(float addOrSubPriceCount, float addOrSubPriceZheHou,
			int isExceptionalDishState) {

		mSumPrice += addOrSubPriceZheHou;
		mSumAllPrice += addOrSubPriceCount;
		BigDecimal bd = new BigDecimal(mSumAllPrice);
		mSumAllPrice = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		BigDecimal bigzhehoujia = new BigDecimal(mSumPrice);
		double zhehoujia = bigzhehoujia.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		double jieYue = mSumAllPrice - mSumPrice;
		BigDecimal bigJieYue = new BigDecimal(jieYue);
		double rebated = bigJieYue.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();

		float biliprice = Float.parseFloat(companyMsg.BillRate);
		double bili = mSumPrice * biliprice;
		BigDecimal bigbili = new BigDecimal(bili);
		int bigIntBili = bigbili.setScale(0, BigDecimal.ROUND_HALF_UP)
				.intValue();
		int billPercent = (int) (100 * biliprice);

		int count = 0;
		for (CompanyDishs cyd : orderListParamter) {
			count += cyd.count;
		}

		double huichijia = zhehoujia;
		huichijia += mExceptionalDiscountDish;
		if (isExceptionalDishState == 1) {

			// 计算保留多少盛钱
			String priceTx = mAllsubprice.getText().toString();
			int indexPosition = priceTx.indexOf("￥");
			String nowPriceAll = priceTx.substring(indexPosition + 1,
					priceTx.length());
			mAllsubprice.setText("￥" + nowPriceAll);

			// 计算原价格
			String yuanjiapriceTx = mAllprice.getText().toString();
			// The original price is cut out from '￥' up to six characters before the end, the
			// length of the suffix (共N个菜) when N has one digit: 原价:￥78.0(共3个菜) yields 78.0.
			int yuanjiaindexPosition = yuanjiapriceTx.indexOf("￥");
			String yuanjianowPriceAll = yuanjiapriceTx.substring(
					yuanjiaindexPosition + 1, yuanjiapriceTx.length() - 6);
			double allPrice = Double.parseDouble(yuanjianowPriceAll)
					+ addOrSubPriceZheHou;
			mAllprice.setText("原价:￥" + allPrice + "(共" + count + "个菜)");
			// The change goes into the stored special total, and that new total becomes the member
			// price shown.
			huichijia = (mExceptionalDiscountDish += addOrSubPriceZheHou);
		} else {
			// A positive original-price change sets the saving to the parsed original plus the
			// change, minus the member price. Otherwise the special total is added into the stored
			// mSumAllPrice field itself before it is printed.
			if (addOrSubPriceCount > 0) {

				String yuanjiapriceTx = mAllprice.getText().toString();
				int yuanjiaindexPosition = yuanjiapriceTx.indexOf("￥");
				String yuanjianowPriceAll = yuanjiapriceTx.substring(
						yuanjiaindexPosition + 1, yuanjiapriceTx.length() - 6);
				double allPrice = Double.parseDouble(yuanjianowPriceAll)
						+ addOrSubPriceCount;
				double shengPrice = allPrice - huichijia;
				BigDecimal bigsheng = new BigDecimal(shengPrice);
				double conversheng = bigsheng.setScale(1,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				mAllprice.setText("原价:￥" + mSumAllPrice + "(共" + count + "个菜)");
				mAllsubprice.setText("￥" + conversheng);
			} else {
				mSumAllPrice += mExceptionalDiscountDish;
				mAllprice.setText("原价:￥" + mSumAllPrice + "(共" + count + "个菜)");
				mAllsubprice.setText("￥" + rebated);
			}
		}
		// Same thresholds as orderPay but with no round-up step, since bigIntBili is already
		// rounded half-up to a whole number.
		if (zhehoujia >= 50) {
			if (bigIntBili >= 50) {
				mOrderDingJin.setText("预付" + bigIntBili + "元");
			} else {
				mOrderDingJin.setText("预付50元");
			}
		} else {
			mOrderDingJin.setText("预付" + huichijia + "元");
		}

		mAllDiscountPrice.setText("￥" + huichijia);
	}

	void setListener() {
		// The prepay button opens the options menu, whose two items start the two payment routes
		// in onOptionsItemSelected.
		mOrderDingJin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();

			}

		});
		// The pay-at-store button submits only a non-empty cart; on this path orderComfirm shows
		// its own loading dialog.
		mNoOrderDingJin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderListParamter != null && orderListParamter.size() > 0) {
					orderComfirm(false, null);
				} else {
					Toast.makeText(MyDish.this.getApplicationContext(),
							"请选择一个菜品", 2).show();
				}
			}
		});
		// Clearing empties and then nulls the list; getCount turns the null list into 0 rows. A
		// second tap does nothing because the list is already null. Setting isClickClearn makes
		// both exit paths return result 1.
		mTrashBucket.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderListParamter != null) {
					orderListParamter.clear();
					mDishAdapter.notifyDataSetChanged();
					orderListParamter = null;
					mSumPrice = 0;
					mSumAllPrice = 0;
					mAllprice.setText("原价:￥" + mSumAllPrice + "(共0个菜)");
					mAllDiscountPrice.setText("￥" + mSumPrice);
					mAllsubprice.setText("0.0");
					mOrderDingJin.setText("预付0元");
					mAllDiscountPrice01.setText("￥" + mSumPrice);
					mAllsubprice01.setText("0.0");
					isClickClearn = true;
				}
			}
		});
		// Leaves with the same result codes and transition animation as onBackPressed.
		mContinueChooseDish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClickClearn) {
					setResult(1);
				} else {
					setResult(0);
				}
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
	}

	/**
	 * 订单加载等待窗口
	 * */
	private void loadingProbar() {

		// Every call replaces orderDialog with a new dialog, so the handlers dismiss only the
		// latest one. Window alpha 0.6 makes the whole dialog partly see-through.
		orderDialog = new AlertDialog.Builder(this).create();
		Window windowDialog = orderDialog.getWindow();
		WindowManager.LayoutParams lp = windowDialog.getAttributes();
		lp.alpha = 0.6f;
		windowDialog.setAttributes(lp);
		// 打开的loading窗口
		LayoutInflater inflater = LayoutInflater.from(this);
		View loadingView = inflater.inflate(R.layout.orderloading, null);
		orderDialog.setView(loadingView);
		orderDialog.show();

	}

	/**
	 * Binds each cart entry to a row. Its plus and minus buttons edit the entry and the activity's
	 * totals directly, then redraw the summaries with orderPay and daodianPay.
	 */
	class MyDishListViewAdapter extends BaseAdapter {
		private ImageLoader_01 cache;

		public MyDishListViewAdapter() {
			if (cache == null) {
				cache = new ImageLoader_01(MyDish.this);
			}
		}

		@Override
		public int getCount() {
			// A null cart, as the trash button leaves it, reads as empty.
			return orderListParamter == null ? 0 : orderListParamter.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled through ViewHolder; listeners are attached on every bind so they
			// capture the current position and this row's count and price TextViews.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MyDish.this
						.getApplicationContext()).inflate(
						R.layout.dish_mydish_listview_item, null);

				holder.dish_name = (TextView) convertView
						.findViewById(R.id.dish_mydish_item_dishlist_name);
				holder.dish_count = (TextView) convertView
						.findViewById(R.id.dish_mydish_item_dishList_counted);
				holder.dish_countprice = (TextView) convertView
						.findViewById(R.id.dish_mydish_item_dishlist_countprice);
				holder.dish_sub = (ImageView) convertView
						.findViewById(R.id.dish_mydish_item_dishList_sub);
				holder.dish_add = (ImageView) convertView
						.findViewById(R.id.dish_mydish_item_dishList_add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final TextView ctNum = holder.dish_count;
			final TextView ctPrice = holder.dish_countprice;

			holder.dish_sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The row price is parsed from its own text, between '￥' and the trailing '元',
					// so ￥60.0元 gives 60.0. A tap on a count already at 0 is ignored.
					CompanyDishs cds = orderListParamter.get(position);
					if (cds.count != 0) {
						int countNew = cds.count - 1;
						cds.count = countNew;
						orderListParamter.set(position, cds);
						ctNum.setText(countNew + "");
						String priceTx = ctPrice.getText().toString();
						int indexPosition = priceTx.indexOf("￥");
						String nowPriceAll = priceTx.substring(
								indexPosition + 1, priceTx.length() - 1);
						// Regular dish: one UnitPrice leaves both original totals and one
						// DiscountPrice leaves mSumPrice; the row drops by UnitPrice, e.g. 60.0 −
						// 30 = 30.0.
						if (!cds.isExceptional) {
							mSumAllPrice = mSumAllPrice
									- Float.parseFloat(cds.UnitPrice);
							allPayPrice = allPayPrice
									- Float.parseFloat(cds.UnitPrice);
							mSumPrice = mSumPrice
									- Float.parseFloat(cds.DiscountPrice);
							float textPrice = Float.parseFloat(nowPriceAll);
							float oldprice = Float.parseFloat(cds.UnitPrice);
							double countSum = textPrice - oldprice;
							countSum = new BigDecimal(countSum).setScale(1,
									BigDecimal.ROUND_HALF_UP).doubleValue();
							ctPrice.setText("￥" + countSum + "元");
							orderPay(1, "0");
							daodianPay(0);
						} else {
							mExceptionalDiscountDish = mExceptionalDiscountDish
									- Float.parseFloat(cds.DiscountPrice);
							allPayPrice = allPayPrice
									- Float.parseFloat(cds.DiscountPrice);
							float textPrice = Float.parseFloat(nowPriceAll);
							float oldprice = Float
									.parseFloat(cds.DiscountPrice);
							double countSum = textPrice - oldprice;
							countSum = new BigDecimal(countSum).setScale(1,
									BigDecimal.ROUND_HALF_UP).doubleValue();
							ctPrice.setText("￥" + countSum + "元");
							orderPay(0, cds.DiscountPrice);
							daodianPay(0);
						}
						// At zero the entry is removed; notifyDataSetChanged rebinds the rows, so
						// later rows get listeners with their new positions.
						if (countNew == 0) {
							orderListParamter.remove(position);
							mDishAdapter.notifyDataSetChanged();
						}
					}

				}
			});

			holder.dish_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Adding mirrors subtracting, with no upper bound on the count; a regular dish
					// adds UnitPrice to the row, e.g. 30.0 + 30 = 60.0.
					CompanyDishs cds = orderListParamter.get(position);
					int countNew = cds.count + 1;
					cds.count = countNew;
					orderListParamter.set(position, cds);
					String priceTx = ctPrice.getText().toString();
					int indexPosition = priceTx.indexOf("￥");
					String nowPriceAll = priceTx.substring(indexPosition + 1,
							priceTx.length() - 1);
					float oldprice = Float.parseFloat(cds.UnitPrice);
					float textPrice = Float.parseFloat(nowPriceAll);
					if (!cds.isExceptional) {
						mSumAllPrice = mSumAllPrice
								+ Float.parseFloat(cds.UnitPrice);
						allPayPrice = allPayPrice
								+ Float.parseFloat(cds.UnitPrice);
						mSumPrice = mSumPrice
								+ Float.parseFloat(cds.DiscountPrice);
						double countSum = oldprice + textPrice;
						countSum = new BigDecimal(countSum).setScale(1,
								BigDecimal.ROUND_HALF_UP).doubleValue();
						ctPrice.setText("￥" + countSum + "元");
						ctNum.setText(countNew + "");
						Log.e("加", "mExceptionalDiscountDish"
								+ mExceptionalDiscountDish + "allPayPrice"
								+ "mSumPrice" + mSumPrice);
						orderPay(1, "0");
						daodianPay(0);
					} else {
						allPayPrice = allPayPrice
								+ Float.parseFloat(cds.DiscountPrice);
						mExceptionalDiscountDish = mExceptionalDiscountDish
								+ Float.parseFloat(cds.DiscountPrice);
						Log.e("加", "mExceptionalDiscountDish"
								+ mExceptionalDiscountDish + "allPayPrice"
								+ allPayPrice + "mSumPrice" + mSumPrice);
						double countSum = textPrice
								+ Float.parseFloat(cds.DiscountPrice);
						countSum = new BigDecimal(countSum).setScale(1,
								BigDecimal.ROUND_HALF_UP).doubleValue();
						ctPrice.setText("￥" + countSum + "元");
						ctNum.setText(countNew + "");
						orderPay(0, cds.DiscountPrice);
						daodianPay(0);
					}
				}
			});
			// The row price is count × UnitPrice for regular dishes and count × DiscountPrice for
			// special ones, printed from a float, e.g. ￥60.0元.
			CompanyDishs cDish = orderListParamter.get(position);
			float sumCount = cDish.count
					* Float.parseFloat(cDish.UnitPrice);
			holder.dish_name.setText(cDish.DishName);
			holder.dish_count.setText(cDish.count + "");
			if (cDish.isExceptional) {
				holder.dish_countprice.setText("￥" + cDish.count * Float.parseFloat(cDish.DiscountPrice) + "元");
			} else {
				holder.dish_countprice.setText("￥" + sumCount + "元");
			}
			return convertView;
		}

		class ViewHolder {
			TextView dish_name = null;
			TextView dish_count = null;
			TextView dish_countprice = null;
			ImageView dish_sub = null;
			ImageView dish_add = null;
		}
	}

	/**
	 * Reads the pay_result extra of a returning result. Success and cancel both open the order's
	 * detail page from mOder, success with the stored coupon text and cancel with an empty one.
	 * Failure only shows a toast and stays here. A null data intent is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			String str = data.getExtras().getString("pay_result");

			if (str.equalsIgnoreCase(PAY_SUCESS)) {
				Toast.makeText(MyDish.this, "支付成功", 2).show();
				Intent orderHistory = new Intent(MyDish.this,
						UnCompleteOrderDetail.class);
				orderHistory.putExtra("DocID", mOder.OrderDocID);
				orderHistory.putExtra("CouponMessage", mTipsMsg);
				orderHistory.putExtra("isorderSucess", true);
				MyDish.this.startActivity(orderHistory);
			} else if (str.equalsIgnoreCase(PAY_FAIL)) {
				Toast.makeText(MyDish.this, "支付失败", 2).show();
			} else {
				Toast.makeText(MyDish.this, "订单取消", 2).show();
				Intent orderHistory = new Intent(MyDish.this,
						UnCompleteOrderDetail.class);
				orderHistory.putExtra("DocID", mOder.OrderDocID);
				orderHistory.putExtra("CouponMessage", "");
				orderHistory.putExtra("isorderSucess", true);
				MyDish.this.startActivity(orderHistory);
			}

		}
	}

	/**
	 * This fragment is appended after the signature in taobaoPayHandler and is not part of the
	 * signed content.
	 */
	String getSignType() {
		return "sign_type=\"RSA\"";
	}

	// 请加上商户私钥 rsa_private
	String sign(String signType, String content) {
		// signType is not passed on; Rsa.sign signs the content with the key string given here,
		// and taobaoPayHandler URL-encodes the result.
		return Rsa.sign(content, "YOUR_RSA_PRIVATE_KEY");
	}

	/**
	 * Setting mProgress to null after dismissing makes a second call do nothing; exceptions from
	 * dismiss are only printed.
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

	// 支付宝订单信息
	private String getOrderInfo(TaoBaoPayResult payInfo) {
		// Builds key="value" pairs joined by '&' in a fixed order from the server's payment
		// fields. This exact string is what sign() signs, so any change here changes the signed
		// content.
		String strOrderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + "YOUR_PARTNER_ID" + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + payInfo.TradeID + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + payInfo.Subject + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + payInfo.Body + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + payInfo.Money + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + payInfo.NotifyUrl + "\"";
		return strOrderInfo;
	}

	// 下单
	private void orderComfirm(boolean isPay, String taobaoOryinlian) {
		// Each cart entry becomes a Dishes record with CompanyID from the Intent, DocAddID and
		// Unit left empty, and UnitPrice parsed as a double.
		List<Dishes> dsList = new ArrayList<Dishes>();
		// The empty-cart branch touches orderDialog, which exists on the menu path because
		// loadingProbar ran first.
		if (orderListParamter == null || orderListParamter.size() == 0) {
			if (orderDialog.isShowing())
				orderDialog.dismiss();
			Toast.makeText(MyDish.this.getApplicationContext(), "请选择一个菜品",
					2).show();
			return;
		}
		for (CompanyDishs cds : orderListParamter) {
			Dishes d = new Dishes();
			d.CompanyID = mCompanyID;
			d.Count = cds.count;
			d.DishName = cds.DishName;
			d.DishID = cds.DishID;
			d.DocAddID = "";
			d.UnitPrice = Double.parseDouble(cds.UnitPrice);
			d.Unit = "";
			dsList.add(d);
		}
		// The member ID and phone come from the stored login through BaseData.GetUserInfo.
		BaseData data = new BaseData(MyDish.this);
		UserLoginInfo userinfoMation = data.GetUserInfo();
		OrderComfirmParamter parameter = new OrderComfirmParamter();
		parameter.OrderTime = mTradeBeginTime;
		parameter.Desire = "";
		parameter.IsAgreeOrderHall = true;
		parameter.CompanyID = mCompanyID;
		parameter.MemberID = userinfoMation.MemberID;
		parameter.Phone = userinfoMation.Telphone;
		parameter.DeskID = mDesk != null ? mDesk : "";
		// Integer.parseInt throws NumberFormatException if the dish_DishMan extra was absent or
		// not a whole number.
		parameter.Man = Integer.parseInt(mDishMan);
		parameter.OrderDate = mOrderDate;
		parameter.TradeID = mTradeID;
		parameter.Dishes = dsList;
		parameter.IsPay = (isPay == true) ? isPay : false;
		parameter.PackagesID = "";
		parameter.MemberName = null;
		parameter.Sex = null;
		// Routing: a prepay with item 1's label goes to taobaoOrderHandler, any other prepay label
		// goes to orderComfirmHandler, and pay-at-store shows the loading dialog and uses
		// comfirmHandler. In each case BLL.handler is set just after the request call.
		if (isPay) {
			if (taobaoOryinlian.equals("支付宝")) {
				BLL.orderComfirm(parameter);
				BLL.handler = taobaoOrderHandler;
			} else {
				BLL.orderComfirm(parameter);
				BLL.handler = orderComfirmHandler;
			}

		} else {
			loadingProbar();
			BLL.orderComfirm(parameter);
			BLL.handler = comfirmHandler;
		}
	}
}
