package com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.utils;

import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine.IxtetoCameraHttpSettingEntity;
import com.ixteto.sdk.IxtetoNet.IxtetoHttpCamera.engine.IxtetoMappingEntity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the HTTP camera's JSON into the SDK's entities. A JSON array becomes a String[] when all
 * its elements are strings, else an Object[] holding the elements as parsed (JSONObject, numbers).
 */
public class CameraHttpParseTools {

    /**
     * Writes a reply such as {"status":0,"result":{"SDCardStatus":{"FreeSpace":..},..}} into the
     * static fields of IxtetoCameraHttpSettingEntity: each object's fields go to the nested class
     * named like the object's key, values directly under "result" to the outer class (entityName).
     */
    public static void parseJson(String entityName, String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONObject result = root.optJSONObject("result");
            setValues(entityName, result != null ? result : root);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void setValues(String group, JSONObject obj) throws JSONException {
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.get(key);
            if (value instanceof JSONObject) {
                setValues(key, (JSONObject) value);
            } else if (value != JSONObject.NULL) {
                IxtetoCameraHttpSettingEntity.setStaticValue(group, key, toValue(value));
            }
        }
    }

    /**
     * Flattens an event object into key/value pairs, nested objects down to their leaf keys, so
     * {"Type":"SystemStatus","Seq":3,"Data":{"SDCardStatus":"Ready"}} gives Type, Seq and
     * SDCardStatus. Each pair records the object it came from as className ("parent" for the top).
     */
    public static void generateKV(String className, String key, JSONObject json, List<IxtetoMappingEntity> list, String parent) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            Object value = json.get(name);
            if (value instanceof JSONObject) {
                generateKV(className, name, (JSONObject) value, list, name);
            } else if (value != JSONObject.NULL) {
                IxtetoMappingEntity entity = new IxtetoMappingEntity();
                entity.className = parent;
                entity.key = name;
                entity.value = toValue(value);
                list.add(entity);
            }
        }
    }

    private static Object toValue(Object value) throws JSONException {
        if (!(value instanceof JSONArray)) {
            return value;
        }
        JSONArray array = (JSONArray) value;
        boolean allStrings = true;
        Object[] items = new Object[array.length()];
        for (int i = 0; i < array.length(); i++) {
            items[i] = array.get(i);
            allStrings &= items[i] instanceof String;
        }
        if (allStrings && items.length > 0) {
            String[] strings = new String[items.length];
            System.arraycopy(items, 0, strings, 0, items.length);
            return strings;
        }
        return items;
    }
}
