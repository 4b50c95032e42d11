/*
 * Splash screen that waits briefly for a location fix before opening Main. onCreate sets up
 * analytics, starts location through initAsyncTasks, and may start UpdateService. Either the first
 * AMapLocation callback or a 3500 ms timeout stops location and calls initApp, which starts push
 * and opens Main. A fix clears the pending timeout, and stopLocation releases the manager.
 */
package cn.sz8.android.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.common.location.GeoPoint;
import cn.sz8.android.push.PushHelper;
import cn.sz8.android.service.UpdateService;
import cn.sz8.android.util.DebugLog;
import cn.sz8.android.util.SpUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements AMapLocationListener {

	/**
	 * The timeout is posted here by startLocation and removed by onLocationChanged.
	 */
	private Handler timeoutHandler = new Handler();

	LocationManagerProxy locationManager;

	Context mContext;

	AMapLocation location;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);

		mContext = WelcomeActivity.this;

		initUmeng();

		initAsyncTasks();

		checkUpdate();

		DebugLog.d(getDeviceInfoJson(this) + "");
		DebugLog.d("REGISTRATION_ID   "
				+ SpUtils.getString("SPF_KEY_PUSH_REGISTRATION_ID", ""));
	}

	private void initUmeng() {
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(this);
		// Automatic activity duration tracking is turned off, so screens report pages themselves,
		// as StoresIndexActivity does with onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false);
	}

	private void gotoMain() {

		Intent intent = new Intent(mContext, Main.class);

		// CLEAR_TOP brings an existing Main to the front and closes the activities above it;
		// finish then removes this screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);

		finish();

	}

	private void initAsyncTasks() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startLocation();
			}
		});
	}

	/**
	 * The check interval defaults to 86400000 ms (24 h), and the last check time defaults to 0, so
	 * with no saved time the service always starts. Nothing here writes the last check time.
	 */
	private void checkUpdate() {
		long duration = SpUtils.getLong(
				"SPF_KEY_CHECK_DURATION", 86400000L);

		long last_time = SpUtils.getLong(
				"SPF_KEY_LAST_CHECK_TIME", 0L);

		long cur_time = System.currentTimeMillis();

		DebugLog.d("last_time  " + last_time);
		DebugLog.d("cur_time  " + cur_time);

		if (cur_time - last_time > duration) {
			Intent intent = new Intent(WelcomeActivity.this,
					UpdateService.class);
			startService(intent);
		}
	}

	final void initApp() {
		try {

			HuiChiApplication.getInstance().getLoginInfo();

			initPushService();// 初始化推送服务

			gotoMain();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 开启定位
	 */
	public void startLocation() {

		// The null check stops a second request. Updates use provider "lbs", at least 5000 ms
		// apart and at least 10 m of movement.
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			locationManager.requestLocationUpdates(
					"lbs", 5000L, 10.0F, this);

			timeoutHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					// 移除定位请求
					stopLocation();

					initApp();
				}
			}, 3500L);
		}

	}

	/**
	 * 销毁定位
	 */
	public void stopLocation() {

		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		// Set to null so that a later startLocation creates a new manager.
		locationManager = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		this.location = amapLocation;
		// Clearing the handler drops the pending timeout, so initApp is not run again by it.
		timeoutHandler.removeCallbacksAndMessages(null);

		// A null fix stores a null location, so later requests send empty coordinates.
		GeoPoint position = amapLocation == null ? null
				: new GeoPoint(amapLocation.getLatitude(),
						amapLocation.getLongitude());

		HuiChiApplication.getInstance().setLocation(position);

		stopLocation();

		initApp();

	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private void initPushService() {

		PushHelper.init(context);
	}

	@Deprecated
	public static String getDeviceInfoJson(Context context) {
		String json = null;
		try {
			JSONObject jsonObject = new JSONObject();
			String device_id = null;
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			jsonObject.put("mac", mac);

			// Falls back from the telephony device id to the MAC address, then to ANDROID_ID. Any
			// exception makes the method return null.
			device_id = !TextUtils.isEmpty(device_id) ? device_id : mac;

			// 设备号和 Mac 地址都取不到时，使用 android_id
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

			jsonObject.put("device_id", device_id);

			json = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
}
