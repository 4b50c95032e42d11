/*
 * Lets the user pick dishes for the current store from a category list, a paged dish list per
 * category, and a bottom bar with totals and a confirm button. onCreate sets up the views and then
 * requests the categories; DishCategoriesCallback and DishesCallback receive the replies. Each
 * category keeps its own DishAdapter2 in categoryAdapters, keyed by DishTMID. refreshDishList
 * rebuilds the application-wide selection from all adapters: selectedDishes and the price,
 * notPayPrice and selectedIndex totals.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.adapter.CategoryAdapter;
import cn.sz8.android.adapter.DishAdapter2;
import cn.sz8.android.api.ApiService.ApiMethod;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DeviceUtil;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.model.CompanyDishCategories;
import cn.sz8.android.model.CompanyDishs;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.widget.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SetDishActivity extends BaseActivity implements XListView.XListViewListener{
	private TextView titleText;
	private TextView rightText;
	private ImageView backButton;
	
	 XListView dishListView;
	 private ListView categoryListView;
	 
	 private Button okButton;
	 private TextView topText;
	 private TextView bottomText;
	
	private MemberCompaniesStores4Index storeInfo;
	int selectedIndex = 0;
	
	 @Deprecated
	 int  categoryIndex;
	 
	/**
	 * One adapter per category id, so each category keeps its own loaded dishes and counts when
	 * the user switches between them.
	 */
	HashMap<String ,DishAdapter2> categoryAdapters = new HashMap<String ,DishAdapter2>();
	CategoryAdapter categoryAdapter;
	 
	/**
	 * Key into categoryAdapters for the category on screen; refreshDishList and paging both read
	 * it.
	 */
	String currentCategoryId;
	
	Context context;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_dish);
		// Cached store; updateCartSummary reads IsRegistered and the member-type label from it.
		storeInfo = HuiChiApplication.getInstance().getCurrentStore();
		DebugLog.debug("");
		// Views must exist before loadCategories starts, because its reply fills them.
		initViews();
		loadCategories();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ddxq_p");
		MobclickAgent.onEvent(this, "ddxq_p");
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ddxq_p");
		MobclickAgent.onPause(this);
	}
	



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog still open, such as the loading dialog from loadCategories.
		DialogUtils.dismissAll();
	}


	private void loadCategories() {
		// The shared totals are cleared before categories load, so totals from an earlier
		// selection are not carried in.
		resetCart();
		DialogUtils.createDialog(this, getString(R.string.loading_tip)).show();
		AsyncRequest<List<CompanyDishCategories>> request = new AsyncRequest<List<CompanyDishCategories>>(this, ApiMethod.GetDishCategories, new DishCategoriesCallback(this));
		request.execute(HuiChiApplication.getInstance().getCurrentStore().CompanyID, false);
	}
	
	/**
	 * Adds one empty adapter per category; a repeated DishTMID replaces the earlier adapter.
	 */
	final void buildCategoryAdapters(List<CompanyDishCategories> categories) {
		for (int i = 0; i < categories.size(); i++){
			categoryAdapters.put(categories.get(i).DishTMID, new DishAdapter2(context, new DishAdapterListener(this)));
		}
	}
	
	private void initViews() {
		context = this;
		backButton = (ImageView) findViewById(R.id.iv_header_left);
		titleText = (TextView) findViewById(R.id.tv_header_title);
		rightText = (TextView) findViewById(R.id.tv_header_right);
		backButton.setOnClickListener(new BackClickListener(this));
		titleText.setText("在线点菜");
		rightText.setVisibility(View.GONE);
		topText = (TextView) findViewById(R.id.tv_top);
		bottomText = (TextView) findViewById(R.id.tv_bottom);
		// Called after topText and bottomText are found, because initBottomBar writes to them.
		initBottomBar();
		
		categoryListView = (ListView) findViewById(R.id.lv_category);
		
		dishListView = (XListView) findViewById(R.id.lv_category_dish);
		dishListView.setPullLoadEnable(true);
		// Only load-more paging is enabled on the dish list.
		dishListView.setPullRefreshEnable(false);
		dishListView.setXListViewListener(this);
		
		categoryAdapter = new CategoryAdapter(context);
		categoryListView.setAdapter(categoryAdapter);
		
		// Image loading pauses while the list scrolls or flings.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),
		                true, true);
		dishListView.setOnScrollListener(listener);
		
		categoryListView.setOnItemClickListener(new CategoryItemClickListener(this));
		
		dishListView.setOnItemClickListener(new DishItemClickListener(this));
	}

	/**
	 * Unregistered stores hide the top line and show the store's tip text. Both branches use the
	 * same button label but different click listeners.
	 */
	private void initBottomBar() {
		findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
		okButton = (Button) findViewById(R.id.btn_ok);
		
		if (HuiChiApplication.getInstance().getCurrentStore().IsRegistered) {
			topText.setText("");
			bottomText.setText("");
			okButton.setText("选好了");
			okButton.setOnClickListener(new SelectDoneClickListener(this));
		} else {
			topText.setVisibility(View.GONE);
			bottomText.setVisibility(View.VISIBLE);
			bottomText.setText(HuiChiApplication.getInstance().getCurrentStore().getCustomMemberTypetip2());
			okButton.setText("选好了");
			
			okButton.setOnClickListener(new JoinSelectClickListener(this));
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	final void refreshDishList(){
		// currentCategoryId must be a key in categoryAdapters, or the adapter is null. The method
		// refreshes the list, passes the category's dishes to the category adapter, then
		// recomputes the totals.
		DishAdapter2 adapter = categoryAdapters.get(currentCategoryId);
		adapter.notifyDataSetChanged();
		categoryAdapter.setCategoryDishes(adapter.getDishes(),currentCategoryId);
		this.updateCartSummary();
	}
	
	private void updateCartSummary() {

		// Starts from zero through resetCart on every call, so the totals are rebuilt from every
		// adapter instead of being added to.
		HuiChiApplication app = this.resetCart();
		
		Set<String> keys = categoryAdapters.keySet();  
		for (Iterator it = keys.iterator(); it.hasNext();) {   
		    String s = (String) it.next();
		    DishAdapter2 adapter = categoryAdapters.get(s);
		    for (int i = 0 ; i< adapter.getCount(); i++) {
		    	CompanyDishs dish = adapter.getDish(i);
		    	// For each dish with Count above 0, selectedIndex adds Count, while price and
		    	// notPayPrice add UnitPrice and NotPayPrice once per portion. For example, Count 2 at
		    	// 20/16 and Count 1 at 15/12 give selectedIndex 3, price 55 and notPayPrice 44.
		    	if (dish.count > 0){
		    		app.selectedIndex += dish.count;
		    		app.price += dish.count * Double.parseDouble(dish.UnitPrice);
		    		app.notPayPrice += dish.count * Double.parseDouble(dish.NotPayPrice);
		    		HuiChiApplication.getInstance().selectedDishes.add(dish);
		    	}
		    }
		}  
		
		
		String fullPriceStr =  String.format("原价：￥%s", PriceFormatter.formatPrice(app.price));
		
		// For registered stores the label is the store's member type, or 会员价 when that is empty;
		// unregistered stores use getMemberType4Unregister. The amount shown is the notPayPrice
		// total.
		String price =  String.format("%s：￥%s ", storeInfo.IsRegistered ?
				(TextUtils.isEmpty(HuiChiApplication.getInstance().getCurrentStore().getMemberType()) ? "会员价" : HuiChiApplication.getInstance().getCurrentStore().getMemberType()) :
							storeInfo.getMemberType4Unregister() ,
				PriceFormatter.formatPrice(app.notPayPrice));
		
		topText.setVisibility(View.VISIBLE);
		
		bottomText.setText(price);
		SpannableStringBuilder sspMessage = new SpannableStringBuilder(fullPriceStr);
		sspMessage.setSpan(new StrikethroughSpan(), 0, fullPriceStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		topText.setText(sspMessage);
		
		// With nothing selected, both lines are cleared right after being set. Otherwise the
		// button shows the count, for example 选好了(3).
		if (app.selectedIndex == 0){
			okButton.setText("选好了");
			topText.setText("");
			bottomText.setText("");
		} else{
			okButton.setText(String.format("选好了(%s)", app.selectedIndex));
		}
	}

	/**
	 * Zeroes the shared totals, empties selectedDishes, and returns the application so the caller
	 * can keep adding to it.
	 */
	private HuiChiApplication resetCart() {
		HuiChiApplication app = HuiChiApplication.getInstance();
		app.price = 0.0;
		app.notPayPrice = 0.0;
		app.selectedIndex = 0;
		app.selectedDishes.clear();
		return app;
	}
	
	@Override
	public void onRefresh() {
		// Resets the category's page to 1 and reloads 10 dishes.
		this.categoryAdapter.getCategory(categoryIndex).page = 1;
		this.loadDishes(this.currentCategoryId, 1, 10, categoryIndex);
	}

	@Override
	public void onLoadMore() {
		// The pre-increment stores the next page before the request: page 1 becomes 2, and page 2
		// is requested.
		int page = ++categoryAdapter.getCategory(categoryIndex).page;
		this.loadDishes(this.currentCategoryId, page, 10, categoryIndex);
	}
	
	final void loadDishes(String dishTDID , int page , int size, int category_index){
		// The callback receives the category index, page and category id that were requested.
		AsyncRequest request = new AsyncRequest<>(this, ApiMethod.GetDishes, new DishesCallback(this,category_index,page,dishTDID));
		UserLoginInfo userInfo = HuiChiApplication.getInstance().getLoginInfo();
		// MemberID is sent only when someone is logged in and the store IsRegistered; otherwise an
		// empty string is sent. Page and size follow three false flags, both passed as strings.
		request.execute(userInfo!= null && storeInfo.IsRegistered ? userInfo.MemberID : "", HuiChiApplication.getInstance().getCurrentStore().CompanyID, DeviceUtil.getDeviceId(),
				dishTDID, false, false, false, page +"", size+"");
	}
	
	
}
