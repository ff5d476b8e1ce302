/*
 * Holds one camera notification, filled either from a CameraMsgParser or through plain setters.
 * Most getters check the XB008 token flag from CameraControllerManager on each call: without the
 * token they read the parser or paramsMap, which setIxtetoCameraMsg fills from the message's JSON
 * "param" array; with the token they return the values set by the setters. setmAutoFocusPosition
 * fills a numbered X/Y map. The goal area is a single object created with the notification and
 * updated in place.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine;

import android.text.TextUtils;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.controller.CameraControllerManager;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxtetoCameraNotification {

    /**
     * 可变参数类型
     *
     */
    private Map<String, String> paramsMap = new HashMap<>();

    /**
     * Keys are X1, Y1, X2, Y2 and so on in focus-point order; values are decimal strings.
     */
    private Map<String, String> mFocusPositionMap = new HashMap<>();

    /**
     * 自定义参数
     */
    private final static String KEY_CAMERA_TYPE = "type";
    private final static String KEY_CAMERA_PARAM_TYPE = "param_type";
    private final static String KEY_CAMERA_PARAM = "param";
    private final static String KEY_CAMERA_ISO = "iso";
    private final static String KEY_CAMERA_SHUTTER = "shutter";
    private final static String KEY_CAMERA_EV = "camera_lumabias";

    private String type;
    /**
     * Returned by getMsgId in token mode unless setMsgId is called.
     */
    private int msgId = 7;
    private String param;
    private String iso;
    private String shutter;
    private String ev;
    private String mIrisValue;
    private Object[] mAutoFocusPosition;
    private IxtetoCameraGoalArea mIxtetoCameraGoalArea;

    private CameraMsgParser parser;

    public IxtetoCameraNotification() {
        mIxtetoCameraGoalArea = new IxtetoCameraGoalArea();
    }

    public void setIxtetoCameraMsg(CameraMsgParser parser){
        this.parser = parser;
        // Parsing runs at once, so paramsMap reflects this message; the map is never cleared, so
        // keys from an earlier message stay unless overwritten.
        parserParams();
    }

    private void parserParams() {
        String paramJson = parser.getParam(CameraCommandMessage.PARAM_PARAM);

        try {
            // Only a JSON array of objects is parsed, e.g. [{"iso":"100"},{"shutter":"1/50"}]
            // yields iso=100 and shutter=1/50; a later duplicate key overwrites an earlier one.
            if(!TextUtils.isEmpty(paramJson) && paramJson.contains("[{")){
                JSONArray jarray = new JSONArray(paramJson);
                JSONObject jobj;

                for (int j = 0; j < jarray.length(); j++) {
                    jobj = (JSONObject) jarray.get(j);
                    for (int k = 0; k < jobj.names().length(); k++) {
                        String key1 = (String) jobj.names().get(k);
                        String value1 = jobj.getString(key1);
                        paramsMap.put(key1, value1);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void parserFocusPosition(){

        JSONObject jobj;

        // A null or empty array leaves the map unchanged, including entries from earlier calls.
        if(mAutoFocusPosition != null && mAutoFocusPosition.length > 0){
            for (int i = 0; i < mAutoFocusPosition.length; i++) {
                // Each element must be a JSONObject, or the cast exception reaches the setter's
                // caller; optInt gives 0 for a missing X or Y.
                jobj = (JSONObject) mAutoFocusPosition[i];
                int X = jobj.optInt("X");
                int Y = jobj.optInt("Y");
                // Numbering is 1-based: the second element {"X":320,"Y":240} gives X2="320" and
                // Y2="240".
                mFocusPositionMap.put("X"+(i+1),"" + X);
                mFocusPositionMap.put("Y"+(i+1),"" + Y);
            }
        }
    }

    public Object[] getmAutoFocusPosition() {
        return mAutoFocusPosition;
    }

    public void setmAutoFocusPosition(Object[] mAutoFocusPosition) {
        this.mAutoFocusPosition = mAutoFocusPosition;
        parserFocusPosition();
    }

    public Map<String, String> getAutoFocusMap(){
        return mFocusPositionMap;
    }

    public String getmIrisValue() {
        return mIrisValue;
    }

    public void setmIrisValue(String mIrisValue) {
        this.mIrisValue = mIrisValue;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setShutter(String shutter) {
        this.shutter = shutter;
    }

    public void setEv(String ev) {
        this.ev = ev;
    }

    public String getType(){
        boolean noXB008Token = !CameraControllerManager.getInstance().isHasXB008CameraToken();
        // Without the token and without a parser this returns "" rather than null.
        return noXB008Token ? (parser != null ? parser.getParam(KEY_CAMERA_TYPE) : "") : type;
    }

    public int getMsgId(){
        boolean noXB008Token = !CameraControllerManager.getInstance().isHasXB008CameraToken();
        return noXB008Token ? (parser != null ? parser.getMsg_Id() : 0) : msgId;
    }

    public String getParam(){
        boolean noXB008Token = !CameraControllerManager.getInstance().isHasXB008CameraToken();
        return noXB008Token ? (parser != null ? parser.getParam(KEY_CAMERA_PARAM) : "") : param;
    }

    public String getParamType(){
        // Unlike the other getters, this has no token branch. It needs setIxtetoCameraMsg to have
        // been called first.
        return parser.getParam(KEY_CAMERA_PARAM_TYPE);
    }

    public String getISO(){
        boolean noXB008Token = !CameraControllerManager.getInstance().isHasXB008CameraToken();
        // paramsMap is never null, so without the token this returns the map entry, which is null
        // when the message had no "iso" key.
        return noXB008Token ? (paramsMap != null ? paramsMap.get(KEY_CAMERA_ISO) : "") : iso;
    }

    public String getShutter(){
        boolean noXB008Token = !CameraControllerManager.getInstance().isHasXB008CameraToken();
        return noXB008Token ? (paramsMap != null ? paramsMap.get(KEY_CAMERA_SHUTTER) : "") : shutter;
    }

    public String getEV(){
        boolean noXB008Token = !CameraControllerManager.getInstance().isHasXB008CameraToken();
        return noXB008Token ? (paramsMap != null ? paramsMap.get(KEY_CAMERA_PARAM) : "") : ev;
    }

    /**
     * Writes into the one goal area object; callers already holding it from getGoalArea see the
     * new values.
     */
    public void setGoalArea(double StartX, double StartY, double Width, double Hight){
        mIxtetoCameraGoalArea.setStartX(StartX);
        mIxtetoCameraGoalArea.setStartY(StartY);
        mIxtetoCameraGoalArea.setWidth(Width);
        mIxtetoCameraGoalArea.setHight(Hight);
    }

    public IxtetoCameraGoalArea getGoalArea(){
        return mIxtetoCameraGoalArea;
    }

}
