/*
 * Builds the camera settings menus as lists of CameraSettingSubObj entries, and turns raw camera
 * parameter values into the text and icons those entries show. getMenuListObj maps a menu enum
 * constant to resource arrays of titles, commands, keys or icons, plus the enum of child entries,
 * and hands them to constructMenu. constructMenu fills one entry per enum constant by position and
 * drops entries that the connected camera or the current settings rule out. When an XB004 or XB008
 * camera is connected, parseIxtetoCameraSettingToValue fills each entry from the shared camera
 * setting and status maps and from stored preferences. The get* helpers turn a raw value into a
 * display title, label or icon by matching it to an enum constant and using that constant's
 * ordinal as the resource index, and changeSelectedValueToShowValue reuses them after the user
 * picks a new value.
 */
package com.ixteto.starlink.aircraft.camera.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftManager;
import com.ixteto.starlink.aircraft.camera.engine.CameraSettingsObj;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods. The state it reads lives in the camera setting and status singletons
 * and in SharedPreferencesStore under the camera_settings name.
 */
public class CameraSettingMenuUtil {

    private static final String TAG = "CameraSettingMenuUtil";

    /**
     * Source of the settings map and the video standard. Several methods treat an empty settings
     * map as the case to fall back to defaults such as NTSC.
     */
    public static IxtetoCameraSetting mIxtetoCameraSetting = IxtetoCameraSetting.instance();

