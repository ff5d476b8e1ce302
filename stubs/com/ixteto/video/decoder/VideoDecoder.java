// Stand-in for the maker's video decoder library com.ixteto.video (not served; the video link's
// decoder is a renderer and is not rebuilt): it takes the calls, keeps its state and draws nothing.
// Callers configure and start it only inside onVideoDecoderStop, so a listener set while the
// decoder is idle is told at once that the decoder stands still.
package com.ixteto.video.decoder;

import android.graphics.SurfaceTexture;

public class VideoDecoder {
    private static final VideoDecoder instance = new VideoDecoder();
    private int refreshes;
    private OnVideoDecoderListener listener;
    private SurfaceTexture surfaceTexture;
    private int screenWidth;
    private int screenHeight;
    private int overExpoBackground;
    private boolean overExpo;
    private boolean running;

    public interface OnVideoDecoderListener {
        void onVideoDecoderStop();
    }

    public static VideoDecoder getInstance() {
        return instance;
    }

    /** Asks the decoder to take the link's video settings again; counted, nothing is drawn. */
    public void updateAllVideoDatas() {
        refreshes++;
    }

    /** A new picture size from the camera: taken like a settings refresh. */
    public void updataSize() {
        refreshes++;
    }

    public void setOnVideoDecoderListener(OnVideoDecoderListener listener) {
        this.listener = listener;
        if (!running && listener != null) {
            listener.onVideoDecoderStop();
        }
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public void setOverExpoBackground(int resId) {
        overExpoBackground = resId;
    }

    public void setOverExpo(boolean overExpo) {
        this.overExpo = overExpo;
    }

    public void start() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    /** Stops decoding and lets go of the surface. */
    public void stop() {
        running = false;
        surfaceTexture = null;
    }
}
