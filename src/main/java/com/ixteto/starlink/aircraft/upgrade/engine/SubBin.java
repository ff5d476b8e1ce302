/*
 * Holds a list of SubBinData entries, which Gson fills from a JSON data field.
 */
package com.ixteto.starlink.aircraft.upgrade.engine;

import java.util.List;

public class SubBin {
    private List<SubBinData> data;

    public List<SubBinData> getData() {
        return data;
    }

    public void setData(List<SubBinData> data) {
        this.data = data;
    }
}
