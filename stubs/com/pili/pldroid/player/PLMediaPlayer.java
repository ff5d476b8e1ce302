// Stand-in for the PLDroid player (com.pili.pldroid.player, not served): the player handed to
// the listeners, here a thin holder of the platform's MediaPlayer.
package com.pili.pldroid.player;

import android.media.MediaPlayer;

public class PLMediaPlayer {

    /** what of onInfo when the first video frame is drawn (as MediaPlayer's). */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
    /** onError codes of the stand-in. */
    public static final int ERROR_CODE_IO_ERROR = -5;
    public static final int ERROR_CODE_CONNECTION_TIMEOUT = -110;
    public static final int MEDIA_ERROR_UNKNOWN = -1;

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int percent);
    }

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer plMediaPlayer, int errorCode);
    }

    public interface OnCompletionListener {
        void onCompletion(PLMediaPlayer plMediaPlayer);
    }

    private final MediaPlayer mediaPlayer;

    public PLMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
