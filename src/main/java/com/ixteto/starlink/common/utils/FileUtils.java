package com.ixteto.starlink.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's folders on external storage (StarLink, as AlbumConfig.getAppDir) and plain file
 * helpers.
 */
public class FileUtils {

    /** The root of external storage, without a trailing slash. */
    public static String getAppLocalSdDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The app's folder, without a trailing slash. */
    public static String getAppDir() {
        return getAppLocalSdDir() + "/StarLink";
    }

    /** The firmware update folder, created when missing, with a trailing slash. */
    public static String getUpdatePath() {
        File dir = new File(getAppDir() + "/Update/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    /** Creates the file and its missing parent folders; an existing file stays. */
    public static File createNewFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Free bytes on external storage. */
    public static long getAvailableSize() {
        StatFs statFs = new StatFs(getAppLocalSdDir());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    public static String timeStamp2Date(long millis, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
    }
}
