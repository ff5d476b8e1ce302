/*
 * Shows the compass calibration flow and swaps the inner container's content for each calibration
 * status. Attaching builds the header and sets containerView. After that,
 * checkCompassErrorDisplay, setOnboardingBackView and addCalibrateBtnView fill the container, so
 * they need the view to be attached first. Three fields decide whether a status update redraws the
 * screen. curCompassStatus skips repeats, isShowingResult keeps a success or failure screen in
 * place, and isOnboardingBack blocks every update. In onboarding mode a heartbeat listener resets
 * these flags, and one shared click listener handles every button, dispatching on view id.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.enums.IxtetoCalibrateCompassStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.aircraft.guide.activity.IxtetoAircraftOnboardingActivity;
import com.ixteto.starlink.aircraft.setting.engine.SettingConfig;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.ToastUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Compass calibration screen. The header is built once per attach, and the inner container's
 * content is swapped for each calibration status. Onboarding behaviour applies only when mContext
 * is the onboarding activity and the "ixteto_on_boarding" flag, which defaults to true, is still
 * set.
 */
public class IxtetoFCCompassCalibrationView extends RelativeLayout {

    private final static String TAG = "IxtetoFCCompassCalibrationView";
    //主体容器
    private ViewGroup containerView;
    /**
     * GIF for the horizontal step. It is decoded once in initViews and kept across re-attaches,
     * and it stays null if decoding failed.
     */
    private GifDrawable mAnimationDrawable_H;
    /**
     * GIF for the vertical step, loaded and kept the same way as the horizontal one.
     */
    private GifDrawable mAnimationDrawable_V;
    private String calibrateListener;
    /**
     * True while a SUCC or FAILED screen is shown. In that state a NORMAL status only re-enables
     * the try-again button and does not replace the screen.
     */
    private boolean isShowingResult;
    /**
     * Value of the last status drawn. -1 means nothing has been drawn, so the next status always
     * gets past the repeat check. It is reset on attach and by the heartbeat listener.
     */
    private int curCompassStatus = -1;
    /**
     * Set by setOnboardingBackView. While true, checkCompassErrorDisplay ignores every status.
     * Only a heartbeat stop or error clears it.
     */
    private boolean isOnboardingBack;
    /**
     * Set only by the String constructor. When it is null or not the onboarding activity, every
     * onboarding branch is skipped.
     */
    private Context mContext;
    private TextView btn_calibrate;
    private View leftBack;
    private TextView tv_ok;
    private TextView tv_onboarding_skip;
    private TextView tv_skip_end;
    private TextView tv_onboarding_continue;
    private TextView tv_onboarding_tryagain;
    private OnBackListener backListener;


    /**
     * Status drawn when the view is attached. It defaults to NORMAL and is changed through
     * setCurCabCompassStatus.
     */
    private IxtetoCalibrateCompassStatus ixtetoCalibrateCompassStatus = IxtetoCalibrateCompassStatus.NORMAL;

    /**
     * Inflation constructor. It leaves mContext null, so this view never uses the onboarding
     * layouts.
     */
    public IxtetoFCCompassCalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoFCCompassCalibrationView(Context context, String calibrateListenerStr) {
        super(context);
        this.calibrateListener = calibrateListenerStr;
        mContext = context;
    }

