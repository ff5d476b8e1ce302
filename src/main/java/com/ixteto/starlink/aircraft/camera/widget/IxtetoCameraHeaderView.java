/*
 * Header bar over the camera screen that shows live aircraft telemetry: battery percentage and
 * estimated minutes, height, speed, ultrasound height, distance to home and attitude, plus a small
 * radar that places the aircraft icon relative to home. When the view is attached it builds its
 * layout, starts the phone compass with a 100 ms loop that uploads the phone heading, and
 * registers callbacks with the aircraft request managers. The GPS and home callbacks share the
 * drone and home location fields, and each one redraws the radar and the home distance once both
 * points are known. A heartbeat stop or error resets every readout to N/A, and detaching the view
 * removes all the callbacks.
 */
package com.ixteto.starlink.aircraft.camera.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.log.LocallogSave;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAltitudeAndSpeedInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAttitudeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoErrorWarning;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoHome;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.interfaces.IIxtetoFlyControllerInterfaces;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.requestmanager.IxtetoFlyControllerRequestManager;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.enums.IxtetoHeartBeatStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoMavlinkCore.core.heartbeat.interfaces.IIxtetoHeartBeatListener;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.IxtetoProductManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.sdk.products.info.IxtetoProductInfo;
import com.ixteto.starlink.aircraft.map.control.CompassManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.youtube.widget.YoutubeStatusButton;
import com.ixteto.starlink.common.utils.GoogleAnalyticsManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.AttitudeIndicator;
import com.ixteto.starlink.common.widget.RoundProgressBar;

public class IxtetoCameraHeaderView extends RelativeLayout {

    /**
     * Each key ends in this instance's hash code, so two header views register separate listeners
     * and each removes only its own.
     */
    private final String TAG = "IxtetoCameraHeaderView"+hashCode();
    private final String TAG_ATTITUDE = "TAG_ATTITUDE"+hashCode();
    private final String TAG_FCHEIGHT = "TAG_FCHEIGHT"+hashCode();
    private final String RC_BATTERY = "TAG_RC_BATTERY"+hashCode();
    private final String TAG_GPS = "TAG_GPS"+hashCode();
    private final String TAG_HOME_INFO = "TAG_HOME_INFO"+hashCode();
    private final String TAG_ALT_SPEED = "TAG_ALT_SPEED"+hashCode();
    private final String TAG_HEART_BEAT = "TAG_HEART_BEAT"+hashCode();

    /**
     * Last compass heading applied to the radar. It is also read by the upload loop, and changes
     * only when a reading differs from it by more than 2 degrees.
     */
    public float mDegree;
    /**
     * Last battery RSOC received. 0 means there is no reading yet, or the link was lost, so the
     * next reading is not compared for a jump.
     */
    private int mCurrentBattery;
    /**
     * Set at most once per connection so a battery break is logged once, and cleared by
     * resetCameraHeaderParams.
     */
    private boolean hasBatteryBreak;
    /**
     * Set by the GPS callback and read by clLocation and setHomeDistance, which act only once both
     * this and mHomeLocation are present.
     */
    private IxtetoLatLng mDroneLocation;
    private IxtetoLatLng mHomeLocation;
    private ImageView iv_plane;
    public TextView tv_height;
    private TextView tv_height_unit;
    private TextView tv_ultrasound_unit;
    public TextView tv_speed;
    private TextView tv_speed_unit;
    public TextView tv_battery;
    private TextView tv_battery_unit;
    public TextView tv_time;
    private TextView tv_time_unit;
    private TextView tv_home_distance;
    private TextView tv_home_unit;
    public TextView tv_ultrasound;
    private AttitudeIndicator atti_indicator;
    private RoundProgressBar iv_progress;
    private RelativeLayout rl_plane;
    private YoutubeStatusButton youtube_status_view;

