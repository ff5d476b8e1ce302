/*
 * Builds a settings panel for picking the remote controller's command stick mode from three
 * options: China, USA and Japan. Each time the view is attached it re-inflates its layout and
 * rewires its click handlers. Selection images are always redrawn from the mode cached by the
 * aircraft info manager, not from local state. Tapping a mode other than the current one opens a
 * confirm dialog. On OK, an analytics event is logged and the mode is sent through the RC request
 * manager. That request's callback either refreshes the UI and notifies the global observer, or
 * re-queries the mode.
 */
package com.ixteto.starlink.aircraft.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCCommandStickMode;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.interfaces.OnNoContinuousClickListener;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.widget.NotificationDialog;

public class IxtetoRCControlModeView extends RelativeLayout {

    /**
     * Host callback for the back button. It is cleared in onDetachedFromWindow, so a host that
     * re-attaches this view must set it again.
     */
    private OnIxtetoRCControlModeViewListener onIxtetoRCControlModeViewListener;

    public void setOnIxtetoRCControlModeViewListener(OnIxtetoRCControlModeViewListener onIxtetoRCControlModeViewListener) {
        this.onIxtetoRCControlModeViewListener = onIxtetoRCControlModeViewListener;
    }

    public IxtetoRCControlModeView(Context context) {
        super(context);
    }

