// Stand-in for the SlidingMenu library: a frame that holds the activity's content and a menu behind it; the menu
// opens with a swipe to the right and closes with a swipe to the left or showContent().
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout menuFrame;
	private View content;
	private int behindOffset;
	private float downX;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.GONE);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Empty in this stub. In the library the mode decides whether a drag from the edge or from
	 * anywhere opens the menu; here a swipe anywhere in the frame does.
	 */
	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		menuFrame.setPadding(0, 0, behindOffset, 0);
	}

	/**
	 * Ignored here; the library dims the menu by this degree as it slides.
	 */
	public void setFadeDegree(float degree) {
	}

	public void setMenu(int layoutId) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, menuFrame, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** Moves the activity's content (SLIDING_CONTENT) into this frame, above the menu. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The slideStyle argument is never read. The content view is always the part that moves,
		// even for SLIDING_WINDOW, which in the library moves the whole window.
		ViewGroup parent = activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this);
	}

	public boolean isMenuShowing() {
		return menuFrame.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		if (!isMenuShowing()) {
			menuFrame.setVisibility(View.VISIBLE);
			menuFrame.bringToFront();
			if (openedListener != null) openedListener.onOpened();
		}
	}

	public void showContent() {
		if (isMenuShowing()) {
			menuFrame.setVisibility(View.GONE);
			if (closedListener != null) closedListener.onClosed();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > getWidth() / 4;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (event.getX() - downX > getWidth() / 4) {
				showMenu();
			} else if (downX - event.getX() > getWidth() / 4) {
				showContent();
			}
		}
		return true;
	}
}
