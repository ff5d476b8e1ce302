/*
 * Works out on a background thread whether the local firmware package holds anything newer than
 * the versions in IxtetoFlyFirmwareManager's map, then stores and broadcasts the answer.
 * starCheckFirmwareUpdate starts an AsyncTask whose worker runs compareLocalToDrone, which rereads
 * header.json through isAllFileNewest. Each parsed entry goes to storeVersionAndCheckNewer, which
 * saves its version in the field for that component type and then asks isVersionUpdate to compare
 * it with the map. The per-component fields keep their values between entries and between calls,
 * and over USB the relay comparison reads the ground-control field, so the order of entries in the
 * header matters.
 */
package com.ixteto.starlink.aircraft.upgrade.utils;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.network.usb.proxy.IxtetoUSBHelper;
import com.ixteto.starlink.aircraft.upgrade.IxtetoFlyFirmwareManager;
import com.ixteto.starlink.aircraft.upgrade.engine.IxtetoFirmwareConst;
import com.ixteto.starlink.aircraft.upgrade.engine.SubBin;
import com.ixteto.starlink.aircraft.upgrade.engine.SubBinData;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

public class IxtetoUpdateVersionCompare {

    /**
     * Version strings from the local header, one per component type; storeVersionAndCheckNewer
     * fills them and isVersionUpdate reads them back, and a value stays until a later entry of the
     * same type replaces it.
     */
    private String Router;
    private String RemoteControl;
    private String Fmu;
    private String Camera;
    private String Gimbal;
    private String DSP;
    private String Battery;
    private String OpticalFlow;
    private String Sonar;
    private String Rootfs;
    private String RfRx;
    private String RfTx;

    private String GimbalBootloader;
    private String GimbalPitchESC;
    private String GimbalRollESC;
    private String GimbalYawESC;
    private String Repeater;
    private String eGroundCtrl;
    private String FocESC1;
    private String FocESC2;
    private String FocESC3;
    private String FocESC4;
    private String TB;


    /**
     * Result of the most recent header check; compareLocalToDrone reads it after its retry loop to
     * decide whether false must be stored.
     */
    private boolean isTipflag = false;

    /**
     * Each call builds a new task, since an AsyncTask instance can be executed only once.
     */
    public void starCheckFirmwareUpdate() {
        PreCheckFirmwareCompare checkFirmwareCompare = new PreCheckFirmwareCompare();
        checkFirmwareCompare.execute();
    }

    /**
     * Non-static inner task, so it works on the fields of the enclosing object; running off the
     * main thread keeps the retry sleeps from blocking the UI.
     */
    public class PreCheckFirmwareCompare extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            compareLocalToDrone();

