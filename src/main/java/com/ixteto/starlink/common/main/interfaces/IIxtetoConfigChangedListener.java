package com.ixteto.starlink.common.main.interfaces;

/**
 * 注释 用于监听APP配置变化
 */

public interface IIxtetoConfigChangedListener {
    /**
     * 配置项在APP里面都可以直接使用，需要通知到各个视图层，做一些统一设置处理。
     */
    void onConfigChanged();
}
