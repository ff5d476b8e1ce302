package com.ixteto.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;

/**
 * @Description : This service shuts down the SDK when the app's task is removed
 */
public class IxtetoService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    /**
     * Called when the user removes the app's task, so the SDK exits then.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        IxtetoSDKManager.getInstance().exit();
    }
}
