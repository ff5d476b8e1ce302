/*
 * Classifies file paths as photo or video by their endings and splits off extensions. suffix maps
 * a path to the marker .video, .photo or .null.
 */
package com.ixteto.starlink.album.engine;

import android.text.TextUtils;

public class TypeInfo {

    public static final int CAMERA_TYPE_G4 = 0;
    public static final int CAMERA_TYPE_A7 = 1;
    public static final int CAMERA_TYPE_A9 = 2;

    /**
     * Matching is a case-sensitive endsWith with no dot check, so only the listed spellings count.
     * The .video and .photo entries let a name that already ends in a suffix() marker classify the
     * same way again.
     */
    public static String[] videos = new String[]{"mp4", "mov", "MP4", "MOV", ".video"};
    public static String[] photos = new String[]{"jpg", "JPG", "dng", "DNG", "png", "PNG", ".photo"};

    public static String suffix(String path) {
        String type = ".null";
        if (isVideo(path)) {
            type = ".video";
        } else if (isPhoto(path)) {
            type = ".photo";
        }
        return type;
    }

    public static String suffixPath(String path) {
        String suffix = null;
        try {
            // Keeps the dot, so clip.MP4 gives .MP4. A path with no dot makes substring(-1) throw,
            // and a null path throws too; both are caught, so the result is null.
            suffix = path.substring(path.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suffix;
    }

    public static boolean isVideo(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (String suffix : videos) {
                if (path.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isDNG(String path) {
        return !TextUtils.isEmpty(path) && (path.endsWith("DNG") || path.endsWith("dng"));
    }


    public static boolean isPhoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            for (String suffix : photos) {
                if (path.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String removeSuffix(String localPath) {
        // Unlike suffixPath this has no catch, so a path without a dot throws; clip.mp4 becomes
        // clip.
        return localPath.substring(0, localPath.lastIndexOf("."));
    }

}
