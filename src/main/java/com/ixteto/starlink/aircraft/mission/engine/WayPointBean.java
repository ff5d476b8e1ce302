/*
 * Plain data holder for one saved waypoint mission: id, creation time and place, point count,
 * waypoint data as a string, image path, and return-home type and height. Nothing here enforces
 * the 99-point limit or keeps wayPointNum consistent with wayPointEntity. Unset fields keep Java
 * defaults, 0 for numbers and null for strings.
 */
package com.ixteto.starlink.aircraft.mission.engine;

public class WayPointBean {

    private int id;
    // 创建时间
    private long createTime;

    /**
     * Stored apart from createLocationLat and createLocationLng; no setter keeps the text and the
     * coordinates in step.
     */
    private String createLocation;

    private double createLocationLat;

    private double createLocationLng;

    // 航点数量（默认小于等于99个）
    private int wayPointNum;
    // 航点数据(String)
    private String wayPointEntity;
    // 图片路径
    private String imagePath;
    // 模式
    private int goBackType;
    // 高度
    private int goHomeHeight;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateLocation() {
        return createLocation;
    }

    public void setCreateLocation(String createLocation) {
        this.createLocation = createLocation;
    }

    public double getCreateLocationLat() {
        return createLocationLat;
    }

    public void setCreateLocationLat(double createLocationLat) {
        this.createLocationLat = createLocationLat;
    }

    public double getCreateLocationLng() {
        return createLocationLng;
    }

    public void setCreateLocationLng(double createLocationLng) {
        this.createLocationLng = createLocationLng;
    }

    public int getWayPointNum() {
        return wayPointNum;
    }

    /**
     * Accepts any int as given, including values above 99 or below zero.
     */
    public void setWayPointNum(int wayPointNum) {
        this.wayPointNum = wayPointNum;
    }

    public String getWayPointEntity() {
        return wayPointEntity;
    }

    /**
     * Stored verbatim; no parsing or check happens in this class.
     */
    public void setWayPointEntity(String wayPointEntity) {
        this.wayPointEntity = wayPointEntity;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getGoBackType() {
        return goBackType;
    }

    public void setGoBackType(int goBackType) {
        this.goBackType = goBackType;
    }

    /**
     * goHomeHeight is an int here, while MissionConstant.DEFAULT_WAYPOINT_HEIGHT is a double.
     */
    public int getGoHomeHeight() {
        return goHomeHeight;
    }

    public void setGoHomeHeight(int goHomeHeight) {
        this.goHomeHeight = goHomeHeight;
    }
}