    /**
     * Draws the screen for a calibration status, skipping a status whose value equals the last one
     * drawn. For example, START_HORI followed by HORI_CALCULATE redraws the same step-one layout,
     * because their values differ.
     */
    public void checkCompassErrorDisplay(IxtetoCalibrateCompassStatus State) {
        if(isOnboardingBack
                || curCompassStatus == State.getValue()) {
            return;
        }

        curCompassStatus = State.getValue();

        // A NORMAL status that arrives during a result screen only unlocks retry. This lets the
        // FAILED screen stay visible while the aircraft becomes ready again.
        if(isShowingResult && State==IxtetoCalibrateCompassStatus.NORMAL) {
            // Null until a FAILED screen has been built at least once.
            if(tv_onboarding_tryagain != null) {
                tv_onboarding_tryagain.setEnabled(true);
                tv_onboarding_tryagain.setAlpha(1.0f);
            }
        }
        else {
            // Any other status leaves result mode, so a later NORMAL redraws the start screen.
            isShowingResult = false;

            switch (State) {
                case NORMAL:
                    addCalibrateBtnView();
                    break;
                case START_HORI:
                case HORI_CALCULATE:
                    containerView.removeAllViews();
                    View contentView_1 = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                            .adapterViewW(R.layout.compass_calibratiing_step_one);
                    GifImageView gfH = (GifImageView) contentView_1.findViewById(R.id.bg_compass_calibration_inner);
                    gfH.setImageDrawable(mAnimationDrawable_H);
                    // The null check covers a failed GIF load, and the isRunning check avoids
                    // restarting an animation that is already playing.
                    if (mAnimationDrawable_H != null && !mAnimationDrawable_H.isRunning()) {
                        mAnimationDrawable_H.start();
                    }
                    containerView.addView(contentView_1);
                    break;
                case START_VER:
                    // The step-one sound plays when the vertical step begins, before its layout is
                    // shown.
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_step_one, 2);
                    containerView.removeAllViews();
                    View contentView_2 = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                            .adapterViewW(R.layout.compass_calibratiing_step_two);
                    GifImageView gfV = (GifImageView) contentView_2.findViewById(R.id.bg_compass_calibration_inner);
                    gfV.setImageDrawable(mAnimationDrawable_V);
                    if (mAnimationDrawable_V != null && !mAnimationDrawable_V.isRunning()) {
                        mAnimationDrawable_V.start();
                    }
                    containerView.addView(contentView_2);
                    break;
                case VER_CALCULATE:
                    containerView.removeAllViews();
                    // VER_CALCULATE reuses the finished layout but replaces its text with the
                    // "wait" string while the result is computed.
                    contentView_2 = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                            .adapterViewW(R.layout.compass_calibration_finished);
                    ((TextView) contentView_2.findViewById(R.id.compass_adjust_success_tv)).setText(R.string.ixteto_fc_setting_compass_calibration_wait);
                    containerView.addView(contentView_2);
                    break;
                case SUCC:
                    containerView.removeAllViews();
                    View contentView_3;

                    // Onboarding success stores a flag that setOnboardingBackView reads later to
                    // show this same success screen again.
                    if(SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true) && mContext instanceof IxtetoAircraftOnboardingActivity) {
                        contentView_3 = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                                .adapterViewW(R.layout.view_onboarding_compass_calibration_successful);

                        tv_onboarding_continue = (TextView) contentView_3.findViewById(R.id.tv_onboarding_successful_continue);
                        tv_onboarding_continue.setOnClickListener(onNoContinuousClickListener);

                        SharedPreferencesStore.saveBoolean("onboarding_calibration_successful", "key_onboarding_calibration_successful", true);
                    }
                    else {
                        contentView_3 = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                                .adapterViewW(R.layout.compass_calibration_finished_ok);

                        tv_ok = (TextView) contentView_3.findViewById(R.id.tv_cab_successful);
                        tv_ok.setOnClickListener(onNoContinuousClickListener);
                    }
                    // Both success layouts play the same sound.
                    PlaySoundUtil.soundPoolPlayOnce(R.raw.sound_compass_calibration_success, 2);
                    containerView.addView(contentView_3);
                    isShowingResult = true;
                    break;
                // Try-again starts disabled and half transparent. It is enabled again either when
                // a NORMAL status arrives (the branch above) or 8000 ms after a retry click.
                case FAILED:
                    containerView.removeAllViews();
                    contentView_3 = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                            .adapterViewW(R.layout.view_onboarding_compass_calibration_unsuccessful);

                    tv_onboarding_tryagain = (TextView) contentView_3.findViewById(R.id.btn_onboarding_compass_calibration_try_again);
                    tv_onboarding_tryagain.setOnClickListener(onNoContinuousClickListener);
                    tv_onboarding_tryagain.setEnabled(false);
                    tv_onboarding_tryagain.setAlpha(0.5f);
                    containerView.addView(contentView_3);

                    isShowingResult = true;
                    break;
            }
        }
    }

    /**
     * Registered only in onboarding mode. HEARTBEAT_FIRST just clears the last drawn status, so
     * the next status update redraws. A heartbeat stop or error puts the start or skip screen back
     * and clears every status flag.
     */
    private IIxtetoHeartBeatListener iIxtetoHeartBeatListener = new IIxtetoHeartBeatListener() {
        @Override
        public void onHeartBeatStatus(IxtetoHeartBeatStatus ixtetoHeartBeatStatus, IxtetoProductInfo ixtetoProductInfo) {
            switch (ixtetoHeartBeatStatus) {
                case HEARTBEAT_FIRST:
                    curCompassStatus = -1;
                    break;
                case HEARTBEAT_STOP:
                case HEARTBEAT_ERROR:
                    addCalibrateBtnView();
                    curCompassStatus = -1;
                    isShowingResult = false;
                    isOnboardingBack = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Puts the first screen into the container. The skip layout is used when the aircraft
     * heartbeat is not normal and onboarding mode applies; otherwise the start-calibration button
     * is shown.
     */
    private void addCalibrateBtnView() {
        containerView.removeAllViews();
        View contentView_0;

        if(!FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal()
                && SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true) && mContext instanceof IxtetoAircraftOnboardingActivity) {
            contentView_0 = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                    .adapterViewW(R.layout.compass_calibration_onboarding_skip);

            tv_onboarding_skip = (TextView)contentView_0.findViewById(R.id.tv_onboarding_cab_skip);
            tv_skip_end = (TextView)contentView_0.findViewById(R.id.tv_onboarding_skip_cab_end);
            tv_skip_end.setOnClickListener(onNoContinuousClickListener);
            tv_onboarding_skip.setOnClickListener(onNoContinuousClickListener);
        }
        else {
            contentView_0 = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                    .adapterViewW(R.layout.compass_calibration_start);



            btn_calibrate = (TextView) contentView_0.findViewById(R.id.btn_compass_calibration);
            btn_calibrate.setOnClickListener(onNoContinuousClickListener);
        }
        containerView.addView(contentView_0);
    }

    private void loadData() {

    }

    /**
     * Single click handler for the back arrow and every button in every content layout,
     * dispatching on view id.
     */
    private OnNoContinuousClickListener onNoContinuousClickListener = new OnNoContinuousClickListener() {
        @Override
        public void onNoContinuousClick(View v) {
            switch (v.getId()) {
                case R.id.btn_compass_calibration:
                    // The calibration request is sent only when getFlyMode() returns 0. Any other
                    // value shows the disarm_cannot_cab_compass toast instead.
                    if(0 != IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode()) {
                        ToastUtils.showToast(ResourcesUtils.getResources().getString(R.string.disarm_cannot_cab_compass));
                    }
                    else {
                        // The button is locked for 8000 ms after the request, then unlocked
                        // whatever status has arrived meanwhile.
                        btn_calibrate.setEnabled(false);
                        btn_calibrate.setAlpha(0.5f);
                        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().startCalibrateCompass();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btn_calibrate.setEnabled(true);
                                btn_calibrate.setAlpha(1.0f);
                            }
                        }, 8000);
                    }

                    // The analytics event is sent on every click, including refused ones.
                    GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_FlyControl_Adjust_Compass");
                    break;
                case R.id.left_back_iv:
                    if(backListener != null) {
                        backListener.goBack();
                    }
                    break;
                case R.id.tv_onboarding_successful_continue:
                    // A main fly state of 1 shows the ATTI warning dialog first, and the dialog's
                    // OK button then removes the setting fragment.
                    if(1 == IxtetoAircraftInfoManager.getFlyControllerStatus().getMainFlyState()) {
                        showOnboardingATTIWarnDialog();
                    }
                    else {
                        ((IxtetoAircraftOnboardingActivity)mContext).removeSettingFragment();
                    }
                    break;
                case R.id.tv_cab_successful:
                    if(backListener != null) {
                        backListener.goBack();
                    }
                    break;
                // Skip leaves the calibration step but stays in onboarding.
                case R.id.tv_onboarding_cab_skip:
                    ((IxtetoAircraftOnboardingActivity)mContext).removeSettingFragment();
                    break;
                // This ends onboarding and opens the main aircraft activity.
                case R.id.tv_onboarding_skip_cab_end:
                    ((IxtetoAircraftOnboardingActivity)mContext).startAircraftMainActivity();
                    break;
                // Same flow as the start button, but it locks the try-again button.
                case R.id.btn_onboarding_compass_calibration_try_again:
                    if(0 != IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode()) {
                        ToastUtils.showToast(ResourcesUtils.getResources().getString(R.string.disarm_cannot_cab_compass));
                    }
                    else {
                        tv_onboarding_tryagain.setEnabled(false);
                        tv_onboarding_tryagain.setAlpha(0.5f);
                        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().startCalibrateCompass();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_onboarding_tryagain.setEnabled(true);
                                tv_onboarding_tryagain.setAlpha(1.0f);
                            }
                        }, 8000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the whole view on each attach and sets containerView. That is why container work
     * has to wait until attach.
     */
    private void initViews() {
        removeAllViews();
        View v = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                .adapterViewW(R.layout.fly_control_setting_compass_calibration);
        TextView title_tv = (TextView) v.findViewById(R.id.tv_setting_title);
        containerView = (ViewGroup) v.findViewById(R.id.rl_compass_calibration_container);

        title_tv.setText(R.string.ixteto_fc_setting_compass_adjust_title);

        leftBack = v.findViewById(R.id.left_back_iv);
        leftBack.setVisibility(View.VISIBLE);

        // Decoding errors, including a native LinkageError, are caught. The affected GIF stays
        // null and its step screen shows no animation.
        try {
            if(mAnimationDrawable_H == null) {
                mAnimationDrawable_H = new GifDrawable(getResources(), R.drawable.frame);
            }
            if(mAnimationDrawable_V == null) {
                mAnimationDrawable_V = new GifDrawable(getResources(), R.drawable.frame_v);
            }
        } catch(Exception | LinkageError ex) { // LinkageError: the native GIF decoder cannot be loaded
            ex.printStackTrace();
        }
        // Draws the stored status into the new container, unless isOnboardingBack is set. Repeats
        // cannot block it, because onAttachedToWindow has just reset curCompassStatus.
        checkCompassErrorDisplay(ixtetoCalibrateCompassStatus);
        addView(v);
    }

    /**
     * Lets a caller put the view into or out of result mode, which changes how the next NORMAL
     * status is handled.
     */
    public void setIsShowResult(boolean isShowResult) {
        this.isShowingResult = isShowResult;
    }

    /**
     * Only read in initViews, so the value takes effect on the next attach.
     */
    public void setCurCabCompassStatus(IxtetoCalibrateCompassStatus compassStatus) {
        ixtetoCalibrateCompassStatus = compassStatus;
    }

    /**
     * for On Boarding
     */
    public void setOnboardingBackView() {
        // The success screen is shown again only when the heartbeat is normal and an onboarding
        // success was stored earlier. It then sets isOnboardingBack so live statuses cannot
        // overwrite it. Otherwise the start or skip screen is drawn.
        if(FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal()
                && SharedPreferencesStore.getBoolean("onboarding_calibration_successful",
                "key_onboarding_calibration_successful", false)) {
            View contentView_3 = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080)
                    .adapterViewW(R.layout.view_onboarding_compass_calibration_successful);

            tv_onboarding_continue = (TextView) contentView_3.findViewById(R.id.tv_onboarding_successful_continue);
            tv_onboarding_continue.setOnClickListener(onNoContinuousClickListener);

            containerView.removeAllViews();
            containerView.addView(contentView_3);
            isOnboardingBack = true;
        }
        else {
            addCalibrateBtnView();
        }
    }

    //left back view click logic
    public interface OnBackListener {
        void goBack();
    }

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset before initViews so the stored status always passes the repeat check.
        curCompassStatus = -1;
        initViews();
        setListener();
        // Stays true while the view is attached and is cleared on detach.
        SettingConfig.isCompassCalibvrationViewShow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Uses the same condition as registration, but the preference is read again at detach
        // time.
        if(SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true) && mContext instanceof IxtetoAircraftOnboardingActivity) {
            IxtetoProductManager.removeIIxtetoHeartBeatListener("IxtetoFCCompassCalibrationViewHEART_BEAT");
        }
        SettingConfig.isCompassCalibvrationViewShow = false;
        super.onDetachedFromWindow();
    }

    private void setListener() {
        // The listener is keyed by a fixed string, and that key is used for removal on detach.
        if(SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true) && mContext instanceof IxtetoAircraftOnboardingActivity) {
            IxtetoProductManager.addIIxtetoHeartBeatListener("IxtetoFCCompassCalibrationViewHEART_BEAT", iIxtetoHeartBeatListener);
        }
        leftBack.setOnClickListener(onNoContinuousClickListener);
    }


    /**
     * One-button warning shown before leaving onboarding. Only its OK button removes the setting
     * fragment.
     */
    private void showOnboardingATTIWarnDialog() {
        final NotificationDialog warnDialog = new NotificationDialog(mContext, R.layout.common_dialog_notification_one_button_no_title);
        warnDialog.setContent(R.string.aircraft_onboarding_in_atti_mode)
                .setOkClickListener(new OnNoContinuousClickListener() {

                    @Override
                    public void onNoContinuousClick(View v) {
                        warnDialog.dismissDialog();
                        ((IxtetoAircraftOnboardingActivity) mContext).removeSettingFragment();

                    }
                })
                .showDialog();
    }

    /**
     * Null until the view has been attached.
     */
    public View getContainerView() {
        return containerView;
    }
}
