/*
 * Delivers the list of fetched flight records, or signals failure with no details.
 */
package com.ixteto.starlink.flightrecord.interfaces;

import com.ixteto.starlink.flightrecord.engine.FetchFlightRecord;

import java.util.ArrayList;

public interface IIxtetoFetchFlightRecordCallback {

    void onReceiveData(ArrayList<FetchFlightRecord> data);
    void onFailure();
}
