package com.ixteto.starlink.flightrecord.engine;

/** The user's cloud storage for flight records (Gson bean of fetchUserRecordsInfo), in bytes. */
public class FetchUserRecordsInfo {
    private double spaceQuota;
    private double spaceInUse;

    public double getSpaceQuota() {
        return spaceQuota;
    }

    public double getSpaceInUse() {
        return spaceInUse;
    }
}
