/*
 * Text page indicator for a ViewPager that shows the selected page as "current/total".
 * setViewPager must run before setCurrentItem or any page event, because both read mViewPager and
 * its adapter. It registers this view as a page-change listener and shows the current page at
 * once, so the text is right before any swipe.
 */
package com.bridavan.check.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bridavan.viewpagertabstrip.datastream.PageIndicatorDataStream;

/**
 * Page indicator of the live data-stream pages: shows "page/pages" and follows the pager.
 */
public class OBDCheckUiDataStreamPageIndicator extends TextView implements
		PageIndicatorDataStream, ViewPager.OnPageChangeListener {
	private ViewPager mViewPager;

	public OBDCheckUiDataStreamPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		onPageSelected(mViewPager.getCurrentItem());
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		onPageSelected(item);
	}

	@Override
	public void onPageSelected(int position) {
		// Zero-based position shown one-based: position 0 of 5 pages reads "1/5".
		setText((position + 1) + "/" + mViewPager.getAdapter().getCount());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
