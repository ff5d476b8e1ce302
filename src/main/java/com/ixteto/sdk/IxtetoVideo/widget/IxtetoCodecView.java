/*
 * A TextureView that plays video through the decoder returned by VideoDecoder.getInstance(). When
 * the view is attached it installs a surface listener. When the surface becomes available, the
 * listener takes the decoder and registers a stop callback that restarts decoding on this surface.
 * When the surface is destroyed, it stops the decoder and drops the reference. The public methods
 * reach the decoder only between those two events and do nothing otherwise.
 */
package com.ixteto.sdk.IxtetoVideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.ixteto.log.IxtetoLog;
import com.ixteto.video.decoder.VideoDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Ixteto TextureView
 */
public class IxtetoCodecView extends TextureView {
    /**
     * Assigned when the surface becomes available and cleared when it is destroyed, so each public
     * control method checks it for null.
     */
    private VideoDecoder mDecoder = null;
    /**
     * Kept so the stop callback can rebind the decoder to this view's texture.
     */
    private SurfaceTexture surface;
    /**
     * Passed to the decoder as the over-exposure background each time the stop callback restarts
     * it.
     */
    private int resId_OverExpo;

    public IxtetoCodecView(Context context) {
        super(context);
    }

    public IxtetoCodecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering at attach time puts the listener in place before the TextureView creates its
        // surface.
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init() {
        setSurfaceTextureListener(new SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mDecoder != null) {
                    // The decoder is stopped before the surface goes away, and the reference is
                    // then cleared so later calls skip it.
                    mDecoder.stop();
                    mDecoder = null;
                }
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (mDecoder != null) {
                    // Keeps the decoder's output size matched to the view when the layout changes.
                    mDecoder.setScreenSize(width, height);
                }
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                surface = surfaceTexture;
                // The decoder is not started here; it starts from the stop callback below or from
                // startIxtetoVideo.
                mDecoder = VideoDecoder.getInstance();
                // once the previous decoding stops, restart it on this surface
                mDecoder.setOnVideoDecoderListener((new VideoDecoder.OnVideoDecoderListener() {
                    @Override
                    public void onVideoDecoderStop() {
                        IxtetoLog.e("videoDecoder available == " + isAvailable());
                        // The surface may be gone by the time decoding stops, so a restart happens
                        // only while the view still has one. The width and height used are the
                        // values captured when the surface became available.
                        if (isAvailable()) {
                            mDecoder.setOverExpoBackground(resId_OverExpo);
                            mDecoder.setSurfaceTexture(surface);
                            mDecoder.setScreenSize(width, height);
                            mDecoder.start();
                        }
                    }
                }));
            }
        });
    }

    public void setResIdOverExpo(int resId_OverExpo) {
        // This value is only stored here; it reaches the decoder at the next restart in the stop
        // callback.
        this.resId_OverExpo = resId_OverExpo;
    }

    /**
     * 设置实时曝光
     */
    public void setIxtetoPlayerExposureDetectionEnable(boolean enable) {
        if (mDecoder != null) {
            mDecoder.setOverExpo(enable);
        }
    }

    /**
     * 暂停播放
     */
    public void pauseIxtetoVideo() {
        if (mDecoder != null) {
            // After pausing, the method captures the frame currently shown and saves it as a PNG
            // at quality 100, overwriting any file at that relative path. Only IOException is
            // caught.
            mDecoder.pause();
            try {
                Bitmap bmp = getBitmap();
                File file = new File("sdcard/pic.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始播放
     */
    public void startIxtetoVideo() {
        if (mDecoder != null) {
            // Does nothing if called before the surface has supplied a decoder.
            mDecoder.start();
        }
    }

    public void setVideoSize(int w, int h) {
        if (mDecoder != null) {
            // A later size-changed callback or a restart sets the size again and replaces this
            // one.
            mDecoder.setScreenSize(w, h);
        }
    }
}
