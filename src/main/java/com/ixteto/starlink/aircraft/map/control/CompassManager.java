/*
 * Drives on-screen compass views and heading callbacks from the device's orientation and
 * accelerometer sensors. startCompass registers two listeners: the accelerometer one only records
 * whether the device faces down, and MapSensorListener turns each orientation reading into a
 * heading, rotates the registered views and passes the heading to the listeners. View rotation and
 * the listener list run only while the static on-flag is set, and that flag is set only by
 * clicking a compass view to unlock it. The header and fly-data listeners are notified on every
 * reading whatever the flag or lock state. The static Lock and on-flag are shared by every
 * instance, including the getInstance singleton.
 */
package com.ixteto.starlink.aircraft.map.control;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 指南针管理
 * <p/>
 */
public class CompassManager {
    private SensorManager mMapCompassmanager;
    private SensorEventListener mapCompassListener;
    private SensorEventListener accelerometerListener;
    /**
     * Vector allows duplicates, so a listener added twice is called twice per reading, and
     * removeCompassListener drops only one occurrence.
     */
    private List<OnMapSensorListener> mapCompassListeners = new Vector<OnMapSensorListener>();
    private Context mContext;
    /**
     * Starts false, so views do not rotate after startCompass until a click unlocks them. It gates
     * the view rotation and the mapCompassListeners calls only.
     */
    private static boolean mCompassIsOn = false;
    /**
     * Starts true (locked). Only the compass click handler flips it, and isLock exposes it.
     */
    private static boolean Lock = true;
    /**
     * Created lazily by getInstance, but the constructor is public, so other instances can exist
     * and they share the static flags above.
     */
    private static CompassManager instance_;
    private List<View> compassViewList = new ArrayList<>();
    private OnMapSensorListener flyDataListener;

    private OnMapSensorListener headerCompassListeners;

    /**
     * Written by the accelerometer listener and read by MapSensorListener to choose which
     * curOrientation value adds the 180° offset.
     */
    private boolean isDeviceUpsideDown = false;

    public interface OnMapSensorListener {
        void onSensorChange(float value);
    }

