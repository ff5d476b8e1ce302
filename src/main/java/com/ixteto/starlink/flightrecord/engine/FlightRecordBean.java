/*
 * Serializable row for one flight record stored per user, holding the record id, file names,
 * device serial, owner, creation time, place and a collect flag. String setters keep the raw
 * value, while the getters turn null or empty into an empty string and trim the rest, so
 * comparisons and paths built from them never see null. Two beans are equal when their serials
 * match ignoring case and their creation times are the same; the list removals in
 * FlightRecordFileManager rely on this.
 */
package com.ixteto.starlink.flightrecord.engine;

import android.text.TextUtils;

import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;

import java.io.Serializable;

/**
 * @Title: FlightRecordBean
 * @Description: 飞行记录对应的数据承载化
 */

public class FlightRecordBean implements Serializable {

    private int id;

    private String flightRecordId;

    private boolean isCollect;

    private String fileName;

    private String uniqFilename;

    private String proSN;

    private String userId;

    private long createTime;

    private String location;

    /**
     * 构造函数
     */
    public FlightRecordBean() {
        flightRecordId = "";
        // Every string starts empty and createTime starts at 0; the userId set here is overwritten
        // just below.
        setFileName("");
        setUniqFilename("");
        setProSN("");
        setUserId("");
        setCreateTime(0);
        setLocation("");
        // The user id comes from the stored "ixtetoId". Null, empty or whitespace-only values fall
        // back to "user_default", which the file manager keeps for every user.
        userId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
        if (TextUtils.isEmpty(userId) || userId.trim().length() == 0){
            userId = "user_default";
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFlightRecordId() {
        // Example: a stored " R12 " comes back as "R12", and null comes back as "".
        return TextUtils.isEmpty(flightRecordId) ? "" : flightRecordId.trim();
    }

    public void setFlightRecordId(String flightRecordId) {
        this.flightRecordId = flightRecordId;
    }


    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public String getFileName() {
        return TextUtils.isEmpty(fileName) ? "" : fileName.trim();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUniqFilename() {
        return TextUtils.isEmpty(uniqFilename) ? "" : uniqFilename.trim();
    }

    public void setUniqFilename(String uniqFilename) {
        this.uniqFilename = uniqFilename;
    }

    public String getProSN() {
        return TextUtils.isEmpty(proSN) ? "" : proSN.trim();
    }

    public void setProSN(String proSN) {
        this.proSN = proSN;
    }

    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "" : userId.trim();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getLocation() {
        return TextUtils.isEmpty(location) ? "" : location.trim();
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object obj) {
        // Only proSN and createTime are compared; id, file names and owner are ignored, so beans
        // from different users with the same serial and time are equal.
        if (obj instanceof FlightRecordBean)
        {
            String sn = ((FlightRecordBean) obj).getProSN();
            long createTime = ((FlightRecordBean) obj).getCreateTime();
            // Example: serial "ab9" at time 1000 equals serial "AB9" at time 1000, but not "AB9"
            // at 1001.
            return getProSN().equalsIgnoreCase(sn) && getCreateTime() == createTime;
        }
        else
        {
            return false;
        }
    }

}
