/*
 * Screen metrics helpers. dip2px adds 0.5 before truncating, so 3 dip at density 1.5 gives 4.5 +
 * 0.5 = 5 pixels.
 */
package cn.sz8.android.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
