/*
 * Resets the four shared version caches in one call, so values read from an earlier device do not
 * stay visible. Each private helper fetches one singleton through getInstance_ and sets each field
 * declared in this document, plus the inherited Json value, to null. Because getInstance_ creates
 * the object if it does not exist yet, clearing never meets a null instance.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity;

public class VersionInfoUtils {

    /**
     * Clears the caches in this order: aircraft component versions, aircraft serial numbers,
     * remote-control serial numbers, then remote-control component versions.
     */
    public static void clearAllVersionInfos() {
        //各类固件版本信息缓存的声明清空
        clearAllAircraftComponentVersionInfos();                //飞行器组件固件版本(包括FMU)
        clearAllIxtetoAircraftComponentSNVersionInfos();    //飞行器信息
        clearAllIxtetoRCSNVersionInfos();        //遥控器信息
        clearAllIxtetoRCVersionInfos();         //各项组件，例如repeater等固件版本
    }

    private static void clearAllAircraftComponentVersionInfos() {
        // Each line calls getInstance_ again, and after the first creation every call returns the
        // same object.
        IxtetoAircraftComponentVersionInfo.getInstance_().setJson(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setDSP(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setFmu(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setBattery(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setCamera(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setLensVersion(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setRouter(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setGimbal(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setOpticalFlow(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setGimbalBootloader(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setGimbalPitchESC(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setGimbalRollESC(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setGimbalYawESC(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setSonar(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setRfRx(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setTB(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setFocESC1(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setFocESC2(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setFocESC3(null);
        IxtetoAircraftComponentVersionInfo.getInstance_().setFocESC4(null);
    }

    private static void clearAllIxtetoAircraftComponentSNVersionInfos() {
        // Only the fields listed here are reset, so a field added to
        // IxtetoAircraftComponentSNVersionInfo keeps its old value through a clear unless a
        // matching null assignment is added.
        IxtetoAircraftComponentSNVersionInfo.getInstance_().setJson(null);
        IxtetoAircraftComponentSNVersionInfo.getInstance_().setFMU(null);
        IxtetoAircraftComponentSNVersionInfo.getInstance_().setBattery(null);
        IxtetoAircraftComponentSNVersionInfo.getInstance_().setGimbal(null);
    }

    private static void clearAllIxtetoRCSNVersionInfos() {
        IxtetoRCSNVersionInfo.getInstance_().setJson(null);
        IxtetoRCSNVersionInfo.getInstance_().setRemoteControl(null);
    }

    private static void clearAllIxtetoRCVersionInfos() {
        // The same rule applies here: a new field in IxtetoRCVersionInfo needs its own null
        // assignment in this list to be cleared.
        IxtetoRCVersionInfo.getInstance_().setJson(null);
        IxtetoRCVersionInfo.getInstance_().setRepeater(null);
        IxtetoRCVersionInfo.getInstance_().setRfTx(null);
        IxtetoRCVersionInfo.getInstance_().setRemoteControl(null);
        IxtetoRCVersionInfo.getInstance_().setRootfs(null);
    }

}
