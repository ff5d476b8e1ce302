/*
 * String constants for camera event types, status values and capture parameters, grouped by the
 * event they belong to; the class holds no state or behaviour.
 */
package com.ixteto.starlink.aircraft.camera.engine;

public class IxtetoCameraManager {

    //回调拍照类型, 单张拍照--start
    public  static final String CAMERA_TYPE_SINGLE_START 	= "singal_capture_start";

    //回调拍照类型, 单张拍照--stop
    public  static final String CAMERA_TYPE_PHOTO_TAKEN 	= "photo_taken";
    /**
     * Listed under the single-capture stop group together with the constant above.
     */
    public  static final String CAMERA_TYPE_PHOTO_OK 		= "photo_ok";

    //回调拍照类型, 定时拍照--start
    public  static final String CAMERA_TYPE_TIME_LAPSE_START 		= "continue_capture_start";
    /**
     * Pairs with the start value above.
     */
    public  static final String CAMERA_TYPE_TIME_LAPSE_STOP 		= "continue_capture_stop";

    //回调拍照类型, 连拍--start
    public  static final String CAMERA_TYPE_BURST_START = "continue_burst_start";
    /**
     * Pairs with the burst start value.
     */
    public  static final String CAMERA_TYPE_BURST_STOP 	= "continue_burst_stop";

    //回调拍照类型, 自动包围拍摄--start
    public  static final String CAMERA_TYPE_AEB_START 	= "aeb_capture_start";
    /**
     * Pairs with the AEB start value.
     */
    public  static final String CAMERA_TYPE_AEB_STOP 	= "aeb_capture_stop";

    //回调录像类型
    public  static final String CAMERA_TYPE_RECORD_START 		= "start_video_record";
    /**
     * Pairs with the recording start value.
     */
    public  static final String CAMERA_TYPE_RECORD_COMPLETE 	= "video_record_complete";

    
    //回调SD卡存储状态
    public  static final String CAMERA_TYPE_SAVED_ONE 		= "saved_one";
    
    //回调内存状态
    public  static final String CAMERA_TYPE_CARD 	= "card"; 
    //内存状态值--start
    public  static final String CAMERA_SDCARD_STATUS_READY 		= "CARD_READY"; 
    /**
     * Status values reported under the CAMERA_TYPE_CARD event type.
     */
    public  static final String CAMERA_SDCARD_STATUS_FULL 		= "CARD_FULL";
    public  static final String CAMERA_SDCARD_STATUS_ERROR 		= "CARD_ERROR";
    public  static final String CAMERA_SDCARD_STATUS_NO_CARD 	= "NO_CARD";
    public  static final String CAMERA_SDCARD_STATUS_NOT_SUPPORT= "CARD_NOT_SUPPORT";
    public  static final String CAMERA_SDCARD_STATUS_UNKNOWN_FS_FAT = "UNKNOWN_FS_FAT";
    public  static final String CAMERA_SDCARD_STATUS_PROTECT    = "CARD_PROTECT";
    public  static final String CAMERA_SDCARD_STATUS_LOW_SPEED  = "LOW_SPEED_CARD";
    
    
    //回调相机模式变化类型 
    public  static final String CAMERA_TYPE_MODE 	= "mode"; 
    //模式--start
    public  static final String CAMERA_STATUS_IDLE 		= "idle";
    /**
     * Mode values reported under CAMERA_TYPE_MODE.
     */
    public  static final String CAMERA_STATUS_CAPTURE 	= "capture";
    public  static final String CAMERA_STATUS_RECORD 	= "record";
    //拍照参数--start
    public  static final String CAPTURE_MODE 		= "capture_mode";//capture mode
    /**
     * Values for the CAPTURE_MODE key; only the aperture mode uses a full word.
     */
    public  static final String CAPTURE_MODE_P = "P"; 
    public  static final String CAPTURE_MODE_A = "AperturePriority";	
    public  static final String CAPTURE_MODE_M = "M"; 
    public  static final String CAPTURE_MODE_AUTO 	= "AUTO";
      
