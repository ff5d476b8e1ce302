/*
 * Paired width and height constants, passed as design dimensions to
 * ScreenAdapterUtils.getInstance; the settings dialog, for example, scales its layouts against
 * WIDTH1920 by HEIGHT1080.
 */
package com.ixteto.starlink.common.enums;

/**
 * Holds only constants and cannot be instantiated.
 */
public final class DesignSize {

    public final static int WIDTH1335 = 1335;
    public final static int HEIGHT750 = 750;
    public final static int WIDTH2200 = 2200;
    public final static int HEIGHT1240 = 1240;
    public final static int WIDTH1920 = 1920;
    public final static int HEIGHT1080 = 1080;
    public final static int WIDTH1280 = 1280;
    public final static int HEIGHT720 = 720;
    public final static int WIDTH2048 = 2048;
    public final static int HEIGHT1536 = 1536;
    public final static int WIDTH2560 = 2560;
    public final static int HEIGHT1440 = 1440;

    /**
     * 工具类私有化构造方法
     */
    private DesignSize() {
    }
}
