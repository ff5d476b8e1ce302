/*
 * Mutable holder for one upload entry: the file, its flight record id and whether it is a
 * favorite, set and read through plain accessors.
 */
package com.ixteto.starlink.flightrecord.engine;

import java.io.File;

/**
 * 上传bean
 */
public class UpLoadBean {

    private File file;
    private String flyRecordId;//飞行记录id
    private boolean isFavorite;//是否收藏

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFlyRecordId() {
        return flyRecordId;
    }

    public void setFlyRecordId(String flyRecordId) {
        this.flyRecordId = flyRecordId;
    }
}
