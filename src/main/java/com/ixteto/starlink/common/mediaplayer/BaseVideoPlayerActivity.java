/*
 * Builds a full-screen player in code: a VideoView under a thumbnail, a back label at the top and,
 * for a generator subclass, a control bar at the bottom driven by a MediaController. The activity
 * is also the controller's Player, so play, pause, seek and the full-screen button all act on the
 * VideoView and the requested orientation. The playing position survives pause and recreation
 * through mResumePosition.
 */
package com.ixteto.starlink.common.mediaplayer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixteto.R;

/**
 * Plays a video file on the phone (extra "pathurl"), showing its thumbnail ("thumb0path") until
 * the picture starts and its length ("videotime") until the player knows it. A screen that is a
 * MediaController.MediaControllerGenerator supplies the control bar, laid over the bottom of the
 * picture; a back view at the top closes the player. Shown full screen.
 */
public class BaseVideoPlayerActivity extends FragmentActivity implements MediaController.Player {

    /**
     * Bundle key for the saved playing position.
     */
    private static final String SAVE_POSITION = "SavePosition";

    protected MediaController mController;
    protected VideoView mVideoView;
    private ImageView mThumbView;
    /**
     * Milliseconds into the video, taken in onPause and saved with the state, so a recreated
     * screen seeks there.
     */
    private int mResumePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        String path = intent.getStringExtra("pathurl");
        String thumbPath = intent.getStringExtra("thumb0path");
        String videotime = intent.getStringExtra("videotime");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumbView = new ImageView(this);
        mThumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Without a path the thumbnail stays empty. decodeFile returns null for an unreadable
        // file, which leaves it empty too.
        if (!TextUtils.isEmpty(thumbPath)) {
            Bitmap thumb = BitmapFactory.decodeFile(thumbPath);
            mThumbView.setImageBitmap(thumb);
        }
        // Added after the video, so it covers it until onPrepared or start hides it.
        root.addView(mThumbView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView backView = new TextView(this);
        backView.setText(R.string.video_player_back);
        backView.setTextColor(Color.WHITE);
        backView.setBackgroundColor(Color.argb(128, 0, 0, 0));
        backView.setPadding(24, 16, 24, 16);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added after video and thumbnail, so it is drawn above them.
        root.addView(backView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        setContentView(root);

        // Only a generator subclass gets a control bar. Without one, mController stays null, and
        // every later use checks for that.
        if (this instanceof MediaController.MediaControllerGenerator) {
            BaseMediaControllerHolder holder = ((MediaController.MediaControllerGenerator) this).generateMediaController();
            root.addView(holder.parentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mController = new MediaController(holder, backView, this);
            mController.setVideotime(videotime);
        }

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The video is ready, so the thumbnail goes and the buttons show the real state.
                mThumbView.setVisibility(View.GONE);
                if (mController != null) {
                    mController.updateButtons();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mController != null) {
                    mController.updateButtons();
                }
            }
        });
        // 0 on a first start; after recreation, the position saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            mResumePosition = savedInstanceState.getInt(SAVE_POSITION);
        }
        if (!TextUtils.isEmpty(path)) {
            mVideoView.setVideoPath(path);
            // Seeking before start makes a restored screen continue where it left off.
            mVideoView.seekTo(mResumePosition);
            mVideoView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mController != null) {
            mController.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read before pause, so it is the position shown when the screen left the front.
        mResumePosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
        if (mController != null) {
            // The controller stops while the screen is hidden; onResume starts it again.
            mController.stop();
            mController.updateButtons();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the position taken in onPause rather than a fresh read.
        outState.putInt(SAVE_POSITION, mResumePosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the player.
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void start() {
        mVideoView.start();
        // Also hides the thumbnail, in case playback starts before onPrepared.
        mThumbView.setVisibility(View.GONE);
    }

    @Override
    public void pause() {
        mVideoView.pause();
    }

    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public int getDuration() {
        return mVideoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        mVideoView.seekTo(position);
    }

    @Override
    public void toggleFullScreen() {
        // Full screen means landscape here: a landscape request switches to portrait, and any
        // other request switches to landscape.
        setRequestedOrientation(isFullScreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean isFullScreen() {
        // Only a requested landscape counts, not the device's current orientation.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
