package com.ixteto.sdk.application.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a crash's stack trace to a file of its own in the app's external storage folder
 * ("crash/"), or its internal folder when there is no external storage.
 */
public class ExceptionWriter {
    private final Throwable throwable;
    private final Context context;

    public ExceptionWriter(Throwable throwable, Context context) {
        this.throwable = throwable;
        this.context = context;
    }

    /** Returns the file written, or null when it could not be written. */
    public File saveStackTraceToSD() {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "crash");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        Date now = new Date();
        File file = new File(dir, "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".txt");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println(now);
            throwable.printStackTrace(writer);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
