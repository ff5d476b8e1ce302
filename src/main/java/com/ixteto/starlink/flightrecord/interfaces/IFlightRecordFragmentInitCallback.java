/*
 * Single no-argument notification sent when fragment initialisation completes.
 */
package com.ixteto.starlink.flightrecord.interfaces;

public interface IFlightRecordFragmentInitCallback {
    void onFragmentInitComplete();
}
