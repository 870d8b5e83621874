/*
 * Builds and manages a row of equal-width tab views, each inflated from dashboard_viewpager_tab
 * with an image and a marquee label. Call order matters: initData allocates the arrays, initView
 * inflates the views, and only then can setValue, addView and the other methods use them.
 * setViewBackground highlights the selected tab, and setClickListener makes each of the first four
 * tabs move the ViewPager to the matching page.
 */
package com.bridavan.mydashboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bridavan.widget.OBDMarquee;
import com.ralmezo.ui.R;

/**
 * 模式切换,创建view并管理
 *
 */
public class OBDDashBoardViewPagerTabManager {
	private String[] mNames;// tab名字
	private int[] mImgs;// tab图片
	private LayoutInflater mInflater;
	/**
	 * Number of tabs; mImgs and mNames must have at least this many entries for setValue.
	 */
	private int size;// tab大小
	private Context mContext;

	private View[] mViews;
	private ImageView[] mImageViews;
	private OBDMarquee[] marquees;

	public OBDDashBoardViewPagerTabManager(Context context, int size,
			int[] imgs, String[] names) {
		this.mContext = context;
		this.size = size;
		this.mImgs = imgs;
		this.mNames = names;
		mInflater = LayoutInflater.from(context);
	}

	public void addView(LinearLayout container) {
		// Clears the container without a layout request before adding the tabs in index order;
		// needs initView to have run.
		container.removeAllViewsInLayout();
		for (int i = 0; i < size; i++) {
			container.addView(mViews[i]);
		}
	}

	public void initData() {
		mViews = new View[size];
		mImageViews = new ImageView[size];
		marquees  = new OBDMarquee[size];
	}

	public void initView() {
		for (int i = 0; i < size; i++) {
			mViews[i] = mInflater.inflate(R.layout.dashboard_viewpager_tab,
					null);
			// Zero width with weight 1 gives every tab an equal share of the row.
			mViews[i].setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
			mImageViews[i] = (ImageView) mViews[i].findViewById(R.id.img);
			marquees[i] = (OBDMarquee) mViews[i].findViewById(R.id.tv);
		}
	}

	public void setValue() {
		for (int i = 0; i < size; i++) {
			mImageViews[i]
					.setImageDrawable(mContext.getResources().getDrawable(
							mImgs[i]));
			marquees[i].setText(mNames[i]);
		}
	}

	public void setViewBackground(int index) {
		for (int i = 0; i < size; i++) {
			// Only the tab whose position equals index gets the selected background; an index
			// outside 0 to size-1 leaves every tab with the default one.
			if (index == i) {
				mViews[i].setBackgroundResource(R.drawable.home_btn_bg_d);
			} else {
				mViews[i].setBackgroundResource(R.anim.home_btn_bg);
			}
		}
	}

	public void setClickListener(final ViewPager mViewPager) {
		// Listeners are set for indices 0 to 3 only, so at least four views must exist.
		mViews[0].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		mViews[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		mViews[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
			}
		});
		mViews[3].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(3);
			}
		});
	}

	public void setVisibility(int visibility) {
		for (int i = 0; i < size; i++) {
			// Only the icons change visibility; the marquee labels stay as they are.
			mImageViews[i].setVisibility(visibility);
		}
	}

	public void clearAllView(LinearLayout container) {
		for (int i = 0; i < size; i++) {
			// Removes just these tab views and leaves any other children of the container in
			// place.
			container.removeView(mViews[i]);
		}
	}
}
