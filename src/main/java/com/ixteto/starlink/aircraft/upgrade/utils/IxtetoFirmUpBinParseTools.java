package com.ixteto.starlink.aircraft.upgrade.utils;

import com.ixteto.starlink.aircraft.upgrade.engine.SubBin;
import com.google.gson.Gson;

public class IxtetoFirmUpBinParseTools {

    public static SubBin getSubBin(String ss) {
        Gson gson = new Gson();
        SubBin subBin = gson.fromJson(ss, SubBin.class);
        return subBin;
    }
}
