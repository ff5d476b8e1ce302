/*
 * Turns an exception into a text description: the given message first, then the throwable's own
 * message and stack frames, then each cause in turn under a Caused by: heading. It implements the
 * analytics library's ExceptionParser, and the mBuilder field carries the text across the
 * recursive calls.
 */
package com.ixteto.starlink.common.utils;

import com.google.android.gms.analytics.ExceptionParser;

public class GoogleAnalyticsExceptionParser implements ExceptionParser {

    private StringBuilder mBuilder;

    @Override
    public String getDescription(String s, Throwable throwable) {
        // A new builder on each call keeps the frames of an earlier description out of this one.
        mBuilder = new StringBuilder();
        return "EXCEPTION: " + s + "\n" + getStackTraceString(throwable);
    }

    // Appends the message, stack frames and the cause chain to mBuilder
    private String getStackTraceString(Throwable tr) {
        if (tr == null) {
            mBuilder.append("Throwable is null");
        } else {
            if (tr.getLocalizedMessage() != null) {
                mBuilder.append("DetailMessage: " + tr.getLocalizedMessage());
            }
            StackTraceElement[] stackTraceElements = tr.getStackTrace();
            if (stackTraceElements != null && stackTraceElements.length > 0) {
                for (StackTraceElement element : stackTraceElements) {
                    mBuilder.append("\n    " + element.toString());
                }
            }

            final Throwable cause = tr.getCause();
            if (cause != null) {
                mBuilder.append("\nCaused by: ");
                getStackTraceString(cause);
            }
        }
        return mBuilder.toString();
    }
}
