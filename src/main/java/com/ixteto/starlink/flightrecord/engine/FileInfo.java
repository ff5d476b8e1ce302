package com.ixteto.starlink.flightrecord.engine;

import java.io.Serializable;

/**
 * One file of a flight record kept by the cloud (Gson bean of "files" in fetchFlyrecord): the name
 * it was uploaded under and the unique name to download it by.
 */
public class FileInfo implements Serializable {
    private String oriFilename;
    private String uniqFilename;

    public String getOriFilename() {
        return oriFilename;
    }

    public String getUniqFilename() {
        return uniqFilename;
    }
}
