/*
 * Enumerations naming the camera menu pages, the options on each page and the values that can be
 * chosen for photo, video and system settings. They hold only constants, with no fields or
 * methods.
 */
package com.ixteto.starlink.aircraft.camera.utils;

public class CameraSettingMenuConst {

    /**
     * Top-level menu pages. The options of each page are listed in CameraModeType, VideoModeType
     * and SettingModeType.
     */
    public enum ModeType {
        Camera, Video, Setting
    }

    /**
     * Photo page options. The last three kinds (style, white balance, colour) recur in
     * VideoModeType.
     */
    public enum CameraModeType {
        CameraStartMode, //拍照模式
        CameraPicSize, //照片尺寸
        CameraPicType, //照片格式
        CameraPicStyle,//照片风格
        CameraWb,//平衡
        CameraPicColor //颜色
    }

    public enum VideoModeType {
        VideoResolution,//视频质量
        VideoEncodingType,//编码类型
        VideoSettingType,//视频设置
        VideoStyle,//风格
        VideoWb,//平衡
        VideoColor//颜色
    }

    /**
     * Settings page options, from display overlays through reset and card formatting to version
     * information.
     */
    public enum SettingModeType {
        SettingHistogram,//直方图
        SettingOverExposureWarning,//过度曝光
        SettingSubtitle,//视频字幕
        SettingEnable3Dnr,//3D降噪
        SettingAntiFlicker,//防闪烁
        SettingGrid,//网格
        SettingReset,//相机重置
        SettingFormatSdcard,//SD卡格式化
        SettingVerInfo,//版本信息
        SettingCameraVerInfo//相机版本信息
    }

    public enum TakenPhotoType {//拍照模式
        SINGAL, BURST, TIMELAPSE, AEB
    }


    /**
     * Each resolution has an N and a P enum below with its rate variants; for example, R720P goes
     * with CameraVideoSizeNR720P and CameraVideoSizePR720P.
     */
    public enum ResolutionType {
        R4KPlus, R4K, R2P7K, R1080P, R720P
    }

    /**
     * 照片尺寸比例
     */
    public enum CameraPhotoSize {
        SIZE_16_9,
        SIZE_4_3
    }

    /**
     * Offers the CameraPhotoSize choices plus SIZE_3_2.
     */
    public enum CameraHttpPhotoSize {
        SIZE_16_9,
        SIZE_4_3,
        SIZE_3_2
    }
    /**
     * 照片格式
     */
    public enum CameraPhotoType {
        JPG, DNG, JPG_DNG
    }

    /**
     * 照片风格
     */
    public enum CameraPhotoStyle {
        Standard, Landscape, Soft, Custom
    }

    /**
     * 照片平衡
     */
    public enum CameraWhiteBlance {
        Auto, Sunny, Cloudy, Incan, Neon, Custom
    }

    /**
     * 照片颜色
     */
    public enum CameraColor {
        None, Nostalgic, Art, Beach, Classic, Vivid, Dream, Film, LOG, B_W
    }

    /**
     * 4k plus
     */
    public enum CameraVideoSizeNR4KPlus {
        VIDEO_SIZE_N_4096_2160p24
    }

    /**
     * 4k plus
     */
    public enum CameraVideoSizePR4KPlus {
        VIDEO_SIZE_P_4096_2160p25,
        VIDEO_SIZE_P_4096_2160p24
    }

    /**
     * 4K
     */
    public enum CameraVideoSizeNR4K {
        VIDEO_SIZE_N_3840_2160p30,
        VIDEO_SIZE_N_3840_2160p24
    }

    /**
     * 4K
     */
    public enum CameraVideoSizePR4K {
        VIDEO_SIZE_P_3840_2160p25,
        VIDEO_SIZE_P_3840_2160p24
    }

    /**
     * 2.7K
     */
    public enum CameraVideoSizeNR2P7K {
        VIDEO_SIZE_N_2704_1520p60,
        VIDEO_SIZE_N_2704_1520p48,
        VIDEO_SIZE_N_2704_1520p30,
        VIDEO_SIZE_N_2704_1520p24
    }

    /**
     * 2.7K
     */
    public enum CameraVideoSizePR2P7K {
        VIDEO_SIZE_P_2704_1520p50,
        VIDEO_SIZE_P_2704_1520p48,
        VIDEO_SIZE_P_2704_1520p25,
        VIDEO_SIZE_P_2704_1520p24
    }


    /**
     * 1080P
     */
    public enum CameraVideoSizeNR1080P {
        VIDEO_SIZE_N_1920_1080p120,
        VIDEO_SIZE_N_1920_1080p60,
        VIDEO_SIZE_N_1920_1080p48,
        VIDEO_SIZE_N_1920_1080p30,
        VIDEO_SIZE_N_1920_1080p24
    }

    /**
     * 1080P
     */
    public enum CameraVideoSizePR1080P {
        VIDEO_SIZE_P_1920_1080p50,
        VIDEO_SIZE_P_1920_1080p48,
        VIDEO_SIZE_P_1920_1080p25,
        VIDEO_SIZE_P_1920_1080p24
    }

    /**
     * 720P
     */
    public enum CameraVideoSizeNR720P {
        VIDEO_SIZE_N_1280_720p240,
        VIDEO_SIZE_N_1280_720p120,
        VIDEO_SIZE_N_1280_720p60,
        VIDEO_SIZE_N_1280_720p48,
        VIDEO_SIZE_N_1280_720p30,
        VIDEO_SIZE_N_1280_720p24
    }
    /**
     * 720P
     */
    public enum CameraVideoSizePR720P {
        VIDEO_SIZE_P_1280_720p50,
        VIDEO_SIZE_P_1280_720p48,
        VIDEO_SIZE_P_1280_720p25,
        VIDEO_SIZE_P_1280_720p24
    }
    /**
     * 设置界面
     */
    public enum CameraSystem {
        NTSC, PAL
    }

    public enum CameraVideoType {
        MOV, MP4
    }

    public enum CameraFlicker {
        Auto, F_50HZ, F_60HZ
    }

    /**
     * 网格
     */
    public enum Grid {
        /**
         * Overlay choices for the Grid setting named in SettingModeType.
         */
        None, Center, GridLines, GridsDiagonals
    }

    /**
     * Burst sizes of 3, 5 and 7. CameraUtils.playSound picks a matching sound for each from the
     * burst setting string.
     */
    public enum CameraBurstNum {
        PHONES_ONCE_3, PHONES_ONCE_5, PHONES_ONCE_7;
    }

    public enum CameraTimelapseNum {
        SEC_5, SEC_7, SEC_10, SEC_20, SEC_30;

    }

    /**
     * AEB连拍
     */
    public enum CameraAebNum {
        /**
         * Only 3 and 5, matching the two AEB cases in CameraUtils.playSound.
         */
        PHONES_ONCE_3, PHONES_ONCE_5;
    }

}
