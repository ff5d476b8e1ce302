/*
 * Wraps one analytics tracker behind a lazily created shared instance. init builds the tracker
 * once from a Context, and the send methods turn category, action and label strings into event or
 * exception hits. Until init runs, mTracker is null and every send call returns without logging or
 * sending.
 */
package com.ixteto.starlink.common.utils;

import android.content.Context;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsManager {
    private static final String TAG = "GoogleAnalyticsManager";

    private static final String GA_ID = "UA-00000000-0";
    private static final boolean AUTO_TRACKACTIVITY = true;
    private static final boolean AUTO_REPORTEXCEPTION = true;

    private GoogleAnalytics mAnalytics;
    private Tracker mTracker;
    private Tracker uTracker;

    private static GoogleAnalyticsManager s_instance;

    public static GoogleAnalyticsManager getInstance() {
        if (s_instance == null) {
            s_instance = new GoogleAnalyticsManager();
        }
        return s_instance;
    }

    /**
     * Calling init again does no harm: the null checks keep the first GoogleAnalytics instance and
     * tracker, so automatic activity tracking and exception reporting are only set up once.
     */
    public synchronized void init(Context context) {
        IxtetoLog.d(TAG, "##GoogleAnalyticsManager init##");
        if (mAnalytics == null) {
            mAnalytics = GoogleAnalytics.getInstance(context);
        }
        if (mTracker == null) {
            mTracker = mAnalytics.newTracker(GA_ID);
            mTracker.enableAutoActivityTracking(AUTO_TRACKACTIVITY);
            mTracker.enableExceptionReporting(AUTO_REPORTEXCEPTION);
        }
    }

    public void sendEvent(String category, String action, String label, long value) {
        if (mTracker != null) {
            IxtetoLog.d(TAG, "sendEvent:category=" + category + ",action=" + action + ",label=" + label + ",value=" + value);
            // Any exception thrown while building or sending the hit is printed and swallowed, so
            // an analytics failure never reaches the caller. The three-argument overload below
            // does the same but sets no value.
            try {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(value).build());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void sendEvent(String category, String action, String label) {
        if (mTracker != null) {
            IxtetoLog.d(TAG, "sendEvent:category=" + category + ",action=" + action + ",label=" + label);
            try {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label).build());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void sendExceptionEvent(String description) {
        if (mTracker != null) {
            IxtetoLog.d(TAG, "sendExceptionEvent:description=" + description);
            // Unlike sendEvent, this send has no try/catch, and the hit is always marked
            // non-fatal.
            mTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(description)
                    .setFatal(false)
                    .build());
        }
    }

    public Tracker getUncaughtExceptionTracker() {
        if (uTracker == null) {
            // This reads mAnalytics, so init must have run first. The second tracker is configured
            // from an XML resource instead of GA_ID, and it is created once and then reused.
            uTracker = mAnalytics.newTracker(R.xml.analytics_config);
        }
        return uTracker;
    }
}
