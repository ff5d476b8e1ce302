/*
 * Keeps one shared map from firmware component names to version and serial-number strings. The map
 * is filled by a chain of asynchronous requests: queryRcVer stores the remote-control versions and
 * starts the serial query. The serial step stores the serials, may broadcast that the aircraft
 * serial differs, and then starts the aircraft version query. The last step stores the component
 * versions and then either resets the update state and sends the onboarding broadcast, or starts a
 * firmware update check. A failure at any step only logs and ends the chain, so entries from
 * earlier steps stay in the map.
 */
package com.ixteto.starlink.aircraft.upgrade;

import android.content.Intent;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentSNVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoAircraftComponentVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity.IxtetoRCVersionInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.interfaces.IIxtetoFirmVersionCallback;
import com.ixteto.sdk.error.IxtetoFirmWareInfoError;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.upgrade.engine.IxtetoFirmwareConst;
import com.ixteto.starlink.aircraft.upgrade.utils.IxtetoFirmwareUtils;
import com.ixteto.starlink.aircraft.upgrade.utils.IxtetoUpdateVersionCompare;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.TransformUtils;

import java.util.HashMap;

/**
*
* @desc         机身固件获取业务类
*/

public class IxtetoFlyFirmwareManager {
    /**
     * Created lazily on the first instance() call and returned on every later call.
     */
    public static IxtetoFlyFirmwareManager s_instance;
    /**
     * Keys are IxtetoFirmwareConst names. A put with an existing key overwrites it, so running the
     * chain again refreshes the values in place.
     */
    private HashMap<String, String> mHashMap = new HashMap<String, String>(); //key代表获取的固件名称，value代表当前固件版本

    private IxtetoFlyFirmwareManager() {

    }

    public static IxtetoFlyFirmwareManager instance() {
        if (s_instance == null) {
            s_instance = new IxtetoFlyFirmwareManager();
        }
        return s_instance;
    }

    /**
     * Returns the live map itself, so callers see entries as callbacks add them and see clearSNMap
     * empty it.
     */
    public HashMap<String, String> getFirmwareMap() {
        return mHashMap;
    }


    /**
     * Last step of the chain; it is started only by a successful serial query.
     */
    private void queryFlyDroneVer() {
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoAircraftComponentVersion(new IIxtetoFirmVersionCallback<IxtetoAircraftComponentVersionInfo>() {
            @Override
            public void onReceiveVersion(IxtetoAircraftComponentVersionInfo nIxtetoVerInfo) {
                IxtetoLog.d("ixteto_firmware", "queryFlyDroneVer success");
                // All seventeen component versions are stored before the update decision below
                // runs.
                initFirmwareMap(nIxtetoVerInfo);
                //首次接收后进行head.json文件获取
                boolean isTipOnlyOnce = SharedPreferencesStore.getBoolean("firmupgrade", "is_tip_to_up", true);
                boolean language = SharedPreferencesStore.getBoolean("firmupgrade", "config_Enlanguage", false);
                IxtetoLog.e("ixteto_firmware", "是否从服务器上取到head.json文件 isTipOnlyOnce:" + isTipOnlyOnce + " language =" + language);
                // The reset branch runs if the first-time flag is still true, or if the current
                // English-language state differs from the saved one. For example, if the flag is
                // false, English is active and the saved value is false, the reset branch runs; if
                // the flag is false and the language matches, the update check runs instead.
                if (isTipOnlyOnce || TransformUtils.isEnglishLanguage() != language) {
                    // Clears the firmware_update flag and deletes the update file before the
                    // onboarding broadcast is sent.
                    SharedPreferencesStore.saveBoolean("firmupgrade", "firmware_update", false);
                    IxtetoFirmwareUtils.deleteUpdateFile();
                    IxtetoUpdateVersionCompare ixtetoUpdateVersionCompare = new IxtetoUpdateVersionCompare();
                    ixtetoUpdateVersionCompare.sendOnboardingBroadcast();
                } else {
                    IxtetoUpdateVersionCompare ixtetoUpdateVersionCompare = new IxtetoUpdateVersionCompare();
                    ixtetoUpdateVersionCompare.starCheckFirmwareUpdate();
                }

            }

            @Override
            public void onFailure(IxtetoFirmWareInfoError firmWareInfoError) {
                IxtetoLog.d("ixteto_firmware", "queryFlyDroneVer failed");
            }

        });
    }


