/*
 * Stand-in for the AMap search SDK (com.amap.api.services), an online service that no registry
 * serves: reverse geocoding is handed on to Android's own Geocoder.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String city;
    private final String district;

    RegeocodeAddress(String city, String district) {
        this.city = city;
        this.district = district;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
