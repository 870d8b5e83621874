/*
 * Reacts to route-plan lifecycle callbacks for the guidance screen held in this_. A new plan stops
 * the current guidance first. Success refreshes panels and route views according to the current
 * RouteGuideFSM state. A yaw failure, a failure and a cancellation each run the controller's
 * failure handling and then this_.onRoutePlanAborted().
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.ui.routeguide.control.PanelManager;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;

class BNavigator$15 implements IRouteResultObserver {
    final BNavigator this_;

    BNavigator$15(BNavigator this_) {
        this.this_ = this_;
    }

    @Override
    public void onRoutePlanStart() {
        LogUtil.e("RouteGuide", "onRoutePlanStart, MUST stopRouteGuide!");
        // Stops the running guidance as soon as a new plan begins, before its result is known.
        BNRouteGuider.getInstance().stopRouteGuide();
    }

    @Override
    public void onRoutePlanSuccess() {
        if ("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState()))
            RouteGuideController.getInstance().handleSpaceSearchRoutePlanSuccess();
        else if ("PickPoint".equals(RouteGuideFSM.getInstance().getCurrentState())) {
            // In PickPoint state the FSM is driven with this event before the same panel reset and
            // view refresh as the default branch.
            RouteGuideFSM.getInstance().run("[返回]按钮点击");
            PanelManager.getInstance().resetPanel(3);
            PanelManager.getInstance().setPanelState(3, true);
            PanelManager.getInstance().setPanelState(4, true);
            PanelManager.getInstance().setPanelState(14, false);
            RouteGuideController.getInstance().updateRouteGuideViews();
            RouteGuideController.getInstance().updateRouteGuideInfo();
        } else {
            // Panel 3 is reset and shown along with panel 4 while panel 14 is hidden, then views
            // and guidance info are redrawn from the new route.
            PanelManager.getInstance().resetPanel(3);
            PanelManager.getInstance().setPanelState(3, true);
            PanelManager.getInstance().setPanelState(4, true);
            PanelManager.getInstance().setPanelState(14, false);
            RouteGuideController.getInstance().updateRouteGuideViews();
            RouteGuideController.getInstance().updateRouteGuideInfo();
        }
    }

    /**
     * Left empty, so a successful yaw replan triggers no panel refresh from this observer.
     */
    @Override
    public void onRoutePlanYawingSuccess() {
    }

    @Override
    public void onRoutePlanYawingFail() {
        BNStatisticsManager.onEvent(this.this_.context, "10169", "10169");
        RouteGuideController.getInstance().handleRoutePlanFailure();
        this.this_.onRoutePlanAborted();
    }

    @Override
    public void onRoutePlanFail() {
        RouteGuideController.getInstance().handleRoutePlanFailure();
        this.this_.onRoutePlanAborted();
    }

    @Override
    public void onRoutePlanCanceled() {
        RouteGuideController.getInstance().handleRoutePlanFailure();
        this.this_.onRoutePlanAborted();
    }
}
