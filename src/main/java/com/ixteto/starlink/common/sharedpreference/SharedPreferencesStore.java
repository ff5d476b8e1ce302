/*
 * Static helpers that read and write values in named SharedPreferences files opened in private
 * mode. Each call gets the application context, opens the named file again, and then reads one key
 * with a fixed or given default, or writes through a fresh editor. Most writes use commit, which
 * blocks until the data is saved, while the location save uses apply. Every helper needs the
 * application context to be available before it is called.
 */
package com.ixteto.starlink.common.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;

public class SharedPreferencesStore {

    /**
     * 读取SharedPreferences中的String数据
     * @param name
     * @param key
     * @return
     */
    public static String getString(String name, String key){
        // The file is looked up by name on every call, so any name works here, and a name that was
        // never written reads as empty.
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key returns the empty string, so callers cannot tell an absent key from a
        // stored empty value.
        return sp.getString(key , "");
    }

    public static String getString(String name, String key, String defaultValue){
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getString(key , defaultValue);
    }

    /**
     * 读取Boolean变量
     *
     * @param key
     * @param defaultValue
     */
    public static boolean getBoolean(String name, String key, boolean defaultValue) {
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);

    }

    /**
     * Key是否存在
     * @param preferenceName
     * @param key
     */
    public static boolean keyContains(String preferenceName, String key) {
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }


    /**
     * 获取int数据
     * @param name
     * @param key
     * @return
     */
    public static int getInt(String name, String key){
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0; use keyContains to tell the two apart.
        return sp.getInt(key,0);
    }

    public static long getLong(String name, String key){
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getLong(key,0);
    }

    /**
     * The value is read with getFloat, so the key must have been stored as a float; Android throws
     * ClassCastException if it holds another type.
     */
    public static float getDouble(String name, String key){
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getFloat(key,0);
    }

    /**
     *  根据key值数组获取 String数据数组
     * @param name
     * @param key
     * @return
     */
    public static String[] getString(String name, String[] key){
        // A null or empty key array returns null rather than an empty array.
        String[] values = null;
        if (key != null && key.length > 0){
            int lenght = key.length;
            values = new String[lenght];
            Context mContext = IxtetoStarlinkApplication.getAppContext();
            SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            for (int i = 0 ; i < lenght ; i++){
                // The result keeps the order of the keys, and a missing key gives "" at its index.
                values[i] = sp.getString(key[i] , "");
            }
        }
        return values;
    }

    /**
     * 保存String变量
     * @param name
     * @param key
     * @param value
     */
    public static void saveString(String name , String key , String value){
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * 保存Boolean变量
     * @param name
     * @param key
     * @param value
     */
    public static void saveBoolean(String name , String key , boolean value){
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 保存位置经纬度
     * @param preferenceName
     * @param keyLat
     * @param keyLng
     * @param latValue
     * @param lngValue
     */
    public static void saveDroneLocation(String preferenceName, String keyLat, String keyLng, double latValue, double lngValue){
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Both coordinates are stored as text from Double.toString, so readers must use getString
        // and parse the result back to double.
        editor.putString(keyLat, Double.toString(latValue));
        editor.putString(keyLng, Double.toString(lngValue));
        // apply queues the write to disk and returns at once, but both keys are updated together
        // in one edit.
        editor.apply();
    }

    /**
     * 保存int变量
     * @param name
     * @param key
     * @param value
     */
    public static void saveInt(String name , String key , int value){
        Context mContext = IxtetoStarlinkApplication.getAppContext();
        SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 保存String数组变量
     * 一一对应，为空的不保存
     * @param name
     * @param keys
     * @param values
     */
    public static void saveString(String name , String[] keys , String[] values){
        if (keys != null && keys.length > 0){
            int length = keys.length;
            Context mContext = IxtetoStarlinkApplication.getAppContext();
            SharedPreferences sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            for (int i = 0; i < length ; i++){
                // values must be non-null and at least as long as keys, or the loop throws. Pairs
                // with a null key or null value are skipped, and all the other pairs are saved in
                // one commit.
                if (keys[i] != null && values[i] != null) {
                    editor.putString(keys[i], values[i]);
                }
            }
            editor.commit();
        }
    }
}
