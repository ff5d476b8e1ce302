package com.ixteto.starlink.mycentre.engine;

/**
 * The account area's settings: the help desk (feedback) that MyCentre configures.
 */
public class IxtetoMyCenterConfig {

    /** The help desk's address; the system property ixteto.mobihelp.url points it elsewhere. */
    public static final String IXTETO_MOBILEHELP_URL =
            System.getProperty("ixteto.mobihelp.url", "http://127.0.0.1:8090");
    public static final String IXTETO_MOBILEHELP_APPID = "starlink";
    public static final String IXTETO_MOBILEHELP_APPID_KEY = "starlink-help";
}