    //定时5s/7s/10s/20s/30s拍照
    //连拍: 3张/5张/7张拍照
    //自动包围曝光: 3张/5张拍照
    public  static final String CAMERA_TIME_LAPSE_PARAM_5 = "5sec";
    /**
     * Interval values for timed capture, one per listed duration.
     */
    public  static final String CAMERA_TIME_LAPSE_PARAM_7 = "7sec";
    public  static final String CAMERA_TIME_LAPSE_PARAM_10 = "10sec";
    public  static final String CAMERA_TIME_LAPSE_PARAM_20 = "20sec";
    public  static final String CAMERA_TIME_LAPSE_PARAM_30 = "30sec";
    
    
    /**
     * Shot count values for burst capture.
     */
    public  static final String CAMERA_BURST_PARAM_3 = "3 photos once";
    public  static final String CAMERA_BURST_PARAM_5 = "5 photos once";
    public  static final String CAMERA_BURST_PARAM_7 = "7 photos once";
    
    /**
     * These strings equal the burst values for 3 and 5 shots, so a value alone cannot tell burst
     * from AEB; the event type decides.
     */
    public  static final String CAMERA_AEB_PARAM_3 = "3 photos once";
    public  static final String CAMERA_AEB_PARAM_5 = "5 photos once";
    
    
    /**
     * Event type keys for P mode settings.
     */
    public  static final String CAMERA_TYPE_P_EXPOSURE = "p_exposure";
    public  static final String CAMERA_TYPE_P_TYPE     = "p_type";
    
    //AE lock,DISABLE,LOCK,UNLOCK
    public  static final String  CAMERA_TYPE_AE_LOCK = "ae_lock";
    //AE status,DISABLE,LOCK,UNLOCK
    public  static final String CAMERA_AE_STATUS_DISABLE = "DISABLE";
    /**
     * Status values for the ae_lock event type.
     */
    public  static final String CAMERA_AE_STATUS_LOCK    = "LOCK";
    public  static final String CAMERA_AE_STATUS_UNLOCK  = "UNLOCK";

    /**
     * Same strings as the AE status values above, kept as a separate set.
     */
    public  static final String AE_LOCK_DISABLE = "DISABLE";
    public  static final String AE_LOCK_LOCK    = "LOCK";
    public  static final String AE_LOCK_UNLOCK  = "UNLOCK";

    /**
     * AutoFocus最新对焦框状态
     */
    public static final String AUTOFOCUS_STATE_FUZZY = "Fuzzy";
    /**
     * Pairs with the fuzzy state above.
     */
    public static final String AUTOFOCUS_STATE_CLEAR = "Clear";
    
    //Video type
    public static final String CAMERA_TYPE_V_TYPE    = "v_type";
    //Firmware update
    public static final String CAMERA_TYPE_FWUPDATE  = "FWUPDATE";
    
    //CAMERA REPORT POWER SHUTDOWN NOTIFICATION
    public static final String CAMERA_TYPE_POWER_SHUTDOWN  = "POWER_SHUTDOWN";
    
    //CAMERA REPORT RECORD REPAIR SUCCESS/FAILED/START
    public static final String CAMERA_TYPE_RECORD_REPAIR_FAILED  = "RECORD_REPAIR_FAILED";
    /**
     * Repair results and start, reported as separate event types.
     */
    public static final String CAMERA_TYPE_RECORD_REPAIR_SUCCESS  = "RECORD_REPAIR_SUCCESS";
    public static final String CAMERA_TYPE_RECORD_REPAIR_START  = "RECORD_REPAIR_START";

    /** Set the camera exposure parametes */
    public static final String CAMERA_TYPE_CAMERA_EXPOSURE_PARAM = "camera_exposure_param";

    /** Set the scene luma */
    public static final String CAMERA_TYPE_CAMERA_LUMABIAS = "camera_lumabias";

    /**
     * Focus mode values, auto and manual.
     */
    public static final String FOCUS_MODE_AF = "AF";
    public static final String FOCUS_MODE_MF = "MF";

    /**
     * Event type for a full recording buffer.
     */
    public static final String CAMERA_TYPE_RECORD_BUFFER_FULL = "record_buffer_full";
}
