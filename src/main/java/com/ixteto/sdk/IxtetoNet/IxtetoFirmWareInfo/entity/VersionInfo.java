package com.ixteto.sdk.IxtetoNet.IxtetoFirmWareInfo.entity;

/**
 * Base of the firmware version holders: keeps the raw JSON text the versions were read from.
 */
public class VersionInfo {

    private String json;

    public void setJson(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
