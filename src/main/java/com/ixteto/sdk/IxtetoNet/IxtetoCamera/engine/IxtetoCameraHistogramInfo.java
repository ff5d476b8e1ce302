/*
 * Exposes histogram values and a pixel sum read from a camera message parser: getHistogramData
 * hands the raw "histo" parameter to CameraRecMsgDecoder.getCameraHistoResult to turn it into an
 * int array, while getPixels reads "pixels" directly as an int.
 */
package com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.parser.CameraMsgParser;

/**
 * Process-wide singleton. Call setIxtetoCameraParser before either getter, because both use parser
 * without a null check.
 */
public class IxtetoCameraHistogramInfo {

    private static IxtetoCameraHistogramInfo s_instance;

    private CameraMsgParser parser;

    private final static String PARAM_HISTO = "histo";

    private final static String PARAM_PIXELS = "pixels";

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized IxtetoCameraHistogramInfo instance(){
        if(s_instance == null){
            s_instance = new IxtetoCameraHistogramInfo();
        }
        return s_instance;
    }

    /**
     * Replaces the parser; later getter calls read from the new message.
     */
    public void setIxtetoCameraParser(CameraMsgParser parser){
        this.parser = parser;
    }

    /**
     * 获取直方图数据
     * @return
     */
    public int[] getHistogramData(){
        return CameraRecMsgDecoder.getCameraHistoResult(parser.getParam(PARAM_HISTO));
    }

    /**
     * 获取分析分区统计的像素和
     * @return
     */
    public int getPixels(){
        return parser.getIntParam(PARAM_PIXELS);
    }

}
