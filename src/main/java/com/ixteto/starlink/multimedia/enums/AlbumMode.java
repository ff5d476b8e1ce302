/*
 * Enumerates album interaction modes for browsing, selecting, downloading and deleting items.
 */
package com.ixteto.starlink.multimedia.enums;

public enum AlbumMode {

    /**
     * 正常查看的模式,点击进到查看界面
     */
    NORMAL,

    /**
     * 多选, 下载删除
     */
    SELECT,

    /**
     * 正在下载
     */
    DOWNLOAD,

    /**
     * 正在删除
     */
    DELETE,

    IxtetoCalibrateCompassStatus
}
