package com.ixteto.starlink.aircraft.upgrade.engine;

/**
 * 固件升级常量
 */
public class IxtetoFirmwareConst {
    public static final int eFlCtrl = 0;  //飞控
    public static final int eRelay = 1;   //中继
    public static final int eRouter = 2;  //路由
    public static final int dsp = 3; // DSP
    public static final int eGimbalImu_Go4 = 4; // 云台

    public static final int eGimbalImu = 5;    //云台
    public static final int eCamera = 6;  //摄像头
    public static final int eFlCtrlParam = 7;   //飞控参数
    public static final int eReCtrl = 8;  //遥控器
    public static final int eSmartBattery2513 = 9;   //SmartBattery2513
    public static final int eRadiofreTransmit = 10;   //无线电发射
    public static final int eOpticalFlow = 11;  // 光流
    public static final int eSonar = 12;  //超声波
    public static final int eRadiofreReceipt = 13;  //无线电接收
    public static final int eTransfer = 14;  //转向
    public static final int eGroundCtrl = 15;  //地面站

    public static final int eUavEsc0 = 16; //电调1
    public static final int eUavEsc1 = 17; //电调2
    public static final int eUavEsc2 = 18; //电调3
    public static final int eUavEsc3 = 19; //电调4
    public static final int eBattery2755 = 20; //2755电池

    public static final int eRcLangLib = 21; //语言库 Rc 语言
    public static final int eLast = 22; // amount

    public static String Repeater = "Repeater";//图传模块
    public static String RemoteControl = "RemoteControl";//遥控器
    public static String RfTx = "RfTx";//图传模块_莱特编码器
    public static String Rootfs = "Rootfs"; //飞机ROOTFS
    public static String Fmu = "FMU"; // 飞控
    public static String Router = "Router"; // 路由器
    public static String DSP = "DSP";
    public static String Battery = "Battery"; // 电池
    public static String Gimbal = "Gimbal"; // 云台
    public static String Camera = "Camera"; // 相机
    public static String OpticalFlow = "OpticalFlow"; // 光流
    public static String Sonar = "Sonar"; // 超声波
    public static String GimbalBootloader = "GimbalBootloader"; // 云台Bootloader
    public static String GimbalPitchESC = "GimbalPitchESC"; // 云台俯仰电调
    public static String GimbalRollESC = "GimbalRollESC"; // 云台横滚电调
    public static String GimbalYawESC = "GimbalYawESC"; // 云台偏航电调
    public static String GroundCtrl = "eGroundCtrl"; // 地面站
    public static String RfRx = "RfRx"; // 图传模块_莱特解码器
    public static String TB = "TB";
    public static String FocESC1 = "FocESC1"; // FOC电调1
    public static String FocESC2 = "FocESC2"; // FOC电调2
    public static String FocESC3 = "FocESC3"; // FOC电调3
    public static String FocESC4 = "FocESC4"; // FOC电调4

    public static String FmuSN = "FmuSN"; // sn
    public static String GimbalSN = "GimbalSN"; // sn
    public static String BatterySN = "BatterySN"; // sn


}
