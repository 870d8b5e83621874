/*
 * A ViewPager whose swiping can be turned off. While isScrollable is false it neither intercepts
 * nor handles touches, so pages change only through calls such as setCurrentItem.
 */
package com.bridavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OBDCustomViewPager extends ViewPager {

	/**
	 * Starts false, so swiping stays disabled until setScrollable(true) is called.
	 */
	private boolean isScrollable = false;

	public OBDCustomViewPager(Context context) {
		super(context);
	}

	public OBDCustomViewPager(Context context, AttributeSet attrs) {  
		super(context, attrs);  
	}  

	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		// Returning false declines the gesture, so it goes to other views instead of moving the
		// pager.
		if (!this.isScrollable) {  
			return false;  
		} else {  
			return super.onTouchEvent(event);  
		}  
	}  

	@Override  
	public boolean onInterceptTouchEvent(MotionEvent event) {  
		// Not intercepting leaves touches to the children, so a disabled pager never takes a drag
		// from its pages.
		if (!this.isScrollable) {  
			return false;  
		} else {  
			return super.onInterceptTouchEvent(event);  
		}  
	}  

	public boolean isScrollable() {  
		return isScrollable;  
	}  

	public void setScrollable(boolean isScrollable) {  
		this.isScrollable = isScrollable;  
	}  
	

}
