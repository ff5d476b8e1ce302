/*
 * Works out how wide the black bars are when a picture of the current photo aspect ratio is scaled
 * to the device screen. A lazily created singleton reads the real screen size once.
 * calculateBlackSize turns the camera's photo size setting, or video mode, into a ratio. The two
 * private helpers turn that ratio into a side bar width and a top bar height, which are kept in
 * fields. They are recomputed only when the size key changes, and getblackSide returns them as a
 * BlackSide snapshot.
 */
package com.ixteto.starlink.aircraft.camera.utils;

import android.text.TextUtils;

import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraSetting;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.starlink.common.utils.ScreenRealSizeUtils;

/**
 * Description : 解析图传数据获得图传尺寸  计算出黑屏边宽度
 */
public class CameraBlackSizeUtil {

    private static  CameraBlackSizeUtil mCameraBlackSizeUtil;

    private float blackWidth = 0.00f;  //黑屏左右宽度
    private float blackHeight = 0.00f;  //黑屏上下宽度

    /**
     * The last key used for the calculation. Because it starts empty, the first call with a
     * non-empty key always computes.
     */
    private String sizeType = "";  //尺寸比例

    private float realWidth = 0.00f;  //真实宽度
    private float realHeight = 0.00f;  //真实高度

    /**
     * The screen size is read only here, so it stays fixed for the life of the singleton.
     */
    private CameraBlackSizeUtil(){
        realWidth = ScreenRealSizeUtils.getScreenRealWidth();
        realHeight = ScreenRealSizeUtils.getScreenRealHeight();
    }

    public static CameraBlackSizeUtil getInstance(){
        if(mCameraBlackSizeUtil == null){
            mCameraBlackSizeUtil = new CameraBlackSizeUtil();
        }
        return mCameraBlackSizeUtil;
    }

    /**
     * 根据拍照比例获取黑屏边距宽度
     * @param width
     * @param height
     * @return
     */
    private float getBlackWidth(int width,int height){
        float realBlackWidth = 0.00f;
        float resultHeight = 0;
        int mHeight = (int)realHeight;
        // Searches upward from the screen height for the first value divisible by both the ratio
        // height and the screen height, which is their least common multiple when the height is
        // whole. For a height of 1080 with 16:9, 1080 itself qualifies.
        for(int i = mHeight;i <= realHeight*height; i++){
            if( i%height == 0 && i% realHeight == 0){
                resultHeight = i;
                break;
            }
        }
        float realWidth2 = resultHeight/height*width;
        // Scaling back by realHeight/resultHeight cancels the multiple and leaves
        // realHeight*width/height. For a 2340x1080 screen at 16:9 that is 1920.
        float mRealWidth2 = realWidth2*(realHeight/resultHeight);
        if(mRealWidth2 < realWidth){
            // Each side gets half the spare width, so (2340-1920)/2 = 210. A picture as wide as
            // the screen or wider gives 0.
            realBlackWidth = (realWidth-mRealWidth2)/(float) 2.0;
        }
        return realBlackWidth;
    }

    /**
     * 根据拍照比例获取黑屏边缘高度
     * @param width
     * @param height
     * @return
     */
    private float getBlackHeight(int width,int height){
        float realBlackHeight = 0.00f;
        float resultWidth = 0;
        int mWitdh = (int)realWidth;
        // Same search on the width. For 2340 and 16 the first common multiple is 9360, so the loop
        // can take thousands of steps.
        for(int i = mWitdh;i <= realWidth*width; i++){
            if( i%width == 0 && i% realWidth == 0){
                resultWidth = i;
                break;
            }
        }
        float realWidth2 = resultWidth/width*height;
        // For 2340x1080 at 16:9 this gives 9360/16*9*0.25 = 1316.25. That is taller than 1080, so
        // there are no top bars.
        float realHeight2 = realWidth2*(realWidth/resultWidth);
        if(realHeight2 < realHeight){
            realBlackHeight = (realHeight-realHeight2)/2;
        }
        return realBlackHeight;
    }

    /**
     * 计算黑屏边缘的尺寸
     */
    public void calculateBlackSize(){
        String currentType = IxtetoCameraSetting.instance().getPhotoSize();
        String videoOrPhoto = IxtetoCameraStatus.instance().getCurrentMode();
        String newType;
        // In video mode the key becomes "video", which no case matches, so video always takes the
        // 16:9 default.
        if(TextUtils.equals(videoOrPhoto,"video")){
            newType = videoOrPhoto;
        }else{
            newType = currentType;
        }
        // When the key is unchanged nothing is recomputed, and the bars keep their earlier values.
        if(!sizeType.equals(newType)){
            sizeType = newType;
            switch (sizeType){
                /**
                 * 拍照5376x3584   5376x3024  分别用3:2  16:9
                 */
                case "5376x3024":
                    blackWidth = getBlackWidth(16,9);
                    blackHeight = getBlackHeight(16,9);
                    break;
                case "5376x3584":
                    blackWidth = getBlackWidth(3,2);
                    blackHeight = getBlackHeight(3,2);
                    break;
                case "4000*2250 (16:9)":
                    blackWidth = getBlackWidth(16,9);
                    blackHeight = getBlackHeight(16,9);
                    break;
                case "4000*3000 (4:3)":
                    blackWidth = getBlackWidth(4,3);
                    blackHeight = getBlackHeight(4,3);
                    break;
                case "4864x3648":
                    blackWidth = getBlackWidth(4,3);
                    blackHeight = getBlackHeight(4,3);
                    break;
                default:
                    blackWidth = getBlackWidth(16,9);
                    blackHeight = getBlackHeight(16,9);
                    break;
            }
        }
    }

    public BlackSide getblackSide(){
        // Refreshes the cached sizes before copying them, so the snapshot reflects the current
        // setting.
        calculateBlackSize();
       return new BlackSide(blackWidth,blackHeight);
    }

    /**
     * As an inner class, each instance also references the singleton. Its values are copied and do
     * not follow later recalculations.
     */
    public class BlackSide{
        private float blackWidth;
        private float blackHeight;

        public BlackSide(float blackWidth, float blackHeight) {
            this.blackWidth = blackWidth;
            this.blackHeight = blackHeight;
        }

        public float getBlackWidth() {
            return blackWidth;
        }

        public float getBlackHeight() {
            return blackHeight;
        }
    }
}
