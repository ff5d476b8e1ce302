/*
 * Wires a control bar's views to a Player. Taps on the pause and full-screen buttons call the
 * player and then refresh the icons, and drags on the seek bar seek the player. After start(), a
 * runnable posted on the holder's parentLayout refreshes the times, the seek bar and the icons
 * every 500 ms until stop(). The seek bar uses a fixed 0..1000 scale, so the thumb stands for
 * thousandths of the duration. Views the holder leaves null are skipped throughout.
 */
package com.ixteto.starlink.common.mediaplayer;

import android.view.View;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * Drives a player's control bar (a BaseMediaControllerHolder) for a playing video: play/pause,
 * position and length, seeking, and the full-screen button. The back view closes the player.
 */
public class MediaController {

    /** A player screen that supplies its own control bar. */
    public interface MediaControllerGenerator {
        BaseMediaControllerHolder generateMediaController();
    }

    /** What the control bar drives. */
    public interface Player {
        void start();

        void pause();

        boolean isPlaying();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        void toggleFullScreen();

        boolean isFullScreen();
    }

    /**
     * Period in milliseconds between two runs of mProgressRunnable.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private final BaseMediaControllerHolder mHolder;
    private final View mLeftBackView;
    private final Player mPlayer;
    /**
     * True while the user holds the thumb; updateProgress then does nothing, so the periodic
     * refresh cannot pull the thumb away from the finger.
     */
    private boolean mDragging;
    /**
     * Fallback length text, shown by updateProgress while getDuration() is not yet positive.
     */
    private String mVideotime;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // The runnable reposts itself, so the loop keeps going until stop() or the next
            // start() removes it.
            mHolder.parentLayout.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public MediaController(BaseMediaControllerHolder holder, View leftBackView, Player player) {
        mHolder = holder;
        mLeftBackView = leftBackView;
        mPlayer = player;
        if (holder.pauseButton != null) {
            holder.pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                    updateButtons();
                }
            });
        }
        if (holder.fullScreenButton != null) {
            holder.fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPlayer.toggleFullScreen();
                    updateButtons();
                }
            });
        }
        if (holder.seekbar != null) {
            // Fixed 1000-step scale: for a 120000 ms video, progress 250 seeks to 30000 ms.
            holder.seekbar.setMax(1000);
            holder.seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser leaves out the setProgress calls made by updateProgress, which
                    // would otherwise seek the player back to where it already is; a non-positive
                    // duration means the length is unknown, so no seek is made.
                    if (fromUser && mPlayer.getDuration() > 0) {
                        // Widening to long before multiplying keeps duration × progress from
                        // overflowing int, since 3,000,000 ms × 1000 exceeds the int range.
                        mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mDragging = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mDragging = false;
                }
            });
        }
        // Sets the icons to the player's state right away, before any progress refresh has run.
        updateButtons();
    }

    /** The length to show until the player knows it. */
    public void setVideotime(String videotime) {
        mVideotime = videotime;
        if (mHolder.totalTimeView != null) {
            mHolder.totalTimeView.setText(videotime);
        }
    }

    /** The play/pause button. */
    public View getControllView() {
        return mHolder.pauseButton;
    }

    public View getLeftBackView() {
        return mLeftBackView;
    }

    public void start() {
        // Removing first keeps repeated start() calls from running two refresh loops at once.
        mHolder.parentLayout.removeCallbacks(mProgressRunnable);
        mHolder.parentLayout.post(mProgressRunnable);
    }

    public void stop() {
        mHolder.parentLayout.removeCallbacks(mProgressRunnable);
    }

    public void updateButtons() {
        if (mHolder.pauseButton != null) {
            // The icon is picked from the holder's own resource ids according to the current play
            // state.
            mHolder.pauseButton.setImageResource(mPlayer.isPlaying() ? mHolder.pauseResId : mHolder.startResId);
        }
        if (mHolder.fullScreenButton != null) {
            mHolder.fullScreenButton.setImageResource(mPlayer.isFullScreen() ? mHolder.unfullscreenResId : mHolder.fullscreenResId);
        }
    }

    private void updateProgress() {
        if (mDragging) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mHolder.currentTimeView != null) {
            mHolder.currentTimeView.setText(formatTime(position));
        }
        if (duration > 0) {
            if (mHolder.totalTimeView != null) {
                mHolder.totalTimeView.setText(formatTime(duration));
            }
            if (mHolder.seekbar != null) {
                // Maps the position to the 0..1000 scale: 45000 of 180000 ms gives 250; the long
                // literal keeps 1000 × position from overflowing.
                mHolder.seekbar.setProgress((int) (1000L * position / duration));
            }
        } else if (mHolder.totalTimeView != null && mVideotime != null) {
            mHolder.totalTimeView.setText(mVideotime);
        }
        updateButtons();
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        // Whole minutes and seconds, with the fraction cut off: 125000 ms gives "02:05". Minutes
        // do not roll over into hours, so 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
