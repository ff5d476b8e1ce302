package com.ixteto.starlink.aircraft.mission.engine;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.ixteto.starlink.aircraft.map.util.MapNotificationUtil;
import com.ixteto.starlink.common.widget.NotificationDialog;

/**
 * The phone's last location fixes, fed by the map fragment: the last precise (GPS) fix and the last
 * network fix.
 */
public class PhoneGPS {

    private static Location location;
    private static Location netLocation;

    public static Location getLocation() {
        return location;
    }

    public static void setPhoneGPS(Location phoneLocation) {
        location = phoneLocation;
    }

    public static Location getNetPhoneGPS() {
        return netLocation;
    }

    public static void setNetPhoneGPS(Location phoneLocation) {
        netLocation = phoneLocation;
    }

    /** True when the phone's GPS location provider is switched on. */
    public static boolean checkPhoneGpsIsValid(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Asks the user to switch the phone's location on; cancel only closes the dialog. */
    public NotificationDialog showOpenPhoneGPSDialog(Context context) {
        return new MapNotificationUtil().showOpenPhoneGPSDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
