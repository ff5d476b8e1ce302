/*
 * Callback with no arguments, invoked when a home location is added.
 */
package com.ixteto.starlink.aircraft.map.interfaces;

public interface IHomeLocationAddListener {
    public void onHomeLocationAdd();
}
