/*
 * A weather strip that, on each attach, inflates three text fields, creates a WeakHandler and
 * registers a configuration listener before requesting weather. updateWeatherInfo reads the last
 * known location, checking GPS first and then network, and asks WeatherInfo for weather when the
 * coordinates are in range. The callbacks fill the shared fields wind, tempStr and rainStr and
 * send MSG_GET_WEATHER, and the handler then copies those fields into the text views. If no valid
 * location is known, all three fields show "N/A". Detaching unregisters the listener, drops the
 * handler and any pending messages, and releases the weather callback.
 */
package com.ixteto.starlink.common.main.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.common.engine.WeakHandler;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.main.application.GlobalObserver;
import com.ixteto.starlink.common.main.interfaces.IIxtetoConfigChangedListener;
import com.ixteto.starlink.common.utils.ScreenAdapterUtils;
import com.ixteto.starlink.common.utils.TransformUtils;
import com.ixteto.starlink.common.widget.WeatherInfo;

import java.util.List;

public class IxtetoWeatherView extends LinearLayout {

    private TextView mTvWind, mTvSundy, mTvCloud;//热度，风力，风向，阵雨
    /**
     * Written by the weather callbacks and read by the handler, so the message itself carries no
     * data.
     */
    private String wind,tempStr, rainStr;//热度，风力，风向，阵雨
    private double temp;//热度，风力，风向，阵雨
    /**
     * Holds the current weather request. It is non-null only while that request's callback is
     * still registered.
     */
    private  WeatherInfo weatherInfo;
    public static final int MSG_GET_WEATHER= 1;
    private WeahterHandler mWeahterHandler;
    /**
     * 1000 is outside every valid coordinate, so the range check treats the location as invalid
     * until a fix is read. Once read, coordinates are kept across later calls.
     */
    private double latitude = 1000;
    private double longitude = 1000;

    public IxtetoWeatherView(Context context) {
        super(context);
    }

