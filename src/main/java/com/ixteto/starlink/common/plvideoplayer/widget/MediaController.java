/*
 * A FrameLayout that builds its header and bottom bar in code and places itself over the view
 * passed to setAnchorView. show(timeout) makes it visible, starts a 500 ms progress loop and
 * schedules hide(); hide() clears the flag and cancels both. Taps and seek-bar drags restart or
 * hold the hide timer, so the bar stays up while in use. Until setMediaPlayer gives it a player,
 * taps and refreshes do nothing except show the start icon. With live set, the seek bar is
 * invisible and is never moved.
 */
package com.ixteto.starlink.common.plvideoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.pili.pldroid.player.IMediaController;

import java.util.Locale;

/**
 * The stream player's controls, laid over its anchor view: a header with a back button, and a
 * bar with play/pause, the position, a seek bar (not for live streams) and the length. Shown on
 * a tap for a few seconds.
 */
public class MediaController extends FrameLayout implements IMediaController {

    public interface MediaControllerListener {
        void headerLeftBackListener();
    }

    /**
     * Auto-hide delay in milliseconds, used by show() and after each tap or drag.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int PROGRESS_INTERVAL = 500;

    private final boolean mLive;
    private MediaPlayerControl mPlayer;
    private MediaControllerListener mListener;
    private boolean mShowing;
    private boolean mDragging;
    private String mVideotime;

    private final TextView mBackView;
    private final ImageButton mPauseButton;
    private final TextView mCurrentTime;
    private final TextView mTotalTime;
    private final SeekBar mSeekBar;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The loop reposts only while mShowing is true, so it also ends on its own once hide()
            // clears the flag.
            if (mShowing) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    /** useFastForward has no use here; live hides the seek bar. */
    public MediaController(Context context, boolean useFastForward, boolean live) {
        super(context);
        mLive = live;
        LinearLayout header = new LinearLayout(context);
        header.setBackgroundColor(Color.argb(128, 0, 0, 0));
        mBackView = new TextView(context);
        mBackView.setText(R.string.video_player_back);
        mBackView.setTextColor(Color.WHITE);
        mBackView.setPadding(24, 16, 24, 16);
        mBackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.headerLeftBackListener();
                }
            }
        });
        header.addView(mBackView);
        // The header fills the width at the top; the bar is added at the bottom in the same way
        // further down.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.argb(128, 0, 0, 0));
        mPauseButton = new ImageButton(context);
        mPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
                // Each tap restarts the hide timer, so the bar stays up for 3 s after the last
                // tap.
                show(DEFAULT_TIMEOUT);
            }
        });
        bar.addView(mPauseButton);
        mCurrentTime = newTimeView(context);
        bar.addView(mCurrentTime);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The null check covers drags made before setMediaPlayer has been called.
                if (fromUser && mPlayer != null && mPlayer.getDuration() > 0) {
                    mPlayer.seekTo(mPlayer.getDuration() * progress / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // Cancels the pending hide so the bar cannot vanish mid-drag; the timer is set
                // again in onStopTrackingTouch.
                removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                show(DEFAULT_TIMEOUT);
            }
        });
        // INVISIBLE rather than GONE keeps the seek bar's weighted space, so the total time stays
        // at the right edge for live streams too.
        mSeekBar.setVisibility(live ? INVISIBLE : VISIBLE);
        // Zero width with weight 1 lets the seek bar take whatever room the button and the two
        // time views leave.
        bar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTotalTime = newTimeView(context);
        bar.addView(mTotalTime);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts hidden; only show() makes it visible.
        setVisibility(GONE);
    }

    private static TextView newTimeView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 0, 16, 0);
        return view;
    }

    public void setMediaControllerListener(MediaControllerListener listener) {
        mListener = listener;
    }

    /** The length to show until the player knows it. */
    public void setVideotime(String videotime) {
        mVideotime = videotime;
        mTotalTime.setText(videotime);
    }

    /** The play/pause button. */
    public View getControllView() {
        return mPauseButton;
    }

    public View getLeftBackView() {
        return mBackView;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        // Refreshes the icon at once for the new player's state.
        updatePausePlay();
    }

    @Override
    public void setAnchorView(View view) {
        // A view can have only one parent, so the controller leaves its old parent before being
        // added again; without this, addView would throw.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // An anchor that is not a ViewGroup leaves the controller detached.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void show(int timeout) {
        mShowing = true;
        setVisibility(VISIBLE);
        updatePausePlay();
        // Remove-then-post makes repeated show() calls share one loop, and the first refresh runs
        // right away.
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        removeCallbacks(mHideRunnable);
        // A timeout of zero or less keeps the controller up until hide() is called.
        if (timeout > 0) {
            postDelayed(mHideRunnable, timeout);
        }
    }

    @Override
    public void hide() {
        mShowing = false;
        setVisibility(GONE);
        removeCallbacks(mHideRunnable);
        // Cancelling here stops the loop at once, without waiting for its next run to see mShowing
        // false.
        removeCallbacks(mProgressRunnable);
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    private void togglePause() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    private void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setImageResource(playing ? R.drawable.selector_video_btn_pause : R.drawable.selector_video_btn_start);
    }

    private void updateProgress() {
        // No player yet, or a drag in progress: leave the views as they are.
        if (mPlayer == null || mDragging) {
            return;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        mCurrentTime.setText(formatTime(position));
        if (duration > 0) {
            mTotalTime.setText(formatTime(duration));
            if (!mLive) {
                // For example, 30000 of 120000 ms sets progress 250; the long values keep 1000 ×
                // position from overflowing.
                mSeekBar.setProgress((int) (1000 * position / duration));
            }
        } else if (mVideotime != null) {
            // While the duration is unknown (not positive), the text given to setVideotime stays
            // in place of the length.
            mTotalTime.setText(mVideotime);
        }
        updatePausePlay();
    }

    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        // Same format as the position: 125000 ms gives "02:05", and minutes past 59 keep counting.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
