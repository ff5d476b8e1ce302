// Stand-in for Google Analytics' ExceptionReporter (com.google.android.gms.analytics, not
// served): on an uncaught exception it records a fatal exception hit on its tracker (nothing is
// sent), then hands the exception on to the handler that was the default before it.
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler originalHandler;
    private ExceptionParser exceptionParser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.originalHandler = originalHandler;
    }

    public void setExceptionParser(ExceptionParser parser) {
        exceptionParser = parser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String description = exceptionParser != null
                ? exceptionParser.getDescription(thread == null ? null : thread.getName(), throwable)
                : String.valueOf(throwable);
        if (tracker != null) {
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(description).setFatal(true).build());
        }
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
