/*
 * The video player screen adds remote-controller buttons on top of the base player and supplies
 * its own media controller view. While the activity is alive, a listener registered under TAG
 * turns the middle enter button into a click on the controller's control view. The album playback
 * button becomes a click on the controller's left back view. generateMediaController inflates a
 * custom layout and fills a holder with its widgets and icon resources.
 */
package com.ixteto.starlink.mediaplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCControlBtnEvent;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.mediaplayer.BaseMediaControllerHolder;
import com.ixteto.starlink.common.mediaplayer.BaseVideoPlayerActivity;
import com.ixteto.starlink.common.mediaplayer.MediaController;

public class VideoPlayerActivity extends BaseVideoPlayerActivity implements MediaController
        .MediaControllerGenerator {

    /**
     * The listener is both added and removed under this key, so both calls must pass the same
     * string.
     */
    private static final String TAG = "VideoPlayerActivity";

    // remote controller button handlers
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mController is read when each event arrives, not now, and is null-checked then, so a
        // press that comes before a controller exists is dropped.
        IxtetoAircraftRequsetManager.getRCRequestManager().addRemoteControllerButtonListener(TAG, new
                IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCControlBtnEvent>() {

            @Override
            public void onResult(final IxtetoRCControlBtnEvent rcControlBtnEvent) {
                // Every event other than the two cases below is ignored.
                switch (rcControlBtnEvent) {
                    case ENTER_MIDDLE: {
                        if (null != mController) {
                            // Views may only be touched on the UI thread. runOnUiThread runs the
                            // click at once if already there and posts it otherwise.
                            VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    View view = mController.getControllView();
                                    if (null != view) {
                                        // callOnClick calls the attached click listener directly,
                                        // so the remote button does what a tap on this view does.
                                        view.callOnClick();
                                    }
                                }
                            });
                        }
                        break;
                    }
                    case ALBUM_PLAYBACK: {
                        if (null != mController) {
                            VideoPlayerActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null left back view means the button press does nothing.
                                    View view = mController.getLeftBackView();
                                    if (null != view) {
                                        view.callOnClick();
                                    }
                                }
                            });
                        }
                        break;
                    }
                    default:
                        break;
                }

            }

            // Failures are ignored; the player still works by touch without remote buttons.
            @Override
            public void onFailure(IxtetoError error) {
            }

        });
    }

    /**
     * The base player gets its controller through this MediaControllerGenerator method, so the
     * holder fields must match the custom layout's ids.
     */
    @Override
    public BaseMediaControllerHolder generateMediaController() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated with a null parent, so the root element's layout params apply only
        // once the caller attaches parentLayout.
        View view = inflater.inflate(R.layout.activity_video_native_media_controler_custom, null);
        BaseMediaControllerHolder holder = new BaseMediaControllerHolder();
        holder.parentLayout = view;
        // An id missing from the layout leaves the matching holder field null.
        holder.pauseButton = (ImageButton) view.findViewById(R.id
                .video_native_media_controller_custom_btn_start);
        holder.currentTimeView = (TextView) view.findViewById(R.id
                .video_native_media_controller_custom_currenttime);
        holder.totalTimeView = (TextView) view.findViewById(R.id
                .video_native_media_controller_custom_totaltime);
        holder.seekbar = (SeekBar) view.findViewById(R.id.video_native_media_controller_custom_seekbar);
        holder.fullScreenButton = (ImageButton) view.findViewById(R.id
                .video_native_media_controller_custom_btn_unfullscreen);
        // The holder carries both icons of each pair, pause/start and fullscreen/unfullscreen, so
        // the controller can swap them as the state changes.
        holder.pauseResId = R.drawable.selector_video_btn_pause;
        holder.startResId = R.drawable.selector_video_btn_start;
        holder.fullscreenResId = R.drawable.selector_video_btn_fullscreen;
        holder.unfullscreenResId = R.drawable.selector_video_btn_unfullscreen;
        return holder;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds a reference to this activity. Removing it by TAG stops
        // events reaching a destroyed screen.
        IxtetoAircraftRequsetManager.getRCRequestManager()
                .removeRemoteControllerButtonListener(TAG);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