    public CompassManager(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the instance on first call with the application context, which is then used for the
     * sensor service and for broadcasts.
     */
    public static CompassManager getInstance() {
        if (instance_ == null) {
            instance_ = new CompassManager(IxtetoStarlinkApplication.getAppContext());
        }
        return instance_;
    }

    private static void setCompassState(boolean isOn) {
        mCompassIsOn = isOn;
    }

    /**
     * Adds to the list rather than replacing, unlike the header and fly-data setters, which each
     * hold a single slot.
     */
    public void setCompassListener(OnMapSensorListener sensorListener) {
        mapCompassListeners.add(sensorListener);
    }


    public void setOnHeaderCompassListener(OnMapSensorListener sensorListener) {
        headerCompassListeners = sensorListener;
    }

    public void removeHeaderCompassListener() {
        headerCompassListeners = null;
    }

    public void setOnFlyDataCompassListener(OnMapSensorListener sensorListener) {
        flyDataListener = sensorListener;
    }

    public void removeFlyDataCompassListener() {
        flyDataListener = null;
    }

    public void removeCompassListener(OnMapSensorListener sensorListener) {
        mapCompassListeners.remove(sensorListener);
    }

    public void clearCompassViewList() {
        compassViewList.clear();
    }

    /**
     * Reuses the listener objects and the SensorManager across calls, then registers both sensors.
     * It does not touch the on-flag, so only the header and fly-data listeners react until the
     * user unlocks.
     */
    public void startCompass() {
        if (mapCompassListener == null) {
            mapCompassListener = new MapSensorListener();
        }

        if (mMapCompassmanager == null) {

            mMapCompassmanager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
        }

        Sensor aSensor = mMapCompassmanager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

        Sensor accelerometerSensor = mMapCompassmanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        if (accelerometerListener == null) {
            accelerometerListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
                        // Z 轴加速度明显为负时视为设备朝下
                        float sensorValue = event.values[2];

                        // Gravity is about 9.8 m/s², so a device lying face down reads z ≈ -9.8
                        // and counts as upside down. A tilted reading of -3 does not.
                        if (sensorValue < -6) {
                            isDeviceUpsideDown = true;
                        } else {
                            isDeviceUpsideDown = false;
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
        }
        // Both sensors use the SENSOR_DELAY_GAME rate, so the face-down flag updates at the same
        // rate as the heading.
        mMapCompassmanager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME);

        mMapCompassmanager.registerListener(mapCompassListener, aSensor, SensorManager.SENSOR_DELAY_GAME);
    }


    /**
     * 停止指南针
     */
    public void stopCompassView() {

        // Only clears the on-flag and leaves both sensors registered. Views stop rotating, but the
        // header and fly-data listeners keep getting readings.
        setCompassState(false);

    }

    /**
     * The click handler casts every list entry to ImageView, so only ImageViews should be added.
     */
    public void addCompassView(View v) {
        compassViewList.add(v);
        v.setOnClickListener(compassClickListener);
    }

    private View.OnClickListener compassClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent("com.ixteto.map.enable.rotate.map");
            // Toggles the lock. Going from locked to unlocked sends true in the broadcast, and
            // going back sends false.
            if (Lock) {
                Lock = false;
                intent.putExtra("com.ixteto.map.enable.rotate.map.key", true);
            } else {
                Lock = true;
                intent.putExtra("com.ixteto.map.enable.rotate.map.key", false);
            }
            mContext.sendBroadcast(intent);
            // Locking sets each view to the lock image and rotation 0 and clears the on-flag;
            // unlocking sets the flag. Because the flag is set inside the loop, an empty view list
            // leaves it unchanged.
            for (int i = 0; i < compassViewList.size(); i++) {
                if (Lock) {
                    ((ImageView) compassViewList.get(i)).setImageResource(R.mipmap.compass_lock);
                    compassViewList.get(i).setRotation(0);
                    CompassManager.setCompassState(false);

                } else {
                    ((ImageView) compassViewList.get(i)).setImageResource(R.mipmap.compass_normal);
                    CompassManager.setCompassState(true);
                }
            }

        }
    };

    public boolean isLock() {
        return Lock;
    }

    /**
     * 方向传感器变化时旋转指南针视图并回调各监听者
     */
    private final class MapSensorListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For TYPE_ORIENTATION, values[0] is the azimuth in degrees (0–360), which is shifted
            // by -90. Example: azimuth 30 gives degree -60. A view then gets rotation 60, or 240
            // when the 180° case applies, and listeners get -60 or 120.
            float degree = event.values[0];
            degree = degree - 90;

            if (mCompassIsOn) {
                if (compassViewList != null) {

                    for (int i = 0; i < compassViewList.size(); i++) {
                        View v = compassViewList.get(i);
                        if (v != null) {
                            // Views are rotated by the negated heading, while listeners get the
                            // heading itself. Face up, curOrientation 1 adds the 180° offset; face
                            // down, value 3 does.
                            if (!isDeviceUpsideDown) {
                                if (IxtetoAircraftMainActivity.curOrientation == 1) {
                                    v.setRotation(180 - degree);
                                } else {
                                    v.setRotation(-degree);
                                }
                            } else {
                                if (IxtetoAircraftMainActivity.curOrientation == 3) {
                                    v.setRotation(180 - degree);
                                } else {
                                    v.setRotation(-degree);
                                }
                            }
                        }
                    }
                }
                // Unlike the header and fly-data listeners below, these are notified only while
                // the on-flag is set.
                for (int i = 0; i < mapCompassListeners.size(); i++) {

                    if (!isDeviceUpsideDown) {
                        if (IxtetoAircraftMainActivity.curOrientation == 1) {
                            mapCompassListeners.get(i).onSensorChange(180 + degree);
                        } else {
                            mapCompassListeners.get(i).onSensorChange(degree);
                        }
                    } else {
                        if (IxtetoAircraftMainActivity.curOrientation == 3) {
                            mapCompassListeners.get(i).onSensorChange(180 + degree);
                        } else {
                            mapCompassListeners.get(i).onSensorChange(degree);
                        }
                    }
                }
            }

            // Notified on every reading regardless of lock or on-flag, using the same orientation
            // and face-down offset rule.
            if (headerCompassListeners != null) {

                if (!isDeviceUpsideDown) {
                    if (IxtetoAircraftMainActivity.curOrientation == 1) {
                        headerCompassListeners.onSensorChange(180 + degree);
                    } else {
                        headerCompassListeners.onSensorChange(degree);
                    }
                } else {
                    if (IxtetoAircraftMainActivity.curOrientation == 3) {
                        headerCompassListeners.onSensorChange(180 + degree);
                    } else {
                        headerCompassListeners.onSensorChange(degree);
                    }
                }
            }

            if (flyDataListener != null) {

                if (!isDeviceUpsideDown) {
                    if (IxtetoAircraftMainActivity.curOrientation == 1) {
                        flyDataListener.onSensorChange(180 + degree);
                    } else {
                        flyDataListener.onSensorChange(degree);
                    }
                } else {
                    if (IxtetoAircraftMainActivity.curOrientation == 3) {
                        flyDataListener.onSensorChange(180 + degree);
                    } else {
                        flyDataListener.onSensorChange(degree);
                    }
                }
            }
        }

    }

}
