/*
 * Records the root view's measured size into RGCacheStatus on the first layout pass that finds a
 * root view, then repositions the compass for that size.
 */
package com.baidu.navisdk.ui.routeguide;

import android.view.ViewTreeObserver;

import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;

class BNavigator$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    final BNavigator this_;

    BNavigator$1(BNavigator this_) {
        this.this_ = this_;
    }

    @Override
    public void onGlobalLayout() {
        if (this.this_.rootView == null)
            return;

        // Removed before reading the size so it runs only once; a null rootView leaves it
        // registered to retry on a later pass.
        this.this_.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        RGCacheStatus.sHeight = this.this_.rootView.getHeight();
        RGCacheStatus.sWidth = this.this_.rootView.getWidth();
        this.this_.updateCompassLocation(this.this_.context);
    }
}
