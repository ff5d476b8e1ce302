package com.ixteto.starlink;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The host's location service as a phone gives it to an app of the manifest's target SDK (named in
 * robolectric.properties). Robolectric's own shadow refuses the GpsStatus calls on every API level
 * above 30; a phone refuses them only to apps that target an SDK above 29 (Q), and this app targets 28.
 */
@Implements(LocationManager.class)
public class ShadowTargetSdkLocationManager extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();

    private static boolean gpsStatusBlocked() {
        return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 29;
    }

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        if (gpsStatusBlocked()) {
            return super.addGpsStatusListener(listener);
        }
        synchronized (gpsStatusListeners) {
            gpsStatusListeners.add(listener);
        }
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        if (gpsStatusBlocked()) {
            super.removeGpsStatusListener(listener);
            return;
        }
        synchronized (gpsStatusListeners) {
            gpsStatusListeners.remove(listener);
        }
    }
}
