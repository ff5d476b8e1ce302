/*
 * Receives flight-controller error warnings and passes each one, in a fixed order, to three
 * handlers built in the constructor: the marquee status text, warning toasts and warning dialogs.
 * Callers tear down the first two through removeListeners.
 */
package com.ixteto.starlink.aircraft.warn;

import android.content.Context;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.starlink.aircraft.camera.widget.IxtetoCameraMarqueeTextView;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoBottomWarnTvManager;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnDialogManager;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastManager;

public class IxtetoWarnManager implements IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener{
    private static IxtetoWarnManager instance_;
    private final Context mContext;
    private IxtetoBottomWarnTvManager ixtetoBottomWarnTvManager;
    private IxtetoWarnToastManager ixtetoWarnToastManager;
    private final IxtetoWarnDialogManager ixtetoWarnDialogManager;
    public IxtetoWarnManager(Context mContext, IxtetoCameraMarqueeTextView tv_marquee_status_tips) {
        this.mContext = mContext;
        ixtetoBottomWarnTvManager = new IxtetoBottomWarnTvManager(tv_marquee_status_tips);
        ixtetoWarnToastManager = new IxtetoWarnToastManager(this.mContext);
        ixtetoWarnDialogManager = new IxtetoWarnDialogManager(this.mContext);
    }

    /**
     * 处理各种警告
     */
    @Override
    public void onErrorWarning(IxtetoErrorWarning errorWarning) {
        // The same warning object goes to all three handlers in this order, so an exception from
        // an earlier handler stops the later ones.
        ixtetoBottomWarnTvManager.onErrorWarning(errorWarning);
        ixtetoWarnToastManager.onErrorWarning(errorWarning);
        ixtetoWarnDialogManager.onErrorWarning(errorWarning);
    }


    /**
     * Only the bar and toast managers have teardown called here; the null checks skip any that are
     * missing.
     */
    public void removeListeners(){
        if(ixtetoBottomWarnTvManager!=null) {
            ixtetoBottomWarnTvManager.removeListeners();
        }
        if(ixtetoWarnToastManager!=null){
            ixtetoWarnToastManager.removeTeachModeUpdateListener();
        }

    }


}
