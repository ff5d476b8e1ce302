// Stand-in for the maker's log library com.ixteto.log (not served). The USB log client talks to a
// device (the RC), which is not rebuilt: start() only notes that it was asked to run and returns.
package com.ixteto.log;

import android.content.Context;

public class LogClient {
    public static void start(Context context) {
        IxtetoLog.i("LogClient", "USB log client is not available in this build");
    }
}
