/*
 * Process-wide state holder: onCreate stores the running object in a static field, then starts the
 * image loader, the share SDK, the push service and a crash logger. Screens read and write shared
 * state here, including order prices, dish lists, the location and a flag for opening the member
 * card package. Order detail, order success, login info and the current store are each kept in a
 * field and also saved as JSON in shared preferences under a fixed key. Their getters reload from
 * preferences when the field is null, and their setters write through, storing an empty string for
 * null. initImageLoader reads the static instance, so it only works once onCreate has set it.
 */
package cn.sz8.android;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sz8.android.common.location.GeoPoint;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.JsonUtils;
import cn.sz8.android.util.SpUtils;
import cn.sz8.android.util.StorageUtils;
import cn.sz8.android.model.CompanyDishs;
import cn.sz8.android.model.MemberCenter;
import cn.sz8.android.model.MemberCompaniesStores4Index;
import cn.sz8.android.model.OrderDetail;
import cn.sz8.android.model.OrderSucess;
import cn.sz8.android.model.UserLoginInfo;
import cn.sz8.android.model.Waterbrand;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HuiChiApplication
 * @Description: Application Class
 * 
 */
public class HuiChiApplication extends Application {

	/**
	 * Boxed Doubles, so each stays null until some screen assigns a price.
	 */
	public Double price;
	public Double notPayPrice;
	public Double discountNotPayPrice;
	public Double discountOriginalPrice;
	
	public int selectedIndex;
	
	/**
	 * Dish lists shared between screens; both start empty rather than null.
	 */
	public List<CompanyDishs> dishes = new ArrayList<CompanyDishs>();
	public List<CompanyDishs> selectedDishes = new ArrayList<CompanyDishs>();
	/**
	 * EvaluationDialog sets this to true just before it starts Main with the same request in an
	 * extra.
	 */
	public boolean goToMyPackage = false;
 
	public Waterbrand currentWaterbrand;
	
	/**
	 * Assigned in onCreate; getInstance and initImageLoader both read it.
	 */
	private static HuiChiApplication instance = null;

	/**
	 * Returns the object stored by onCreate; when none is stored yet, it constructs one with new
	 * and keeps that.
	 */
	public static HuiChiApplication getInstance() {
		if (instance == null) {
			instance = new HuiChiApplication();
		}
		return instance;
	}

	/**
	 * Initialize App Services
	 */
	public void initServices() {
		// ImageLoader init
		initImageLoader();
		
		// Initialised after the image loader and before the push service; each call receives this
		// application as its context.
		ShareSDK.initSDK(this);
		
		// Debug Mode 
		JPushInterface.setDebugMode(false);
		// Init JPush Service
		JPushInterface.init(this);
		
		// Init crash handler
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}
	

