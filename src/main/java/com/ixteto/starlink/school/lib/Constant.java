package com.ixteto.starlink.school.lib;

import android.os.Environment;

public class Constant {
    /**
     * you管理页面的网址
     */
    public static final String overseaUrl = "https://www.googleapis.com/youtube/v3/liveStreams?part=id,snippet,cdn,status&mine=true&key=YOUR_API_KEY";
    private static final String INLAND = "inland";
    private static final String OVERSEA = "oversea";

    /**
     * Maps the overseas flag to a network type tag: true gives "oversea", false gives "inland".
     */
    public static String getNetType(boolean collectOverSea) {
        return collectOverSea ? OVERSEA : INLAND;
    }

    /**
     * Both addresses follow the system property "ixteto.school.url" when it is set (a stand-in
     * academy server on this machine), else the given address.
     */
    public static final String testSchoolAddress = System.getProperty("ixteto.school.url", "http://school.example:8080");
    public static final String formalSchoolAddress = System.getProperty("ixteto.school.url", "http://school.example:8080");//外网

    /**
     * Resolved from the external storage root once, when this class is first loaded.
     */
    public static final String schoolDirPath = Environment.getExternalStorageDirectory() + "/StarLink/School";

}
