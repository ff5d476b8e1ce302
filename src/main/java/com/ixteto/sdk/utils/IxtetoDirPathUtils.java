package com.ixteto.sdk.utils;

import android.os.Environment;

public class IxtetoDirPathUtils {

    /**
     * The app's folder on the external storage, where the camera albums are kept (e.g. /CamPro).
     */
    public static String getAppDir() {
        return Environment.getExternalStorageDirectory() + "/StarLink";
    }
}
