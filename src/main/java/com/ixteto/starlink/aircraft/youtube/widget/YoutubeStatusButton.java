/*
 * A header button that mirrors the live-stream state and opens the main live activity when
 * clicked. On attach it sets its visibility from the YouTube setting and registers a config
 * listener. If the service is already bound, it also registers a living-status listener, and
 * detaching undoes both and stops the flick animation. Service status callbacks map statuses 0 to
 * 3 to a label, a red background and whether the icon flicks. onResume adds the status listener
 * again, which covers a service that was bound after the view was attached.
 */
package com.ixteto.starlink.aircraft.youtube.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.setting.engine.SPConst;
import com.ixteto.starlink.aircraft.youtube.activity.Youtube_Activity_Main;
import com.ixteto.starlink.aircraft.youtube.entity.Youtube_EventData;
import com.ixteto.starlink.aircraft.youtube.interfaces.YoutubeLivingStatusListener;
import com.ixteto.starlink.aircraft.youtube.utils.YoutubeServiceUtils;
import com.ixteto.starlink.aircraft.youtube.utils.YoutubeUtils;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.main.interfaces.IIxtetoConfigChangedListener;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.IxtetoAnimationUtils;
import com.ixteto.starlink.common.utils.ResourcesUtils;

/**
 * Shows the live-stream state and opens the main live activity on click. It is shown only while
 * the general setting's YouTube switch is on.
 */
public class YoutubeStatusButton extends RelativeLayout implements YoutubeLivingStatusListener,View.OnClickListener {

    /**
     * Although declared as TextView, this view carries the status background and the flick
     * animation as well as the same text as mStatusTxt.
     */
    private TextView mStatusIV;
    private TextView mStatusTxt;
    /**
     * The animation is built on the first flick and reused after that.
     */
    private Animation flickAnim;

    public YoutubeStatusButton(Context context) {
        super(context);
        initViews();
    }

    public YoutubeStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public YoutubeStatusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Attached to this view, so the child views are found on this. Not scaled here: the header
        // that holds it scales it with its own layout.
        LayoutInflater.from(getContext()).inflate(R.layout.z_youtube_status_button, this, true);
        mStatusIV = (TextView) findViewById(R.id.mStatusIV);
        mStatusTxt = (TextView) findViewById(R.id.mStatusTxt);
        // youtube live
        updataButtonStatus(ResourcesUtils.getString(R.string.youtube_live), 0, false);
        setOnClickListener(this);
    }

    private void setListeners() {
        // This registration pairs with the removal in removeListeners on detach, so the global
        // observer does not keep calling a detached view.
        GlobalObserver.getInstance().addIIxtetoConfigChangedListener(listener);
        // If the service is not bound yet, no status listener is added here; onResume adds it
        // later.
        if(YoutubeServiceUtils.getInstance().getYoutubeLiveService()!=null){
            YoutubeServiceUtils.getInstance().getYoutubeLiveService().addYoutubeLivingStatusListener(this);
        }
    }

    private void removeListeners() {
        // Clearing the animation stops the flicking once the view leaves the window.
        mStatusIV.clearAnimation();
        GlobalObserver.getInstance().removeIIxtetoConfigChangedListener(listener);

        if(YoutubeServiceUtils.getInstance().getYoutubeLiveService()!=null){
            YoutubeServiceUtils.getInstance().getYoutubeLiveService().removeYoutubeLivingStatusListener(this);
        }
    }

    /**
     * This has no matching removal, so the listener is removed only when the view detaches.
     */
    public void onResume() {
        if(YoutubeServiceUtils.getInstance().getYoutubeLiveService()!=null){
            YoutubeServiceUtils.getInstance().getYoutubeLiveService().addYoutubeLivingStatusListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Visibility is set before the listeners are added, so the setting in force at attach is
        // applied even if the config never changes.
        updateVisiable();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeListeners();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), Youtube_Activity_Main.class);
        // NEW_TASK is required because getContext() may not be an Activity, and starting an
        // activity from a non-activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    @Override
    public void onYoutubeLivingStatus(Youtube_EventData mYoutube_EventData,int live_type, int live_Status) {

            // Status 0 is idle, 1 is loading, 2 is ready with a flicking red background, and 3 is
            // live with the elapsed time. For example, a duration of 65 appends " 00:01:05 •" to
            // the live label. Any other value leaves the button unchanged.
            switch (live_Status){
                case 0 :
                    updataButtonStatus(ResourcesUtils.getString(R.string.youtube_live), 0, false);
                    break;
                case 1 :
                    updataButtonStatus(ResourcesUtils.getString(R.string.youtube_loading), 0, false);
                    break;
                case 2 :
                    updataButtonStatus(ResourcesUtils.getString(R.string.youtube_ready), R.drawable.shape_bg_red, true);
                    break;
                case 3 :
                    // Only status 3 reads mYoutube_EventData, so the event data must be non-null
                    // for that status.
                    updataButtonStatus(ResourcesUtils.getString(R.string.youtube_live)
                                    + " " + YoutubeUtils.toTime(mYoutube_EventData.getLiveDuration())+" \u2022",
                            R.drawable.shape_bg_red, false);
                    break;
                default: break;
            }

    }

    private IIxtetoConfigChangedListener listener = new IIxtetoConfigChangedListener() {
        @Override
        public void onConfigChanged() {
            updateVisiable();
        }
    };

    private void updataButtonStatus(String status_str, int IVResid, boolean anim) {
        // Passing resource id 0 removes the background, which is how statuses 0 and 1 clear the
        // red shape.
        mStatusIV.setBackgroundResource(IVResid);
        mStatusIV.setText(status_str);
        mStatusTxt.setText(status_str);

        if (anim) {
            startFlick();
        } else {
            mStatusIV.clearAnimation();
        }
    }

    private void startFlick() {
        if(flickAnim == null) {
            flickAnim = IxtetoAnimationUtils.getInstance().getFlickAnimation(1000L, 0L);
        }
        mStatusIV.startAnimation(flickAnim);
    }

    /**
     * The setting defaults to false, so the button stays hidden until the YouTube switch has been
     * turned on.
     */
    private void updateVisiable() {
        // Runs on every config change too, so the YouTube switch takes effect at once.
        setVisibility(SharedPreferencesStore.getBoolean(SPConst.SP_SETTING_FILE_NAME, SPConst.SP_SETTING_YOUTOBE, false) ? View.VISIBLE : View.GONE);
    }
}