	@Override
	public void onCreate() {
		// Initialize App
		super.onCreate();
		// Must come before initServices, because initImageLoader passes the static instance to
		// StorageUtils and to the configuration builders.
		instance = this; // Set instance
		// Init Service
		initServices();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}



	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Builds one of four configurations: the SDK level chooses the display options and the memory
	 * cache, and the cache directory chooses the disc cache. Every configuration uses below-normal
	 * thread priority, keeps one size per image in memory, loads newest requests first (LIFO),
	 * saves 480x800 PNG at quality 90, and caps the disc cache at 4*1024*1024 = 4194304 bytes and
	 * 100 files.
	 */
	public static void initImageLoader() {
		ImageLoaderConfiguration config = null;

		DisplayImageOptions options = null;
		// Honeycomb or older: no in-memory caching in the display options, RGB_565 bitmaps and
		// IN_SAMPLE_INT scaling, plus a WeakMemoryCache.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			options = new DisplayImageOptions.Builder().cacheOnDisc().showStubImage(R.drawable.default_loading_img)
					.showImageOnFail(R.drawable.default_loading_img).showImageForEmptyUri(R.drawable.default_loading_img).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

			File cacheDir = StorageUtils.getCacheDir(instance);
			// With no directory, discCache is not set, so the library's own default disc cache is
			// used.
			if (cacheDir == null) {
				config = new ImageLoaderConfiguration.Builder(instance).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
						.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 90, null).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO) // LIFO
						.discCacheSize(4 * 1024 * 1024).discCacheFileCount(100).defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache()).build();
			} else {
				config = new ImageLoaderConfiguration.Builder(instance).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
						.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 90, null).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO) // LIFO
						.discCache(new UnlimitedDiscCache(cacheDir)).discCacheSize(4 * 1024 * 1024).discCacheFileCount(100).defaultDisplayImageOptions(options).memoryCache(new WeakMemoryCache()).build();
			}
		} else {
			// Newer devices cache in memory as well as on disc and keep the library's default
			// bitmap settings and memory cache.
			options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_loading_img).showImageForEmptyUri(R.drawable.default_loading_img)
					.showImageOnFail(R.drawable.default_loading_img).build();
			File cacheDir = StorageUtils.getCacheDir(instance);
			if (cacheDir == null) {
				config = new ImageLoaderConfiguration.Builder(instance).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
						.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 90, null).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO) // LIFO
						.discCacheSize(4 * 1024 * 1024).discCacheFileCount(100).defaultDisplayImageOptions(options).build();
			} else {
				config = new ImageLoaderConfiguration.Builder(instance).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
						.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 90, null).discCacheFileNameGenerator(new HashCodeFileNameGenerator())
						.tasksProcessingOrder(QueueProcessingType.LIFO) // LIFO
						.discCache(new UnlimitedDiscCache(cacheDir)).discCacheSize(4 * 1024 * 1024).discCacheFileCount(100).defaultDisplayImageOptions(options).build();
			}
		}

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// Turns off the image loader's own log output once it is configured.
		L.disableLogging();
	}

	/**
	 * Writes the full stack trace of any uncaught exception to DebugLog, then hands the crash to
	 * the earlier default handler.
	 */
	static class CrashHandler implements Thread.UncaughtExceptionHandler {

		private Thread.UncaughtExceptionHandler defaultHandler;

		public CrashHandler() {
			// Captured at construction time; initServices builds this object before installing it,
			// so this holds the previous default handler.
			this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			// Prints the trace into a StringWriter so that the whole trace becomes a single
			// string.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			String errMsg = sw.toString();
			pw.close();

			DebugLog.log("ERROR:" + errMsg);

			// Delegates after logging, so the platform's usual crash handling still runs.
			defaultHandler.uncaughtException(thread, ex);
		}

	}
	
	private GeoPoint location;

	public GeoPoint getLocation() {
		return location;
	}

	public void setLocation(GeoPoint location) {
		this.location = location;
	}

	private OrderDetail orderDetail;
	/**
	 * Lazy: only when the field is null does it read the pref; an empty string means nothing is
	 * saved, and the result then stays null.
	 */
	public OrderDetail getOrderDetail() {
		if(orderDetail == null) {
			String jsonString = SpUtils.getString("SPF_KEY_ORDER_DETAIL", "");
			if(!TextUtils.isEmpty(jsonString)) {
				orderDetail = JsonUtils.fromJson(jsonString, OrderDetail.class);
			}
		}
		return orderDetail;
	}

	/**
	 * Updates memory and preferences together; null clears the pref to "", which getOrderDetail
	 * treats as absent.
	 */
	public void setOrderDetail(OrderDetail orderDetail) {
		this.orderDetail = orderDetail;
		if(orderDetail == null)
			SpUtils.putString("SPF_KEY_ORDER_DETAIL", "");
		else
			SpUtils.putString("SPF_KEY_ORDER_DETAIL", JsonUtils.toJson(orderDetail));
	}

	private OrderSucess orderSuccess;
	
	/**
	 * Same lazy reload as getOrderDetail, but under its own key.
	 */
	public OrderSucess getOrderSuccess() {
		if(orderSuccess == null) {
			String jsonString = SpUtils.getString("SPF_KEY_ORDER_SUCCESS", "");
			if(!TextUtils.isEmpty(jsonString)) {
				orderSuccess = JsonUtils.fromJson(jsonString, OrderSucess.class);
			}
		}
		return orderSuccess;
	}

	/**
	 * Write-through like setOrderDetail; BookingSuccessedActivity reads OrderDocID from this
	 * value.
	 */
	public void setOrderSuccess(OrderSucess orderSuccess) {
		this.orderSuccess = orderSuccess;
		if(orderSuccess == null)
			SpUtils.putString("SPF_KEY_ORDER_SUCCESS", "");
		else
			SpUtils.putString("SPF_KEY_ORDER_SUCCESS", JsonUtils.toJson(orderSuccess));
	}
	
	private UserLoginInfo loginInfo;
	/**
	 * Same lazy reload from its own key; EvaluationDialog reads MemberID from the result.
	 */
	public UserLoginInfo getLoginInfo() {
		if(loginInfo == null) {
			String jsonString = SpUtils.getString("SPF_KEY_USER_LOGIN_INFO", "");
			if(!TextUtils.isEmpty(jsonString)) {
				loginInfo = JsonUtils.fromJson(jsonString, UserLoginInfo.class);
			}
		}
		return loginInfo;
	}

	/**
	 * Write-through; passing null clears the saved login as well as the field.
	 */
	public void setLoginInfo(UserLoginInfo loginInfo) {
		this.loginInfo = loginInfo;
		if(loginInfo == null)
			SpUtils.putString("SPF_KEY_USER_LOGIN_INFO", "");
		else
			SpUtils.putString("SPF_KEY_USER_LOGIN_INFO", JsonUtils.toJson(loginInfo));
	}
	
	private MemberCompaniesStores4Index currentStore;

	/**
	 * @return the currentStore
	 */
	public MemberCompaniesStores4Index getCurrentStore() {
		// Same lazy reload from preferences as the other saved objects.
		if(currentStore == null) {
			String jsonString = SpUtils.getString("SPF_KEY_USER_CUR_STORE", "");
			if(!TextUtils.isEmpty(jsonString)) {
				currentStore = JsonUtils.fromJson(jsonString, MemberCompaniesStores4Index.class);
			}
		}
		return currentStore;
	}

	/**
	 * @param currentStore the currentStore to set
	 */
	public void setCurrentStore(MemberCompaniesStores4Index currentStore) {
		// Write-through; setCompanyStores calls this to persist a matching store.
		this.currentStore = currentStore;
		if(currentStore == null)
			SpUtils.putString("SPF_KEY_USER_CUR_STORE", "");
		else
			SpUtils.putString("SPF_KEY_USER_CUR_STORE", JsonUtils.toJson(currentStore));
	}

	/** 会员的商家列表到了：其中的当前商家替换当前商家（会员信息随之更新） */
	private MemberCenter memberCenter;
	private int favorCount;
	private int membersCount;

	public MemberCenter getMemberCenter() {
		return memberCenter;
	}

	public void setFavorCount(int favorCount) {
		this.favorCount = favorCount;
	}

	public void setMembersCount(int membersCount) {
		this.membersCount = membersCount;
	}

	/**
	 * For each store whose CompanyID equals the current store's, it replaces and persists the
	 * current store, so when several match, the last one in the list wins. With no current store,
	 * or an empty list, nothing changes.
	 */
	public void setCompanyStores(List<MemberCompaniesStores4Index> stores) {
		for (MemberCompaniesStores4Index store : stores) {
			if (getCurrentStore() != null && store.CompanyID.equals(getCurrentStore().CompanyID)) {
				setCurrentStore(store);
			}
		}
	}
}
