// Stand-in for the maker's log library com.ixteto.log (not served): appends the app's necessary
// log lines to a local file, <external storage>/IxtetoLog/necessary.log.
package com.ixteto.log;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocallogSave {
    private static final String TAG = "LocallogSave";

    public static void writeNecessaryLog(String tag, String msg) {
        writeNecessaryLog(tag, msg, true, false);
    }

    public static synchronized void writeNecessaryLog(String tag, String msg, boolean withTime, boolean alsoLogcat) {
        if (alsoLogcat) {
            IxtetoLog.i(tag, msg);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "IxtetoLog/necessary.log");
        file.getParentFile().mkdirs();
        String time = withTime ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " : "";
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + tag + ": " + msg + "\n");
        } catch (IOException e) {
            IxtetoLog.e(TAG, "cannot write " + file + ": " + e);
        }
    }
}
