package com.ixteto.starlink.aircraft.map.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoHome;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

/**
 * The map's settings. They live in the preferences file of IxtetoSharedPreferencesUtils, where the
 * map choice (MapControlFactory) reads "use_Amap_sp_key"; the last home point in a file of its own.
 */
public class MapSPUtil {

    private static final String USE_AMAP_KEY = "use_Amap_sp_key";
    private static final String MAP_TYPE_KEY = "map_type_sp_key";
    private static final String USE_FLY_LINE_KEY = "use_fly_line_sp_key";
    private static final String USE_MAP_RECTIFY_KEY = "use_map_rectify_sp_key";
    private static final String AUTOPILOT_NOTE_KEY = "autopilot_note_shown_sp_key";
    private static final String HOME_SP_NAME = "map_home_sp";

    /** 0 normal, 1 hybrid, 2 satellite. */
    public static int getMapTypeSP(Context context) {
        return IxtetoSharedPreferencesUtils.getSpValueForInt(context, MAP_TYPE_KEY, 0);
    }

    public static void saveMapType(Context context, int mapType) {
        IxtetoSharedPreferencesUtils.setSpValueForInt(context, MAP_TYPE_KEY, mapType);
    }

    public static boolean isUseAmap(Context context) {
        return IxtetoSharedPreferencesUtils.getSpValueForBoolean(context, USE_AMAP_KEY, false);
    }

    public static void saveUseAmap(Context context, boolean useAmap) {
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(context, USE_AMAP_KEY, useAmap);
    }

    /** Whether the flight trail is drawn; on until switched off. */
    public static boolean isUseFlyLine(Context context) {
        return IxtetoSharedPreferencesUtils.getSpValueForBoolean(context, USE_FLY_LINE_KEY, true);
    }

    public static void saveUseFlyLine(Context context, boolean useFlyLine) {
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(context, USE_FLY_LINE_KEY, useFlyLine);
    }

    /** Whether positions inside China are shifted to the map's coordinates; on until switched off. */
    public static boolean isUseMapRectify(Context context) {
        return IxtetoSharedPreferencesUtils.getSpValueForBoolean(context, USE_MAP_RECTIFY_KEY, true);
    }

    public static void saveUseMapRectify(Context context, boolean useMapRectify) {
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(context, USE_MAP_RECTIFY_KEY, useMapRectify);
    }

    public static void saveHomeToSP(Context context, IxtetoHome home) {
        if (home == null || home.getIxtetoCoord3D() == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(HOME_SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("home_lat", String.valueOf(home.getIxtetoCoord3D().getLatitude()));
        editor.putString("home_lng", String.valueOf(home.getIxtetoCoord3D().getLongitude()));
        editor.apply();
    }

    /** The note before the autopilot menu shows until it has been confirmed once. */
    public static boolean isNeedShowAutopilotNote() {
        return !IxtetoSharedPreferencesUtils.getSpValueForBoolean(IxtetoStarlinkApplication.getAppContext(), AUTOPILOT_NOTE_KEY, false);
    }

    public static void setIsNeedShowAutopilotNote(Context context) {
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(context, AUTOPILOT_NOTE_KEY, true);
    }

    /** True once the permission behind this key has been asked for. */
    public static boolean isNeedShowPermissionNote(String permissionNoteSpKey) {
        return IxtetoSharedPreferencesUtils.getSpValueForBoolean(IxtetoStarlinkApplication.getAppContext(), permissionNoteSpKey, false);
    }

    public static void setIsNeedShowPermissionNote(String permissionNoteSpKey) {
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(IxtetoStarlinkApplication.getAppContext(), permissionNoteSpKey, true);
    }
}
