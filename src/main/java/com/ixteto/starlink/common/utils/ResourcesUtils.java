/*
 * Static shortcuts that fetch strings, colors, dimensions, integers, drawables, assets and asset
 * fonts from the application's Resources and AssetManager. Each call reads the context again from
 * IxtetoStarlinkApplication.getAppContext, so that context must be set before any method is used.
 */
package com.ixteto.starlink.common.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

/**
 * All lookups go through the application context from IxtetoStarlinkApplication, so results do not
 * reflect any activity theme or configuration.
 */
public final class ResourcesUtils {
    /**
     * Private constructor: the class offers only static helpers and is never instantiated.
     */
    private ResourcesUtils() {
    }

    public static Resources getResources() {
        return IxtetoStarlinkApplication.getAppContext().getResources();
    }

    public static String getString(int stringID) {
        return IxtetoStarlinkApplication.getAppContext().getResources().getString(stringID);
    }


    public static int getColor(int colorId) {
        return IxtetoStarlinkApplication.getAppContext().getResources().getColor(colorId);
    }


    public static float getDimension(int id) {
        return IxtetoStarlinkApplication.getAppContext().getResources().getDimension(id);
    }

    public static int getInteger(int id) {
        return IxtetoStarlinkApplication.getAppContext().getResources().getInteger(id);
    }

    public static Drawable getDrawable(int drawableID) {
        return IxtetoStarlinkApplication.getAppContext().getResources().getDrawable(drawableID);
    }

    public static AssetManager getAsset() {
        return IxtetoStarlinkApplication.getAppContext().getAssets();
    }

    /**
     * path is relative to the assets folder; Typeface.createFromAsset throws if the font cannot be
     * created.
     */
    public static Typeface getTypeface(String path) {
        return Typeface.createFromAsset(getAsset(), path);
    }

}
