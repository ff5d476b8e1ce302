/*
 * Holds a start and end int pair that only this package can read.
 */
package com.ixteto.starlink.aircraft.mission.utils;

class LineObject {
    int start;
    int end;

    public LineObject(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