    public IxtetoRCControlModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initViews must run before setListeners, because setListeners dereferences the fields
        // that initViews assigns. Reversing the order would throw a NullPointerException on the
        // first attach.
        initViews();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onIxtetoRCControlModeViewListener = null;
        // Runs on every detach, since the next attach rebuilds the whole layout. This instance is
        // what identifies the one-time callbacks to be removed.
        IxtetoAircraftRequsetManager.getRCRequestManager().remove1TimeCallbacksFromClass(IxtetoRCControlModeView.this);
    }

    /**
     * Precondition: call only after the first attach. Before that, the image and text fields are
     * still null and updateUI would throw.
     */
    public void onResume() {
        updateUI();
    }

    private View layout_rc_type_china;
    private TextView tv_rc_mode_china;
    private ImageView iv_rc_mode_china;
    private View layout_rc_type_usa;

    private TextView tv_rc_mode_usa;
    private ImageView iv_rc_mode_usa;
    private View layout_rc_type_japan;
    private TextView tv_rc_mode_japan;
    private ImageView iv_rc_mode_japan;
    private RelativeLayout rl_back;

    private TextView tv_title;

    private void initViews() {
        // Clearing children first keeps a second attach from stacking another copy of the inflated
        // layout under this view.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_setting_rc_controlmode_view, IxtetoRCControlModeView.this, true);
        // Scales the freshly inflated tree from a 1920x1080 design size to the actual screen.
        ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(this);

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setVisibility(View.VISIBLE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(ResourcesUtils.getString(R.string.setting_bodytitle_rc_mode));


        // The three sections reuse one item layout with the same child ids. tv_rc_mode and
        // iv_rc_mode must therefore be looked up inside each section container; a lookup from the
        // root would find only the first match.
        layout_rc_type_china = findViewById(R.id.layout_rc_type_china);
        tv_rc_mode_china = (TextView) layout_rc_type_china.findViewById(R.id.tv_rc_mode);
        iv_rc_mode_china = (ImageView) layout_rc_type_china.findViewById(R.id.iv_rc_mode);
        layout_rc_type_usa = findViewById(R.id.layout_rc_type_usa);
        tv_rc_mode_usa = (TextView) layout_rc_type_usa.findViewById(R.id.tv_rc_mode);
        iv_rc_mode_usa = (ImageView) layout_rc_type_usa.findViewById(R.id.iv_rc_mode);
        layout_rc_type_japan = findViewById(R.id.layout_rc_type_japan);
        tv_rc_mode_japan = (TextView) layout_rc_type_japan.findViewById(R.id.tv_rc_mode);
        iv_rc_mode_japan = (ImageView) layout_rc_type_japan.findViewById(R.id.iv_rc_mode);

        tv_rc_mode_china.setText(ResourcesUtils.getString(R.string.setting_content_rc_mode_china));
        tv_rc_mode_usa.setText(ResourcesUtils.getString(R.string.setting_content_rc_mode_usa));
        tv_rc_mode_japan.setText(ResourcesUtils.getString(R.string.setting_content_rc_mode_japan));
        // Shows the currently stored mode as soon as the layout is built.
        updateUI();

    }

    private void setListeners() {
        rl_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIxtetoRCControlModeViewListener != null) {
                    onIxtetoRCControlModeViewListener.onClose();
                }
            }
        });

        // The three mode images differ only in the mode handed to showNotiveDialog.
        iv_rc_mode_china.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                showNotiveDialog(IxtetoRCCommandStickMode.CHINA);
            }
        });
        iv_rc_mode_usa.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                showNotiveDialog(IxtetoRCCommandStickMode.USA);
            }
        });
        iv_rc_mode_japan.setOnClickListener(new OnNoContinuousClickListener() {
            @Override
            public void onNoContinuousClick(View v) {
                showNotiveDialog(IxtetoRCCommandStickMode.JAPAN);
            }
        });
    }


    private void updateUI() {
        // If the mode is null, meaning not yet known, all three options show their unselected
        // images. For example, with USA only the USA image and button take the selected resources,
        // while China and Japan stay unselected.
        IxtetoRCCommandStickMode model = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode();
        iv_rc_mode_china.setImageResource(
                model != null && (model == IxtetoRCCommandStickMode.CHINA) ? R.mipmap.rc_controllmode_china_select : R.mipmap.rc_controllmode_china_unselect);
        tv_rc_mode_china.setBackgroundResource(
                model != null && (model == IxtetoRCCommandStickMode.CHINA) ? R.mipmap.remote_type_selected_btn : R.mipmap.remote_type_unselected_btn);


        iv_rc_mode_usa.setImageResource(
                model != null && (model == IxtetoRCCommandStickMode.USA) ? R.mipmap.rc_controllmode_usa_select : R.mipmap.rc_controllmode_usa_unselect);
        tv_rc_mode_usa.setBackgroundResource(
                model != null && (model == IxtetoRCCommandStickMode.USA) ? R.mipmap.remote_type_selected_btn : R.mipmap.remote_type_unselected_btn);
        iv_rc_mode_japan.setImageResource(
                model != null && (model == IxtetoRCCommandStickMode.JAPAN) ? R.mipmap.rc_controllmode_japan_select : R.mipmap.rc_controllmode_japan_unselect);
        tv_rc_mode_japan.setBackgroundResource(
                model != null && (model == IxtetoRCCommandStickMode.JAPAN) ? R.mipmap.remote_type_selected_btn : R.mipmap.remote_type_unselected_btn);

    }

    /**
     * Compares the tapped mode with the cached one. Tapping the already-selected mode does
     * nothing, whereas an unknown or different mode asks for confirmation. For example, with CHINA
     * current, tapping CHINA shows no dialog and tapping JAPAN shows it.
     */
    private void showNotiveDialog(final IxtetoRCCommandStickMode mModel) {
        IxtetoRCCommandStickMode model = IxtetoAircraftInfoManager.getRemoteControllerInfo().getRCCommandStickMode();
        if (model == null || mModel != model) {
            final NotificationDialog dialog = new NotificationDialog(getContext(), R.layout.common_dialog_notification_two_button);
            dialog.setTitle(R.string.note)
                    .setContent(R.string.setting_content_rc_mode_tips)
                    .setOkClickListener(android.R.string.ok, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is asynchronous, so the dialog closes right away and the
                            // UI changes only when the callback fires.
                            setRCCommandStickMode(mModel);
                            dialog.dismissDialog();
                        }
                    })
                    .setCancelClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismissDialog();
                        }
                    })
                    .showDialog();
        }
    }

    /**
     * Maps each of the three modes to its own event label; any other value sends no event.
     */
    private void sendGoogleAnalyticsEvent(IxtetoRCCommandStickMode mModel) {
        if (mModel == IxtetoRCCommandStickMode.USA) {
            GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_Remote_Control_Match_Mode_American");
        } else if (mModel == IxtetoRCCommandStickMode.CHINA) {
            GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_Remote_Control_Match_Mode_Chinese");
        } else if (mModel == IxtetoRCCommandStickMode.JAPAN) {
            GoogleAnalyticsManager.getInstance().sendEvent("Settings_view", "Settings", "Settings_Remote_Control_Match_Mode_Janpanese");
        }
    }

    private void setRCCommandStickMode(final IxtetoRCCommandStickMode mModel) {
        // The event is sent before the request, so it is recorded even when the SDK call later
        // fails.
        sendGoogleAnalyticsEvent(mModel);
        IxtetoAircraftRequsetManager.getRCRequestManager().setRCCommandStickMode(mModel, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                // The Boolean result is not checked. updateUI re-reads the cached mode, and the
                // global observer is then told that configuration changed.
                updateUI();
                GlobalObserver.getInstance().onConfigChanged();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // re-read the current mode so the UI shows the real state
                queryRCCommandStickMode();
            }
        });
    }

    /**
     * The returned mode v is not used directly; updateUI reads the cached mode again. On failure
     * the UI is left as it was.
     */
    private void queryRCCommandStickMode() {
        IxtetoAircraftRequsetManager.getRCRequestManager().queryRCCommandStickMode(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCCommandStickMode>() {
            @Override
            public void onResult(IxtetoRCCommandStickMode v) {
                updateUI();
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
            }
        });
    }

    /**
     * Implemented by the host to close this panel when the back area is tapped.
     */
    public interface OnIxtetoRCControlModeViewListener {
        void onClose();
    }
}
