/*
 * Process-wide singleton holding the current list of flight record beans taken from the database.
 * The instance is created lazily under a class lock and stored in a volatile field, so every
 * thread sees the same object.
 */
package com.ixteto.starlink.flightrecord.engine;

import java.util.ArrayList;

/**
 * @Title: FlightRecordBeanManager
 * @Description: 用来存储数据库数据
 */

public class FlightRecordBeanManager {

    private ArrayList<FlightRecordBean> flightRecordBeanArrayList;

    private static volatile FlightRecordBeanManager instance;

    public static FlightRecordBeanManager getInstance(){
        if (instance == null) {
            synchronized (FlightRecordBeanManager.class) {
                if (instance == null) {
                    instance = new FlightRecordBeanManager();
                }
            }
        }
        return instance;
    }

    private FlightRecordBeanManager(){
        flightRecordBeanArrayList = new ArrayList<FlightRecordBean>();
    }

    /**
     * Clears and then copies into the same list object, so references from
     * getFlightRecordBeanArrayList stay valid; a null argument throws after the clear and leaves
     * the list empty.
     */
    public void updateFlightRecordBeanArrayList(ArrayList<FlightRecordBean> flightRecordBeanDataArrayList)
    {
        flightRecordBeanArrayList.clear();
        flightRecordBeanArrayList.addAll(flightRecordBeanDataArrayList);
    }

    public ArrayList<FlightRecordBean> getFlightRecordBeanArrayList(){
        return flightRecordBeanArrayList;
    }
}
