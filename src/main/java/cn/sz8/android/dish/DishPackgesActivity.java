/*
 * Lists a restaurant's set meals and lets the diner pay for them by Alipay or UnionPay, or move on
 * to picking single dishes in DishOptional. init reads the order context from the intent and
 * requests the set meals through BLL. The reply at handler fills dishpackgesList and, when that
 * list is non-empty, installs a DishPackgesTitleFragment that is also given the pay button.
 * Payment choices from the options menu and the payment result from onActivityResult are both
 * passed to that fragment, so neither can act until the list has loaded.
 */
package cn.sz8.android.dish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.DishPackges;
import cn.sz8.android.util.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

public class DishPackgesActivity extends FragmentActivity {
	
	/**
	 * Expected values of the pay_result extra, matched ignoring case.
	 */
	private static String PAY_SUCESS="success";
	private static String PAY_FAIL="fail";
	private static String PAY_CANCEL="cancel";
	private Button mMyDish;
	private ImageView resultImg;
	private List<String> CONTENT = new ArrayList<String>();
	private DishPackgesTitleFragment dishesTitle;
	public String mCommanyId;
	public String mCommanyOrderDate;
	public String mCommanyTradeBeginTime;
	public String mCommanyTradeID;
	public String mCommanyDeskID;
	public String mCommanyDesire;
	public String mDishMan;
	public String mIsRegistered;
	private CommanyMsg mComMsg;
	private Intent mthisIntent;
	private Button mPayPrice;
	/**
	 * Starts empty and is replaced by each set-meal reply; the menu handlers use its size to tell
	 * whether dishesTitle has been created.
	 */
	List<DishPackges> dishpackgesList = new ArrayList<DishPackges>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dish_pickges);
		findViewId();
		init();
		setListener();
	}

	void findViewId() {
		mMyDish = (Button) findViewById(R.id.dish_packges_MyDish);
		resultImg = (ImageView) findViewById(R.id.dish_pickges_result);
		mPayPrice= (Button) findViewById(R.id.dish_packges_payprice);
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 支付返回参数
		 */
		if(data!=null){
			// Only success and cancel reach the fragment; a failure just shows a toast, and any
			// other value is ignored.
			String str=data.getExtras().getString("pay_result");
			if(str.equalsIgnoreCase(PAY_SUCESS)){
				dishesTitle.PayRequest(PAY_SUCESS);
			}
			else if(str.equalsIgnoreCase(PAY_FAIL)){
				Toast.makeText(DishPackgesActivity.this, "支付失败", 2).show();
			}
			else if(str.equalsIgnoreCase(PAY_CANCEL)){
				dishesTitle.PayRequest(PAY_CANCEL);
			}
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// group ID 组的编号;item ID,item的编号;  order 按照什么样的顺序排, title 标题;
		menu.add(1, 1, 1, "支付宝支付");
		menu.add(2, 2, 2, "银联支付");
		return true;
	}
	/**
	 * 功能：Menu中Item点击事件；
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item ids 1 and 2 from onCreateOptionsMenu choose the payment channel name passed to
		// payOrder.
		switch (item.getItemId()) {
		case 1:
			// dishesTitle is created only when a reply holds at least one set meal, so this check
			// also keeps payOrder from running before the fragment exists.
			if(null!=dishpackgesList && dishpackgesList.size()>0){
				dishesTitle.payOrder("支付宝");
			} else {
				Toast.makeText(getApplicationContext(), "套餐没有!请选择其他菜品", 2).show();
			}
			break;
			
		case 2:
			if(null!=dishpackgesList  && dishpackgesList.size()>0){
				dishesTitle.payOrder("银联");
			} else {
				Toast.makeText(getApplicationContext(), "套餐没有!请选择其他菜品", 2).show();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void openContextMenu(View view) {
		super.openContextMenu(view);
	}

	void init() {
		MyActivityManager.getManagerInstance().addActivity(this);
		mthisIntent = getIntent();
		mComMsg = (CommanyMsg) mthisIntent.getSerializableExtra("companyMsg");
		// The company id arrives here under order_companyID but is forwarded under CompanyID, the
		// key DishOptional reads.
		mCommanyId = mthisIntent.getStringExtra("order_companyID");
		mCommanyTradeBeginTime = mthisIntent.getStringExtra("TradeBeginTime");
		mCommanyOrderDate = mthisIntent.getStringExtra("OrderDate");
		mCommanyTradeID = mthisIntent.getStringExtra("TradeID");
		mCommanyDeskID = mthisIntent.getStringExtra("DeskID");
		mCommanyDesire = mthisIntent.getStringExtra("Desire");
		mDishMan = mthisIntent.getStringExtra("dishMan");
		mIsRegistered = mthisIntent.getStringExtra("IsRegistered");
		BLL.getDishPackges(mCommanyId);
		// Points the shared static BLL.handler at this activity's handler, the route by which the
		// set-meal reply reaches it.
		BLL.handler = handler;
	}
	
	void setListener() {
		resultImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
		mPayPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The pay button opens the options menu built in onCreateOptionsMenu rather than
				// paying directly.
				openOptionsMenu();
			}
		});
		mMyDish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent dishOptional = new Intent(DishPackgesActivity.this,
						DishOptional.class);
				dishOptional.putExtra("companyMsg", mComMsg);
				// These extra keys must match the ones read in DishOptional.init.
				dishOptional.putExtra("CompanyID", mCommanyId);
				// 订单日期
				dishOptional.putExtra("OrderDate", mCommanyOrderDate);
				// 开台时间
				dishOptional.putExtra("TradeBeginTime", mCommanyTradeBeginTime);
				dishOptional.putExtra("TradeID", mCommanyTradeID);
				dishOptional.putExtra("DishMan", mDishMan);
				dishOptional.putExtra("Desk", mCommanyDeskID);
				startActivity(dishOptional);
				overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
			}
		});
	}

	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Messages other than what == 1 are ignored, with no toast.
				dishpackgesList = DishPackges.Json2ObjList(msg.obj.toString());
				// A null or empty parse shows a toast and leaves any earlier fragment in place.
				if(null!=dishpackgesList && dishpackgesList.size()>0){
					// 切换fragment显示；
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction transaction = fragmentManager
							.beginTransaction();
					dishesTitle = (DishPackgesTitleFragment) fragmentManager
							.findFragmentById(R.id.dish_pickges_titlefragment);
					dishesTitle = DishPackgesTitleFragment.getInstance(
							dishpackgesList, mComMsg,mPayPrice);
					transaction.replace(R.id.dish_pickges_titlefragment,
							dishesTitle);
					transaction.commitAllowingStateLoss();
				} else {
					Toast.makeText(getApplicationContext(), "还没有套餐",2).show();
				}
			}
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}
	

}
