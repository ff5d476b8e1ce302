/*
 * Holds the constants shared by the firmware update check, the preference store and the details
 * screen: server addresses, the preferences file name and its keys, request type codes and action
 * name strings.
 */
package com.ixteto.starlink.aircraft.upgrade.utils;

public class IxtetoFirmwareConfig {
    public final static String TAG = "firmware_upgrade";
    public final static String TAG_VERSION = "firmware_upgrade_version";
    private static final String testAsddress = "http://192.168.1.101/UpdateService/FirmwareUpdateAddrServlet/";
    public final static String formalAddress = "http://updates.example:8080/UpdateService/FirmwareUpdateAddrServlet/";
    // the system property ixteto.firmware.url points the update check at another server (127.0.0.1)
    public static final String url_checkupdaterver = System.getProperty("ixteto.firmware.url", formalAddress);
    /**
     * Name of the preferences file that every key below is stored under; IxtetoFirmwareUtils
     * writes it and the update activity reads it.
     */
    public static final String SP_FIRMUPGRADE = "firmupgrade";
    public static final String KEY_FIRMWARE_UPDATE = "firmware_update";
    public static final String KEY_DOWNURL = "key_downurl";
    public static final String KEY_SIZE = "key_size";
    public static final String CONFIG_SUMMARY = "summary";
    /**
     * getFirmewareFileInfo sends 1013 and downHeaderJsonFile sends 1014 as the "type" form field.
     */
    public static final String PLANE_FIRM_TYPE = "1013";
    public static final String PLANE_FIRM_CONFIG_TYPE = "1014";
    public static final String key_version = "key_version";
    public static final String key_md5 = "key_md5";
    /**
     * Compared by dealResult against the newly returned header version to decide whether to
     * download again.
     */
    public static final String config_version = "config_version";
    public static final String config_Enlanguage = "config_Enlanguage";
    /**
     * Reset to false each time a new header file is downloaded.
     */
    public static final String IS_TIP = "is_tip_to_up";


    public static final String ACTION_MSG_SHOW_TIPS = "action_msg_show_tips";
    public static final String ACTION_MSG_HIDE_TIPS = "action_msg_hide_tips";
    public static final String ACTION_MSG_ON_BOARDING_TIPS = "action_msg_on_boarding_tips";
    public static final String ACTION_MSG_REQUEST_SN_SUC = "action_msg_request_sn_suc";


}
