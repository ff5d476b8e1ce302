/*
 * Holds the details of one flight record as plain fields, each with a getter and setter, with no
 * checks or conversions, so every value comes back exactly as it was set. Attached FileInfo
 * entries live in one list that starts empty and grows through addFileInfos.
 */
package com.ixteto.starlink.flightrecord.engine;

import java.util.ArrayList;

/**
 * @Title: FetchFlightRecord
 * @Description: 拉取飞行记录
 */

public class FetchFlightRecord {

    private String flyrecordId;

    private String proSN;

    private float flyDistance;

    private int flyTimeDuration;

    private String takeoffTime;

    private String locationName;

    private int imageCount;

    private int videoCount;

    private String firewareInfo;

    private String flyrecordIdCreateTime;

    private boolean isFavorite;

    /**
     * Starts as an empty list so addFileInfos works without a prior setFileInfos call.
     */
    private ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();

    public String getFlyrecordId() {
        return flyrecordId;
    }

    public void setFlyrecordId(String flyrecordId) {
        this.flyrecordId = flyrecordId;
    }

    public String getProSN() {
        return proSN;
    }

    public void setProSN(String proSN) {
        this.proSN = proSN;
    }

    public float getFlyDistance() {
        return flyDistance;
    }

    public void setFlyDistance(float flyDistance) {
        this.flyDistance = flyDistance;
    }

    public int getFlyTimeDuration() {
        return flyTimeDuration;
    }

    public void setFlyTimeDuration(int flyTimeDuration) {
        this.flyTimeDuration = flyTimeDuration;
    }

    public String getTakeoffTime() {
        return takeoffTime;
    }

    public void setTakeoffTime(String takeoffTime) {
        this.takeoffTime = takeoffTime;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public String getFirewareInfo() {
        return firewareInfo;
    }

    public void setFirewareInfo(String firewareInfo) {
        this.firewareInfo = firewareInfo;
    }

    public String getFlyrecordIdCreateTime() {
        return flyrecordIdCreateTime;
    }

    public void setFlyrecordIdCreateTime(String flyrecordIdCreateTime) {
        this.flyrecordIdCreateTime = flyrecordIdCreateTime;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in this record.
     */
    public ArrayList<FileInfo> getFileInfos() {
        return fileInfos;
    }

    /**
     * Replaces the list object outright; after a null argument, addFileInfos throws a
     * NullPointerException.
     */
    public void setFileInfos(ArrayList<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }

    /**
     * Appends to whichever list is current, so entries added before a setFileInfos call go away
     * with the old list.
     */
    public void addFileInfos(FileInfo fileInfo) {
        fileInfos.add(fileInfo);
    }
}
