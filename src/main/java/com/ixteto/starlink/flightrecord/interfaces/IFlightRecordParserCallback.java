/*
 * Delivers the parsed base and comparison record lists on success, or signals failure with no
 * details.
 */
package com.ixteto.starlink.flightrecord.interfaces;

import com.ixteto.starlink.flightrecord.engine.FlightRecordData;

import java.util.ArrayList;

public interface IFlightRecordParserCallback {
    void onParserDataComplete(ArrayList<FlightRecordData> baseData, ArrayList<FlightRecordData> compareData);
    void onParserDataFailed();
}
