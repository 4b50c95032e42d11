/*
 * Shows a restaurant's set-meal packages as pager tabs, prices the selected package and places a
 * prepaid order through the UnionPay plugin. On startup, BLL is asked for the package list. Each
 * package's dish list is then fetched one at a time, with handler and PackagesDishListHandler
 * handing control back and forth through mCount. Only when every list has arrived is the pager
 * refreshed and the tab matching the diner count selected. Each BLL request is paired with a
 * Handler by assigning the static BLL.handler right after the call. Handlers read msg.what 1 as
 * success and msg.obj as a JSON or error string.
 */
package cn.sz8.android.dish;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.base.BaseData;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.DishPackges;
import cn.sz8.android.model.OrderComfirmParamter;
import cn.sz8.android.model.OrderSucess;
import cn.sz8.android.model.PackagesDishList;
import cn.sz8.android.model.PayNumber;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.order.UnCompleteOrderDetail;
import cn.sz8.android.util.MyActivityManager;

import com.unionpay.UPPayAssistEx;
import com.viewpagerindicator.TabPageIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Dish extends FragmentActivity {
	/**
	 * Compared case-insensitively with the plugin's "pay_result" extra in onActivityResult; any
	 * value other than these two is handled as a cancellation.
	 */
	private static String PAY_SUCESS="success";
	private static String PAY_FAIL="fail";
	/**
	 * Passed unchanged as the last argument of UPPayAssistEx.startPay.
	 */
	private static String serverMode="01";
	private CommanyMsg mComMsg;
	private TextView mCostPrice;
	private TextView mRebate;
	private TextView mNowPrice;
	private TextView mPricespare;
	private TextView mPayment;//预付订金
	private ViewPager mPager;
	private TabPageIndicator mindicator;
	private FragmentPagerAdapter mAdapter;
	private Button mOrderComfirm;
	private ImageView resultImg;
	private Intent mthisIntent;
	/**
	 * Rebuilt on every confirm click; dismissed by orderComfirmHandler on failure, or by
	 * payHandler once payment starts or fails.
	 */
	private AlertDialog orderDialog;// 下单的dialog

	private String mCommanyId;
	private String mCommanyTradeBeginTime;
	private String mCommanyOrderDate;
	private String mCommanyTradeID;
	private String mCommanyDeskID;
	private String mCommanyDesire;
	/**
	 * Decimal string from the intent, parsed with Integer.parseInt both for the tab choice and for
	 * the order, so a non-numeric value throws NumberFormatException.
	 */
	private String mDishMan;// 安桌人数
	private String mIsRegistered;
	/**
	 * Set when order creation succeeds; its OrderDocID goes to the payment request and later to
	 * the order detail screen.
	 */
	private OrderSucess mOder;
	/**
	 * Written only by onPageSelected; orderComfirm orders the package at this index.
	 */
	private int packgesDishlistPostion = 0;
	/**
	 * Replaced by the parsed reply; CONTENT and packgesDishlist are kept parallel to it by index.
	 */
	List<DishPackges> dishpackgesList = new ArrayList<DishPackges>();
	private List<String> CONTENT=new ArrayList<String>();//组装左上角字符
	/**
	 * Appended in request order, one list per package, so entry i belongs to dishpackgesList entry
	 * i.
	 */
	private List<List<PackagesDishList>> packgesDishlist=new ArrayList<List<PackagesDishList>>();//存放每个套餐内容
	/**
	 * Count of dish lists received so far, which is also the index of the next package to fetch;
	 * reaching dishpackgesList.size() ends the fetch chain.
	 */
	private int mCount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dish);
		// Views must be bound before init, which attaches the adapter and indicator to them.
		findViewId();
		init();
		setLisetener();
	}

	/**
	 * Stores one package's dish list, advances mCount and posts what 3 so handler fetches the next
	 * package or finishes; a reply other than 1 posts nothing, so the chain stops there.
	 */
	private Handler PackagesDishListHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				List<PackagesDishList> list=PackagesDishList.Json2ObjList(msg.obj.toString());
				packgesDishlist.add(list);
				mCount+=1;
				handler.sendEmptyMessage(3);
			}
		}
	};
	
	/**
	 * what 1 carries the package list and starts the per-package fetches; what 3 is posted after
	 * each dish list arrives and either requests the next one or finishes the setup.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dishpackgesList = DishPackges.Json2ObjList(msg.obj.toString());
				Log.e("------------------", ""+dishpackgesList);
				if (dishpackgesList != null&&dishpackgesList.size()>0) {
					for (int i = 0; i < dishpackgesList.size(); i++) {
						DishPackges dps = dishpackgesList.get(i);
						// Tab label, e.g. "2-4" for PersonsMin "2" and PersonsMax "4".
						CONTENT.add(dps.PersonsMin+"-"+dps.PersonsMax);
					}
					// mCount is still 0 here, so the chain begins with the first package.
					DishPackges dp=dishpackgesList.get(mCount);
					BLL.getPackagesDishList(dp.CompanyID,dp.ID );
					BLL.handler=PackagesDishListHandler;
				} else {
					Toast.makeText(getApplicationContext(), "还没有套餐", 2)
							.show();
				}
			} else if(msg.what==3){
				// Example: two packages "1-4" and "5-8" with mDishMan "6": index 0 fails (6 > 4),
				// index 1 matches, so tab 1 is selected and priced.
				if(mCount==dishpackgesList.size()){
					mAdapter.notifyDataSetChanged();
					int tabPosition = 0;
					int man=Integer.parseInt(mDishMan);
					for (int i = 0; i < dishpackgesList.size(); i++) {
						DishPackges dsp=dishpackgesList.get(i);
						int min=Integer.parseInt(dsp.PersonsMin);
						int max=Integer.parseInt(dsp.PersonsMax);
						if(man>=min&&man<=max){
							tabPosition=i;
							mindicator.setCurrentItem(tabPosition);
							setPrice(dsp);
							break;
						}else{
							tabPosition=0;
						}
					}
					// Covers both the case where no range matched (the first tab is used) and a
					// match at index 0, where setPrice simply runs again for the same package.
					if(tabPosition==0){
						setPrice(dishpackgesList.get(0));
						mindicator.setCurrentItem(tabPosition);
					}
					mindicator.notifyDataSetChanged();
				}else{
					DishPackges dp=dishpackgesList.get(mCount);
					BLL.getPackagesDishList(dp.CompanyID,dp.ID );
					BLL.handler=PackagesDishListHandler;
				}
			}
		}
	};
	
	/**
	 * On success, leaves the loading dialog and starts the UnionPay plugin with the serial number
	 * pn.payNum; the plugin's outcome comes back through onActivityResult.
	 */
	private Handler payHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				PayNumber pn=PayNumber.Json2Obj(msg.obj.toString());
				if(pn!=null){
					if(orderDialog.isShowing()){
						orderDialog.dismiss();
					}
					if(UPPayAssistEx.startPay(Dish.this, null, null, pn.payNum, serverMode)==-1){//-1 用户未安装 
						UPPayAssistEx.installUPPayPlugin(Dish.this); 
					}
				}else{
					orderDialog.dismiss();
					Toast.makeText(Dish.this, "流水号空", 2).show();
				}
			}else{
				orderDialog.dismiss();
				Toast.makeText(Dish.this,msg.obj.toString(), 2).show();
			}
		}
	};
	
	private Handler orderComfirmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				mOder = OrderSucess.Json2Obj(msg.obj.toString());
				// The loading dialog stays up until payHandler receives the serial number.
				BLL.payUpmp(mOder.OrderDocID);
				BLL.handler=payHandler;
			} else {
				if (orderDialog.isShowing()) {
					orderDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), msg.obj + "下单失败",
						2).show();
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without result data, nothing is shown and the order screen is not opened.
		if (data == null) {
			return;
		}
		// The same detail screen opens after success and after cancellation; a failure only shows
		// a message and stays here.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase(PAY_SUCESS)) {
			Toast.makeText(Dish.this, "支付成功", 2).show();
			Intent orderMyHistory = new Intent(getApplicationContext(),
					UnCompleteOrderDetail.class);
			orderMyHistory.putExtra("DocID", mOder.OrderDocID);
			orderMyHistory.putExtra("isorderSucess", true);
			startActivity(orderMyHistory);
		} else if (str.equalsIgnoreCase(PAY_FAIL)) {
			Toast.makeText(Dish.this, "支付失败", 2).show();
		} else {
			Toast.makeText(Dish.this, "订单取消", 2).show();
			Intent orderMyHistory = new Intent(getApplicationContext(),
					UnCompleteOrderDetail.class);
			orderMyHistory.putExtra("DocID", mOder.OrderDocID);
			orderMyHistory.putExtra("isorderSucess", true);
			startActivity(orderMyHistory);
		}
	}
	
	void findViewId() {
		mCostPrice = (TextView) findViewById(R.id.dish_costPrice);
		mRebate = (TextView) findViewById(R.id.dish_rebate);
		mNowPrice = (TextView) findViewById(R.id.dish_nowprice);
		mPricespare = (TextView) findViewById(R.id.dish_pricespare);
		
		mPager = (ViewPager) findViewById(R.id.pager);
		mindicator = (TabPageIndicator) findViewById(R.id.indicator);
		mOrderComfirm = (Button) findViewById(R.id.dish_orderComfirm);
		resultImg = (ImageView) findViewById(R.id.dish_result);
		mPayment=(TextView) findViewById(R.id.dish_paymentprice);
	}

	void init() {
		// Registers this activity with the shared MyActivityManager.
		MyActivityManager.getManagerInstance().addActivity(this);
		mthisIntent = getIntent();
		mComMsg = (CommanyMsg) mthisIntent.getSerializableExtra("companyMsg");
		
		mCommanyId = mthisIntent.getStringExtra("order_companyID");
		mCommanyTradeBeginTime = mthisIntent.getStringExtra("TradeBeginTime");
		mCommanyOrderDate = mthisIntent.getStringExtra("OrderDate");
		mCommanyTradeID = mthisIntent.getStringExtra("TradeID");
		mCommanyDeskID = mthisIntent.getStringExtra("DeskID");
		mCommanyDesire = mthisIntent.getStringExtra("Desire");
		mDishMan = mthisIntent.getStringExtra("dishMan");
		mIsRegistered = mthisIntent.getStringExtra("IsRegistered");
		
		// Static fields shared by every DishFragment, so its custom-order button can forward this
		// order's context; they hold the values of the most recently created Dish.
		DishFragment.commanyId=mCommanyId;
		DishFragment.OrderDate=mCommanyOrderDate;
		DishFragment.TradeBeginTime=mCommanyTradeBeginTime;
		DishFragment.TradeID=mCommanyTradeID;
		DishFragment.DishMan=mDishMan;
		DishFragment.Desk=mCommanyDeskID;
		
		mAdapter = new GoogleMusicAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mindicator.setViewPager(mPager);
		// The list is still empty on first creation, so this starts the package fetch.
		if (dishpackgesList.size() == 0) {
			BLL.getDishPackges(mCommanyId);
			BLL.handler = handler;
		}
	}
	/**
	 * Example: OriginalPrice "200", NowPrice "150", BillRate "0.5" give savings 50.0, discount
	 * 150/200*10 = 7.5, deposit percent 50 and deposit 150*0.5 = 75, rounded half-up to 75.
	 */
	void setPrice(DishPackges deshes){
		// 套餐网络价
		float cosePrice = Float.parseFloat(deshes.OriginalPrice
				.trim()); // 原价
		float nowprice =Float.parseFloat(deshes.NowPrice
				.trim());
		float biliprice=Float.parseFloat(mComMsg.BillRate);
		// 节约,折扣
		double parePrice = cosePrice - nowprice;
		
		// BillRate is a fraction of the current price, shown here as a whole percent.
		int baifenyudingjin=(int)(100*biliprice);
		
		double rebate = ((nowprice / cosePrice) * 10);
		double bili=nowprice*biliprice;
		
		BigDecimal bd = new BigDecimal(rebate);
		// Discount is rounded half-up to one decimal place for display.
		double rebated = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		BigDecimal bigbili=new BigDecimal(bili);
		// The deposit is rounded half-up to whole currency units.
		int bigIntBili=bigbili.setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
		mCostPrice.setText(cosePrice + "");
		mNowPrice.setText(nowprice + "");
		mRebate.setText("(" + rebated + "折)");
		mPricespare.setText("(惠吃共为你节省了" + parePrice
				+ "元)");
		mPayment.setText("预付订金:"+bigIntBili+"元("+baifenyudingjin+"%)");
	}
	void setLisetener() {
		resultImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mindicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { // 左右滑动时
			}

			@Override
			public void onPageSelected(int position) { // 滑动选中时
				// Keeps the selected index in step with the visible tab, so the displayed price
				// and the ordered package match.
				packgesDishlistPostion = position;
				DishPackges deshes = dishpackgesList.get(packgesDishlistPostion);
				setPrice(deshes);

			}
		});
		mOrderComfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A translucent loading dialog stays visible for the whole order-and-pay round
				// trip.
				orderDialog = new AlertDialog.Builder(Dish.this).create();
				Window windowDialog = orderDialog.getWindow();
				WindowManager.LayoutParams lp = windowDialog.getAttributes();
				lp.alpha = 0.6f;// 透明度
				windowDialog.setAttributes(lp);
				View loadingView = LayoutInflater.from(
						getApplicationContext()).inflate(R.layout.orderloading,
						null);
				orderDialog.setView(loadingView);
				orderDialog.show();
				orderComfirm();
			}
		});
	}

	/**
	 * Builds the order from the intent's booking data, the stored user login and the selected
	 * package, then sends it; orderComfirmHandler receives the reply.
	 */
	private void orderComfirm() {
		BaseData userInfoData = new BaseData(this);
		UserLoginInfo userInfo = userInfoData.GetUserInfo();
		DishPackges dp = dishpackgesList.get(packgesDishlistPostion);
		OrderComfirmParamter parameter = new OrderComfirmParamter();
		parameter.OrderTime = mCommanyTradeBeginTime;
		parameter.Desire = mCommanyDesire;
		parameter.IsAgreeOrderHall = true;
		parameter.CompanyID = mCommanyId;
		parameter.MemberID = userInfo.MemberID;
		parameter.Phone = userInfo.Telphone;
		parameter.DeskID = mCommanyDeskID;
		parameter.Man = Integer.parseInt(mDishMan);
		parameter.OrderDate = mCommanyOrderDate;
		// No individual dishes are sent; the package is identified by PackagesID.
		parameter.Dishes = null;
		parameter.TradeID = mCommanyTradeID;
		parameter.IsPay = true;
		parameter.PackagesID = dp.ID;
		parameter.MemberName = "";
		parameter.Sex = "";
		BLL.orderComfirm(parameter);
		BLL.handler = orderComfirmHandler;
	}

	/**
	 * One page per CONTENT label; getItem pairs each label with the dish list at the same index,
	 * so it relies on packgesDishlist having caught up with CONTENT.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter {
	    public GoogleMusicAdapter(FragmentManager fm) {
	        super(fm);
	    }	
	    @Override
	    public Fragment getItem(int position) {
	    	
	        // CONTENT is non-empty whenever the count allows a call here, so the modulo never
	        // divides by zero.
	        return DishFragment.newInstance(CONTENT.get(position % CONTENT.size()),packgesDishlist.get(position),mComMsg);
	    }
	    @Override
	    public CharSequence getPageTitle(int position) {
	        return CONTENT.get(position % CONTENT.size()).toUpperCase();
	    }
	    @Override
	    public int getCount() {
	        return CONTENT==null?0:CONTENT.size();
	    }
	}

}
