/*
 * Static helpers for Find X Star flight data. They convert a list of FindXStarBean to and from
 * JSON with Gson, load the marker icon as a Bitmap, and build the Find_X_Star folder under the
 * base directory path.
 */
package com.ixteto.starlink.aircraft.findxstar.utils;

import android.graphics.Bitmap;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.findxstar.engine.FindXStarBean;
import com.ixteto.starlink.aircraft.map.util.MapImageUtil;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class FindXStarUtils {

    public static String listToJson( List<FindXStarBean> list)
    {
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    public static List<FindXStarBean> jsonToList( String gsonString)
    {
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds FindXStarBean
        // elements rather than plain maps.
        Type listType = new TypeToken<List<FindXStarBean>>(){}.getType();
        Gson gson = new Gson();
        // Gson returns null when the input is null or empty.
        return gson.fromJson(gsonString,listType);

    }

    public static Bitmap getMarkerPointIcon() {
        return MapImageUtil.drawableToBitmap(R.mipmap.icon_find_x_star_point);
    }

    public static String getFindXStarPath() {
        String droidPlannerPath = DirectoryPath.getDroidPlannerPath();
        // Ends with a slash so callers can append a file name directly.
        String findXStarPath = droidPlannerPath + "/Find_X_Star/";
        File file = new File(findXStarPath);
        if (!file.exists()) {
            // Also creates any missing parent folders, and the path is returned whether or not the
            // folder already existed.
            file.mkdirs();
        }
        return findXStarPath;
    }
}
