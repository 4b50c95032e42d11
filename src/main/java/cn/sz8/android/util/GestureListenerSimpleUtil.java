/*
 * Gesture listener whose only action is closing the activity on a rightward, mostly horizontal
 * fling; the other callbacks do nothing.
 */
package cn.sz8.android.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.sz8.android.R;

/**
 * 结果页面的手势：向右滑动返回上一页
 */
public class GestureListenerSimpleUtil implements GestureDetector.OnGestureListener {

	private static final int FLING_MIN_DISTANCE = 100;

	private final Activity activity;

	public GestureListenerSimpleUtil(Activity activity) {
		this.activity = activity;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Example: start x 50, end x 200, y changes by 30. The move of 150 is over 100 and over
		// 30, so the page closes; a leftward or mostly vertical fling does nothing.
		if (e1 != null && e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
			activity.finish();
			activity.overridePendingTransition(R.anim.in_result, R.anim.out_result);
			return true;
		}
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}
}
