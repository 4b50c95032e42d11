// Stand-in for ViewPagerIndicator's TabPageIndicator: a row of tabs, one per page of its ViewPager, titled with the
// adapter's page titles; tapping a tab shows its page, the current page's tab is selected.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs sit in a plain LinearLayout, not in a scrolling row as in the library, so tabs wider
 * than the view are clipped.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selected;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager view) {
		// The library throws IllegalStateException here when the pager has no adapter. This stub
		// fails later, on the null adapter in notifyDataSetChanged.
		viewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/** Rebuilds the tabs from the pager's adapter. */
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int page = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setPadding(20, 10, 20, 10);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(page);
				}
			});
			addView(tab);
		}
		setCurrentItem(selected);
	}

	public void setCurrentItem(int item) {
		selected = item;
		viewPager.setCurrentItem(item);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selected = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
