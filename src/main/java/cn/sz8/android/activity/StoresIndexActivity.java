/*
 * Shows a store's home screen: a member-status header at the top and a paged, pull-to-refresh list
 * of waterbrand items below it. The store is taken from the application's current store; when a
 * "cid" extra is passed, loadCompanies first fetches the member's companies and makes the matching
 * one current, then initData builds the screen. initData shows one of two view stubs, injects the
 * views, fills the header through refreshMemberInfo and starts loading page 1 through initViews
 * and loadWaterBrands. The page field is shared by onRefresh, onLoadMore and onWaterBrandsLoaded,
 * and the static needRefresh flag asks for a reload on the next onRestart.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.adapter.WaterbrandAdapter;
import cn.sz8.android.api.brand.ApiMethod;
import cn.sz8.android.api.member.MemberApiMethod;
import cn.sz8.android.common.format.PriceFormatter;
import cn.sz8.android.model.MemberCardType;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.MemberCompaniesStores4Index_Result;
import cn.sz8.android.model.WaterBrand_Result;
import cn.sz8.android.model.Waterbrand;
import cn.sz8.android.parser.WaterbrandParser;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.task.AsyncRequest.OnResultListener;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.JsonUtils;
import cn.sz8.android.util.ScreenUtils;
import cn.sz8.android.util.ViewInjector;
import cn.sz8.android.util.ViewInjector.BindView;
import cn.sz8.android.widget.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 商家首页
 */
