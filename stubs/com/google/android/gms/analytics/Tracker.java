// Stand-in for Google Analytics' Tracker (com.google.android.gms.analytics, not served): keeps
// the last hits it was given, in memory, and sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hits are only logged and kept, at most 100, unlike Google Analytics, which sends them.
 */
public class Tracker {

    private static final int MAX_HITS = 100;

    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean autoActivityTracking;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public synchronized void send(Map<String, String> params) {
        if (hits.size() == MAX_HITS) {
            hits.remove(0);
        }
        hits.add(new HashMap<>(params));
        Log.d("Tracker", trackingId + " hit (not sent): " + params);
    }
}
