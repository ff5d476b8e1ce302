package com.ixteto.starlink.aircraft.camera.softdecoder;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * The software path of the live view: draws the video link's decoded frames onto the preview's
 * surface. The renderer itself is not rebuilt here: it keeps the surface, its size, the
 * over-exposure flag and whether it runs, and draws nothing.
 */
public class CameraTextureSurfaceRenderer {
    private final Context context;
    private SurfaceTexture surfaceTexture;
    private int width;
    private int height;
    private int exposureDetection;
    private boolean running;

    public CameraTextureSurfaceRenderer(Context context, SurfaceTexture surfaceTexture, int width, int height) {
        this.context = context;
        this.surfaceTexture = surfaceTexture;
        this.width = width;
        this.height = height;
        running = true;
    }

    public void setIxtetoVideoConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** 1 marks over-exposed areas, 0 does not. */
    public void setIxtetoPlayerExposureDetectionEnable(int enable) {
        exposureDetection = enable;
    }

    public void pauseIxtetoVide() {
        running = false;
    }

    public void startIxtetoVide() {
        running = surfaceTexture != null;
    }

    public void onStopAndDestory() {
        running = false;
        surfaceTexture = null;
    }
}
