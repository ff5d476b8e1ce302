package com.ixteto.starlink.common.mediaplayer;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The views of a player's control bar and the images its buttons switch between, as a
 * MediaControllerGenerator hands them to MediaController.
 */
public class BaseMediaControllerHolder {
    public View parentLayout;
    public ImageButton pauseButton;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public SeekBar seekbar;
    public ImageButton fullScreenButton;
    public int pauseResId;
    public int startResId;
    public int fullscreenResId;
    public int unfullscreenResId;
}
