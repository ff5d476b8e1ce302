/*
 * Sorts file paths into photo or video by how they end, and splits or rewrites their extensions.
 * suffix tests isPhoto before isVideo, so a photo match wins. Matching is case-sensitive and
 * accepts only the spellings listed, and every test returns false for a null or empty path.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoAblum.utils;

import android.text.TextUtils;

public class IxtetoTypeInfo {
    public static final int CAMERA_TYPE_G4 = 0;
    public static final int CAMERA_TYPE_A7 = 1;
    public static final int CAMERA_TYPE_A9 = 2;
    /**
     * The ".video" and ".photo" entries make a path that already ends in a tag from suffix
     * classify again.
     */
    public static String[] videos = {"mp4", "mov", "MP4", "MOV", ".video"};
    public static String[] photos = {"jpg", "JPG", "dng", "DNG", "png", "PNG", ".photo"};

    public static String suffix(final String path) {
        // Returned for paths that match neither list, including null or empty ones.
        String suffix = ".suffix";
        if (isPhoto(path)) {
            suffix = ".photo";
        } else if (isVideo(path)) {
            suffix = ".video";
        }
        return suffix;
    }

    public static String suffixPath(final String path) {
        String suffix = null;
        try {
            // The dot is kept, so "a/b.mp4" gives ".mp4". With no dot, lastIndexOf gives -1 and
            // substring throws; a null path throws too. Both cases are caught and null is
            // returned.
            suffix = path.substring(path.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suffix;
    }


    public static boolean isVideo(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (String suff : videos) {
                if (path.endsWith(suff)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDNG(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.endsWith("DNG") || path.endsWith("dng")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (String suff : photos) {
                if (path.endsWith(suff)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String removeSuffix(String localPath) {
        String result = "";
        if (!TextUtils.isEmpty(localPath)) {
            int dot = localPath.lastIndexOf(".");
            // Cuts at the last dot only, so "clip.v1.mp4" gives "clip.v1"; a path with no dot
            // comes back unchanged.
            result = dot >= 0 ? localPath.substring(0, dot) : localPath;
        }

        return result;
    }
}
