package com.ixteto.sdk.application;

import android.app.Application;

/**
 * The base of the SDK's application class. Crash reports are written by the app's own uncaught
 * exception handler through ExceptionWriter.
 */
public abstract class ErrorReportApplication extends Application {
}
