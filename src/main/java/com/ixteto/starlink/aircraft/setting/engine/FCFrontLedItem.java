/*
 * Binds the front LED switch to the flight controller's lamp setting. The switch starts from the
 * lamp value cached in the shared setting bean. A user toggle sends ALL_ON or BACK_ON together
 * with a callback that writes the lamp reported back into that bean. removeLedPilotLampListener
 * unregisters that callback under the same key.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import android.view.View;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoLedPilotLamp;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.setting.IxtetoSettingDataManager;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.widget.IxtetoSlidingSwitch;

public class FCFrontLedItem {

    private IxtetoSlidingSwitch frontLedSwitch;
    private IxtetoLedPilotLamp ledPilotLamp;

    /**
     * initData must run before initView, because initView picks the switch state from
     * ledPilotLamp.
     */
    public FCFrontLedItem(View view) {
        initData();
        initView(view);
        setListener();
    }

    private void setListener() {
        frontLedSwitch.setListener(new IxtetoSlidingSwitch.SlidingSwitchListener() {
            @Override
            public void onCheckChanged(int id, boolean checkedState,boolean isCodeChange) {
                // Changes flagged as made by code are ignored, so only a user toggle sends a
                // request and logs an event.
                if (!isCodeChange) {
                    // The callback's toString() is the registration key, and
                    // removeLedPilotLampListener passes the same string to unregister it.
                    IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addLedLampListener(checkedState ? IxtetoLedPilotLamp.ALL_ON : IxtetoLedPilotLamp.BACK_ON,
                            ledPilotLampIIxtetoRCLongTimeCallbackWith.toString(), ledPilotLampIIxtetoRCLongTimeCallbackWith);
                    GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_FlyControl_Forearm_Light");
                }
            }
        });


    }

    public void removeLedPilotLampListener(){
        IxtetoAircraftRequsetManager
                .getIxtetoFlyControllerRequestManager()
                .removeLedLampListener(ledPilotLampIIxtetoRCLongTimeCallbackWith.toString());
    }

    private void initView(View paramView) {
        frontLedSwitch = (IxtetoSlidingSwitch) paramView.findViewById(R.id.ss_switch);
        // Only ALL_ON shows as on. BACK_ON or any other value, null included, shows as off.
        if (ledPilotLamp == IxtetoLedPilotLamp.ALL_ON) {
            frontLedSwitch.setState(true);
        } else {
            frontLedSwitch.setState(false);
        }
    }

    private void initData() {
        ledPilotLamp = IxtetoSettingDataManager.getIxtetoAircraftSettingBean().getLedPilotLamp();
    }

    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * setListener uses it, even though it is declared last.
     */
    private IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoLedPilotLamp> ledPilotLampIIxtetoRCLongTimeCallbackWith
            = new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoLedPilotLamp>() {
        @Override
        public void onReceiveMsg(IxtetoLedPilotLamp ixtetoLedPilotLamp) {
            IxtetoSettingDataManager.getIxtetoAircraftSettingBean().setLedPilotLamp(ixtetoLedPilotLamp);
        }
    };
}