    /**
     * Returns the child entries of the menu named by type. The enum class of type picks the menu
     * level, and the constant picks the resource arrays and the child enum. Each array is read by
     * position alongside values, so every title array, and any command, key or icon array
     * supplied, must hold at least as many items as the child enum has constants. A type with no
     * matching branch leaves values null and yields an empty list, never null.
     */
    public static List<CameraSettingsObj.CameraSettingSubObj> getMenuListObj(Context con, Enum type) {
        String[] titlelist = null;
        String[] cmdlist = null;
        String[] keylist = null;
        List<Integer> iconlist = null;
        List<CameraSettingsObj.CameraSettingSubObj> array = new ArrayList<>();
        Enum[] values = null;
        // First level: the three mode pages carry titles and keys but no commands. Their entries
        // therefore show a current value looked up by key instead of acting as selectable
        // commands.
        if (type instanceof CameraSettingMenuConst.ModeType) {
            switch ((CameraSettingMenuConst.ModeType) type) {
                case Camera:
                    titlelist = con.getResources().getStringArray(R.array.first_level_camera_setting_title);
                    keylist = con.getResources().getStringArray(R.array.first_level_camera_setting_key);
                    values = CameraSettingMenuConst.CameraModeType.values();
                    break;
                case Video:
                    titlelist = con.getResources().getStringArray(R.array.first_level_video_setting_title);
                    keylist = con.getResources().getStringArray(R.array.first_level_video_setting_key);
                    values = CameraSettingMenuConst.VideoModeType.values();
                    break;
                case Setting:
                    titlelist = con.getResources().getStringArray(R.array.first_level_general_setting_title);
                    keylist = con.getResources().getStringArray(R.array.first_level_general_setting_key);
                    values = CameraSettingMenuConst.SettingModeType.values();
                    break;
                default:
                    break;
            }
        } else if (type instanceof CameraSettingMenuConst.CameraModeType) {
            switch ((CameraSettingMenuConst.CameraModeType) type) {
                case CameraStartMode:
                    titlelist = con.getResources().getStringArray(R.array.second_level_camera_start_mode_title);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_camera_start_mode_cmd);
                    values = CameraSettingMenuConst.TakenPhotoType.values();
                    break;
                case CameraPicSize:
                    // An XB008 connection swaps in a different size list backed by
                    // CameraHttpPhotoSize. Each pair of title/command arrays must match the length
                    // of the enum chosen for that camera kind.
                    boolean isOneSizeCamera = IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect();
                    if (isOneSizeCamera) {
                        titlelist = con.getResources().getStringArray(R.array.second_level_one_size_camera_picture_size_title);
                        cmdlist = con.getResources().getStringArray(R.array.second_level_one_size_camera_picture_size_cmd);
                        values = CameraSettingMenuConst.CameraHttpPhotoSize.values();
                    } else {
                        titlelist = con.getResources().getStringArray(R.array.second_level_camera_picture_size_title);
                        cmdlist = con.getResources().getStringArray(R.array.second_level_camera_picture_size_cmd);
                        values = CameraSettingMenuConst.CameraPhotoSize.values();
                    }

                    break;
                case CameraPicType:
                    titlelist = con.getResources().getStringArray(R.array.second_level_camera_picture_type_title);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_camera_picture_type_cmd);
                    values = CameraSettingMenuConst.CameraPhotoType.values();
                    break;
                case CameraPicStyle:
                    titlelist = con.getResources().getStringArray(R.array.second_level_camera_picture_style_title);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_camera_picture_style_cmd);
                    values = CameraSettingMenuConst.CameraPhotoStyle.values();
                    break;
                case CameraWb:
                    titlelist = con.getResources().getStringArray(R.array.second_level_camera_wb_title);
                    // White balance icons come from a typed array of resource ids, read in the
                    // same order as the CameraWhiteBlance constants.
                    iconlist = getIconList(con, R.array.second_level_camera_wb_icon);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_camera_wb_cmd);
                    values = CameraSettingMenuConst.CameraWhiteBlance.values();
                    break;
                case CameraPicColor:
                    titlelist = con.getResources().getStringArray(R.array.second_level_camera_picture_color_title);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_camera_picture_color_cmd);
                    values = CameraSettingMenuConst.CameraColor.values();
                    break;
                default:
                    break;
            }
        } else if (type instanceof CameraSettingMenuConst.VideoModeType) {
            // The video standard decides between the _n and _p resolution arrays. With an empty
            // settings map it falls back to NTSC, and any reported string other than NTSC selects
            // the _p arrays.
            String standard = "NTSC";
            if(!mIxtetoCameraSetting.getParamsSettingMap().isEmpty()) {
                standard = mIxtetoCameraSetting.getVideoStandard();
            }
            switch ((CameraSettingMenuConst.VideoModeType) type) {
                case VideoResolution:
                    if(standard.equals("NTSC")) {
                        titlelist = con.getResources().getStringArray(R.array.second_level_video_resolution_title_n);
                        keylist = con.getResources().getStringArray(R.array.second_level_video_resolution_key_n);
                    } else {
                        titlelist = con.getResources().getStringArray(R.array.second_level_video_resolution_title_p);
                        keylist = con.getResources().getStringArray(R.array.second_level_video_resolution_key_p);
                    }
                    values = CameraSettingMenuConst.ResolutionType.values();
                    break;
                case VideoEncodingType:
                    titlelist = con.getResources().getStringArray(R.array.second_level_video_encoding_type_title);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_video_encoding_type_cmd);
                    values = CameraSettingMenuConst.CameraSystem.values();
                    break;
                case VideoSettingType:
                    titlelist = con.getResources().getStringArray(R.array.second_level_video_setting_type_title);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_video_setting_type_cmd);
                    values = CameraSettingMenuConst.CameraVideoType.values();
                    break;
                case VideoStyle:
                    titlelist = con.getResources().getStringArray(R.array.second_level_video_style_title);
                    // The video style, white balance and color menus reuse the photo menus'
                    // command arrays and enums; only their titles and icons are their own.
                    // Changing a photo command array therefore changes the matching video menu as
                    // well.
                    cmdlist = con.getResources().getStringArray(R.array.second_level_camera_picture_style_cmd);
                    values = CameraSettingMenuConst.CameraPhotoStyle.values();
                    break;
                case VideoWb:
                    titlelist = con.getResources().getStringArray(R.array.second_level_video_wb_title);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_camera_wb_cmd);
                    iconlist = getIconList(con, R.array.second_level_video_wb_icon);
                    values = CameraSettingMenuConst.CameraWhiteBlance.values();
                    break;
                case VideoColor:
                    titlelist = con.getResources().getStringArray(R.array.second_level_video_color_title);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_camera_picture_color_cmd);
                    values = CameraSettingMenuConst.CameraColor.values();
                    break;
                default:
                    break;
            }
        } else if (type instanceof CameraSettingMenuConst.SettingModeType) {
            switch ((CameraSettingMenuConst.SettingModeType) type) {
                case SettingAntiFlicker:
                    titlelist = con.getResources().getStringArray(R.array.second_level_general_setting_anti_flicker_title);
                    cmdlist = con.getResources().getStringArray(R.array.second_level_general_setting_anti_flicker_cmd);
                    values = CameraSettingMenuConst.CameraFlicker.values();
                    break;
                case SettingGrid:
                    titlelist = con.getResources().getStringArray(R.array.second_level_general_setting_grid_title);
                    // The grid menu has icons but no commands or keys, so constructMenu leaves Cmd
                    // and Key unset. Its selection comes from the stored grid preference, not from
                    // the camera.
                    iconlist = getIconList(con, R.array.second_level_general_setting_grid_icon);
                    values = CameraSettingMenuConst.Grid.values();
                    break;
                default:
                    break;
            }
        } else if (type instanceof CameraSettingMenuConst.TakenPhotoType) {
            switch ((CameraSettingMenuConst.TakenPhotoType) type) {
                case BURST:
                    titlelist = con.getResources().getStringArray(R.array.third_level_camera_sequential_capture_title);
                    cmdlist = con.getResources().getStringArray(R.array.third_level_camera_sequential_capture_cmd);
                    values = CameraSettingMenuConst.CameraBurstNum.values();
                    break;
                case TIMELAPSE:
                    titlelist = con.getResources().getStringArray(R.array.third_level_camera_timing_capture_title);
                    cmdlist = con.getResources().getStringArray(R.array.third_level_camera_timing_capture_cmd);
                    values = CameraSettingMenuConst.CameraTimelapseNum.values();
                    break;
                case AEB:
                    titlelist = con.getResources().getStringArray(R.array.third_level_camera_aeb_capture_title);
                    cmdlist = con.getResources().getStringArray(R.array.third_level_camera_aeb_capture_cmd);
                    values = CameraSettingMenuConst.CameraAebNum.values();
                    break;
                default:
                    break;
            }
        }  else if (type instanceof CameraSettingMenuConst.ResolutionType) {
            // Resolution submenus repeat the standard check, so the frame-rate list follows the
            // same standard as the resolution list built in the VideoResolution branch. NTSC picks
            // the _n arrays and enums; anything else picks the _p ones.
            String standard = "NTSC";
            if(!mIxtetoCameraSetting.getParamsSettingMap().isEmpty()) {
                standard = mIxtetoCameraSetting.getVideoStandard();
            }
            if(standard.equals("NTSC")) {
                switch ((CameraSettingMenuConst.ResolutionType) type) {
                    case R4KPlus:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_n_4096);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_n_4096);
                        values = CameraSettingMenuConst.CameraVideoSizeNR4KPlus.values();
                        break;
                    case R4K:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_n_3840);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_n_3840);
                        values = CameraSettingMenuConst.CameraVideoSizeNR4K.values();
                        break;
                    case R2P7K:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_n_2704);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_n_2704);
                        values = CameraSettingMenuConst.CameraVideoSizeNR2P7K.values();
                        break;
                    case R1080P:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_n_1080);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_n_1080);
                        values = CameraSettingMenuConst.CameraVideoSizeNR1080P.values();
                        break;
                    case R720P:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_n_720);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_n_720);
                        values = CameraSettingMenuConst.CameraVideoSizeNR720P.values();
                        break;
                    default:
                        break;
                }
            } else {
                switch ((CameraSettingMenuConst.ResolutionType) type) {
                    case R4KPlus:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_p_4096);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_p_4096);
                        values = CameraSettingMenuConst.CameraVideoSizePR4KPlus.values();
                        break;
                    case R4K:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_p_3840);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_p_3840);
                        values = CameraSettingMenuConst.CameraVideoSizePR4K.values();
                        break;
                    case R2P7K:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_p_2704);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_p_2704);
                        values = CameraSettingMenuConst.CameraVideoSizePR2P7K.values();
                        break;
                    case R1080P:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_p_1080);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_p_1080);
                        values = CameraSettingMenuConst.CameraVideoSizePR1080P.values();
                        break;
                    case R720P:
                        titlelist = con.getResources().getStringArray(R.array.third_level_video_resolution_value_p_720);
                        cmdlist = con.getResources().getStringArray(R.array.third_level_video_resolution_cmd_p_720);
                        values = CameraSettingMenuConst.CameraVideoSizePR720P.values();
                        break;
                    default:
                        break;
                }
            }
        }
        // constructMenu appends to array in place. When no branch set values, the list stays
        // empty.
        if (values != null) {
            constructMenu(con, values, titlelist, iconlist, cmdlist, keylist, array);
        }
        return array;
    }

    /**
     * Reads every item of the typed array as a resource id, in order, using 0 for an item that is
     * not a resource reference. The TypedArray is recycled only after the last read, as Android
     * requires once a TypedArray is no longer used.
     */
    public static List<Integer> getIconList(Context context, int name_id) {
        TypedArray ar = context.getResources().obtainTypedArray(name_id);
        List<Integer> alIcons = new ArrayList<>();
        for (int k = 0; k < ar.length(); k++) {
            alIcons.add(ar.getResourceId(k, 0));
        }
        ar.recycle();
        return alIcons;
    }

    /**
     * Creates one entry per enum constant, in enum order, and adds it to array unless a skip rule
     * drops it. titlelist is required. cmdlist, icon_id and keylist are optional and are copied
     * only when non-null. One CameraSettingsObj is created per call to act as the enclosing
     * instance that the inner CameraSettingSubObj constructor needs.
     */
    public static void constructMenu(Context con, Enum[] values, String[] titlelist,
                                     List<Integer> icon_id, String[] cmdlist, String[] keylist,
                                     List<CameraSettingsObj.CameraSettingSubObj> array) {
        int i = 0;
        CameraSettingsObj menu = new CameraSettingsObj();
        for (Enum e : values) {
            CameraSettingsObj.CameraSettingSubObj subObj = menu.new CameraSettingSubObj();
            subObj.MenuId = e;
            subObj.Title = titlelist[i];
            if (cmdlist != null) {
                subObj.Cmd = cmdlist[i];
                IxtetoLog.d("xyz:CameraSettingMenuUtil", "Cmd==>>" + subObj.Cmd);
            }
            if (icon_id != null) {
                subObj.IconResId = icon_id.get(i);
            }
            if (keylist != null) {
                subObj.Key = keylist[i];
            }
            // Values and selection flags are filled only for XB004 or XB008 cameras. With any
            // other connection the entries keep just titles, commands, keys and icons.
            if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect() || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                parseIxtetoCameraSettingToValue(con, subObj);
            }
            // The index advances before the skip checks, so a dropped entry still uses up its slot
            // and the next constant stays aligned with its own title, command, key and icon.
            // Moving this increment below any continue would shift every later entry by one.
            i++;
            // skip entries the connected camera or its current settings don't support
            if (e == CameraSettingMenuConst.SettingModeType.SettingEnable3Dnr && TextUtils.isEmpty(IxtetoCameraSetting.instance().get3DDennoise())) {
                continue;
            }
            // Custom white balance is listed only while XB008 is connected. Its entry is still
            // parsed above before being dropped here.
            if (!IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect() && e == CameraSettingMenuConst.CameraWhiteBlance.Custom) {
                continue;
            }
            // With XB008 connected and a DNG or JPG+DNG photo format, the SEC_5 and SEC_7
            // timelapse entries are dropped. The format is read live from the setting singleton,
            // so the list reflects the format at the moment the menu is built, in its raw DNG
            // spelling.
            if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()
                    && (("DNG".equals(IxtetoCameraSetting.instance().getPhotoFomart()) || "JPG+DNG".equals(IxtetoCameraSetting.instance().getPhotoFomart()))
                    && (e == CameraSettingMenuConst.CameraTimelapseNum.SEC_5 || e == CameraSettingMenuConst.CameraTimelapseNum.SEC_7))) {
                continue;
            }
            // The NTSC 720p list drops a different constant depending on the camera: 720p240 with
            // XB008, 720p120 otherwise. With any non-NTSC standard no resolution entry is dropped
            // here.
            String standard = "NTSC";
            if(!mIxtetoCameraSetting.getParamsSettingMap().isEmpty()) {
                standard = mIxtetoCameraSetting.getVideoStandard();
            }
            if (standard.equals("NTSC")) {
                if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
                    if (e == CameraSettingMenuConst.CameraVideoSizeNR720P.VIDEO_SIZE_N_1280_720p240) {
                        continue;
                    }
                } else {
                    if (e == CameraSettingMenuConst.CameraVideoSizeNR720P.VIDEO_SIZE_N_1280_720p120) {
                        continue;
                    }
                }

            }

            array.add(subObj);
        }
    }

    /**
     * Fills Value, IsSelected and sometimes IconResId of one entry in three passes: capture mode
     * from the status map, camera parameters from the settings map, then app preferences. Each
     * pass sets only the fields it matches, so an entry whose data is absent keeps what
     * constructMenu gave it. A later pass can overwrite what an earlier one set.
     */
    public static void parseIxtetoCameraSettingToValue(Context con, CameraSettingsObj.CameraSettingSubObj subObj) {
        Map<String, String> setParamMap = mIxtetoCameraSetting.getParamsSettingMap();
        Map<String, String> map = IxtetoCameraStatus.instance().getParamsStatusMap();
        // The capture-mode pass runs only when the status map holds more than one entry. Outside
        // video mode, the upper-cased current mode must equal the constant name, so a mode of
        // burst selects BURST. In video mode the stored photo type is used instead, defaulting to
        // SINGAL.
        if (map.size() > 1) {
            if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraStartMode) {
                // The start-mode row shows the stored photo type rather than the live mode,
                // formatted through getCameraStartMode.
                String before_takenphototype = SharedPreferencesStore.getString("camera_settings", "before_takenphototype",CameraSettingMenuConst.TakenPhotoType.SINGAL.name());
                subObj.Value = getCameraStartMode(con, before_takenphototype);
            } else if (subObj.MenuId instanceof CameraSettingMenuConst.TakenPhotoType) {
                if (!IxtetoCameraStatus.instance().getCurrentMode().equals("video")) {
                    subObj.IsSelected = subObj.MenuId.name().equals(IxtetoCameraStatus.instance().getCurrentMode().toUpperCase());
                }else {
                    String before_takenphototype = SharedPreferencesStore.getString("camera_settings", "before_takenphototype",CameraSettingMenuConst.TakenPhotoType.SINGAL.name());
                    subObj.IsSelected = subObj.MenuId.name().equals(before_takenphototype.toUpperCase());
                }

            }
        }
        // Everything in this pass needs a non-empty settings map. Without one, only the
        // capture-mode and preference passes touch the entry.
        if (!setParamMap.isEmpty()) {
            if (!TextUtils.isEmpty(subObj.Cmd)) {
                // Cmd is expected as three '#'-separated parts: the second is the value this entry
                // stands for and the third is the settings key to read. For example, a#Auto#p_wb
                // checks whether the p_wb setting equals Auto. Commands with any other part count
                // are ignored, and an empty or missing setting skips all the matching below.
                String[] cmdparser = subObj.Cmd.split("#");
                if (cmdparser.length == 3) {
                    String value = setParamMap.get(cmdparser[2]);
                    if (!TextUtils.isEmpty(value)) {
                        // Plain equality only ever sets IsSelected to true. The checks below may
                        // set it to true or false afterwards, so their order decides the final
                        // flag.
                        if (cmdparser[1].equals(value)) {
                            subObj.IsSelected = true;
                            IxtetoLog.d("xyz:CameraSettingMenuUtil", "name==>>" + subObj.MenuId.name() + "   IsSelected  true");
                        }

                        // A Custom entry matches any setting that contains Custom. Its Value shows
                        // the raw setting, or the color temperature when the key is p_wb.
                        if (cmdparser[1].equals("Custom") && value.contains("Custom")) {
                            subObj.IsSelected = true;
                            subObj.Value = value;
                            if ("p_wb".equals(cmdparser[2])) {
                                subObj.Value = String.valueOf(IxtetoCameraSetting.instance().getCameraColorTemperature());
                            }
                            IxtetoLog.d("xyz:CameraSettingMenuUtil", "name==>>" + subObj.MenuId.name() + "   IsSelected  true");

                        }
                        // Anti-flicker values are compared ignoring case, so a command value of
                        // Auto matches a reported AUTO.
                        if (subObj.MenuId instanceof CameraSettingMenuConst.CameraFlicker && cmdparser[1].toUpperCase().equals(value.toUpperCase())) {
                            subObj.IsSelected = true;
                            IxtetoLog.d("xyz:CameraSettingMenuUtil", "name==>>" + subObj.MenuId.name() + "   IsSelected  true");
                        }
                        // For resolution/frame-rate entries, a setting written with x has every x
                        // replaced by * before comparing, so 1920x1080p60 is compared as
                        // 1920*1080p60. This assignment can clear a selection set by the equality
                        // check above. Settings without x keep the equality result.
                        if ((subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizeNR4KPlus
                                || subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizeNR4K
                                || subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizeNR2P7K
                                || subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizeNR1080P
                                || subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizeNR720P
                                || subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizePR4KPlus
                                || subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizePR4K
                                || subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizePR2P7K
                                || subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizePR1080P
                                || subObj.MenuId instanceof CameraSettingMenuConst.CameraVideoSizePR720P
                        ) && value.contains("x")) {
                            String s = value.replace("x", "*");
                            subObj.IsSelected = cmdparser[1].equals(s);
                        }
                        // Burst and AEB entries are selected when the command's value contains the
                        // setting as a substring, and this overrides earlier checks. A timelapse
                        // setting with a decimal point is compared only by the part before the
                        // point, so 2.0 is checked as 2. A timelapse setting without a point keeps
                        // the equality result.
                        if (subObj.MenuId instanceof CameraSettingMenuConst.CameraBurstNum || (subObj.MenuId instanceof CameraSettingMenuConst.CameraAebNum)) {
                            subObj.IsSelected = cmdparser[1].contains(value);
                            IxtetoLog.d("xyz:CameraSettingMenuUtil", "name==>>" + subObj.MenuId.name() + "   IsSelected  " + subObj.IsSelected);
                        } else if (subObj.MenuId instanceof CameraSettingMenuConst.CameraTimelapseNum && value.contains(".")) {
                            subObj.IsSelected = cmdparser[1].contains(value.substring(0, value.indexOf(".")));
                            IxtetoLog.d("xyz:CameraSettingMenuUtil", "name==>>" + subObj.MenuId.name() + "   IsSelected  " + subObj.IsSelected);
                        }
                    }
                }

            }
            // The key pass turns the raw setting into the row's summary. Resolution, picture size,
            // color, anti-flicker, style and format each use their own formatter, white balance
            // sets the pressed icon, and everything else stores the raw string. A key missing from
            // the map passes null: the formatters turn it into an empty string or the default
            // icon, while the raw branch stores null.
            if (!TextUtils.isEmpty(subObj.Key)) {
                if (subObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoResolution) {
                    subObj.Value = getVideoResolution(setParamMap.get(subObj.Key));
                } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraPicSize) {
                    subObj.Value = getPicSize(setParamMap.get(subObj.Key));
                } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraPicColor || (subObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoColor)) {
                    subObj.Value = getPicColor(con, setParamMap.get(subObj.Key));
                } else if (subObj.MenuId == CameraSettingMenuConst.SettingModeType.SettingAntiFlicker) {
                    subObj.Value = getFlicker(con, setParamMap.get(subObj.Key));
                } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraWb || (subObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoWb)) {
                    subObj.IconResId = getWbIcon(con, setParamMap.get(subObj.Key));
                    // Under Custom white balance the summary is the color temperature number
                    // instead of a name. This check reads getWhiteBalance, not the map value that
                    // chose the icon.
                    if ("Custom".equals(IxtetoCameraSetting.instance().getWhiteBalance())) {
                        subObj.Value = String.valueOf(IxtetoCameraSetting.instance().getCameraColorTemperature());
                    }
                } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraPicStyle || (subObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoStyle)) {
                    String style = setParamMap.get(subObj.Key);
                    if (!TextUtils.isEmpty(style)) {
                        // Any style containing a comma is shown as Custom, because only a plain
                        // name can resolve to a CameraPhotoStyle constant in getStyle.
                        if (style.contains(",")) {
                            style = "Custom";
                        }
                        subObj.Value = getStyle(con, style);
                    }
                } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraPicType) {
                    subObj.Value = getPicFormat(setParamMap.get(subObj.Key));

                } else {
                    subObj.Value = setParamMap.get(subObj.Key);
                }

                // Resolution rows have keys but no dedicated formatter, so their Value is the raw
                // setting stored above. Selection compares the title text before any '(' with the
                // label from getVideoResolution. For example, 3840*2160p30 selects a row whose
                // title starts with 4K.
                if (subObj.MenuId == CameraSettingMenuConst.ResolutionType.R4KPlus || subObj.MenuId == CameraSettingMenuConst.ResolutionType.R4K
                        || subObj.MenuId == CameraSettingMenuConst.ResolutionType.R2P7K || subObj.MenuId == CameraSettingMenuConst.ResolutionType.R1080P
                        || subObj.MenuId == CameraSettingMenuConst.ResolutionType.R720P) {

                    subObj.IsSelected = compareVideoResolution(subObj.Title, setParamMap.get(subObj.Key));
                }
            }

        }
        // The last pass reads app preferences only, and runs regardless of the status and settings
        // maps. The over-exposure flag becomes ON or OFF, the grid row shows the pressed icon of
        // the stored grid, and each grid option is selected when its name equals the stored grid,
        // which defaults to None.
        if (subObj.MenuId == CameraSettingMenuConst.SettingModeType.SettingOverExposureWarning) {
            Boolean over_exposure_warning = SharedPreferencesStore.getBoolean("camera_settings", "overexposurewarning", false);
            subObj.Value = over_exposure_warning ? "ON" : "OFF";
        } else if (subObj.MenuId == CameraSettingMenuConst.SettingModeType.SettingGrid) {
            String grid = SharedPreferencesStore.getString("camera_settings", "grid", CameraSettingMenuConst.Grid.None.name());
            subObj.IconResId = getGridIcon(con, grid);
        } else if (subObj.MenuId instanceof CameraSettingMenuConst.Grid) {
            String grid = SharedPreferencesStore.getString("camera_settings", "grid", CameraSettingMenuConst.Grid.None.name());
            subObj.IsSelected = subObj.MenuId.name().equals(grid);
        }
    }

    /**
     * Turns a newly chosen raw value into the header's summary, using the same formatting as
     * parseIxtetoCameraSettingToValue. It does nothing unless an XB004 or XB008 camera is
     * connected.
     */
    public static void changeSelectedValueToShowValue(Context con, CameraSettingsObj.CameraSettingSubObj subObj, String mSelectedValue) {
        // White balance here updates only the icon and leaves Value as it was. Grid and start mode
        // are also formatted here from the newly chosen value.
        if (IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB004Connect() || IxtetoAircraftManager.getIxtetoCameraControllerManager().hasCameraXB008Connect()) {
            if (subObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoResolution) {
                subObj.Value = getVideoResolution(mSelectedValue);
            } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraPicSize) {
                subObj.Value = getPicSize(mSelectedValue);
            } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraPicColor || (subObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoColor)) {
                subObj.Value = getPicColor(con, mSelectedValue);
            } else if (subObj.MenuId == CameraSettingMenuConst.SettingModeType.SettingAntiFlicker) {
                subObj.Value = getFlicker(con, mSelectedValue);
            } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraWb || (subObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoWb)) {
                subObj.IconResId = getWbIcon(con, mSelectedValue);
            } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraPicStyle || (subObj.MenuId == CameraSettingMenuConst.VideoModeType.VideoStyle)) {
                // The style branch calls contains on mSelectedValue, so that value must be
                // non-null there; every other branch accepts null or empty input. A comma list
                // becomes Custom for the same reason as in the key pass.
                if (mSelectedValue.contains(",")) {
                    mSelectedValue = "Custom";
                }
                subObj.Value = getStyle(con, mSelectedValue);
            } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraPicType) {
                subObj.Value = getPicFormat(mSelectedValue);
            } else if (subObj.MenuId == CameraSettingMenuConst.SettingModeType.SettingGrid) {
                subObj.IconResId = getGridIcon(con, mSelectedValue);
            } else if (subObj.MenuId == CameraSettingMenuConst.CameraModeType.CameraStartMode) {
                subObj.Value = getCameraStartMode(con, mSelectedValue);
            } else {
                subObj.Value = mSelectedValue;
            }
            IxtetoLog.d("xyz:CameraSettingMenuUtil", "name==>>" + subObj.MenuId.name() + "   Value==>>" + subObj.Value);
        }
    }

    /**
     * Finds the title whose position equals the TakenPhotoType ordinal of the upper-cased value,
     * so burst resolves to the BURST title. An empty value or a name with no matching constant
     * yields the first title. The title array must list titles in enum order.
     */
    public static String getCameraStartMode(Context context, String mSelectedValue) {
        String[] titleList = context.getResources().getStringArray(R.array.second_level_camera_start_mode_title);
        if (TextUtils.isEmpty(mSelectedValue)) {
            return titleList[0];
        }
        try {
            return titleList[CameraSettingMenuConst.TakenPhotoType.valueOf(mSelectedValue.toUpperCase()).ordinal()];
        } catch (IllegalArgumentException e) {
            return titleList[0];
        }
    }

    /**
     * Labels a size string by its width prefix, accepting * or x as the separator, and appends the
     * segment after the first p as the frame rate. For example, 1920*1080p60 splits into 1920*1080
     * and 60, giving 1080P/60fps. Empty input or a width not listed returns an empty string, never
     * null.
     */
    public static String getVideoResolution(String mSelectedValue) {
        String value = "";
        if (!TextUtils.isEmpty(mSelectedValue)) {
            if (mSelectedValue.startsWith("4096*") || mSelectedValue.startsWith("4096x")) {
                value = "4K+/" + mSelectedValue.split("p")[1] + "fps";
            } else if (mSelectedValue.startsWith("3840*") || mSelectedValue.startsWith("3840x")) {
                value = "4K/" + mSelectedValue.split("p")[1] + "fps";
            } else if (mSelectedValue.startsWith("2704*") || mSelectedValue.startsWith("2704x")) {
                value = "2.7K/" + mSelectedValue.split("p")[1] + "fps";
            } else if (mSelectedValue.startsWith("1920*") || mSelectedValue.startsWith("1920x")) {
                value = "1080P/" + mSelectedValue.split("p")[1] + "fps";
            } else if (mSelectedValue.startsWith("1280*") || mSelectedValue.startsWith("1280x")) {
                value = "720P/" + mSelectedValue.split("p")[1] + "fps";
            }
        }
        return value;
    }

    /**
     * Compares the title text before any '(' with the part before '/' of the getVideoResolution
     * label. A setting with no known width produces no '/', leaves value null, and so never
     * matches. A title with no '(' is compared whole.
     */
    public static Boolean compareVideoResolution(String title, String mSelectedValue) {
        String resolution_title = title.split("\\(")[0];
        String resolution_value = getVideoResolution(mSelectedValue);
        String value = null;
        if (resolution_value != null) {
            if (resolution_value.contains("/")) {
                value = resolution_value.split("/")[0];
            }
        }
        return resolution_title.equals(value);
    }

    /**
     * Maps exactly five reported size strings to display labels; any other input, null included,
     * gives an empty string. The 4000-wide inputs arrive with * and a ratio suffix, the others
     * with x and no suffix, so each spelling must be matched exactly as written.
     */
    public static String getPicSize(String mSelectedValue) {
        String value = "";
        if ("4000*2250 (16:9)".equals(mSelectedValue)) {
            value = "16:9 (4000x2250)";
        } else if ("4000*3000 (4:3)".equals(mSelectedValue)) {
            value = "4:3 (4000x3000)";
        } else if ("5376x3024".equals(mSelectedValue)) {
            value = "5376x3024(16 : 9)";
        } else if ("4864x3648".equals(mSelectedValue)) {
            value = "4864x3648(4 : 3)";
        } else if ("5376x3584".equals(mSelectedValue)) {
            value = "5376x3584(3 : 2)";
        }
        return value;
    }

    /**
     * DNG is shown as RAW, both alone and in the combined JPG+DNG format. Other formats pass
     * through unchanged, and empty or null input gives an empty string.
     */
    public static String getPicFormat(String mSelectedValue) {
        String value = "";
        if (!TextUtils.isEmpty(mSelectedValue)) {
            switch (mSelectedValue) {
                case "DNG":
                    value = "RAW";
                    break;
                case "JPG+DNG":
                    value = "JPG+RAW";
                    break;
                default:
                    value = mSelectedValue;
                    break;
            }
        }
        return value;
    }

    /**
     * B&W is looked up as B_W, because & cannot appear in an enum constant name. The constant's
     * ordinal then indexes the video color titles, which this method uses for both photo and video
     * rows. An unknown name is caught and gives an empty string.
     */
    public static String getPicColor(Context con, String mSelectedValue) {
        String value = "";
        if (!TextUtils.isEmpty(mSelectedValue)) {
            String[] titleList = con.getResources().getStringArray(R.array.second_level_video_color_title);
            try {
                value = titleList[CameraSettingMenuConst.CameraColor.valueOf(mSelectedValue.equals("B&W") ? "B_W" : mSelectedValue).ordinal()];
            } catch (IllegalArgumentException e) {

            }
        }
        return value;

    }

    /**
     * Auto is looked up as is; any other value is looked up as F_ plus its upper-cased form, so
     * 50hz would be looked up as F_50HZ. The ordinal indexes the anti-flicker titles, and a name
     * with no such constant gives an empty string.
     */
    public static String getFlicker(Context context, String mSelectedValue) {
        String value = "";
        if (!TextUtils.isEmpty(mSelectedValue)) {
            String[] titleList = context.getResources().getStringArray(R.array.second_level_general_setting_anti_flicker_title);
            String name = "";
            if (mSelectedValue.equals("Auto")) {
                name = mSelectedValue;
            } else {
                name = "F_" + mSelectedValue.toUpperCase();
            }
            try {
                value = titleList[CameraSettingMenuConst.CameraFlicker.valueOf(name).ordinal()];
            } catch (IllegalArgumentException e) {
            }
        }
        return value;
    }

    /**
     * Returns the pressed white-balance icon at the CameraWhiteBlance ordinal of the value,
     * starting from the first icon for empty or unknown values. Fluor is looked up under the Neon
     * constant. The typed array is recycled after the last read, so the returned id stays valid
     * but the array must not be touched afterwards.
     */
    public static int getWbIcon(Context context, String mSelectedValue) {
        TypedArray ta_press = context.getResources().obtainTypedArray(R.array.second_level_camera_wb_press_icon);
        int icon_resid = TextUtils.isEmpty(mSelectedValue) ? ta_press.getResourceId(0, 0) : ta_press.getResourceId(0, 0);

        if (!TextUtils.isEmpty(mSelectedValue)) {
            String name = "Fluor".equals(mSelectedValue) ? "Neon" : mSelectedValue;
            try {
                icon_resid = ta_press.getResourceId(CameraSettingMenuConst.CameraWhiteBlance.valueOf(name).ordinal(), 0);
            } catch (IllegalArgumentException e) {
                icon_resid = ta_press.getResourceId(0, 0);
            }
        }
        ta_press.recycle();
        return icon_resid;
    }

    /**
     * Same lookup as getWbIcon, but over the pressed grid icons, using Grid constants and no
     * renaming. The icon array must follow the order of the Grid constants, and an empty or
     * unknown name falls back to the first icon.
     */
    public static int getGridIcon(Context context, String mSelectedValue) {
        TypedArray ta_press = context.getResources().obtainTypedArray(R.array.second_level_general_setting_grid_press_icon);
        int icon_resid = TextUtils.isEmpty(mSelectedValue) ? ta_press.getResourceId(0, 0) : ta_press.getResourceId(0, 0);

        if (!TextUtils.isEmpty(mSelectedValue)) {
            String name = mSelectedValue;
            try {
                icon_resid = ta_press.getResourceId(CameraSettingMenuConst.Grid.valueOf(name).ordinal(), 0);

            } catch (IllegalArgumentException e) {
                icon_resid = ta_press.getResourceId(0, 0);
            }
        }
        ta_press.recycle();
        return icon_resid;
    }

    /**
     * Resolves a style name through CameraPhotoStyle and returns the video style title at its
     * ordinal, so photo and video style rows share one title list here. An empty value or a name
     * with no matching constant gives an empty string.
     */
    public static String getStyle(Context con, String mSelectedValue) {
        String value = "";
        if (!TextUtils.isEmpty(mSelectedValue)) {
            String[] titleList = con.getResources().getStringArray(R.array.second_level_video_style_title);
            try {
                value = titleList[CameraSettingMenuConst.CameraPhotoStyle.valueOf(mSelectedValue).ordinal()];
            } catch (IllegalArgumentException e) {
            }
        }
        return value;
    }

}
