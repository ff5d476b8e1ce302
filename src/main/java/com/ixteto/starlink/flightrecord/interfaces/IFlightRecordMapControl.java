/*
 * Map control for replaying flight records. setBaseData supplies a base record list, a comparison
 * record list and a default map name. moveMark and drawFlyLine address records by index, and
 * positions are reported to the callback given to setIxtetoLatLngCallback.
 */
package com.ixteto.starlink.flightrecord.interfaces;

import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;

import java.util.ArrayList;

public interface IFlightRecordMapControl {
    /**
     * 移动地图上的图标
     */
    IxtetoLatLng moveMark(int index);

    /**
     * 显示整条航线
     */
    void showAllFlightRecord();

    /**
     * 设置拖动手势是否可用
     */
    void gesturesEnable(boolean enable);

    //移动中心镜头到当前点
    void moveCameraPosition();

    void setIxtetoLatLngCallback(IFlightRecordIxtetoLatLngCallback callback);

    void setBaseData(ArrayList<FlightRecordData> baseData, ArrayList<FlightRecordData> compareData, String defaultMap);

    void drawFlyLine(int startIndex, int endIndex, int type);

}
