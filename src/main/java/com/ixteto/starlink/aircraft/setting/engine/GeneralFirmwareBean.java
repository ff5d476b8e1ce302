/*
 * Holds three string lists for firmware display: names, values and files. Each starts empty.
 * Getters return the live lists, so edits by callers change the bean, and setters replace the
 * reference with whatever list is given, null included.
 */
package com.ixteto.starlink.aircraft.setting.engine;

import java.util.ArrayList;
import java.util.List;

public class GeneralFirmwareBean {

    private List<String> mFirmwareNameList = new ArrayList<>();
    private List<String> mFirmwareValueList = new ArrayList<>();
    private List<String> mFirmwareFileList = new ArrayList<>();

    public List<String> getmFirmwareNameList() {
        return mFirmwareNameList;
    }

    public void setmFirmwareNameList(List<String> mFirmwareNameList) {
        this.mFirmwareNameList = mFirmwareNameList;
    }

    public List<String> getmFirmwareValueList() {
        return mFirmwareValueList;
    }

    public void setmFirmwareValueList(List<String> mFirmwareValueList) {
        this.mFirmwareValueList = mFirmwareValueList;
    }

    public List<String> getmFirmwareFileList() {
        return mFirmwareFileList;
    }

    public void setmFirmwareFileList(List<String> mFirmwareFileList) {
        this.mFirmwareFileList = mFirmwareFileList;
    }
}
