/*
 * Shows the live camera video in a TextureView with an ImageView overlay on top. On each attach it
 * uses a stored setting to choose between the hardware VideoDecoder singleton and a
 * CameraTextureSurfaceRenderer. Attaching builds the children, reads that setting and registers
 * the surface, touch and camera-notification listeners; detaching drops the handler, the client
 * listener and the notification registration. The surface callbacks create, resize and release
 * whichever backend is active, and the public pause, start and exposure methods route to that
 * backend, doing nothing until it exists.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteto.R;
import com.ixteto.log.LocallogSave;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.camera.softdecoder.CameraTextureSurfaceRenderer;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.ScreenRealSizeUtils;
import com.ixteto.video.decoder.VideoDecoder;

public class IxtetoCameraVideoPreview extends RelativeLayout {
    private final String TAG = "IxtetoCameraVideoPreview";
    private TextureView textureView;
    private ImageView iv_grids;
    private CameraTextureSurfaceRenderer mCameraTextureSurfaceRenderer;
    private SurfaceTexture surface;
    private OnIxtetoCameraVideoPreviewListener onIxtetoCameraVideoPreviewListener;
    private GestureDetector mGesturedetector;
    private VideoDecoder mDecoder = null;
    /**
     * Set only in loadDatas on each attach; every backend-specific branch in this class tests it
     * to pick the decoder or the renderer.
     */
    private boolean isHarwareDecoder = false;
    /**
     * Main-looper handler for the delayed size refresh; removeListeners nulls it and
     * onAttachedToWindow recreates it, so null means the view is detached.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Neither constructor builds children; the TextureView and overlay exist only after
     * onAttachedToWindow.
     */
    public IxtetoCameraVideoPreview(Context context) {
        super(context);
    }

    public IxtetoCameraVideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // setListeners uses textureView from initViews and mGesturedetector from loadDatas, and
        // the surface callback reads isHarwareDecoder from loadDatas, so this order is required.
        initViews();
        loadDatas();
        setListeners();

    }

    private void initViews() {
        setBackgroundColor(Color.BLACK);
        // Clears children left from an earlier attach so a reattach does not stack a second
        // TextureView; the overlay is added last so it draws above the video.
        removeAllViews();

        textureView = new TextureView(getContext());
        iv_grids = new ImageView(getContext());
        addView(textureView);
        addView(iv_grids);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only listener and handler state is released here; the decoder or renderer is released in
        // onSurfaceTextureDestroyed.
        removeListeners();
    }

    private void loadDatas() {
        // Defaults to the hardware decoder when the key has never been stored.
        isHarwareDecoder = SharedPreferencesStore.getBoolean("setting_config", "sp_setting_videodecoder", true);
        LocallogSave.writeNecessaryLog(TAG, " 解码模式：" + (isHarwareDecoder ? "硬解码" : "软解码"), true, true);
        mGesturedetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onIxtetoCameraVideoPreviewListener != null) {
                    // The tap's handled result comes from the client listener; with no listener
                    // the tap is reported as not handled.
                    return onIxtetoCameraVideoPreviewListener.onSingleTapUp(e);
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
                if (onIxtetoCameraVideoPreviewListener != null) {
                    onFlingDirection(e1, e2);
                }
                // Always returns false; the direction reaches the client through onFlingDirection
                // instead.
                return false;
            }
        });
    }

    /**
     * Classifies a fling by the pixel offset between the down and up events, testing left, right,
     * down, then up. Horizontal needs over 300 px of X travel with under 200 px of Y drift;
     * vertical needs over 300 px of Y travel with under 500 px of X drift. Example: X from 800 to
     * 400 with Y moving 150 gives LEFT; X moving 400 with Y down 350 fails both horizontal tests
     * and gives DOWN. Flings matching none are dropped.
     */
    private void onFlingDirection(MotionEvent e1, MotionEvent e2) {
        if (e1.getX() - e2.getX() > 300 && e2.getY() - e1.getY() < 200 && e1.getY() - e2.getY() < 200) {
            onIxtetoCameraVideoPreviewListener.onFling(FlingDirection.LEFT);
        } else if (e2.getX() - e1.getX() > 300 && e2.getY() - e1.getY() < 200 && e1.getY() - e2.getY() < 200) {
            onIxtetoCameraVideoPreviewListener.onFling(FlingDirection.RIGHT);
        } else if (e2.getY() - e1.getY() > 300 && e2.getX() - e1.getX() < 500 && e1.getX() - e2.getX() < 500) {
            //DOWN
            onIxtetoCameraVideoPreviewListener.onFling(FlingDirection.DOWN);
        } else if (e1.getY() - e2.getY() > 300 && e2.getX() - e1.getX() < 500 && e1.getX() - e2.getX() < 500) {
            //UP
            onIxtetoCameraVideoPreviewListener.onFling(FlingDirection.UP);
        }
    }

    private void setListeners() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // Kept in a field because the decoder's stop callback attaches this surface later.
                surface = surfaceTexture;
                if (isHarwareDecoder) {
                    // On the hardware path the surface, size and start are applied only inside
                    // onVideoDecoderStop, so the decoder renders here once it reports a stop.
                    mDecoder = VideoDecoder.getInstance();
                    mDecoder.setOnVideoDecoderListener(new VideoDecoder.OnVideoDecoderListener() {
                        @Override
                        public void onVideoDecoderStop() {
                            mDecoder.setOverExpoBackground(R.drawable.expo2560);
                            mDecoder.setSurfaceTexture(surface);
                            // if either dimension matches the real screen, use the real screen size
                            if (width == ScreenRealSizeUtils.getScreenRealWidth() || height == ScreenRealSizeUtils.getScreenRealHeight()) {
                                mDecoder.setScreenSize(ScreenRealSizeUtils.getScreenRealWidth(), ScreenRealSizeUtils.getScreenRealHeight());
                            } else {
                                mDecoder.setScreenSize(width, height);
                            }
                            mDecoder.start();
                        }
                    });
                } else {
                    // Created only when none exists; onSurfaceTextureDestroyed nulls it so the
                    // next surface gets a new renderer.
                    if (mCameraTextureSurfaceRenderer == null) {
                        mCameraTextureSurfaceRenderer = new CameraTextureSurfaceRenderer(getContext(), surface, width, height);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                if (isHarwareDecoder) {
                    if (mDecoder != null) {
                        mDecoder.setScreenSize(width, height);
                    }
                } else {
                    if (mCameraTextureSurfaceRenderer != null) {
                        mCameraTextureSurfaceRenderer.setIxtetoVideoConfig(width, height);
                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (isHarwareDecoder) {
                    if (mDecoder != null) {
                        // Stopping and dropping the reference means the next available surface
                        // fetches the singleton again and registers a new stop listener.
                        mDecoder.stop();
                        mDecoder = null;
                    }
                } else {
                    if (mCameraTextureSurfaceRenderer != null) {
                        mCameraTextureSurfaceRenderer.onStopAndDestory();
                        mCameraTextureSurfaceRenderer = null;
                    }
                }
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        textureView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event feeds the detector before the client sees it; returning true consumes
                // the stream so the detector also receives the move and up events it needs.
                mGesturedetector.onTouchEvent(event);
                if (onIxtetoCameraVideoPreviewListener != null) {
                    onIxtetoCameraVideoPreviewListener.onTouch(v, event);
                }
                return true;
            }
        });
        // Registered under TAG plus hashCode so removeListeners can unregister this instance by
        // the same key without affecting other previews.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(TAG + hashCode(), new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {
            @Override
            public void onReceiveMsg(IxtetoCameraNotification ixtetoCameraNotification) {
                if (ixtetoCameraNotification != null) {
                    String type = ixtetoCameraNotification.getType();
                    // The handler check skips the refresh once the view is detached and the
                    // handler has been nulled.
                    if (type != null && "mode".equalsIgnoreCase(type) && handler != null) {
                        // refresh the decoder size shortly after a camera mode change
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isHarwareDecoder) {
                                    if (mDecoder != null) {
                                        mDecoder.updataSize();
                                    }
                                }
                            }
                        }, 1000);
                    }
                }
            }
        });
    }


    private void removeListeners() {
        if (handler != null) {
            // Cancels any pending one-second size refresh so it cannot run after detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        onIxtetoCameraVideoPreviewListener = null;
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG + hashCode());
    }


    /**
     * 曝光模式打开或关闭
     */
    public void setIxtetoPlayerExposureDetectionEnable(boolean exposure) {
        // The hardware decoder takes a boolean and the renderer takes 1 or 0; the call is skipped
        // until the active backend exists.
        if (isHarwareDecoder) {
            if (mDecoder != null) {
                mDecoder.setOverExpo(exposure);
            }
        } else {
            if (mCameraTextureSurfaceRenderer != null) {
                mCameraTextureSurfaceRenderer.setIxtetoPlayerExposureDetectionEnable(exposure ? 1 : 0);
            }
        }
    }

    /**
     * Pauses whichever backend is active; before the surface is available or after it is destroyed
     * this does nothing, and the same holds for startIxtetoVide.
     */
    public void pauseIxtetoVide() {
        if (isHarwareDecoder) {
            if (mDecoder != null) {
                mDecoder.pause();
            }
        } else {
            if (mCameraTextureSurfaceRenderer != null) {
                mCameraTextureSurfaceRenderer.pauseIxtetoVide();
            }
        }
    }

    public void startIxtetoVide() {
        if (isHarwareDecoder) {
            if (mDecoder != null) {
                mDecoder.start();
            }
        } else {
            if (mCameraTextureSurfaceRenderer != null) {
                mCameraTextureSurfaceRenderer.startIxtetoVide();
            }
        }
    }

    public void setOnIxtetoCameraVideoPreviewListener(OnIxtetoCameraVideoPreviewListener onIxtetoCameraVideoPreviewListener) {
        this.onIxtetoCameraVideoPreviewListener = onIxtetoCameraVideoPreviewListener;
    }

    public enum FlingDirection {
        LEFT,
        UP,
        RIGHT,
        DOWN
    }

    public interface OnIxtetoCameraVideoPreviewListener {
        boolean onSingleTapUp(MotionEvent e);

        void onFling(FlingDirection direction);

        boolean onTouch(View v, MotionEvent event);
    }

    /**
     * Returns null before the first attach, since initViews creates the overlay; each reattach
     * replaces it with a new ImageView.
     */
    public ImageView getIv_grids() {
        return iv_grids;
    }

}
