package com.ixteto.starlink.aircraft.upgrade.engine;

/**
 * One component entry of the update header ({"type":int,"version":"V1.2.3"}), read by Gson.
 */
public class SubBinData {
    private int type;
    private String version;

    public int getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }
}
