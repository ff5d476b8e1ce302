/*
 * Static camera-screen helpers that read camera state from the SDK singletons at call time and act
 * on it. They scale dp values, play capture sounds, narrow the shutter speed list to the current
 * mode and frame rate, and update camera and card status from notifications. The only state they
 * keep is the cached screen density. Every other result follows whatever settings, status and
 * connected model are current when called.
 */
package com.ixteto.starlink.aircraft.camera.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraNotification;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.starlink.common.utils.PlaySoundUtil;
import com.ixteto.starlink.common.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : 相机工具类
 */
public class CameraUtils {

    /**
     * Screen density, cached after the first call that has a context. The value -1 means it has
     * not been read yet.
     */
    private static float density = -1;


    public static int dipInt(Context context, int value) {
        if (density == -1 || density == 0) {
            // With no context and no cached density, the value is returned unscaled and nothing is
            // cached, so a later call tries again.
            if (context == null){
                return value;
            }
            density = context.getResources().getDisplayMetrics().density;
        }
        // For example, a density of 2.75 and 10 dp gives 27.5, rounded to 28 px.
        return Math.round(density * value);
    }

    public static void playSound(String typeStr) {
        // For AEB and burst starts, the sound is chosen by the configured photo count. An unknown
        // count plays nothing.
        if("aeb_capture_start".equalsIgnoreCase(typeStr)){
            switch (IxtetoCameraSetting.instance().getAebNum()){
                case "5 photos once":
                    PlaySoundUtil.soundPoolPlay(R.raw.sound_five_takephoto);
                    break;
                case "3 photos once":
                    PlaySoundUtil.soundPoolPlay(R.raw.sound_three_takephoto);
                    break;
                default:
                    break;
            }
        }else if("continue_burst_start".equalsIgnoreCase(typeStr)){
            switch (IxtetoCameraSetting.instance().getBurstNum()){
                case "7 photos once":
                    PlaySoundUtil.soundPoolPlay(R.raw.sound_seven_takephoto);
                    break;
                case "5 photos once":
                    PlaySoundUtil.soundPoolPlay(R.raw.sound_five_takephoto);
                    break;
                case "3 photos once":
                    PlaySoundUtil.soundPoolPlay(R.raw.sound_three_takephoto);
                    break;
                default:
                    break;
            }
        }else if( "singal_capture_start".equalsIgnoreCase(typeStr) ||
        "continue_capture_start".equalsIgnoreCase(typeStr)
        ){
            // Single and continuous capture share the one-photo sound. Any other type plays
            // nothing.
            PlaySoundUtil.soundPoolPlay(R.raw.sound_single_takephoto);
        }
    }

    public static boolean isCameraConnect(){
        return IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()
                || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect();
    }

    public static List<String> filterShutterList() {
        List<String> mShutterList = new ArrayList<>();
        // Starts from the full shutter array in resource order. The indexes below assume at least
        // 38 entries; otherwise subList throws IndexOutOfBoundsException.
        mShutterList.addAll(Arrays.asList(ResourcesUtils.getResources().getStringArray(R.array.camera_shutter)));
        if (TextUtils.equals(IxtetoCameraStatus.instance().getCurrentMode(), "video")) {
            String resolution = IxtetoCameraSetting.instance().getVideoResolution();
            if (TextUtils.isEmpty(resolution)) {
                // With no resolution in video mode, the same leading entries are dropped as for 25
                // fps.
                mShutterList = mShutterList.subList(27, mShutterList.size());
                return mShutterList;
            }
            // "1280_720p240" splits into "1280_720" and "240", giving fps 240. A resolution
            // without "p" or with a non-numeric rate gives 0.
            String[] split = resolution.split("p");//1280_720p240
            int fps = split.length > 1 && split[1].matches("\\d+") ? Integer.parseInt(split[1]) : 0;
            // Higher frame rates drop more leading entries: 25 keeps from index 27, 60 from 31 and
            // 240 from 37. 48 and 50 share index 30, and any other rate falls back to 27.
            if (25 == fps) {
                mShutterList = mShutterList.subList(27, mShutterList.size());
            } else if (30 == fps) {
                mShutterList = mShutterList.subList(28, mShutterList.size());
            } else if (48 == fps) {
                mShutterList = mShutterList.subList(30, mShutterList.size());
            } else if (50 == fps) {
                mShutterList = mShutterList.subList(30, mShutterList.size());
            } else if (60 == fps) {
                mShutterList = mShutterList.subList(31, mShutterList.size());
            } else if (120 == fps) {
                mShutterList = mShutterList.subList(34, mShutterList.size());
            } else if (240 == fps) {
                mShutterList = mShutterList.subList(37, mShutterList.size());
            } else {
                mShutterList = mShutterList.subList(27, mShutterList.size());
            }
        }else {
            // In photo mode only an XB004 camera drops the first 3 entries. Otherwise the full
            // list is returned.
            if(IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()){
                mShutterList = mShutterList.subList(3,mShutterList.size());
            }
        }
        // A subList result is a view backed by the ArrayList built above.
        return mShutterList;
    }

    public static void dealNotificationData(IxtetoCameraNotification ixtetoCameraNotification){
        String typeStr = ixtetoCameraNotification.getType();
        String paramStr = ixtetoCameraNotification.getParam();
        // Only an XB004 camera is handled, and notifications are ignored for any other model.
        if(IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect()){
            // A finished photo or recording puts the camera back to idle. A card notification
            // passes its parameter on as the card status.
            if ("photo_taken".equalsIgnoreCase(typeStr) || "video_record_complete".equalsIgnoreCase(typeStr)) {
                IxtetoCameraStatus.instance().setCameraStatus("idle");
            } else if ("card".equalsIgnoreCase(typeStr)) {
                IxtetoCameraStatus.instance().setCardStatus(paramStr);
            }
        }
    }

    /**
     * 手动设置类型
     */
    public enum M_SET_TYPE {
        ISO,             //调节ISO
        SHUTTER,         //调节快门
        APERTURE,        //调节光圈
        EV,              //调节曝光补偿
    }
}
