/*
 * Lets the user set the manual focus distance from a wheel of preset distances plus infinity and
 * macro shortcuts, and keeps the wheel matched to the camera's distance. Each selection sends a
 * distance string through the camera request manager. Success caches that string in
 * IxtetoCameraSetting; failure shows a warning and re-syncs the wheel by querying the camera and
 * mapping the cached distance onto a list entry. Wheel positions index two parallel lists of sent
 * values and labels built from metric or imperial arrays, and a handler hides the label and fades
 * the container after a delay.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.HorizontalWheelVIew.HorizontalWheelAdapter;
import com.ixteto.starlink.common.widget.HorizontalWheelVIew.HorizontalWheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class IxtetoMFValueView extends RelativeLayout {

    /**
     * Message codes for the two delayed UI changes handled by IxtetoMFValueViewHandler.
     */
    private static final int HIDE_RL_MF_VALUE = 10010;
    private static final int IXTETO_MF_VIEW_TRANSPARENT = 10011;
    private static final String TAG = "IxtetoMFValueView";
    /**
     * Normally an IxtetoMFValueViewHandler; both delayed UI changes are posted here and
     * destroyView removes any still pending.
     */
    private Handler mHandler;
    private HorizontalWheelView mHsv_mf;
    private TextView mTv_mf_value;
    private View mRl_mf_value;
    private View mRl_mf_container;
    private Context mContext;
    private HorizontalWheelAdapter mAdapter;
    /**
     * Values sent to the camera, reversed from resource order; index i pairs with label i in
     * mfNotifyList, and wheel positions index both.
     */
    private ArrayList<String> mfList;
    private ArrayList<String> mfNotifyList;


    public IxtetoMFValueView(Context context) {
        super(context);
        initView(context);
    }

    public IxtetoMFValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public IxtetoMFValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Created before initData, whose dealViewTransparent call needs a non-null handler to
        // schedule the fade.
        mHandler = new IxtetoMFValueViewHandler(this);
        mContext = context;
        View view = View.inflate(context, R.layout.ixteto_mf_view, this);
        View rl_boundless = view.findViewById(R.id.rl_boundless);
        View rl_microspur = view.findViewById(R.id.rl_microspur);
        mRl_mf_container = view.findViewById(R.id.rl_mf_container);
        mHsv_mf = (HorizontalWheelView) findViewById(R.id.hsv_mf);
        mTv_mf_value = (TextView) findViewById(R.id.tv_mf_value);
        mRl_mf_value = findViewById(R.id.rl_mf_value);
        initData();
        mHsv_mf.setOnHorizontalWheelViewListener(new HorizontalWheelView.OnHorizontalWheelViewListener() {
            @Override
            public void HorizontalWheelViewCallBack(View view, final int position) {
                // Each settled selection restarts the three-second fade before the request goes
                // out.
                dealViewTransparent();
                String focus = null;
                if (mfList != null) {
                    focus = mfList.get(position);
                }
                IxtetoLog.d(TAG, "HorizontalWheelViewCallBack: " + focus);
                IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraFocusMFModeDistance(focus, new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean) {
                            IxtetoCameraSetting.instance().setCameraFocusDistance(mfList.get(position));
                        } else {
                            // On rejection the wheel is moved back to the position matching the
                            // camera's current distance.
                            setMFPosition();
                            showWarnToast(R.string.set_param_failed, 1);
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        setMFPosition();
                        showWarnToast(R.string.set_param_failed, 1);
                    }
                });
            }

            @Override
            public void HorizontalWheelViewCallBackDuringFling(View view, int position) {
                // During a fling only the floating label changes; this callback sends no request.
                setMFValue(position);
            }
        });


        rl_boundless.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dealViewTransparent();
                // Infinity is sent and cached as "-1", which calculateFocusDistance returns
                // unchanged; the label uses the -3 sentinel and the wheel jumps to index 0.
                IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraFocusMFModeDistance("-1", new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean) {
                            IxtetoCameraSetting.instance().setCameraFocusDistance("-1");
                            setMFValue(-3);
                            mHsv_mf.setHorizontalWheelViewSelection(0);
                        } else {
                            showWarnToast(R.string.set_param_failed, 1);
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        showWarnToast(R.string.set_param_failed, 1);
                    }
                });
            }
        });
        rl_microspur.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dealViewTransparent();
                IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().setCameraFocusMFModeDistance("0", new IxtetoCompletionCallback.ICompletionCallbackWith<Boolean>() {
                    @Override
                    public void onResult(Boolean aBoolean) {
                        if (aBoolean) {
                            // Macro is sent as "0" but cached per unit. Traced through
                            // calculateFocusDistance, "127" gives 127 / 2.54 * 2 = 100, then 100 /
                            // 100 * 127 = "127"; "10" is under 100 and becomes "100".
                            if (TransformUtils.isEnUnit()) {
                                IxtetoCameraSetting.instance().setCameraFocusDistance("127");
                            } else {
                                IxtetoCameraSetting.instance().setCameraFocusDistance("10");
                            }
                            setMFValue(-2);
                            mHsv_mf.setHorizontalWheelViewSelection(mfList.size() - 1);
                        } else {
                            showWarnToast(R.string.set_param_failed, 1);
                        }
                    }

                    @Override
                    public void onFailure(IxtetoError ixtetoError) {
                        showWarnToast(R.string.set_param_failed, 1);
                    }
                });
            }
        });
    }

    /**
     * Can be called again: it clears the previous lists in place, which also empties the list the
     * old adapter holds, then builds new lists and a new adapter and re-queries the camera
     * position.
     */
    public void initData() {
        if (mfList != null) {
            mfList.clear();
        }
        if (mfNotifyList != null) {
            mfNotifyList.clear();
        }
        String[] mf_notify_value = getResources().getStringArray(R.array.mf_notify);
        String[] mf_list_value = getResources().getStringArray(R.array.mf_value);
        String[] mf_notify_value_in = getResources().getStringArray(R.array.mf_notify_in);
        String[] mf_list_value_in = getResources().getStringArray(R.array.mf_value_in);

        // The imperial unit selects the "_in" arrays. calculateFocusDistance and setMFValue make
        // the same test, so list entries and normalised distances come from the same unit branch.
        if (TransformUtils.isEnUnit()) {
            mfList = new ArrayList<>(Arrays.asList(mf_list_value_in));
            mfNotifyList = new ArrayList<>(Arrays.asList(mf_notify_value_in));
        } else {
            mfList = new ArrayList<>(Arrays.asList(mf_list_value));
            mfNotifyList = new ArrayList<>(Arrays.asList(mf_notify_value));
        }
        // Both lists are reversed together so a wheel index still pairs each value with its label;
        // infinity selects index 0 and macro the last index of these reversed lists.
        Collections.reverse(mfList);
        Collections.reverse(mfNotifyList);
        mAdapter = new HorizontalWheelAdapter(mContext);
        mAdapter.setValueList(mfList);
        mHsv_mf.setHorizontalWheelViewAdapter(mAdapter);
        setMFPosition();
        dealViewTransparent();
    }

    private void setMFPosition() {
        // The query result itself is ignored; both outcomes read the cached distance from
        // IxtetoCameraSetting, so on failure the wheel shows the last cached value.
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().queryCameraFocus(new IxtetoCompletionCallback.ICompletionCallbackWith() {
            @Override
            public void onResult(Object o) {
                String distance = IxtetoCameraSetting.instance().getCameraFocusDistance();
                if (mfList != null && mHsv_mf != null) {
                    distance = calculateFocusDistance(distance);
                    // Matches by string equality, so the cached distance must be normalised to the
                    // list's exact spelling first.
                    int position = mfList.indexOf(distance);
                    mHsv_mf.setHorizontalWheelViewSelection(position);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                String distance = IxtetoCameraSetting.instance().getCameraFocusDistance();
                if (mfList != null && mHsv_mf != null) {
                    distance = calculateFocusDistance(distance);
                    int position = mfList.indexOf(distance);
                    mHsv_mf.setHorizontalWheelViewSelection(position);
                }
            }
        });
    }

    /**
     * Snaps a distance string onto the wheel's grid; empty input and "-1" come back unchanged, and
     * a non-numeric string makes the parse throw NumberFormatException.
     */
    private String calculateFocusDistance(String distance) {
        String focus = distance;
        if (!TextUtils.isEmpty(distance) && !TextUtils.equals(distance, "-1")) {
            if (TransformUtils.isEnUnit()) {
                // Imperial: divide by 2.54, double and truncate to int. The band division is
                // integer division before Math.round, so each band rounds down to a multiple of
                // 127, 1270 or 12700. Example: "500" gives 393, then 393 / 100 = 3, so "381".
                int value = (int) ((Integer.valueOf(distance) / 2.54) * 2);
                if (value < 100) {
                    focus = "127";
                } else if (value < 1000) {
                    focus = (Math.round(value / 100) * 127) + "";
                } else if (value < 10000) {
                    focus = (Math.round(value / 1000) * 1270) + "";
                } else if (value < 100000) {
                    focus = (Math.round(value / 10000) * 12700) + "";
                } else {
                    focus = 127000 + "";
                }
            } else {
                // Metric uses the same bands with steps of 100, 1000 and 10000, also truncated:
                // "450" gives "400", "2345" gives "2000", under 100 gives "100", and 100000 or
                // more gives "100000".
                int value = Integer.parseInt(distance);
                if (value < 100) {
                    focus = 100 + "";
                } else if (value < 1000) {
                    focus = (Math.round(value / 100) * 100) + "";
                } else if (value < 10000) {
                    focus = (Math.round(value / 1000) * 1000) + "";
                } else if (value < 100000) {
                    focus = (Math.round(value / 10000) * 10000) + "";
                } else {
                    focus = 100000 + "";
                }
            }
        }
        return focus;
    }

    /**
     * Shows the floating label for a wheel index or for the sentinels -3 (infinity) and -2
     * (macro). It then restarts a one-second hide timer, so a continuous fling keeps the label
     * visible until a second after the last update.
     */
    private void setMFValue(int position) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mRl_mf_value != null && mRl_mf_value.getVisibility() == View.GONE) {
            mRl_mf_value.setVisibility(View.VISIBLE);
        }

        if (mTv_mf_value != null) {
            if (position == -3) {
                mTv_mf_value.setText("∞");
            } else if (position == -2) {
                if (TransformUtils.isEnUnit()) {
                    mTv_mf_value.setText("5in");
                } else {
                    mTv_mf_value.setText("10cm");
                }
            } else if (mfNotifyList != null) {
                mTv_mf_value.setText(mfNotifyList.get(position));
            }
        }
        mHandler.removeMessages(HIDE_RL_MF_VALUE);
        mHandler.sendEmptyMessageDelayed(HIDE_RL_MF_VALUE, 1000);
    }

    /**
     * Shows the opaque background now and schedules the transparent one 3000 ms later; removing
     * the pending message first means only the latest interaction's timer fires.
     */
    private void dealViewTransparent() {
        if (mRl_mf_container != null && mHandler != null) {
            mRl_mf_container.setBackgroundResource(R.drawable.shape_ixteto_mf_view);
            mHandler.removeMessages(IXTETO_MF_VIEW_TRANSPARENT);
            mHandler.sendEmptyMessageDelayed(IXTETO_MF_VIEW_TRANSPARENT, 3000);
        }
    }

    private void showWarnToast(int strId, int state) {
        IxtetoAircraftMainActivity.showIxtetoWarnToast(IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(strId, state, getContext()));
    }

    /**
     * Cancels both pending UI messages and passes this view to the request manager's
     * remove1TimeCallbacksFromClass.
     */
    public void destroyView() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        IxtetoAircraftRequsetManager.getIxtetoCameraControllerRequestManager().remove1TimeCallbacksFromClass(this);
    }

    /**
     * Handles the two delayed UI messages; when getOwner returns null the message is ignored.
     */
    private static class IxtetoMFValueViewHandler extends WeakHandler<IxtetoMFValueView> {

        public IxtetoMFValueViewHandler(IxtetoMFValueView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            IxtetoMFValueView ixtetoMFValueView = getOwner();
            if (ixtetoMFValueView != null) {
                switch (msg.what) {
                    case HIDE_RL_MF_VALUE:
                        // A newer setMFValue removes this message before it fires, so the label
                        // hides only a second after the last update.
                        if (ixtetoMFValueView.mRl_mf_value != null && ixtetoMFValueView.mRl_mf_value.getVisibility() == View.VISIBLE) {
                            ixtetoMFValueView.mRl_mf_value.setVisibility(View.GONE);
                        }
                        break;
                    case IXTETO_MF_VIEW_TRANSPARENT:
                        if (ixtetoMFValueView.mRl_mf_container != null) {
                            ixtetoMFValueView.mRl_mf_container.setBackgroundResource(R.drawable.shape_ixteto_mf_view_transparent);
                        }
                        break;
                }
            }

        }
    }
}