    public IxtetoWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initViews creates the handler before updateWeatherInfo runs, so the first result can be
        // posted.
        initViews();
        setListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GlobalObserver.getInstance().removeIIxtetoConfigChangedListener(configChangedListener);
        if (mWeahterHandler != null) {
            // With the handler nulled, callbacks that arrive after detach skip sendEmptyMessage
            // because of their null checks.
            mWeahterHandler.removeMessages(MSG_GET_WEATHER);
            mWeahterHandler = null;
        }
        removeCallback();
    }

    private void initViews(){
        // Clears the views from any earlier attach so that the content is not duplicated.
        removeAllViews();
        View view = ScreenAdapterUtils.getInstance(getContext(), 1920, 1080).adapterViewW(R.layout.fragment_home_left_weather);

        mTvWind = (TextView) view.findViewById(R.id.tv_wind);
        mTvSundy = (TextView) view.findViewById(R.id.tv_sundy);
        mTvCloud = (TextView) view.findViewById(R.id.tv_cloud);

        addView(view);

        mWeahterHandler = new WeahterHandler(this);
        updateWeatherInfo();
    }

    /**
     * 监听设置变化
     */
    IIxtetoConfigChangedListener configChangedListener = new IIxtetoConfigChangedListener() {
        @Override
        public void onConfigChanged() {
            if (NumUtil.isEnUnit()) {

            }
        }
    };

    private void setListeners(){
        // The listener is added on every attach and removed on every detach, so additions and
        // removals stay paired.
        GlobalObserver.getInstance().addIIxtetoConfigChangedListener(configChangedListener);
    }

    class WeahterHandler extends WeakHandler<IxtetoWeatherView> {
        public WeahterHandler(IxtetoWeatherView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler returns without touching any views when getOwner gives null.
            IxtetoWeatherView view = this.getOwner();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case MSG_GET_WEATHER:
                    // The text comes from the outer view's fields, which are set before the
                    // message is sent.
                    view.mTvWind.setText(wind);
                    view.mTvSundy.setText(tempStr);
                    view.mTvCloud.setText(rainStr);

                    break;
                default:

                    break;
            }
        }
    }


    public void updateWeatherInfo(){
        //update weather info
        try {
            // getLocation catches its own errors, so a failed lookup leaves latitude and longitude
            // as they were.
            getLocation();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Detaches the callback of any earlier request before a new one is created.
        removeCallback();
        // Valid ranges are ±90 for latitude and ±180 for longitude. With the initial value of 1000
        // and no fix found, 1000 > 90 leads to the "N/A" path.
        if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
            //not a valid location
            IxtetoLog.i("ZXJ", "invalid location");

            wind = "N/A";
            tempStr = "N/A";
            rainStr = "N/A";
            if (mWeahterHandler != null) {
                mWeahterHandler.sendEmptyMessage(MSG_GET_WEATHER);
            }
            return;
        }
        weatherInfo = new WeatherInfo(getContext(), latitude, longitude);
        weatherInfo.addCallback(new WeatherInfo.CallBack() {
            @Override
            public void onSuccess(WeatherInfo feedBack) {
                // Shown in m/s (mph for the imperial unit) with one decimal, so 4.3 m/s shows 4.3.
                double windSpeed = Double.valueOf(feedBack.windSpeed);
                // The temperature is treated as Kelvin and converted to Celsius. For example,
                // 293.15 becomes 20.0.
                temp = Double.valueOf(feedBack.temp) - 273.15;
                wind = TransformUtils.getSpeed(windSpeed) + TransformUtils.getSpeedUnitStrEn() + " " + feedBack.windDirection;
                // With the imperial unit setting, the Celsius value is converted to Fahrenheit.
                // Otherwise it is formatted as Celsius.
                tempStr = TransformUtils.isEnUnit() ? TransformUtils.centigrade2Fahrenheit(temp) + TransformUtils.getFahrenheitUnit():
                        TransformUtils.doubleFormat(temp) + TransformUtils.getCentigradeUnit();
                // The rain volume is shown as received, with " mm" appended and no unit
                // conversion.
                rainStr = feedBack.rainVolume + " mm";

                if (mWeahterHandler != null) {
                    mWeahterHandler.sendEmptyMessage(MSG_GET_WEATHER);
                }
                //获取到数据后释放
                removeCallback();
                IxtetoLog.e("Backbone", "onSuccess after");
            }

            @Override
            public void onFail() {
                // On failure all three fields show "N/A". Unlike success, the callback stays
                // registered until the next update or detach.
                wind = "N/A";
                tempStr = "N/A";
                rainStr = "N/A";
                if (mWeahterHandler != null) {
                    mWeahterHandler.sendEmptyMessage(MSG_GET_WEATHER);
                }
            }
        }).start();

    }

    //释放
    private void removeCallback() {
        // The reference is cleared so that a second call does nothing.
        if (weatherInfo != null) {
            weatherInfo.removeCallBack();
            weatherInfo = null;
        }
    }

    //获取上一次更新到位置
    private void getLocation() throws Exception {
        try {
            //优先使用GPS定位，其次使用网络定位
            LocationManager lm = (LocationManager) IxtetoStarlinkApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                // getProviders(true) lists only the providers that are enabled.
                List<String> strProviders = lm.getProviders(true);
                if (strProviders.contains(LocationManager.GPS_PROVIDER)) {
                    // Returns early only when both fine and coarse permission are missing, and
                    // that early return also skips the network fallback.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(IxtetoStarlinkApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Uses only the cached last fix, which can be null, and never requests a fresh
                    // fix.
                    Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        IxtetoLog.i("WeatherInfo", "latitude = " + latitude + "  longitude = " + longitude);
                        return;
                    }
                }
                // This branch is reached when GPS is disabled or GPS has no cached fix.
                if (strProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                    Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        IxtetoLog.i("WeatherInfo", "latitude = " + latitude + "  longitude = " + longitude);
                        return;
                    }
                }
            }
            // Reached when no provider gave a fix, in which case the coordinates keep their
            // earlier values.
            IxtetoLog.i("WeatherInfo", "无法获取位置信息");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
