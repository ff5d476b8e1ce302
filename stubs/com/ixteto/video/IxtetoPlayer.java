// Stand-in for the maker's video library com.ixteto.video (not served): the player that records the
// video link's stream to a file and pushes it to an RTMP address. The stream comes from the video
// link, a device, and the encoder is not rebuilt: this keeps what it was told and sends nothing.
package com.ixteto.video;

public class IxtetoPlayer {
    private static String rtmpUrl;
    private static String recordPath;
    private static OnIxtetoPlayerListener listener;

    public interface OnIxtetoPlayerListener {
    }

    public static void rtmpStart(String url) {
        rtmpUrl = url;
    }

    /** The RTMP address it pushes to, or null. */
    public static String getRtmpUrl() {
        return rtmpUrl;
    }

    public static void rtmpStop() {
        rtmpUrl = null;
    }

    public static void setOnIxtetoPlayerListener(OnIxtetoPlayerListener onIxtetoPlayerListener) {
        listener = onIxtetoPlayerListener;
    }

    public static void playerRecordStart(String path) {
        recordPath = path;
    }

    public static void playerRecordStop() {
        recordPath = null;
    }
}
