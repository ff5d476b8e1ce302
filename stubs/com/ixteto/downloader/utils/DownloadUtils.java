// Stand-in for the maker's downloader library com.ixteto.downloader (not served): task ids.
package com.ixteto.downloader.utils;

public class DownloadUtils {

    /** A stable id for one download: the same URL and local path always give the same id. */
    public static int getTaskId(String url, String path) {
        return (String.valueOf(url) + "|" + String.valueOf(path)).hashCode();
    }
}
