/*
 * Runs one update check per start. An AsyncRequest asks the server for the latest version, and
 * isNewer compares it with the installed versionName. A newer version is announced by a sticky
 * broadcast, and then the service stops itself.
 */
package cn.sz8.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.sz8.android.model.UpdateVersion;
import cn.sz8.android.task.AsyncRequest;
import cn.sz8.android.util.AppUtils;

/**
 * 检查更新：服务器上的版本比本机新时发出粘性广播 "CHECK_UPDATE_ACTION"（message：更新说明，name：下载地址）
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new AsyncRequest<UpdateVersion>(this, AsyncRequest.RequestAction.getUpdateVersion,
				new AsyncRequest.Callback<UpdateVersion>() {
					@Override
					public void onResult(String message, UpdateVersion result) {
						if (result != null && isNewer(result.Version, AppUtils.getAppVersion(UpdateService.this))) {
							Intent update = new Intent("CHECK_UPDATE_ACTION");
							update.putExtra("message", result.Explain);
							update.putExtra("name", result.Name);
							// The broadcast is sticky, so a receiver registered after the check
							// finishes still gets the last announcement.
							sendStickyBroadcast(update);
						}
						// This runs on failure too, because a failed request arrives with a null
						// result, so every outcome ends the service.
						stopSelf();
					}
				}).execute("APP客户端", "Android");
		return START_NOT_STICKY;
	}

	/**
	 * Compares dot-separated parts left to right and treats a missing part as 0. "1.10" vs "1.9"
	 * gives 10 > 9, so true; "1.2" vs "1.2.0" is equal throughout, so false. Each part must parse
	 * as an int.
	 */
	static boolean isNewer(String server, String current) {
		String[] serverParts = server.split("\\.");
		String[] currentParts = current.split("\\.");
		for (int i = 0; i < Math.max(serverParts.length, currentParts.length); i++) {
			int serverPart = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
			int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
			if (serverPart != currentPart) {
				return serverPart > currentPart;
			}
		}
		return false;
	}
}
