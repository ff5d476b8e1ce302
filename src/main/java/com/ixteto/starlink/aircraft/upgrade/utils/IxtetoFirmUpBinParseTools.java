/*
 * Turns a JSON string into a SubBin with a fresh Gson, mapping its data array.
 */
package com.ixteto.starlink.aircraft.upgrade.utils;

import com.ixteto.starlink.aircraft.upgrade.engine.SubBin;
import com.google.gson.Gson;

public class IxtetoFirmUpBinParseTools {

    public static SubBin getSubBin(String ss) {
        return new Gson().fromJson(ss, SubBin.class);
    }
}
