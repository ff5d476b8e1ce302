/*
 * Reports sync progress as total pages, current page and total bytes, or a failure.
 */
package com.ixteto.starlink.flightrecord.interfaces;

public interface IFlightRecordSynResultCallback {
    public void onSynRecord(int totalPage,int currentPage,int bytesTotal);
    public void onSynRecordFailure();
}