public class StoresIndexActivity extends BaseActivity implements XListView.XListViewListener,
		OnItemClickListener {

	@BindView(R.id.ll_join_banner)
	private LinearLayout joinBanner;
	@BindView(R.id.rl_new_parent)
	private RelativeLayout newParent;
	@BindView(R.id.tv_new_mid_top)
	private TextView newMidTop;
	@BindView(R.id.tv_new_mid_bottom)
	private TextView newMidBottom;
	@BindView(R.id.tv_new_mid_top_has_level)
	private TextView newMidTopHasLevel;
	@BindView(R.id.tv_new_mid_bottom_has_level)
	private TextView newMidBottomHasLevel;
	@BindView(R.id.iv_new_logo)
	private ImageView newLogo;
	@BindView(R.id.rl_old_parent)
	private RelativeLayout oldParent;
	@BindView(R.id.tv_old_card_discount)
	private TextView oldCardDiscount;
	@BindView(R.id.tv_old_detail_count)
	private TextView oldDetailCount;
	@BindView(R.id.tv_old_outdate_hint)
	private TextView oldOutdateHint;
	@BindView(R.id.iv_old_logo)
	private ImageView oldLogo;
	@BindView(R.id.lv_waterbrand)
	XListView listView;
	@BindView(R.id.tv_header_title)
	private TextView headerTitle;
	@BindView(R.id.iv_header_left)
	private ImageView headerLeftIcon;

	/**
	 * Comes from the "cid" extra or, when that is empty, from the current store's CompanyID. It is
	 * sent with both requests and used to pick the matching entry in loadCompanies.
	 */
	private String companyId;
	Context mContext;
	/**
	 * One-based page number sent with the waterbrand request. initViews and onRefresh reset it to
	 * 1, and onLoadMore increments it.
	 */
	int page = 1;
	/**
	 * Looked up once in initViewStubs; the null check there keeps later calls from searching for
	 * them again.
	 */
	private ViewStub memberRightStub;
	private ViewStub memberRightNotStub;
	private AsyncRequest<WaterBrand_Result> waterBrandLoader;
	WaterbrandAdapter adapter;

	/**
	 * Static, so it is shared by every instance. onRestart reads it and clears it, so one set
	 * causes at most one reload.
	 */
	public static boolean needRefresh = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = StoresIndexActivity.this;
		setContentView(R.layout.activity_store_index);

		companyId = getIntent().getStringExtra("cid");
		// Without a "cid" extra, the screen relies on the store the application already holds and
		// is built without a network call.
		if (TextUtils.isEmpty(companyId)) {
			companyId = HuiChiApplication.getInstance().getCurrentStore().CompanyID;
			initData();
		} else {
			loadCompanies();
		}

		DebugLog.d("@@");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.d("@@");
		MobclickAgent.onPageStart("jlsy_p");
		MobclickAgent.onEvent(this, "jlsy_p");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("jlsy_p");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.d("@@  isNeedRefresh  " + needRefresh);

		if (needRefresh) {
			// loadCompanies is asynchronous, so the flag is cleared before the reload actually
			// finishes.
			loadCompanies();
			needRefresh = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		DebugLog.d("@@");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		DebugLog.d("@@");

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.d("@@");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4001 is the one gotoMemberSignupActivity uses. With result code 3001, a
		// progress dialog is shown and the store info is reloaded after a 2000 ms delay.
		if (requestCode == 4001
				&& resultCode == 3001) {

			// 显示进度条
			progressDialog = DialogUtils.showProgressDialog(this);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 对于当前商家，更新会员信息
					loadCompanies();
				}
			}, 2000L);
		}
	}

	/**
	 * Fetches the member's companies and makes the entry whose CompanyID equals companyId the
	 * current store, then rebuilds the screen with initData. If no entry matches, the previous
	 * current store stays, but initData still runs. If the result or its List is null, nothing
	 * happens.
	 */
	final void loadCompanies() {
		DebugLog.i("refreshCurUserInfo");
		final HuiChiApplication myApplication = HuiChiApplication
				.getInstance();
		@SuppressWarnings("unchecked")
		AsyncRequest<MemberCompaniesStores4Index_Result> refreshCurUserInfor = new AsyncRequest(this,
				MemberApiMethod.GetMemberCompanies4Index,
				new OnResultListener<MemberCompaniesStores4Index_Result>() {

					@Override
					public void onResult(String apiName,
							MemberCompaniesStores4Index_Result result,
							String errorString) {

						if (result != null && result.List != null) {

							for (MemberCompaniesStores4Index comp : result
									.List) {
								if (comp.CompanyID
										.equals(companyId)) {

									myApplication.setCurrentStore(comp);
									break;
								}
							}
							initData();

						}

					}
				});

		// Empty strings are sent when the location or the login telephone is not known.
		String longitude = "", latitude = "";
		String telphone = "";
		if (myApplication.getLocation() != null) {
			latitude = "" + myApplication.getLocation().getLatitude();
			longitude = "" + myApplication.getLocation().getLongitude();
		}
		if (myApplication.getLoginInfo() != null
				&& !TextUtils.isEmpty(myApplication.getLoginInfo().Telphone)) {
			telphone = myApplication.getLoginInfo().Telphone;
		}

		// Arguments in order: telephone, page "1", page size "10", latitude, longitude, company
		// id.
		refreshCurUserInfor.execute(telphone, "1", "10", latitude,
				longitude, companyId);
	}

	/**
	 * Can run more than once, for example after loadCompanies reloads, and each run reapplies the
	 * stubs, injection, header and list. With no current store the activity closes. Any exception
	 * is printed and an error dialog is shown.
	 */
	final void initData() {
		try {

			if (HuiChiApplication.getInstance().getCurrentStore() == null) {
				finish();
				return;
			}

			// Runs before ViewInjector.inject. Making a ViewStub visible inflates its layout, so
			// any views held in the shown stub exist when injection looks them up.
			initViewStubs();

			// 初始化控件
			ViewInjector.inject(this);

			// 初始化会员信息
			refreshMemberInfo();

			initViews();

		} catch (Exception e) {
			e.printStackTrace();
			DialogUtils.showError(context);
		}

	}

	private void initViewStubs() {
		if (memberRightStub == null) {
			memberRightStub = (ViewStub) findViewById(R.id.vs_member_right);
			memberRightNotStub = (ViewStub) findViewById(R.id.vs_member_right_not);
		}
		// IsRegistered decides which stub shows; exactly one of the two is visible.
		if (HuiChiApplication.getInstance().getCurrentStore().IsRegistered) {
			memberRightNotStub.setVisibility(View.GONE);
			memberRightStub.setVisibility(View.VISIBLE);
		} else {
			memberRightStub.setVisibility(View.GONE);
			memberRightNotStub.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		headerLeftIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headerTitle.setText(HuiChiApplication.getInstance().getCurrentStore().CompanyName);
		headerTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, StoreDetailActivity.class));
			}
		});

		// A new adapter is made each time this runs, so items from an earlier build are dropped.
		adapter = new WaterbrandAdapter(this);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		// The two true flags pause image loading while the list scrolls and while it flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The dialog is dismissed in the loadWaterBrands callback.
		DialogUtils.showLoadingDialog(this);

		page = 1;
		loadWaterBrands(companyId);

	}

	/**
	 * 加载菜品数据
	 */
	private void loadWaterBrands(String companyId) {

		// Each call replaces waterBrandLoader and asks for 5 items of the current page. The
		// callback always stops the list's loading state and closes the dialog, but applies the
		// items only when errorString is empty. The result list is turned back into JSON and
		// parsed again by WaterbrandParser.
		waterBrandLoader = new AsyncRequest<WaterBrand_Result>(this,
				ApiMethod.GetWaterBrand,
				new OnResultListener<WaterBrand_Result>() {

					@Override
					public void onResult(String apiName,
							WaterBrand_Result result, String errorString) {

						listView.stopLoading();
						DialogUtils.dismissLoadingDialog();
						if (TextUtils.isEmpty(errorString)) {
							onWaterBrandsLoaded(JsonUtils.toJson(result.List));
						}
					}

				});

		waterBrandLoader.execute(companyId, "" + page, "5");
	}

	/**
	 * For page 1 the adapter is cleared before adding, so a refresh replaces the items; later
	 * pages append. A null or empty list adds nothing, but page keeps its incremented value.
	 */
	final void onWaterBrandsLoaded(String resultString) {

		List<Waterbrand> list = WaterbrandParser.parse(resultString);
		if (page == 1)
			adapter.clear();
		if (list != null && !list.isEmpty()) {

			adapter.addItems(list);
		}
	}

	final void gotoMyAccountActivity() {
		Intent intent = new Intent(mContext, MemberCardActivity.class);
		// The member id is passed under the "cid" key.
		intent.putExtra("cid", HuiChiApplication.getInstance().getCurrentStore().CrmMemberID);
		startActivity(intent);
	}

	final void gotoMemberSignupActivity() {
		// Request code 4001 is checked in onActivityResult.
		startActivityForResult(new Intent(mContext, JoinMemberActvity.class), 4001);
	}

	/** 用商家信息初始化顶部的信息 */
	private void refreshMemberInfo() {

		final MemberCompaniesStores4Index cpnyStore = HuiChiApplication.getInstance()
				.getCurrentStore();
		HuiChiApplication.getInstance().getLoginInfo();
		int sz = 0;
		if (cpnyStore.IsRegistered) {

			if (TextUtils.isEmpty(cpnyStore.CouponInfo)) {
				oldOutdateHint.setText("");// 赠送的优惠券
			} else {
				oldOutdateHint.setText(String.format("( %s)", cpnyStore.CouponInfo));// 赠送的优惠券
			}

			oldCardDiscount.setText(cpnyStore.getMemberType()
					+ PriceFormatter.formatDiscount(cpnyStore.MemberDiscount));// 几折和卡类

			// 展开详情
			oldParent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoMyAccountActivity();
				}
			});

			// Example: Score 120 and ResidualCount 3 give tt = "积分: 120  现金券: 3张". The first span
			// runs from 4, the length of "积分: ", to 8, covering "120 ". The second covers the last
			// remain.length() characters, "3张".
			String remain = cpnyStore.ResidualCount + "张";
			String jifen = cpnyStore.Score + " ";

			String tt = String.format("积分: %s 现金券: %s", jifen, remain);
			SpannableStringBuilder ssb = new SpannableStringBuilder(tt);

			ssb.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.txt_highlight)), "积分: ".length(),
					("积分: " + jifen).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.txt_highlight)), tt.length() - remain.length(), tt
					.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			oldDetailCount.setText(ssb);

			// logo url
			ImageLoader.getInstance().displayImage(cpnyStore.Img, oldLogo);

		} else {

			// The expression sz <= 4 ? sz : 4 caps sz at 4, so the test below is true whenever
			// there is at least one member type.
			sz = cpnyStore.MemberTypes.size();

			if ((sz <= 4 ? sz : 4) > 0) {
				newParent.setVisibility(View.VISIBLE);
				joinBanner.setVisibility(View.VISIBLE);

				// 固定宽高
				int w4Tv = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 10.0F) * 6) / 4;
				LayoutParams lp = new LayoutParams(w4Tv,
						ScreenUtils.dip2px(mContext, 36.0F));
				lp.gravity = Gravity.CENTER;
				lp.rightMargin = ScreenUtils.dip2px(mContext, 5.0F);

				// With member levels, two summary lines come from the store's member-type strings.
				// Without them, the store name is shown over the first card type's name and
				// discount.
				if (cpnyStore.isMemberLevelExist()) {
					newMidBottomHasLevel.setVisibility(View.VISIBLE);
					newMidTopHasLevel.setVisibility(View.VISIBLE);
					newMidBottom.setVisibility(View.GONE);
					newMidTop.setVisibility(View.GONE);

					newMidTopHasLevel.setText(cpnyStore
							.getMemberTypesFirstLineStr(false));
					newMidBottomHasLevel.setText(cpnyStore
							.getMemberTypesSecondLineStr(false));
				} else {
					newMidBottomHasLevel.setVisibility(View.GONE);
					newMidTopHasLevel.setVisibility(View.GONE);
					newMidBottom.setVisibility(View.VISIBLE);
					newMidTop.setVisibility(View.VISIBLE);

					newMidTop.setText(cpnyStore.CompanyName);

					String discount = "";
					// Only the first card is read. discount would stay "" for an empty list, but
					// sz > 0 already holds here.
					for (MemberCardType card : cpnyStore.MemberTypes) {
						discount = card.getMemberTypeNameAndDiscount();
						break;
					}

					newMidBottom.setText(discount);// 几折和卡类
				}

				// logo
				ImageLoader.getInstance().displayImage(cpnyStore.Img, newLogo);
			} else {
				newParent.setVisibility(View.GONE);
				joinBanner.setVisibility(View.GONE);
			}

			// The listener is set even when newParent is hidden.
			newParent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoMemberSignupActivity();
				}
			});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// If the list has header or footer views, ListView wraps its adapter. Calling getItem on
		// parent.getAdapter() then maps the raw position and returns null for those rows, which
		// the check skips.
		Waterbrand waterbrand = (Waterbrand) parent.getAdapter().getItem(position);
		if (waterbrand != null) {

			// Stored globally so that the screen opened next can read the chosen item.
			HuiChiApplication.getInstance().currentWaterbrand = waterbrand;// 对全局当前水牌赋值
			String type = waterbrand.Type;

			// Type picks the screen: "套餐", "特价出品" and "自选出品" each have their own. Any other value,
			// including null, opens OrderActivity with "BOOK_SEAT_ACTION".
			if ("套餐".equals(type)) {

				Intent intent = new Intent(mContext,
						SetMealDetailDishActivity.class);
				intent.setAction("ACTION_FROM_MAIN");

				startActivityForResult(intent, 100);

			} else if ("特价出品".equals(type)) {

				// 特价出品
				Intent intent = new Intent(mContext,
						SetDiscountDishActivity.class);
				startActivity(intent);

			} else if ("自选出品".equals(type)) {

				Intent intent = new Intent(mContext, SetDishActivity.class);

				startActivityForResult(intent, 100);

			} else {

				Intent intent = new Intent(mContext, OrderActivity.class);
				intent.setAction("BOOK_SEAT_ACTION");

				startActivityForResult(intent, 100);
			}
		}

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts again from page 1, so onWaterBrandsLoaded replaces the list.
		page = 1;
		loadWaterBrands(companyId);

	}

	@Override
	public void onLoadMore() {
		// The next page is appended by onWaterBrandsLoaded.
		page++;
		loadWaterBrands(companyId);

	}

}