    private CompassManager.OnMapSensorListener onMapSensorListener =
            new CompassManager.OnMapSensorListener() {
                @Override
                public void onSensorChange(float degree) {
                    // Small changes are ignored and mDegree is not updated, so slow drift builds
                    // up until it passes 2. Example: from 10, a reading of 11.5 is skipped and
                    // 12.5 rotates the radar to -12.5.
                    if (Math.abs(mDegree - degree) > 2) {
                        // Rotating the radar against the phone heading keeps the radar aligned
                        // with the real directions as the phone turns.
                        rl_plane.setRotation(-degree);
                        mDegree = degree;
                    }
                }
            };

    /**
     * Registered under its own toString, which stays the same for this object, so the add and the
     * remove use the same key.
     */
    private IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener iFlyControllerErrorWarningListener =
            new IIxtetoFlyControllerInterfaces.IFlyControllerErrorWarningListener() {
                @Override
                public void onErrorWarning(IxtetoErrorWarning ixtetoErrorWarning) {
                    updateBatteryColor(ixtetoErrorWarning);
                }
            };

    public IxtetoCameraHeaderView(Context context) {
        super(context);
    }

    public IxtetoCameraHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetoCameraHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initViews must run first because the callbacks registered next write to the views it
        // looks up. getHandler is only available once the view is attached.
        initViews();
        setListeners();
        loadDatas();
    }

    private void setListeners() {
        CompassManager.getInstance().setOnHeaderCompassListener(onMapSensorListener);
        CompassManager.getInstance().startCompass();
        // Self-rescheduling loop that sends the current phone heading every 100 ms. It re-posts
        // only while the view still has a handler.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int degree = (int) mDegree;

                // Only values above 360 are reduced. Example: 725 becomes 365, then 5. Exactly 360
                // and negative values pass through unchanged.
                while (degree > 360) {
                    degree = degree - 360;
                }
                IxtetoAircraftRequsetManager.getRCRequestManager().uploadPhoneCompassAngle(degree);
                if (getHandler() != null) {
                    getHandler().postDelayed(this, 100);
                }

            }
        }, 100);
    }

    private void initViews() {
        // Clears any earlier layout so that attaching again does not stack a second copy of the
        // header.
        removeAllViews();
        // The layout is inflated through the screen adapter with a 1920 by 1080 reference size.
        View rootView = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.fragment_camera_header_bar);
        youtube_status_view = (YoutubeStatusButton) rootView.findViewById(R.id.youtube_status_view);
        tv_home_distance = (TextView) rootView.findViewById(R.id.tv_home_distance);
        tv_home_unit = (TextView) rootView.findViewById(R.id.tv_home_unit);
        tv_height = (TextView) rootView.findViewById(R.id.tv_height);
        tv_height_unit = (TextView) rootView.findViewById(R.id.tv_height_unit);
        tv_speed = (TextView) rootView.findViewById(R.id.tv_speed);
        tv_speed_unit = (TextView) rootView.findViewById(R.id.tv_speed_unit);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_time_unit = (TextView) rootView.findViewById(R.id.tv_time_unit);
        tv_battery = (TextView) rootView.findViewById(R.id.tv_battery);
        tv_battery_unit = (TextView) rootView.findViewById(R.id.tv_battery_unit);
        tv_ultrasound = (TextView) rootView.findViewById(R.id.tv_ultrasound);
        tv_ultrasound_unit = (TextView) rootView.findViewById(R.id.tv_ultrasound_unit);
        iv_progress = (RoundProgressBar) rootView.findViewById(R.id.iv_progress);
        rl_plane = (RelativeLayout) rootView.findViewById(R.id.rl_plane);
        iv_plane = (ImageView) rootView.findViewById(R.id.iv_plane_derection);
        atti_indicator = (AttitudeIndicator) rootView.findViewById(R.id.aiView);
        // Mirrors the round progress bar so that it fills in the opposite direction.
        iv_progress.setRotationY(180);
        addView(rootView);
    }

    /**
     * Public setter for the battery ring. It does nothing until initViews has created the ring.
     */
    public void setPowerProgressBg(int num) {
        if (iv_progress != null) {
            iv_progress.setProgress(num);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Registers the aircraft and heartbeat listeners again under the same keys after the state
        // has been restored.
        loadDatas();
    }

    private void loadDatas() {
        addAircraftAllListeners();
        IxtetoProductManager.addIIxtetoHeartBeatListener(TAG_HEART_BEAT, new IIxtetoHeartBeatListener() {
            @Override
            public void onHeartBeatStatus(IxtetoHeartBeatStatus status, IxtetoProductInfo ixtetoProductInfo) {
                switch (status) {
                    // HEARTBEAT_STOP has no break, so it falls through and is handled exactly like
                    // HEARTBEAT_ERROR.
                    case HEARTBEAT_STOP:

                    case HEARTBEAT_ERROR:
                        // Zeroing this first means the first battery reading after reconnecting is
                        // not taken as a 10% jump.
                        mCurrentBattery = 0;
                        resetCameraHeaderParams();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void addAircraftAllListeners() {
        // Battery warnings only recolour the battery and time text, and updateBatteryColor does
        // that.
        new IxtetoFlyControllerRequestManager().addFlyControllerErrorWarningListener(iFlyControllerErrorWarningListener.toString(), iFlyControllerErrorWarningListener);
        // Each battery reading updates the break check, the stored RSOC and the battery readouts,
        // in that order.
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().addBatteryRealTimeDataListener(RC_BATTERY, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoBatteryStatus>() {
            @Override
            public void onReceiveMsg(IxtetoBatteryStatus batteryStatus) {
                // a jump of 10% or more between two readings counts as a battery break
                if (mCurrentBattery != 0 && Math.abs(mCurrentBattery - batteryStatus.getRSOC()) >= 10 && !hasBatteryBreak) {
                    hasBatteryBreak = true;
                    GoogleAnalyticsManager.getInstance().sendEvent("BatteryEvent", "Battery", "battery_voltage_break_release");
                    LocallogSave.writeNecessaryLog("BatteryEvent", "battery_voltage_break_release");
                }
                // Stored after the comparison so that the next reading is compared against this
                // one.
                mCurrentBattery = batteryStatus.getRSOC();
                updateBatteryUI(batteryStatus);
            }
        });

        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addGPSInfoListener(TAG_GPS,
                new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoGPSInfo>() {
                    @Override
                    public void onReceiveMsg(IxtetoGPSInfo mInfo) {
                        // A fix with no coordinate keeps the previous drone position and still
                        // refreshes the distance from it.
                        if (mInfo != null && mInfo.getCoord() != null) {
                            mDroneLocation = new IxtetoLatLng(mInfo.getCoord().getLatitude(), mInfo.getCoord().getLongitude());
                            clLocation(mHomeLocation, mDroneLocation);
                        }

                        // Called even without a new fix, and it returns early unless both points
                        // are valid.
                        setHomeDistance();
                        String s = "";
                        if (mInfo != null) {
                            s = mInfo.toString();
                        }

                        IxtetoLog.e("MAVLINK_FLYCONTROLLER", "onReceiveMsg  : " + s);
                    }
                });
        // Mirrors the GPS callback: a valid home point moves the radar centre reference and
        // refreshes the distance.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addHomeInfoListener(TAG_HOME_INFO, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoHome>() {
            @Override
            public void onReceiveMsg(IxtetoHome home) {
                if (home != null && home.getIxtetoCoord3D() != null) {
                    mHomeLocation = new IxtetoLatLng(home.getIxtetoCoord3D().getLatitude(), home.getIxtetoCoord3D().getLongitude());
                    clLocation(mHomeLocation, mDroneLocation);
                }
                setHomeDistance();
                String s = "";
                if (home != null) {
                    s = home.toString();
                }

                IxtetoLog.e("MAVLINK_FLYCONTROLLER", "onReceiveMsg  : " + s);
            }
        });

        // Speed and height are shown together from a single message.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addAltitudeAndSpeedInfoListener(TAG_ALT_SPEED, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoAltitudeAndSpeedInfo>() {
            @Override
            public void onReceiveMsg(IxtetoAltitudeAndSpeedInfo info) {
                String s = info.toString();
                IxtetoLog.e("MAVLINK_FLYCONTROLLER", "onReceiveMsg  : " + s);
                setHeightAndSpeed(info);
            }
        });


        // Fills the ultrasound readout. The value text and its unit are both derived from the same
        // height.
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().addFCHeightInfoListener(TAG_FCHEIGHT, new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<Float>() {
            @Override
            public void onReceiveMsg(Float height) {
                tv_ultrasound.setText(TransformUtils.getDistanceNoChangeUnit(height.floatValue()));
                tv_ultrasound_unit.setText(TransformUtils.changeRangeUnit(height.floatValue()));
                IxtetoLog.e("MAVLINK_FLYCONTROLLER", "onReceiveMsg  : " + height);
            }
        });

        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager()
                .addAttitudeInfoListener(TAG_ATTITUDE,
                        new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<IxtetoAttitudeInfo>() {
                            @Override
                            public void onReceiveMsg(IxtetoAttitudeInfo attitudeInfo) {
                                IxtetoLog.e("onSensorChange", "onReceiveMsg  : " + attitudeInfo.getYaw());
                                float yaw = (float) attitudeInfo.getYaw();
                                float roll = (float) attitudeInfo.getRoll();
                                float pitch = (float) attitudeInfo.getPitch();
                                // Roll is negated before being passed to the indicator, while
                                // pitch and yaw are passed unchanged.
                                atti_indicator.setAttitude(-roll, pitch, yaw);
                                // The icon rotates to the aircraft yaw, inside the radar that is
                                // already rotated by the phone heading.
                                iv_plane.setRotation(yaw);
                            }
                        });
    }

    /**
     * 计算home点和飞行器之间的位置(X,Y), home点为中心点, 地图中飞行器的示例移动轨迹
     *
     * @param HolatLng 地图home点的地理坐标
     * @param DloatLng 地图飞行器的地理坐标
     */
    private void clLocation(IxtetoLatLng HolatLng, IxtetoLatLng DloatLng) {

        // Places iv_plane inside rl_plane as a bearing and a clamped distance from the centre.
        // Nothing happens until both home and drone positions are known.
        if (HolatLng != null && DloatLng != null) {

            IxtetoLatLng A;                // 垂直点
            IxtetoLatLng B;                // 水平点
            float AD;                     // 垂直高度
            float BD;                     // 水平距离
            float HD;                     // 两点距离
            double angle = 0;             // 方位角

            // A shares the home latitude and B shares the home longitude, so the home-to-A
            // distance is the east-west leg and the home-to-B distance is the north-south leg.
            A = new IxtetoLatLng( HolatLng.getLatitude(),DloatLng.getLongitude());
            B = new IxtetoLatLng(DloatLng.getLatitude(), HolatLng.getLongitude());

            // AD is the north-south leg, BD the east-west leg and HD the straight-line distance.
            // All three start unsigned.
            AD = MapUtils.distanceBetweenPoints(HolatLng.getLatitude(), HolatLng.getLongitude(), B.getLatitude(), B.getLongitude());
            BD = MapUtils.distanceBetweenPoints(HolatLng.getLatitude(), HolatLng.getLongitude(), A.getLatitude(), A.getLongitude());
            HD = MapUtils.distanceBetweenPoints(HolatLng.getLatitude(), HolatLng.getLongitude(), DloatLng.getLatitude(), DloatLng.getLongitude());
            // horizontal distance before the sign is applied
            float unsignedBD = BD;

            // 点到home点的垂直高度
            if (DloatLng.latitude < HolatLng.latitude) {
                // Negative AD means the drone is south of home.
                AD = (float) (AD * -1.0);
            }

            // 点到home点的水平距离
            if ((DloatLng.longitude) * (HolatLng.longitude) < 0) {

                // Opposite-sign longitudes mean the two points lie on either side of the 0 or 180
                // meridian. Near 180 the comparison flips. Example: home 179, drone -179 counts as
                // east, so BD stays positive.
                if (Math.abs(HolatLng.longitude) > 170) {
                    if (HolatLng.longitude < DloatLng.longitude) {
                        BD = (float) (BD * -1.0);
                    }
                } else {
                    // Across the 0 meridian a smaller drone longitude means west, so BD becomes
                    // negative.
                    if (HolatLng.longitude > DloatLng.longitude) {
                        BD = (float) (BD * -1.0);
                    }
                }

            } else {
                // On the same side of both meridians, a drone longitude below home's means west,
                // so BD becomes negative.
                if (HolatLng.longitude > DloatLng.longitude) {
                    BD = (float) (BD * -1.0);
                }
            }

            // 方位角
            if (unsignedBD < 1.0) {

                // With almost no east-west offset, atan would be unstable, so the bearing snaps to
                // north (0) or south (PI).
                if (AD > 0) {
                    angle = 0.0f;
                } else {
                    angle = Math.PI;
                }

            } else {

                // The result is a bearing measured clockwise from north. Example: AD = 100, BD =
                // 100 gives PI/4 (north-east). AD = 100, BD = -100 gives a leg angle of -PI/4 and
                // a bearing of -PI/4 (north-west).
                double legAngle = Math.atan(AD / BD);
                if (BD > 0) {
                    angle = Math.PI / 2 - legAngle;
                } else {
                    angle = 0 - (Math.PI / 2 + legAngle);
                }
            }

            // 垂直高度
            float r = HD > 180 ? 180 : HD;
            // The value is converted from a clockwise bearing to a standard math angle so that sin
            // gives the north part and cos gives the east part.
            double angleY = Math.PI / 2 - angle;
            // The distance is clamped to 180, so the icon moves at most 180/600, or 0.3, of the
            // radar size from the centre. Example: due north at 180 with a height of 200 px gives
            // an offset of 60.
            float offsetY = (float) (rl_plane.getHeight() * Math.sin(angleY) * r / 600);
            // Negated because screen Y grows downward, so north must move the icon up.
            offsetY = -offsetY;

            // 水平宽度
            float offsetX = (float) (rl_plane.getWidth() * Math.cos(angleY) * r / 600);

            // The position is computed from the radar centre plus the offset, minus half the icon
            // size, so that the icon's centre sits on the computed point.
            iv_plane.setX(rl_plane.getWidth() / 2 + offsetX - iv_plane.getWidth() / 2);
            iv_plane.setY(rl_plane.getHeight() / 2 + offsetY - iv_plane.getHeight() / 2);
        }

    }


    /**
     * Only tv_home_distance is checked because initViews assigns every view in one pass.
     */
    private void resetCameraHeaderParams() {
        if (tv_home_distance != null) {
            tv_home_distance.setText("N/A");
            tv_height.setText("N/A");
            tv_speed.setText("N/A");
            tv_time.setText("N/A");
            tv_battery.setText("N/A");
            tv_ultrasound.setText("N/A");
            iv_progress.setProgress(0);
            tv_home_unit.setText("");
            tv_height_unit.setText("");
            tv_speed_unit.setText("");
            tv_time_unit.setText("");
            tv_battery_unit.setText("");
            tv_ultrasound_unit.setText("");
            // Clearing this allows a battery break to be reported again after the next connection.
            hasBatteryBreak = false;
        }


    }

    /**
     * The altitude reading is negated for display, and the unit text is chosen from the raw
     * altitude value.
     */
    private void setHeightAndSpeed(IxtetoAltitudeAndSpeedInfo mInfo) {
        tv_speed.setText(TransformUtils.getSpeed(mInfo.getSpeed()));
        tv_speed_unit.setText(TransformUtils.getSpeedUnitStrEn());
        //飞机飞上天,获取到是高度是负数,最后取反
        tv_height.setText(TransformUtils.getDistanceNoChangeUnit(-1.0f * mInfo.getAltitude()) + "");
        tv_height_unit.setText(TransformUtils.changeRangeUnit(mInfo.getAltitude()));
    }

    private void setHomeDistance() {
        // The readout keeps its last text until both points pass isPointValid.
        if (!IxtetoLatLng.isPointValid(mHomeLocation) || !IxtetoLatLng.isPointValid(mDroneLocation)) {
            return;
        }
        double mTotalDistance = MapUtils.distanceBetweenPoints(mHomeLocation.latitude, mHomeLocation.longitude, mDroneLocation.latitude, mDroneLocation.longitude);
        tv_home_distance.setText(TransformUtils.getDistanceNoChangeUnit(mTotalDistance));
        tv_home_unit.setText(TransformUtils.changeRangeUnit(mTotalDistance));
    }

    private void updateBatteryUI(IxtetoBatteryStatus batteryStatus) {
        tv_battery.setText(batteryStatus.getRSOC() + "");
        tv_battery_unit.setText("%");
        // Displayed minutes are the capacity divided by 204, truncated to a whole number. Example:
        // 4080 mAh shows 20 and 4100 shows 20.
        tv_time.setText(String.valueOf((int)(batteryStatus.getCapacity_mah() / 204.0f)));
        tv_time_unit.setText("min");
        iv_progress.setProgress(batteryStatus.getRSOC());
    }

    private void updateBatteryColor(IxtetoErrorWarning ixtetoErrorWarning) {
        if (tv_battery != null && tv_time != null) {
            // Warning level 2 shows red, 1 shows yellow, and any other value shows green. It
            // applies to both the battery and time text.
            if (ixtetoErrorWarning.getBatteryWarning() == 2) {
                tv_battery.setTextColor(ResourcesUtils.getColor(R.color.fly_warn_red));
                tv_time.setTextColor(ResourcesUtils.getColor(R.color.fly_warn_red));
            } else if (ixtetoErrorWarning.getBatteryWarning() == 1) {
                tv_battery.setTextColor(ResourcesUtils.getColor(R.color.color_yellow));
                tv_time.setTextColor(ResourcesUtils.getColor(R.color.color_yellow));
            } else {
                tv_battery.setTextColor(ResourcesUtils.getColor(R.color.green_light));
                tv_time.setTextColor(ResourcesUtils.getColor(R.color.green_light));
            }
        }
    }

    /**
     * lifecycle
     */
    public void onResume() {
        // Must be forwarded by the host, since the view has no lifecycle callback of its own for
        // resume.
        if (youtube_status_view != null) {
            youtube_status_view.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed on detach, which pairs with the registration done in
        // onAttachedToWindow.
        removeAllListeners();
    }

    /**
     * Each listener added in addAircraftAllListeners and loadDatas is removed by the same key. The
     * header compass listener is removed as well.
     */
    private void removeAllListeners() {
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeAttitudeInfoListener(TAG_ATTITUDE);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeFCHeightInfoListener(TAG_FCHEIGHT);
        IxtetoAircraftRequsetManager.getIxtetoBatteryRequestManager().removeBatteryRealTimeDataListener(RC_BATTERY);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeGPSInfoListener(TAG_GPS);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeHomeInfoListener(TAG_HOME_INFO);
        IxtetoAircraftRequsetManager.getIxtetoFlyControllerRequestManager().removeAltitudeAndSpeedInfoListener(TAG_ALT_SPEED);
        IxtetoProductManager.removeIIxtetoHeartBeatListener(TAG_HEART_BEAT);
        // This uses the same toString key that was used when the listener was added.
        new IxtetoFlyControllerRequestManager().removeFlyControllerErrorWarningListener(iFlyControllerErrorWarningListener.toString());
        CompassManager.getInstance().removeHeaderCompassListener();
    }
}
