package com.ixteto.starlink.multimedia.utils;

/**
 * Description:一些常量
 */
public class Constants {
    /**
     * 资源列表加载中
     */
    public static final int ALBUM_STATE_LOADING = 1;

    /**
     * 资源列表加载成功但列表为空
     */
    public static final int ALBUM_STATE_LOAD_SUCCEED_EMPTY = 3;

    /**
     * 资源列表加载成功且列表有数据
     */
    public static final int ALBUM_STATE_LOAD_SUCCEED = 2;

    /**
     * 资源列表加载失败
     */
    public static final int ALBUM_STATE_LOAD_FAILED = 4;

    /**
     * 设备未连接
     */
    public static final int ALBUM_STATE_DISCONNECTED = 5;
}
