/*
 * Applies day/night changes to the map: on event 1 it sets the map style to darkMode and turns
 * this_'s GL view mode on for darkMode 2 and off for 3.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4 implements BNDayNightChangedObserver {
    final BNavigator this_;

    BNavigator$4(BNavigator this_) {
        this.this_ = this_;
    }

    @Override
    public void update(BNSubject subject, int event, int darkMode, Object obj) {
        if (event == 1) {
            BNMapController.getInstance().setStyleMode(darkMode);
            // Other darkMode values change only the style, and events other than 1 are ignored.
            if (2 == darkMode) {
                this.this_.setRGMapGLViewMode(true);
            } else if (3 == darkMode) {
                this.this_.setRGMapGLViewMode(false);
            }
        }
    }
}
