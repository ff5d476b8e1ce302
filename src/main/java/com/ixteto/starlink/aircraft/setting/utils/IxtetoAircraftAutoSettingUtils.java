/*
 * Brings remote-controller settings in line with app state: length unit from a stored preference,
 * RF power mode from USB state or GPS position, and language from the app locale.
 * startAircraftAutoSet launches the four tasks one after another, and none waits on another's
 * result. Each check queries the controller and sends a set command only when the reported value
 * differs from the target. The RF frequency step runs only in factory-support builds with USB
 * open. It sends a fixed command over a UDP connection on an AsyncTask, with bounded retries.
 */
package com.ixteto.starlink.aircraft.setting.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.connection.IxtetoDspRFUDPConnection;
import com.ixteto.sdk.IxtetoNet.IxtetoDsp.usb.engine.IxtetoDspJsonCommand;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLanguage;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRCLengthUnit;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.enums.IxtetoRFPower;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.error.IxtetoError;
import com.ixteto.sdk.error.IxtetoErrorCode;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.DirectoryPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 无人机基础参数自动设置管理器
 */

public class IxtetoAircraftAutoSettingUtils {
    /**
     * 经纬度矩形区域：mSouth 为纬度上限，mNorth 为纬度下限
     */
    static class Border {
        private double mSouth;
        private double mNorth;
        private double mWest;
        private double mEast;

        /**
         * Matches are inclusive on all four edges: a latitude between north and south, and a
         * longitude between west and east.
         */
        Border(double south, double north, double west, double east) {
            this.mSouth = south;
            this.mNorth = north;
            this.mWest = west;
            this.mEast = east;
        }
    }

    /**
     * 检测遥控器相应参数是否正常，如不正常，给遥控器进行设置
     */
    public static void startAircraftAutoSet() {
        // The calls do not depend on each other, so their callbacks may finish in any order.
        queryIxtetoRCLengthUnit();
        queryIxtetoRFPower();
        queryIxtetoRCLanguage();
        resetCurRF();
    }

    private static void queryIxtetoRCLengthUnit() {

        IxtetoAircraftRequsetManager.getRCRequestManager().queryRCLengthUnit(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCLengthUnit>() {
            @Override
            public void onResult(IxtetoRCLengthUnit ixtetoRCLengthUnit) {
                // The preference defaults to false, meaning metric. For example, if the stored
                // value is true and the RC reports METRIC, IMPERIAL is sent.
                boolean unitEn = SharedPreferencesStore.getBoolean("setting_config", "sp_setting_param_unit_en", false);
                if (unitEn && (ixtetoRCLengthUnit != IxtetoRCLengthUnit.IMPERIAL)) {//当前用英制,但是遥控器是公制
                    setIxtetoRCLengthUnit(IxtetoRCLengthUnit.IMPERIAL);
                } else if (!unitEn && (ixtetoRCLengthUnit != IxtetoRCLengthUnit.METRIC)) {
                    setIxtetoRCLengthUnit(IxtetoRCLengthUnit.METRIC);
                }
            }

            @Override
            public void onFailure(IxtetoError ixtetoError) {
                // Only a timeout re-queries, so the tries stay a command timeout apart. A closed link
                // or a refusal ends here, and the next RC connection queries again.
                if (IxtetoErrorCode.TIMEOUT.equals(ixtetoError.getErrCode())) {
                    queryIxtetoRCLengthUnit();
                }
            }
        });
    }

    private static void setIxtetoRCLengthUnit(final IxtetoRCLengthUnit ixtetoRCLengthUnit) {
        // A null callback means the outcome of the set is not observed.
        IxtetoAircraftRequsetManager.getRCRequestManager().setRCLengthUnit(ixtetoRCLengthUnit, null);
    }


    public static void queryIxtetoRFPower() {
        // The target is computed once, before the query, from the USB state and GPS fix at call
        // time.
        final IxtetoRFPower rfp = getRfpMode();
        IxtetoAircraftRequsetManager.getRCRequestManager().queryRFPower(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRFPower>() {
            @Override
            public void onResult(IxtetoRFPower ixtetoRFPower) {
                if (rfp != ixtetoRFPower) {
                    IxtetoAircraftRequsetManager.getRCRequestManager().setRFPower(rfp, null);
                }
            }

            // Failures are dropped with no retry, unlike the length-unit query.
            @Override
            public void onFailure(IxtetoError ixtetoError) {

            }
        });
    }

    /**
     * Every branch assigns a value, so the result is never null. USB open selects FCC regardless
     * of position. A missing coordinate or exactly (0, 0) selects CE. Otherwise the area table
     * decides.
     */
    private static IxtetoRFPower getRfpMode() {
        IxtetoRFPower ixtetoRFPower = null;
        if(IxtetoUSBHelper.instance().isUsbOpened()){
            ixtetoRFPower =IxtetoRFPower.FCC;
        }else{
            IxtetoCoord3D gpsInfo = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord();
            if(gpsInfo != null) {
                if(gpsInfo.getLongitude() == 0 && gpsInfo.getLatitude() == 0){
                    ixtetoRFPower =IxtetoRFPower.CE;
                }else if (isFcc(gpsInfo.getLatitude(), gpsInfo.getLongitude())) {
                    ixtetoRFPower =IxtetoRFPower.FCC;
                } else {
                    ixtetoRFPower =IxtetoRFPower.CE;
                }
            } else {
                ixtetoRFPower =IxtetoRFPower.CE;
            }

        }
        return ixtetoRFPower;
    }

