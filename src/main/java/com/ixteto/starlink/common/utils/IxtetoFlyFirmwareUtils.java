/*
 * Lazily created singleton that reacts to heartbeat status. On a normal heartbeat it queries the
 * versions only when no firmware entries are known yet. On a lost heartbeat it clears the saved
 * update flag, broadcasts a request to hide tips, and clears the SN map.
 */
package com.ixteto.starlink.common.utils;

import android.content.Intent;

import com.ixteto.starlink.aircraft.upgrade.IxtetoFlyFirmwareManager;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

public class IxtetoFlyFirmwareUtils {
    private static IxtetoFlyFirmwareUtils instance;

    private IxtetoFlyFirmwareUtils() {

    }

    public static IxtetoFlyFirmwareUtils getInstance(){
        if(instance == null)
            instance = new IxtetoFlyFirmwareUtils();

        return instance;
    }

    public void updateHeartBeatStatus(boolean isHeartBeatNormal) {
        if(isHeartBeatNormal){
            // The query only runs while the firmware map is empty, so a steady stream of
            // heartbeats does not repeat it.
            if(IxtetoFlyFirmwareManager.instance().getFirmwareMap().size() == 0)
                IxtetoFlyFirmwareManager.instance().queryRcVer();
        }else{
            // This saves the flag as false under the fixed "firmupgrade" file and key, so later
            // readers see no pending update.
            SharedPreferencesStore.saveBoolean("firmupgrade", "firmware_update", false);

            IxtetoStarlinkApplication.getAppContext().sendBroadcast(new Intent("action_msg_hide_tips"));
            IxtetoFlyFirmwareManager.instance().clearSNMap();
        }
    }
}
