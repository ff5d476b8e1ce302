/*
 * Stand-in for the AMap search SDK (com.amap.api.services), an online service that no registry
 * serves: reverse geocoding is handed on to Android's own Geocoder.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