    /**
     * Second step of the chain; it is started only by a successful queryRcVer.
     */
    private void queryFlyDroneSNVer() {
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoAircraftComponentSNVersion(new IIxtetoFirmVersionCallback<IxtetoAircraftComponentSNVersionInfo>() {
            @Override
            public void onReceiveVersion(IxtetoAircraftComponentSNVersionInfo nIxtetoSnInfo) {
                IxtetoLog.d("ixteto_firmware", "queryFlyDroneSNVer success");
                mHashMap.put(IxtetoFirmwareConst.FmuSN, nIxtetoSnInfo.getFMU());
                mHashMap.put(IxtetoFirmwareConst.GimbalSN, nIxtetoSnInfo.getGimbal());
                mHashMap.put(IxtetoFirmwareConst.BatterySN, nIxtetoSnInfo.getBattery());

                // The stored product serial is compared case-insensitively with the FMU serial
                // just received.
                String mProductSn = SharedPreferencesStore.getString("sp_mycenter", "sp_product_sn", "");
                boolean onboradFlag = SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true);
                // Broadcasts only when all three hold: later tips are not requested, the serials
                // differ ignoring case, and the onboarding flag is false. An unsaved onboarding
                // flag reads as true and so suppresses the broadcast.
                if (!IxtetoStarlinkApplication.isSNNeedLaterTips && !mProductSn.equalsIgnoreCase(nIxtetoSnInfo.getFMU()) && !onboradFlag) {//如果飞机SN与手机端不一致,
                    // 则发送广播，告诉ui层显示dialog
                    IxtetoStarlinkApplication.getAppContext().sendBroadcast(new Intent("action_msg_request_sn_suc"));
                }

                // The version query runs whether or not the mismatch broadcast was sent.
                queryFlyDroneVer();
            }

            @Override
            public void onFailure(IxtetoFirmWareInfoError firmWareInfoError) {
                // On failure queryFlyDroneVer is never called, so the component versions are not
                // fetched and no update decision is made.
                IxtetoLog.d("ixteto_firmware", "queryFlyDroneSNVer failed");
            }

        });
    }


    /**
     * Public entry point of the chain; callers start a full refresh here.
     */
    public void queryRcVer() {
        IxtetoAircraftRequsetManager.getIxtetoFirmVersionRequestManager().requestIxtetoRCVersion(new IIxtetoFirmVersionCallback<IxtetoRCVersionInfo>() {
            @Override
            public void onReceiveVersion(IxtetoRCVersionInfo nIxtetoRCVerInfo) {
                IxtetoLog.d("ixteto_firmware", "queryRcVer success");
                mHashMap.put(IxtetoFirmwareConst.RemoteControl, nIxtetoRCVerInfo.getRemoteControl());
                mHashMap.put(IxtetoFirmwareConst.Repeater, nIxtetoRCVerInfo.getRepeater());
                mHashMap.put(IxtetoFirmwareConst.RfTx, nIxtetoRCVerInfo.getRfTx());
                mHashMap.put(IxtetoFirmwareConst.Rootfs, nIxtetoRCVerInfo.getRootfs());
                // Runs only after the four RC entries are stored, which keeps the steps in order.
                queryFlyDroneSNVer();
            }

            @Override
            public void onFailure(IxtetoFirmWareInfoError firmWareInfoError) {
                // Ends the chain; no serial or component queries follow.
                IxtetoLog.d("ixteto_firmware", "queryRcVer failed");
            }
        });
    }

    /**
     * Copies seventeen component versions into the map under their IxtetoFirmwareConst keys,
     * replacing any earlier values.
     */
    private void initFirmwareMap(IxtetoAircraftComponentVersionInfo nIxtetoVerInfo) {
        mHashMap.put(IxtetoFirmwareConst.Camera, nIxtetoVerInfo.getCamera());
        mHashMap.put(IxtetoFirmwareConst.Battery, nIxtetoVerInfo.getBattery());
        mHashMap.put(IxtetoFirmwareConst.DSP, nIxtetoVerInfo.getDSP());
        mHashMap.put(IxtetoFirmwareConst.Fmu, nIxtetoVerInfo.getFmu());
        mHashMap.put(IxtetoFirmwareConst.FocESC1, nIxtetoVerInfo.getFocESC1());
        mHashMap.put(IxtetoFirmwareConst.FocESC2, nIxtetoVerInfo.getFocESC2());
        mHashMap.put(IxtetoFirmwareConst.FocESC3, nIxtetoVerInfo.getFocESC3());
        mHashMap.put(IxtetoFirmwareConst.FocESC4, nIxtetoVerInfo.getFocESC4());
        mHashMap.put(IxtetoFirmwareConst.Gimbal, nIxtetoVerInfo.getGimbal());
        mHashMap.put(IxtetoFirmwareConst.GimbalBootloader, nIxtetoVerInfo.getGimbalBootloader());
        mHashMap.put(IxtetoFirmwareConst.GimbalPitchESC, nIxtetoVerInfo.getGimbalPitchESC());
        mHashMap.put(IxtetoFirmwareConst.GimbalRollESC, nIxtetoVerInfo.getGimbalRollESC());
        mHashMap.put(IxtetoFirmwareConst.OpticalFlow, nIxtetoVerInfo.getOpticalFlow());
        mHashMap.put(IxtetoFirmwareConst.RfRx, nIxtetoVerInfo.getRfRx());
        mHashMap.put(IxtetoFirmwareConst.Router, nIxtetoVerInfo.getRouter());
        mHashMap.put(IxtetoFirmwareConst.Sonar, nIxtetoVerInfo.getSonar());
        mHashMap.put(IxtetoFirmwareConst.TB, nIxtetoVerInfo.getTB());
    }

    /**
     * Removes every entry, including the RC and component versions, not only the serials.
     */
    public void clearSNMap() {
        mHashMap.clear();
    }

}
