/*
 * Plays one video passed in through the launching Intent (URL, duration text, optional local
 * thumbnail, live and codec flags) with a PLVideoView and its MediaController, showing a decoded
 * thumbnail until the first frame renders. For http URLs, onCreate derives a companion "_THM" URL,
 * probes it with a HEAD request, and plays it if the request succeeds; otherwise it plays the
 * given URL. save_playing_state carries the play or pause state across onPause,
 * onSaveInstanceState, onResume and startPlay. Player timeouts lead to delayed reconnects through
 * the main-thread handler, while other player errors show a dialog that finishes the screen. Lost
 * connectivity, card errors and some remote-controller buttons click the controller's back view,
 * and the listeners registered in onCreate are released in onDestroy or, on a non-retried error,
 * in the error listener.
 */
package com.ixteto.starlink.mediaplayer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.okhttp.OkHttpManager;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.okhttp.callback.ResponseInterface;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCControlBtnEvent;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.interfaces.IIxtetoCameraLongTimeCallback;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.main.activity.IxtetoBaseActivity;
import com.ixteto.starlink.common.plvideoplayer.utils.PlVideoUtils;
import com.ixteto.starlink.common.plvideoplayer.widget.MediaController;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class PLVideoPlayerActivity extends IxtetoBaseActivity {

    private final static String TAG = "PLVideoPlayer";
    /**
     * Bundle key under which save_playing_state is saved and restored.
     */
    private final static String SAVE_PLAYING_STATE = "SavePlayingState";
    private Bitmap mBitmap;

    private PLVideoView mVideoView;
    private View mLoadingView;
    private String mVideoPath = null;
    /**
     * 1 when the video was playing at the last onPause, -1 when it was not, and 0 once onResume
     * has consumed it; startPlay also reads it from a restored Bundle.
     */
    private int save_playing_state;

    private MediaController mMediaController;

    private final static int MESSAGE_ID_RECONNECTING = 1;
    /**
     * Starts true and is false only between onResume and onPause; while it is true, a pending
     * reconnect finishes the activity instead of retrying.
     */
    private boolean mIsActivityPaused = true;
    private BroadcastReceiver mReceiver;
    /**
     * Raw URL from the Intent; it also becomes mVideoPath when the thumbnail-variant probe fails
     * or returns an unsuccessful response.
     */
    private String mPathUrl;
    private ImageView mIvPauseFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        hideNavigationBar();

        // Connectivity changes and screen-off are handled by NetCheckReceiver, which is
        // unregistered in onDestroy or earlier by the error listener.
        IntentFilter mCheckFilters = new IntentFilter();
        mCheckFilters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mCheckFilters.addAction(Intent.ACTION_SCREEN_OFF);
        mCheckFilters.addAction(Intent.ACTION_USER_PRESENT);
        mReceiver = new NetCheckReceiver();
        registerReceiver(mReceiver, mCheckFilters);

        // The layout is scaled against a 1920x1080 design size before being set.
        setContentView(ScreenAdapterUtils.getInstance(this, 1920, 1080).adapterViewW(R.layout.activity_pl_video_texture));

        mVideoView = (PLVideoView) findViewById(R.id.VideoView);
        mIvPauseFrame = (ImageView) findViewById(R.id.iv_pause_frame);
        mLoadingView = findViewById(R.id.LoadingView);
        // The player shows the loading view itself while buffering; it is made visible now so that
        // something shows before the path probe finishes.
        mVideoView.setBufferingIndicator(mLoadingView);
        mLoadingView.setVisibility(View.VISIBLE);


        Intent intent = getIntent();
        mPathUrl = intent.getStringExtra("pathurl");
        String videotime = intent.getStringExtra("videotime");
        String thumb0path = intent.getStringExtra("thumb0path");
        // When a local thumbnail path is given, it is decoded at reduced size and shown over the
        // video until rendering starts (see mOnInfoListener).
        if (!TextUtils.isEmpty(thumb0path)) {
            mBitmap = decodeBitmap(thumb0path);
            mIvPauseFrame.setImageBitmap(mBitmap);
            mIvPauseFrame.setVisibility(View.VISIBLE);
        }
        AVOptions options = new AVOptions();
        int liveStreaming = intent.getIntExtra("liveStreaming", 0);

        // Both timeouts are given in milliseconds, so 10 seconds each.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        // 1 -> live streaming, 0 -> recorded file
        options.setInteger("live-streaming", liveStreaming);

        // Delay optimization is enabled only for live streams, never for recorded files.
        if (liveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }
        // 1 -> hw codec enable, 0 -> disable
        int codec = intent.getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
        // Playback does not begin automatically after preparing; startPlay decides whether to
        // start or pause.
        options.setInteger("start-on-prepared", 0);
        mVideoView.setAVOptions(options);

        // set display aspect ratio
        mVideoView.setDisplayAspectRatio(1);

        // The last argument tells the controller whether this is live playback, matching the
        // live-streaming option set above.
        mMediaController = new MediaController(this, false, liveStreaming == 1);
        mMediaController.setAnchorView(findViewById(R.id.plvideo_container));
        mMediaController.setMediaControllerListener(new MediaController.MediaControllerListener() {

            @Override
            public void headerLeftBackListener() {
                finish();
            }
        });
        mMediaController.setVideotime(videotime);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        // Example: a URL ending in ".../DCIM/100MEDIA/A001.MP4" becomes
        // ".../MISC/THM/100/A001_THM.MP4". The extension after the last dot is kept, DCIM is
        // replaced by MISC/THM, and MEDIA is removed. Only http URLs reach getVideoPlayPath, which
        // is the only caller of startPlay.
        if (!TextUtils.isEmpty(mPathUrl) && mPathUrl.startsWith("http")) {
            String suffix = mPathUrl.substring(mPathUrl.lastIndexOf("."));
            String prefix = mPathUrl.substring(0, mPathUrl.lastIndexOf(".")).replace("DCIM", "MISC/THM").replace("MEDIA", "");
            String path = prefix + "_THM" + suffix;
            getVideoPlayPath(path, savedInstanceState);
        }
        // Listeners are keyed by TAG so that onDestroy and the error listener can remove them by
        // the same key.
        initListener();
    }

    /**
     * Registers two SDK listeners. Each callback hands its view action to the main thread, through
     * runOnUiThread or mHandler, before clicking a controller view.
     */
    private void initListener() {
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().addIxtetoCameraNotificationListener(TAG,
                new IIxtetoCameraLongTimeCallback.IIxtetoCameraLongTimeCallbackWith<IxtetoCameraNotification>() {

                    @Override
                    public void onReceiveMsg(IxtetoCameraNotification ixtetoCameraNotification) {
                        String type = ixtetoCameraNotification.getType();
                        String param = ixtetoCameraNotification.getParam();
                        // Only "card" notifications whose param is NO_CARD or CARD_ERROR (compared
                        // case-insensitively) react, by clicking the controller's back view.
                        if (TextUtils.equals("card", type)) {
                            if ("NO_CARD".equalsIgnoreCase(param) || "CARD_ERROR".equalsIgnoreCase(param)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMediaController != null) {
                                            View leftBottomView = mMediaController.getLeftBackView();
                                            if (leftBottomView != null) {
                                                leftBottomView.callOnClick();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }


                });
        IxtetoAircraftRequsetManager.getRCRequestManager().addRemoteControllerButtonListener(TAG,
                new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>() {
                    @Override
                    public void onResult(IxtetoRCControlBtnEvent rcControlBtnEvent) {
                        switch (rcControlBtnEvent) {
                            // The middle button clicks the controller's control view, posted
                            // through mHandler.
                            case ENTER_MIDDLE:
                                if (mMediaController != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            View buttonView = mMediaController.getControllView();
                                            if (buttonView != null) {
                                                buttonView.callOnClick();
                                            }
                                        }
                                    });
                                }
                                break;
                            // The album-playback button clicks the controller's back view, the
                            // same action as a card error.
                            case ALBUM_PLAYBACK:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        View leftBottomView = mMediaController.getLeftBackView();
                                        if (leftBottomView != null) {
                                            leftBottomView.callOnClick();
                                        }
                                    }
                                });

                                break;
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                    }
                }
        );

    }

    /**
     * Needs mVideoPath, which getVideoPlayPath sets just before calling. With a restored Bundle, a
     * saved state of 1 starts playback and any other value pauses it; a fresh launch always
     * starts.
     */
    private void startPlay(Bundle savedInstanceState) {
        mVideoView.setVideoPath(mVideoPath);
        Log.d(TAG, "mVideoPath: " + mVideoPath);
        if (savedInstanceState != null) {
            save_playing_state = savedInstanceState.getInt(SAVE_PLAYING_STATE);
            if (mVideoView != null) {
                if (save_playing_state == 1) {
                    mVideoView.start();
                } else {
                    mVideoView.pause();
                }
            }
        } else {
            mVideoView.start();
        }
    }

    /**
     * Sends a HEAD request to the derived URL with a 5000 ms connect timeout. convert maps the
     * response to its success flag, and onSuccess picks path or mPathUrl from that flag. A failed
     * request falls back to mPathUrl, so both outcomes end in startPlay.
     */
    private void getVideoPlayPath(final String path, final Bundle savedInstanceState) {
        OkHttpManager manager = new OkHttpManager.Builder().setConnectTimeout(5000, TimeUnit.MILLISECONDS).build();
        manager.head(path, null, new ResponseCallBack<Boolean>() {
            @Override
            public Boolean convert(ResponseInterface responseInterface) throws Exception {
                return responseInterface.isSuccess();
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    mVideoPath = path;
                } else {
                    mVideoPath = mPathUrl;
                }

                startPlay(savedInstanceState);
            }

            @Override
            public void onFailure(Throwable e) {
                Log.e(TAG, "get video play path error: " + e.toString());
                mVideoPath = mPathUrl;
                startPlay(savedInstanceState);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        // Runs after onPause, so this stores the 1 or -1 recorded there.
        outState.putInt(SAVE_PLAYING_STATE, save_playing_state);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
        // Rereads the saved state so that onResume, which runs after this, can apply it.
        save_playing_state = savedInstanceState.getInt(SAVE_PLAYING_STATE);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();
        mIsActivityPaused = false;

        // A state of 1 restarts playback and shows the controller. A state of -1 only shows the
        // controller, so a paused video stays paused, and 0 does nothing. The reset to 0
        // afterwards keeps the next resume from repeating this.
        if (save_playing_state == 1) {
            if (mVideoView != null) {
                mVideoView.start();
            }
            if (mMediaController != null) {
                mMediaController.show();
            }
        } else if (save_playing_state == -1) {
            if (mMediaController != null) {
                mMediaController.show();
            }
        }
        save_playing_state = 0;
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        if (mVideoView != null) {
            boolean isPlaying = mVideoView.isPlaying();
            // Records whether the video was playing before pausing it, so that onResume and
            // onSaveInstanceState can bring back the same state.
            save_playing_state = (isPlaying) ? 1 : -1;
            mVideoView.pause();

            if (mMediaController != null) {
                mMediaController.hide();
            }
        }
        mIsActivityPaused = true;
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();

        // Drops any pending reconnect message or posted button action so that nothing runs against
        // the destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }

        // The null guard is needed because the error listener may already have unregistered the
        // receiver and cleared the field; unregistering a receiver twice throws
        // IllegalArgumentException.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
        IxtetoAircraftRequsetManager.getRCRequestManager().removeRemoteControllerButtonListener(TAG);
    }

    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            Log.d(TAG, "onInfo: " + what + ", " + extra);
            // The first rendered frame replaces the thumbnail placeholder. Clearing the view's
            // bitmap removes the view's hold on it before onDestroy recycles it.
            if (what == PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (mIvPauseFrame != null) {
                    mIvPauseFrame.setImageBitmap(null);
                    mIvPauseFrame.setVisibility(View.GONE);
                }
            }
            return true;
        }
    };

    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int precent) {
            Log.d(TAG, "onBufferingUpdate: " + precent);
        }
    };

    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            // Only the codes logged as connection, prepare and read-frame timeouts set
            // isNeedReconnect. Every other code, including -1 and unknown ones, shows the error
            // dialog.
            boolean isNeedReconnect = false;
            switch (errorCode) {
                case -2:
                    Log.d(TAG, "Invalid URL !");
                    break;
                case -875574520:
                    Log.d(TAG, "404 resource not found !");
                    break;
                case -111:
                    Log.d(TAG, "Connection refused !");
                    break;
                case -110:
                    Log.d(TAG, "Connection timeout !");
                    isNeedReconnect = true;
                    break;
                case -541478725:
                    Log.d(TAG, "Empty playlist !");
                    break;
                case -11:
                    Log.d(TAG, "Stream disconnected !");
                    isNeedReconnect = false;
                    break;
                case -5:
                    Log.d(TAG, "Network IO Error !");
                    isNeedReconnect = false;
                    break;
                case -825242872:
                    Log.d(TAG, "Unauthorized Error !");
                    break;
                case -2001:
                    Log.d(TAG, "Prepare timeout !");
                    isNeedReconnect = true;
                    break;
                case -2002:
                    Log.d(TAG, "Read frame timeout !");
                    isNeedReconnect = true;
                    break;
                case -1:
                    break;
                default:
                    Log.d(TAG, "unknown error !");
                    break;
            }
            // Before the dialog appears, the receiver and SDK listeners are removed so that
            // connectivity or button events cannot act on the screen. The dialog cannot be
            // cancelled, and its button dismisses it and finishes the activity.
            if (isNeedReconnect) {
                sendReconnectMessage();
            } else {
                if (mReceiver != null) {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
                IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().removeIxtetoCameraNotificationListener(TAG);
                IxtetoAircraftRequsetManager.getRCRequestManager().removeRemoteControllerButtonListener(TAG);

                AlertDialog dialog = new AlertDialog.Builder(PLVideoPlayerActivity.this)
                        .setMessage(R.string.VideoView_error_text_unknown)
                        .setPositiveButton(R.string.VideoView_error_button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }

                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            }
            return true;
        }
    };

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            Log.d(TAG, "Play Completed !");
            // Reloads the same path and pauses, so the finished video can be played again from the
            // controller, which is shown next.
            if (mVideoView != null) {
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.pause();
            }
            if (mMediaController != null) {
                mMediaController.show();
            }
        }
    };

    /**
     * Runs on the main looper so that reconnect messages can touch the views. A reconnect retries
     * only while the activity is resumed and live streaming is available; otherwise it finishes.
     * With no network it reschedules itself 500 ms later, and with one it reloads mVideoPath and
     * starts.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ID_RECONNECTING:
                    if (!mIsActivityPaused
                            && PlVideoUtils.isLiveStreamingAvailable()) {
                        if (!PlVideoUtils.isNetworkAvailable(PLVideoPlayerActivity.this)) {
                            sendReconnectMessage();
                        } else {
                            mVideoView.setVideoPath(mVideoPath);
                            mVideoView.start();
                        }
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clearing all callbacks and messages first keeps at most one reconnect pending, so repeated
     * errors do not stack retries. It also drops any posted button runnable. The retry fires 500
     * ms later.
     */
    private void sendReconnectMessage() {
        Log.d(TAG, "正在重连...");
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
        }
    }

    /**
     * An inner class, so it can reach the activity's views, player and system services.
     */
    private class NetCheckReceiver extends BroadcastReceiver {
        public NetCheckReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // No active network, or one that is not connected, clicks the controller's back
                // view, unless IxtetoUSBHelper reports the USB connection open.
                if ((networkInfo != null && !networkInfo.isConnected()) || networkInfo == null) {
                    if (!IxtetoUSBHelper.instance().isUsbOpened()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaController != null) {
                                    View leftBottomView = mMediaController.getLeftBackView();
                                    if (leftBottomView != null) {
                                        leftBottomView.callOnClick();
                                    }
                                }
                            }
                        });
                    }
                }
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                // Screen-off pauses the video only if it is currently playing.
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
            }
        }
    }

    /**
     * 解码图片
     *
     * @param mThumb0path
     * @return
     */
    private Bitmap decodeBitmap(String mThumb0path) {
        // Two-pass decode: the first pass, with inJustDecodeBounds set, reads only the dimensions
        // into options, which caculateSample turns into the sample size for the real decode. Any
        // exception is printed and null is returned; the caller then shows that null bitmap.
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mThumb0path, options);

            int sampleSize = caculateSample(options);
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The file length is only logged.
            long size = new File(mThumb0path).length();
            Log.i(TAG, "size = " + size + " sampleSize= " + sampleSize);
            bitmap = BitmapFactory.decodeFile(mThumb0path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 计算采样值
     *
     * @param options
     * @return
     */
    private int caculateSample(BitmapFactory.Options options) {
        //内存大小的阈值
        float fileSizeTh = 2621440f;
        // Compares the image with the screen in landscape orientation, swapping the values so that
        // width holds the longer side.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        //use landscape screen dimensions
        if (height > width) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        int sampleSize = 1;
        // An image smaller than the screen in either dimension keeps sample size 1. Otherwise the
        // larger of the two rounded-up ratios is used, so both sides fit the screen.
        if (height <= options.outHeight && width <= options.outWidth) {
            int heightRatio = (int) Math.ceil((options.outHeight * 1.0f / height));
            int widthRatio = (int) Math.ceil((options.outWidth * 1.0f / width));
            sampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
            // The memory estimate uses 4 bytes per ARGB_8888 pixel. Example, on a 1920x1080 screen
            // with a 3840x2160 image: both ratios are 2, and the estimate is 33177600 bytes.
            // Divided by 2*2 that gives 8294400, which is above the 2621440 threshold, so
            // sampleSize becomes ceil(sqrt(33177600 / 2621440)) = ceil(3.56) = 4.
            long fileSize = options.outWidth * options.outHeight * 4;
            long tmpFileSize = fileSize / sampleSize / sampleSize;
            if (tmpFileSize > fileSizeTh) {
                sampleSize = (int) Math.ceil(Math.sqrt((float) fileSize / fileSizeTh));
            }
        }
        return sampleSize;
    }
}
