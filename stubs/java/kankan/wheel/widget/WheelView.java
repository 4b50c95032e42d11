// Stand-in for android-wheel's WheelView: shows the current item's text; the current item is set by setCurrentItem
// or moved by a vertical drag or fling, a row per line height passed.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;
import android.widget.TextView;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends TextView {

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private float scrolled;
	private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scrolled = 0;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			scrollRows(distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Scroller scroller = new Scroller(getContext());
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
			scrollRows(scroller.getFinalY());
			return true;
		}
	});

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	/** Moves the current item by the rows the distance passes, within the adapter's items. */
	private void scrollRows(float distance) {
		scrolled += distance;
		int rows = (int) (scrolled / getLineHeight());
		if (rows != 0 && adapter != null) {
			scrolled -= rows * getLineHeight();
			setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows)));
		}
	}

	public void setCurrentItem(int index) {
		if (adapter != null && index >= 0 && index < adapter.getItemsCount()) {
			currentItem = index;
			setText(adapter.getItemText(index));
		}
	}
}
