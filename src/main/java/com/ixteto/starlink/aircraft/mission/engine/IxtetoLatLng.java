package com.ixteto.starlink.aircraft.mission.engine;

import java.io.Serializable;

/**
 * A latitude/longitude pair of the app's own, independent of the map library shown. The drawn-line
 * gesture also carries screen pixels in it (x in latitude, y in longitude).
 */
public class IxtetoLatLng implements Serializable {

    public double latitude;
    public double longitude;

    public IxtetoLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** A point is valid inside the world's range and not the empty 0,0 that a missing fix reports. */
    public static boolean isPointValid(IxtetoLatLng latLng) {
        return latLng != null && Math.abs(latLng.latitude) <= 90 && Math.abs(latLng.longitude) <= 180
                && !(latLng.latitude == 0 && latLng.longitude == 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IxtetoLatLng)) {
            return false;
        }
        IxtetoLatLng other = (IxtetoLatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "IxtetoLatLng(" + latitude + "," + longitude + ")";
    }
}
