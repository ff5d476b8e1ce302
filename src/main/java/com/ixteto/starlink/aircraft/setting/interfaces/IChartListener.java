/*
 * Callback contract for chart ratio changes, on touch release and live.
 */
package com.ixteto.starlink.aircraft.setting.interfaces;

public interface IChartListener {
    void ChartFCRatioOnTouchUp(int mouldPressure, double value);
    void ChartFCRatioRealTime(int mouldPressure, double ratio);
}
