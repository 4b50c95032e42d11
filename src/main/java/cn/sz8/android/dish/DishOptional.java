/*
 * Shows a restaurant's dish categories in a title fragment and gathers the dishes ticked there
 * into an order for MyDish. Loading takes two chained requests through BLL. The category reply
 * reaches dishOptionalHandler, which asks for a first page of dishes and hands BLL.handler to
 * isExceptionalDishHandler. That handler puts a special-price category first when the dish reply
 * is non-empty, then builds DishTitleFragment from list and swaps it in. The company, date, trade,
 * desk and diner extras read in init are passed unchanged to MyDish.
 */
package cn.sz8.android.dish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sz8.android.R;
import cn.sz8.android.base.BLL;
import cn.sz8.android.model.CommanyMsg;
import cn.sz8.android.model.CompanyDishCategories;
import cn.sz8.android.model.CompanyDishs;
import cn.sz8.android.model.CompanyDishsResult;
import cn.sz8.android.util.MyActivityManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DishOptional extends FragmentActivity {
	private ImageView mResultImg;
	private Button mMyDish;
	private FragmentTransaction mFragmentTransaction;
	private DishTitleFragment title;
	private Intent thisIntent = null;
	private CommanyMsg companyMsg;
	private String mCompanyID = null;
	private String mOrderDate = null;
	private String mTradeBeginTime = null;
	private String mTradeID = null;
	private String mDishMan = null;
	private String mDesk =null;
	/**
	 * Categories in display order. Its size bounds the index keys used when collecting the order,
	 * and it is replaced by a longer list when the special-price category is added.
	 */
	private List<CompanyDishCategories> list;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dish_optional);
		findViewId();
		init();
		setListener();
	};
	void findViewId() {
		mMyDish=(Button)findViewById(R.id.dish_optional_mydish);
		mResultImg=(ImageView)findViewById(R.id.dish_optional_resultimg);
	}

	void init() {
		MyActivityManager.getManagerInstance().addActivity(this);
		thisIntent = getIntent();
		companyMsg= (CommanyMsg) thisIntent.getSerializableExtra("companyMsg");
		mCompanyID= thisIntent.getStringExtra("CompanyID");
		mOrderDate= thisIntent.getStringExtra("OrderDate");
		mTradeBeginTime = thisIntent.getStringExtra("TradeBeginTime");
		mTradeID = thisIntent.getStringExtra("TradeID");
		mDishMan=thisIntent.getStringExtra("DishMan");
		mDesk=thisIntent.getStringExtra("Desk");
		BLL.getCompanyDishCategories(mCompanyID, true);
		// Issues the category request, then points the shared static BLL.handler at
		// dishOptionalHandler, which is how the reply reaches this screen.
		BLL.handler = dishOptionalHandler;
	};
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_result, R.anim.out_result);
	}
	
	void setListener(){
		mResultImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_result, R.anim.out_result);
			}
		});
		mMyDish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// title stays null until the second reply has built the fragment, so taps before
				// then do nothing.
				if (title == null) {
					return;
				}
				List<CompanyDishs> orderListParamter  = new ArrayList<CompanyDishs>();
				for(int i=0;i<list.size();i++){
					List<CompanyDishs> clist=null;
					// mapDish is keyed by the category index as a string, "0" for the first
					// category and so on; a category with no entry is skipped.
					if(title.mapDish.get(i+"")!=null) {
						clist = title.mapDish.get(i+"").cList;
					}
					if(clist!=null) {
						for (CompanyDishs cds : clist) {
						    if (cds.isCheck) {
						    	orderListParamter.add(cds);
						    }
						}
					}
				}
				Intent myDishIntent = new Intent(DishOptional.this,MyDish.class);
				myDishIntent.putExtra("companyMsg", companyMsg);
				// The cast relies on ArrayList being Serializable. Only dishes with isCheck set
				// are sent, so an empty list goes through when nothing is ticked.
				myDishIntent.putExtra("Dish_data_list", (Serializable) orderListParamter);
				myDishIntent.putExtra("dish_CompanyID", mCompanyID);
				myDishIntent.putExtra("dish_OrderDate", mOrderDate);
				myDishIntent.putExtra("dish_TradeBeginTime", mTradeBeginTime);
				myDishIntent.putExtra("dish_TradeID", mTradeID);
				myDishIntent.putExtra("dish_Destk", mDesk);
				myDishIntent.putExtra("dish_DishMan", mDishMan);
				// Started through the fragment so that MyDish's result comes back to title's
				// onActivityResult with request code 0.
				startActivityFromFragment(title, myDishIntent, 0);
				overridePendingTransition(R.anim.in_rigth, R.anim.out_left);
				
			}
		});
	}
	private Handler isExceptionalDishHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				CompanyDishsResult cdr = CompanyDishsResult.Json2Obj(msg.obj.toString());
				if(cdr.cList.size()!=0){
					ArrayList<CompanyDishCategories> newList=new ArrayList<CompanyDishCategories>();
					// With three categories temp is 4, and newList becomes the special-price entry
					// followed by the three originals in order. An empty dish reply leaves list
					// untouched.
					int temp = list.size()+1;
					for(int i = 0;i<temp;i++) {
						if(i==0){
							CompanyDishCategories exceptionalDish = new CompanyDishCategories();
							exceptionalDish.DishTMName="特价菜";
							exceptionalDish.CompanyID=mCompanyID;
							newList.add(exceptionalDish);
						}else {
							newList.add(list.get(i-1));
						}
						
					}
					list.clear();
					list=newList;
				}
			}
			// 切换fragment显示；
			FragmentManager manager=getSupportFragmentManager();
			// Reached for every message, including a failed dish reply, so the fragment is still
			// built from whatever list holds.
			mFragmentTransaction=manager.beginTransaction();
			title = (DishTitleFragment) manager.findFragmentById(R.id.dish_titlefragment);
			title=DishTitleFragment.getInstance(list,mCompanyID, mOrderDate);
			mFragmentTransaction.replace(R.id.dish_titlefragment, title);
			mFragmentTransaction.commitAllowingStateLoss();
		};
	};
	
	private Handler dishOptionalHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==1){
				list=CompanyDishCategories.Json2ObjList(msg.obj.toString());
				BLL.getCompanyDishs(mCompanyID, mOrderDate, "", false, false, true, "1", "20");
				BLL.handler=isExceptionalDishHandler;
			}
			
		};
	};
	
	
}