    /**
     * The table is rebuilt on each call, and the first box containing the point ends the loop.
     * Example: lat 32.0, lng 100.0 falls on the first box's north edge (32.0 >= 32.0, and 73.49 <=
     * 100 <= 124.31), so the result is true. A point outside every box, such as lat 48.85, lng
     * 2.35, returns false.
     */
    private static boolean isFcc(double lat, double lng) {
        boolean flag = false;
        List<Border> fccArea = new ArrayList<>();
        fccArea.add(new Border(44.0, 32.0, 73.49786934341434, 124.30826363052371));
        fccArea.add(new Border(32.0, 20.0, 96.0, 122.96985206092837));
        fccArea.add(new Border(20.0, 0.0, 108.0, 120.0));

        fccArea.add(new Border(52.0, 44.0, 114.0, 134.99587950195314));
        fccArea.add(new Border(32.0, 26.84955346863972, 78.0, 96.0));
        fccArea.add(new Border(49.14560009931797, 44.0, 79.89053902114871, 95.43344673599246));

        fccArea.add(new Border(44.0, 32.0, 73.49786934341434, 78.0));

        fccArea.add(new Border(53.5595821293368, 52.0, 120.0, 126.45526465858462));

        fccArea.add(new Border(44.0, 39.8, 124.30826363052371, 132.0));

        //china
        fccArea.add(new Border(48.0, 44.0, 108.0, 114.0));

        //Australia
        fccArea.add(new Border(-10.0, -43.0, 114.0, 153.0));

        //USA
        fccArea.add(new Border(83.67, 30.0, -168.08, -60.0));
        fccArea.add(new Border(30.0, 15.0, -179.99, -150.0));
        for (Border area : fccArea) {
            if (lat <= area.mSouth && lat >= area.mNorth) {
                if (lng >= area.mWest && lng <= area.mEast) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }


    private static void queryIxtetoRCLanguage() {
        IxtetoAircraftRequsetManager.getRCRequestManager().queryRCLanguage(new IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoRCLanguage>() {
            @Override
            public void onFailure(IxtetoError error) {

            }

            @Override
            public void onResult(IxtetoRCLanguage language) {

                Resources currentResources = IxtetoStarlinkApplication.getAppContext().getResources();
                Configuration config = currentResources.getConfiguration();
                // Chinese is chosen only for an exact match with Locale.CHINA (zh_CN); every other
                // locale, including other Chinese variants, gets ENGLISE.
                IxtetoRCLanguage targetLagu = config.locale.equals(Locale.CHINA) ? IxtetoRCLanguage.CHINESE : IxtetoRCLanguage.ENGLISE;

                // The application-wide flag blocks repeat sends: once it is true, this method
                // never sends another language change.
                if (language != targetLagu && !IxtetoStarlinkApplication.isSettingRcLanguage) {
                    IxtetoStarlinkApplication.isSettingRcLanguage = true;
                    IxtetoAircraftRequsetManager.getRCRequestManager().setRCLanguage(targetLagu, null);
                }
            }
        });
    }


    private static void resetCurRF() {
        // Both conditions must hold; otherwise nothing is sent.
        if(DirectoryPath.isFactorySupport() && IxtetoUSBHelper.instance().isUsbOpened()) {
            SetCurRFTask task = new SetCurRFTask();
            // The command string becomes params[0] in doInBackground.
            task.execute(IxtetoDspJsonCommand.createSetRF(Integer.toString(924800)));
        }
    }

    /**
     * The connection is created on the UI thread in onPreExecute and used on the background
     * thread. The reply string, or null after all attempts fail, is delivered to onPostExecute.
     */
    private static class SetCurRFTask extends AsyncTask<String, String, String> {


        private IxtetoDspRFUDPConnection dspRFUDPConnection;
        private int retryCount;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the attempt counter that bounds the loop in doInBackground.
            retryCount = 0;
            if(dspRFUDPConnection == null){
                dspRFUDPConnection = new IxtetoDspRFUDPConnection();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // At most 5 attempts, 100 ms apart. Each attempt opens, sends, reads up to 512
                // bytes and closes. A failed or empty attempt is retried; after the last one null
                // is returned, and finally closes the connection either way.
                while (retryCount < 5){
                    try {
                        dspRFUDPConnection.openConnection();
                        // The command and the reply are converted with the platform default
                        // charset.
                        dspRFUDPConnection.sendBuffer(params[0].getBytes());
                        byte[] recv =new byte[512];
                        int len = dspRFUDPConnection.readDataBlock(recv);
                        if (len > 0) {
                            return new String(recv,0,len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dspRFUDPConnection.closeConnection();
                    }
                    Thread.sleep(100);
                    retryCount++;
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }finally {
                try {
                    dspRFUDPConnection.closeConnection();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The reply text is not otherwise used; a non-null result only triggers another close.
            if(s != null && dspRFUDPConnection != null){
                try {
                    dspRFUDPConnection.closeConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
