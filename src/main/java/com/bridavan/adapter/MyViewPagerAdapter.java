/*
 * Serves a fixed list of prebuilt views as ViewPager pages. A page's view is added to the
 * container when the pager asks for it and removed when the page leaves the pager's range.
 */
package com.bridavan.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager made of ready views, in list order.
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> mViews;

	public MyViewPagerAdapter(ArrayList<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view itself is the key that instantiateItem returns, so an identity test is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
