/*
 * Reports the outcome of a merge as a single boolean.
 */
package com.ixteto.starlink.flightrecord.interfaces;

public interface IFlightRecordMergeCallback {

    void onMergeResult(boolean result);

}