            return null;
        }
    }


    /**
     * Returns true as soon as one header entry is newer than the map's version, otherwise false,
     * including when the file is missing or cannot be parsed; synchronized so overlapping checks
     * do not interleave their field writes.
     */
    private synchronized boolean isAllFileNewest(String firmVersionFilePath) {
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(firmVersionFilePath));

            byte[] buff = new byte[1024 * 10];
            // Only one read call is made, so at most 10240 bytes reach the parser; an empty file
            // makes read return -1, the String constructor then throws and the generic catch turns
            // that into false.
            int len = fileInputStream.read(buff);
            fileInputStream.close();
            String s = new String(buff, 0, len);
            SubBin subBin = IxtetoFirmUpBinParseTools.getSubBin(s);
            List<SubBinData> data = subBin.getData();
            // Stops at the first newer entry, so fields for entries after it keep their values
            // from earlier passes.
            for (int i = 0; i < data.size(); i++) {
                if (storeVersionAndCheckNewer(data.get(i))) {
                    return true;
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            IxtetoLog.i("ixteto_firmware", e == null ? "" : e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Records the entry's version under its component type, then reports whether that component
     * needs an update.
     */
    private boolean storeVersionAndCheckNewer(SubBinData subBinData) {
        int type = subBinData.getType();
        IxtetoLog.d("getVersionNew", type + "");
        switch (type) {
            case IxtetoFirmwareConst.eFlCtrl://fmu
                Fmu = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eRelay://repeater
                Repeater = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eRouter://router
                Router = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.dsp:
                DSP = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eGimbalImu:
                Gimbal = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eCamera:
                Camera = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eReCtrl:
                RemoteControl = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eSmartBattery2513:
                Battery = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eRadiofreTransmit://rftx
                RfTx = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eOpticalFlow://OpticalFlow
                OpticalFlow = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eSonar://Sonar
                Sonar = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eRadiofreReceipt://RfRx
                RfRx = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eTransfer://TB
                TB = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eGroundCtrl://ground
                eGroundCtrl = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eUavEsc0:
                FocESC1 = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eUavEsc1:
                FocESC2 = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eUavEsc2:
                FocESC3 = subBinData.getVersion();
                break;
            case IxtetoFirmwareConst.eUavEsc3:
                FocESC4 = subBinData.getVersion();
                break;


        }
        // A type outside the cases above changes no field, and isVersionUpdate also has no case
        // for it, so it leaves version null and returns false.
        return isVersionUpdate(type);
    }


    /**
     * True only when the file version for firmwareType is numerically higher than the map's
     * version at the first dotted part where they differ; equal versions, missing values and any
     * parse error give false.
     */
    private boolean isVersionUpdate(int firmwareType) {

        Map<String, String> mHash = IxtetoFlyFirmwareManager.instance().getFirmwareMap();
        String version = null;
        String fileverStr = null;
        IxtetoLog.i("ixteto_firmware", "mHash = " + mHash.toString());
        switch (firmwareType) {
            case IxtetoFirmwareConst.eFlCtrl://fmu
                version = mHash.get(IxtetoFirmwareConst.Fmu);
                fileverStr = Fmu;
                IxtetoLog.i("ixteto_firmware_version", "flyctrl = " + version + " fmu:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eRelay:
                // The relay is checked against the map's Rootfs entry, not a relay key.
                version = mHash.get(IxtetoFirmwareConst.Rootfs);
                IxtetoLog.i("ixteto_firmware_version", "CAM_CAM_REPEATER = " + version + " mCameraFileVersion:" + Repeater);
                fileverStr = Repeater;
                break;
            case IxtetoFirmwareConst.eRouter:
                version = mHash.get(IxtetoFirmwareConst.Router);
                fileverStr = Router;
                IxtetoLog.i("ixteto_firmware_version", "eRouter = " + version + " reoute:" + fileverStr);
                break;
            case IxtetoFirmwareConst.dsp:
                version = mHash.get(IxtetoFirmwareConst.DSP);
                fileverStr = DSP;
                IxtetoLog.i("ixteto_firmware_version", "CAM_DSP = " + version + " dsp:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eGimbalImu:
                version = mHash.get(IxtetoFirmwareConst.Gimbal);
                fileverStr = Gimbal;
                IxtetoLog.i("ixteto_firmware_version", "CAM_GIMBAL = " + version + " Gimbal:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eCamera:
                version = mHash.get(IxtetoFirmwareConst.Camera);
                fileverStr = Camera;
                IxtetoLog.i("ixteto_firmware_version", "CAM_CAMERA = " + version + " Camera:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eReCtrl:
                version = mHash.get(IxtetoFirmwareConst.RemoteControl);
                IxtetoLog.i("ixteto_firmware_version", "CAM_REMOTECONTROL = " + version);
                fileverStr = RemoteControl;
                break;
            case IxtetoFirmwareConst.eRadiofreTransmit:
                version = mHash.get(IxtetoFirmwareConst.RfTx);
                fileverStr = RfTx;
                IxtetoLog.i("ixteto_firmware_version", "CAM_RFTX = " + version + " rftx:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eSmartBattery2513:
                version = mHash.get(IxtetoFirmwareConst.Battery);
                fileverStr = Battery;
                IxtetoLog.i("ixteto_firmware_version", "CAM_BATTERY = " + version + " battery:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eOpticalFlow:
                version = mHash.get(IxtetoFirmwareConst.OpticalFlow);
                fileverStr = OpticalFlow;
                IxtetoLog.i("ixteto_firmware_version", "CAM_OPTICALFLOW = " + version + " OpticalFlow:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eSonar:
                version = mHash.get(IxtetoFirmwareConst.Sonar);
                fileverStr = Sonar;
                IxtetoLog.i("ixteto_firmware_version", "CAM_SONAR = " + version + " Sonar:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eRadiofreReceipt:
                version = mHash.get(IxtetoFirmwareConst.RfRx);
                fileverStr = RfRx;
                IxtetoLog.i("ixteto_firmware_version", "CAM_RFRX = " + version + " RfRx:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eTransfer:
                version = mHash.get(IxtetoFirmwareConst.TB);
                fileverStr = TB;
                IxtetoLog.i("ixteto_firmware_version", "CAM_TB = " + version + " tb:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eGroundCtrl:
                version = mHash.get(IxtetoFirmwareConst.GroundCtrl);
                fileverStr = eGroundCtrl;
                IxtetoLog.i("ixteto_firmware_version", "eGroundCtrl = " + version + " eGroundCtrl:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eUavEsc0:
                version = mHash.get(IxtetoFirmwareConst.FocESC1);
                fileverStr = FocESC1;
                IxtetoLog.i("ixteto_firmware_version", "CAM_FOCESC1 = " + version + " FocESC1:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eUavEsc1:
                version = mHash.get(IxtetoFirmwareConst.FocESC2);
                fileverStr = FocESC2;
                IxtetoLog.i("ixteto_firmware_version", "CAM_FOCESC2 = " + version + " FocESC2:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eUavEsc2:
                version = mHash.get(IxtetoFirmwareConst.FocESC3);
                fileverStr = FocESC3;
                IxtetoLog.i("ixteto_firmware_version", "CAM_FOCESC3 = " + version + " FocESC3:" + fileverStr);
                break;
            case IxtetoFirmwareConst.eUavEsc3:
                version = mHash.get(IxtetoFirmwareConst.FocESC4);
                fileverStr = FocESC4;
                IxtetoLog.i("ixteto_firmware_version", "CAM_FOCESC4 = " + version + " FocESC4:" + fileverStr);
                break;
        }

        // A component absent from the map, or one with no file version yet, is treated as not
        // needing an update.
        if (version == null) {
            return false;
        }

        if (fileverStr == null) {
            return false;
        }
        try {

            // over USB the router is not compared and the repeater is compared against the ground control file version
            if (firmwareType == IxtetoFirmwareConst.eRouter&&IxtetoUSBHelper.instance().isUsbOpened()) {
                System.out.println("reoute type == 2--------------");
                return false;
            }

            if (firmwareType == IxtetoFirmwareConst.eRelay&&IxtetoUSBHelper.instance().isUsbOpened()){
                System.out.println("reoute type == 1-------------- "+eGroundCtrl);
                // eGroundCtrl holds a value only if a ground-control entry was parsed earlier, in
                // this pass or a previous one; if it is null the substring below throws and the
                // result is false.
                fileverStr=eGroundCtrl;
            }

            if (TextUtils.isEmpty(version)) {
                return false;
            }
            IxtetoLog.i("ixteto_firmware", "firmNo = " + firmwareType + " uav version is " + version + " file version is " + fileverStr);
            // The first character of the file version is dropped before splitting, so "V1.2.10"
            // becomes 1, 2 and 10.
            String[] fileversion = fileverStr.substring(1).split("\\.");
            String[] versions;
            // A map version containing "_V" is cut from after "_V" up to the first "/", so
            // "X_V1.3.0/abc" gives 1, 3 and 0; with no "/" after it, or a "/" before it, substring
            // throws and the result is false.
            int index = version.indexOf("_V");
            if (index == -1) {
                // Without "_V" the map version is handled like the file version, dropping its
                // first character.
                versions = version.substring(1).split("\\.");
            } else {
                String subVersion = version.substring(index + 2, version.indexOf("/"));
                versions = subVersion.split("\\.");
            }

            // Compares part by part over the file version's length: file 1.2.10 against map 1.2.9
            // is equal at parts 0 and 1, then 10 > 9 returns true; extra parts in the map version
            // are never read.
            for (int i = 0; i < fileversion.length; i++) {
                // Non-digit characters are stripped, so "3b" reads as 3; a part with no digits
                // leaves an empty string that parseInt rejects, ending the check with false.
                int filev = Integer.parseInt(fileversion[i].replaceAll("\\D", ""));
                // If the map version has fewer parts than the file version, the index goes out of
                // range here and the catch returns false.
                int vers = Integer.parseInt(versions[i].replaceAll("\\D", ""));


                IxtetoLog.i("ixteto_firmware",
                        "firmType = " + firmwareType + " get fly version is " + vers + " fileversion is " + filev);

                if (filev > vers) {
                    IxtetoLog.i("ixteto_firmware",
                            "firmType = " + firmwareType + " fly version b is " + vers + " file version a is " + filev);

                    return true;
                }
                if (filev < vers) {
                    return false;
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when every compared part is equal or when any step above threw.
        return false;
    }

    // compares the local firmware files with the versions reported by the drone
    private void compareLocalToDrone(){
        // Up to 5 rounds, each checking twice with a 1.5 s pause in between. That is at most 10
        // reads of header.json and about 7.5 s of sleeping. If no round finds an update, false is
        // stored and the onboarding broadcast is sent once after the loop ends.
        for (int i=0;i<5;i++){
            // Every attempt rereads and reparses the file and queries the map again, so a
            // component missing from the map on one attempt can still produce a result on a later
            // one.
            isTipflag = isAllFileNewest(FileUtils.getUpdatePath() + "header.json");
            if(isTipflag){
                // On success the flag is stored as true, the tips broadcast goes out and the
                // onboarding check runs, then the loop ends without further sleeping.
                SharedPreferencesStore.saveBoolean("firmupgrade", "firmware_update", true);
                IxtetoStarlinkApplication.getAppContext().sendBroadcast(new Intent("action_msg_show_tips"));
                sendOnboardingBroadcast();
                break;
            }else{
                try {
                    // An interrupt is only printed; the retry still happens straight away.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isTipflag = isAllFileNewest(FileUtils.getUpdatePath() + "header.json");
                if(isTipflag){
                    SharedPreferencesStore.saveBoolean("firmupgrade", "firmware_update", true);
                    IxtetoStarlinkApplication.getAppContext().sendBroadcast(new Intent("action_msg_show_tips"));
                    sendOnboardingBroadcast();
                    break;
                }
            }
        }
        // Only runs when the final attempt found nothing newer, so true stored earlier is
        // overwritten only after a full set of failed attempts.
        if(!isTipflag){
            SharedPreferencesStore.saveBoolean("firmupgrade", "firmware_update", false);
            sendOnboardingBroadcast();
        }
    }
    /**
     * Sends the onboarding broadcast only while the first-time onboarding flag is set and
     * IxtetoStarlinkApplication.isOpenOnboarding is false.
     */
    public void sendOnboardingBroadcast(){
        // The default of true means a missing key counts as first-time onboarding.
        boolean isOnboardingFirst = SharedPreferencesStore.getBoolean("ixteto_on_boarding", "key_ixteto_on_boarding", true);

        if(isOnboardingFirst){
            if(!IxtetoStarlinkApplication.isOpenOnboarding){
                IxtetoStarlinkApplication.getAppContext().sendBroadcast(new Intent("action_msg_on_boarding_tips"));
            }
        }
    }
}
