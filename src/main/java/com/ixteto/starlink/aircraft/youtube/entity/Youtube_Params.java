package com.ixteto.starlink.aircraft.youtube.entity;

import com.google.api.services.youtube.YouTube;

/**
 * Settings of the YouTube live feature.
 */
public class Youtube_Params {
    public static String APP_NAME = "Starlink";
    /**
     * Where the YouTube Data API is reached: the system property "ixteto.youtube.url" (a stand-in
     * on this machine, e.g. "http://127.0.0.1:8096/"), else Google's own address.
     */
    public static final String ROOT_URL = System.getProperty("ixteto.youtube.url", YouTube.DEFAULT_ROOT_URL);
    /** The address a broadcast is watched at, followed by its id. */
    public static final String WATCH_URL = "https://www.youtube.com/watch?v=";
}
