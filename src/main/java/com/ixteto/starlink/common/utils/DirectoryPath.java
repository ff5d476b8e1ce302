package com.ixteto.starlink.common.utils;

import java.io.File;

/**
 * Folders under the app's folder (FileUtils.getAppDir), created on first use. Two switches are
 * files in the app's folder: "factory" turns on the factory tools, "gschina" the ground station
 * inside China.
 */
public class DirectoryPath {

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /** Flight records, with a trailing slash. */
    public static String getFlightRecordPath() {
        return dir(FileUtils.getAppDir() + "/FlightRecord/");
    }

    /** Records being written, with a trailing slash. */
    public static String getRecordTempPath() {
        return dir(getFlightRecordPath() + "Temp/");
    }

    /** Map screenshots of missions, with a trailing slash. */
    public static String getMapScreenShot() {
        return dir(FileUtils.getAppDir() + "/MapScreenShot/");
    }

    /** The ground station's folder, without a trailing slash. */
    public static String getDroidPlannerPath() {
        return dir(FileUtils.getAppDir() + "/DroidPlanner");
    }

    public static boolean isFactorySupport() {
        return new File(FileUtils.getAppDir(), "factory").exists();
    }

    public static boolean isGSChinaSupport() {
        return new File(FileUtils.getAppDir(), "gschina").exists();
    }
}
