package com.ixteto.starlink.common.widget;

import android.content.Context;

import com.ixteto.log.IxtetoLog;
import com.ixteto.okhttp.OkHttpManager;
import com.ixteto.okhttp.callback.ResponseCallBack;
import com.ixteto.okhttp.callback.ResponseInterface;
import com.ixteto.okhttp.model.FormParams;
import com.ixteto.okhttp.request.OKCancelable;

import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The weather at a position, asked of the weather server: GET {server}/weather?lat=..&lon=..
 * answers a JSON object with windSpeed (m/s), temp (Kelvin), windDirection (compass letters) and
 * rainVolume (mm). The server address is the system property "ixteto.weather.url". The callback
 * runs on the main thread, unless removeCallBack() came first.
 */
public class WeatherInfo {

    private static final String TAG = "WeatherInfo";
    public static final String SERVER_URL_PROPERTY = "ixteto.weather.url";
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8095";

    public interface CallBack {
        void onSuccess(WeatherInfo weatherInfo);

        void onFail();
    }

    public String windSpeed;
    public String temp;
    public String windDirection;
    public String rainVolume;

    private final double latitude;
    private final double longitude;
    private CallBack mCallBack;
    private OKCancelable mRequest;

    public WeatherInfo(Context context, double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public WeatherInfo addCallback(CallBack callBack) {
        mCallBack = callBack;
        return this;
    }

    public void removeCallBack() {
        mCallBack = null;
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    public static String getServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
    }

    public void start() {
        FormParams params = new FormParams()
                .addForm("lat", String.format(Locale.US, "%.4f", latitude))
                .addForm("lon", String.format(Locale.US, "%.4f", longitude));
        OkHttpManager manager = new OkHttpManager.Builder().setConnectTimeout(10, TimeUnit.SECONDS).build();
        mRequest = manager.get(getServerUrl() + "/weather", null, params, new ResponseCallBack<JSONObject>() {
            @Override
            public JSONObject convert(ResponseInterface response) throws Exception {
                return new JSONObject(response.getString());
            }

            @Override
            public void onSuccess(JSONObject json) {
                windSpeed = json.optString("windSpeed", null);
                temp = json.optString("temp", null);
                windDirection = json.optString("windDirection", "");
                rainVolume = json.optString("rainVolume", "0");
                CallBack callBack = mCallBack;
                if (callBack == null) {
                    return;
                }
                if (windSpeed == null || temp == null) {
                    callBack.onFail();
                } else {
                    callBack.onSuccess(WeatherInfo.this);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                IxtetoLog.e(TAG, "weather request failed: " + throwable);
                if (mCallBack != null) {
                    mCallBack.onFail();
                }
            }
        });
    }
}
