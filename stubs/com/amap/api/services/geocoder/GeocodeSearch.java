/*
 * Stand-in for the AMap search SDK (com.amap.api.services), an online service that no registry
 * serves: reverse geocoding is handed on to Android's own Geocoder.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.amap.api.services.core.AMapException;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

    /** Told of asynchronous searches; this stand-in only answers the blocking getFromLocation. */
    public interface OnGeocodeSearchListener {
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The city and district at the point, or null when none is known. Blocking. */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            return new RegeocodeAddress(found.get(0).getLocality(), found.get(0).getSubLocality());
        } catch (IOException | IllegalArgumentException e) {
            throw new AMapException(e.getMessage());
        }
    }
}
