/*
 * Picks a few aircraft positions from the end of the latest flight record and stores them as JSON
 * in shared preferences, for locating the aircraft later. startSaveFindXStarData clears the
 * previous points, the copy folder and the stored JSON, then scans only when the aircraft
 * heartbeat is not normal, on a new thread. The scan copies the record file, parses it and walks
 * the records from newest to oldest, driven by the state in RECORD_PANEL_POINT. The newest valid
 * record yields a position pushed forward along the direction of travel plus its actual position,
 * then one older point more than 10 from it and another more than 10 from that, measured with
 * MapUtils.distanceBetweenPointsfloat, so at most four points are stored. Each added point
 * rewrites the whole list to preferences.
 */
package com.ixteto.starlink.aircraft.findxstar;

import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.products.info.FirmwareConnectStatus;
import com.ixteto.starlink.aircraft.findxstar.engine.IxtetoFindXStarConfig;
import com.ixteto.starlink.aircraft.findxstar.engine.FindXStarBean;
import com.ixteto.starlink.aircraft.findxstar.utils.FindXStarUtils;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideFullModel;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * IxtetoFindXStarInfo
 */

public class IxtetoFindXStarInfo {

    private final String TAG = IxtetoFindXStarInfo.class.getSimpleName();
    /**
     * Points of the current scan, newest first: extrapolated point, newest actual point, then
     * older ones; serialized whole on each add.
     */
    private List<FindXStarBean> findList = new ArrayList<>();
    /**
     * State 2 is the last one: the next qualifying point is added and the scan returns.
     */
    private int RECORD_PANEL_POINT; //0:StartRecord 1:FirstRecord 2:SecondRecord
    /**
     * lastPoint is the newest valid position, midPoint the second chosen one, and previousPoint
     * the position of the record being examined.
     */
    private IxtetoLatLng lastPoint, midPoint, previousPoint;
    /**
     * Length of the extrapolation offset added to latitude and longitude; getFictitiousLocation
     * scales it by each speed component over the horizontal speed.
     */
    private double SCOPE_NUMBER = .0001;

    private String testFileName = "ixteto_2017-02-20_[17-38-10-168]_88";
    /**
     * Created eagerly when the class loads; getInstance_ returns it.
     */
    private static IxtetoFindXStarInfo instance_ = new IxtetoFindXStarInfo();

    private IxtetoFindXStarInfo() {

    }

    public static IxtetoFindXStarInfo getInstance_() {
        return instance_;
    }

    /**
     * 开始存储FindXStarData 数据
     */
    public void startSaveFindXStarData(final String fileName) {
        // Runs even when no scan follows, so points of an earlier flight are cleared either way.
        initData();
        // The scan reads and copies files, so it runs on its own thread instead of the caller's.
        if (!FirmwareConnectStatus.getInstance().isAircraftHeartBeatNormal()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveFindMyXStarData(fileName);
                }
            }).start();
        }
    }

    /**
     * 初始化保存数据存储内容
     */
    public void initData() {
        // Resets the state machine, deletes the copy folder and stores an empty string as the
        // saved points.
        RECORD_PANEL_POINT = 0;
        findList.clear();
        FlightRecordTools.deleteFile(FindXStarUtils.getFindXStarPath());
        SharedPreferencesStore.saveString(IxtetoFindXStarConfig.FIND_X_STAR_INFO_SAVE, IxtetoFindXStarConfig.KEY_FIND_X_STAR_INFO_SAVE, "");
    }


    /**
     * 存储数据点
     *
     * @param fileName
     */
    private void saveFindMyXStarData(String fileName) {
        IxtetoLog.e(TAG, "saveFindMyXStarData----Start");
        // The record is copied into the find folder and the copy is parsed; initData deletes that
        // folder on the next start.
        File recordFile = new File(DirectoryPath.getRecordTempPath() + fileName);
        if (recordFile.exists()) {
            try {
                File findFile = new File(FindXStarUtils.getFindXStarPath() + fileName);
                //复制文件
                FlightRecordTools.copyFile(recordFile, findFile);
                IxtetoLog.e(TAG, "saveFindMyXStarData----File save");
                //查找适合的点
                ArrayList<FlightRecordData> flightRecordDataList = new ArrayList<>();
                FlightRecordTools.parseFlightRecordData(findFile, flightRecordDataList);
                // Walks from the last record toward the first; the loop ends early only when the
                // third distance condition is met.
                for (int i = flightRecordDataList.size() - 1; i >= 0; i--) {
                    FlightRecordData flightRecordData = flightRecordDataList.get(i);
                    //获取点位信息
                    if (null != getFindXStarLocation(flightRecordData)) {
                        previousPoint = getFindXStarLocation(flightRecordData);
                        // Null when the position is invalid or the type unknown; such records are
                        // skipped.
                        FindXStarBean findXStarBean = getFindXStarData(flightRecordData, false);
                        if (findXStarBean != null) {
                            if (RECORD_PANEL_POINT == 0) { //开始记录
                                lastPoint = previousPoint;
                                // The extrapolated point is null when horizontal speed is below
                                // 0.1 or its position is invalid; then only the actual point is
                                // kept. It is added without persisting, and the addFindXStarList
                                // call next saves both.
                                FindXStarBean lastFindBean = getFindXStarData(flightRecordData, true);
                                if(lastFindBean!=null){
                                    findList.add(lastFindBean);
                                }
                                addFindXStarList(findXStarBean);
                                RECORD_PANEL_POINT = 1;
                            } else if (RECORD_PANEL_POINT == 1
                                    &&
                                    MapUtils.distanceBetweenPointsfloat(lastPoint.getLatitude(), lastPoint.getLongitude(), previousPoint.getLatitude(), previousPoint.getLongitude()) > 10.0F) { //第一个推算点
                                // Distance is measured from lastPoint in state 1 and from midPoint
                                // in state 2, so each chosen point is more than 10 from the one
                                // chosen before it.
                                midPoint = previousPoint;
                                addFindXStarList(findXStarBean);
                                RECORD_PANEL_POINT = 2;
                            } else if (RECORD_PANEL_POINT == 2
                                    &&
                                    MapUtils.distanceBetweenPointsfloat(midPoint.getLatitude(), midPoint.getLongitude(), previousPoint.getLatitude(), previousPoint.getLongitude()) > 10.0F) { //第二个推算点
                                addFindXStarList(findXStarBean);
                                // If the records run out first, the list keeps the fewer points
                                // already saved.
                                return; //直接结束，不需要再查询了
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception from copying or parsing ends the scan; points already written to
                // preferences stay.
                e.printStackTrace();
            }
        } else {
            IxtetoLog.e(TAG, "saveFindMyXStarData----Record File not exist");
        }
    }

    /**
     * 添加点到list，并添加到历史记录
     *
     * @param findXStarBean
     */
    private void addFindXStarList(FindXStarBean findXStarBean) {
        // After each call the stored JSON matches findList, including the extrapolated point added
        // directly in state 0.
        findList.add(findXStarBean);
        SharedPreferencesStore.saveString(IxtetoFindXStarConfig.FIND_X_STAR_INFO_SAVE, IxtetoFindXStarConfig.KEY_FIND_X_STAR_INFO_SAVE, FindXStarUtils.listToJson(findList));
        IxtetoLog.e(TAG, "saveFindMyXStarData----points finish ===" + findList.size());
    }

    private IxtetoLatLng getFindXStarLocation(FlightRecordData flightRecordData) {
        IxtetoLatLng ixtetoLatLng = null;
        // Type 1 is read as the base model and type 0 as the full model; the cast depends on that
        // type.
        byte type = flightRecordData.getDataType();
        if (type == 1) {
            FlightRecordOutSideBaseModel flightOutsideBaseRecord = (FlightRecordOutSideBaseModel) flightRecordData;
            ixtetoLatLng = new IxtetoLatLng(flightOutsideBaseRecord.getDroneLatitude(), flightOutsideBaseRecord.getDroneLongitude());
        } else if (type == 0) {
            FlightRecordOutSideFullModel flightRecordOutSideFullData = (FlightRecordOutSideFullModel) flightRecordData;
            ixtetoLatLng = new IxtetoLatLng(flightRecordOutSideFullData.getDroneLatitude(), flightRecordOutSideFullData.getDroneLongitude());
        }
        return ixtetoLatLng;
    }

    private FindXStarBean getFindXStarData(FlightRecordData flightRecordData, boolean isLastPoint) {
        FindXStarBean findXStarBean = new FindXStarBean();
        byte type = flightRecordData.getDataType();
        float droneYaw;  //飞行器航向角
        float altitude; //飞行器的海拔高度
        double hSpeed; //飞行器的速度-水平分量
        double vSpeed; //飞行器的速度-垂直分量
        float droneLatitude;
        float droneLongitude;
        switch (type) {
            case 1:
                FlightRecordOutSideBaseModel flightOutsideBaseRecord;
                flightOutsideBaseRecord = (FlightRecordOutSideBaseModel) flightRecordData;
                droneYaw = flightOutsideBaseRecord.getDroneYaw();
                altitude = flightOutsideBaseRecord.getAltitude();
                // Horizontal speed is the length of the x and y components; for x 3 and y 4 it is
                // 5.
                hSpeed = Math.sqrt(flightOutsideBaseRecord.getxSpeed() * flightOutsideBaseRecord.getxSpeed() + flightOutsideBaseRecord.getySpeed() * flightOutsideBaseRecord.getySpeed());
                vSpeed = flightOutsideBaseRecord.getzSpeed();
                if (!isLastPoint) {
                    droneLatitude = flightOutsideBaseRecord.getDroneLatitude();
                    droneLongitude = flightOutsideBaseRecord.getDroneLongitude();
                } else {
                    // Latitude is shifted by the x component and longitude by the y component;
                    // with x 3, y 4 and hSpeed 5 the shifts are 0.00006 and 0.00008.
                    droneLatitude = (float) (flightOutsideBaseRecord.getDroneLatitude() + getFictitiousLocation(flightOutsideBaseRecord.getxSpeed(), hSpeed));
                    droneLongitude = (float) (flightOutsideBaseRecord.getDroneLongitude() + getFictitiousLocation(flightOutsideBaseRecord.getySpeed(), hSpeed));
                }
                break;
            case 0:
                FlightRecordOutSideFullModel flightRecordOutSideFullData;
                flightRecordOutSideFullData = (FlightRecordOutSideFullModel) flightRecordData;
                droneYaw = flightRecordOutSideFullData.getDroneYaw();
                altitude = flightRecordOutSideFullData.getAltitude();
                hSpeed = Math.sqrt(flightRecordOutSideFullData.getxSpeed() * flightRecordOutSideFullData.getxSpeed() + flightRecordOutSideFullData.getySpeed() * flightRecordOutSideFullData.getySpeed());
                vSpeed = flightRecordOutSideFullData.getzSpeed();
                if (!isLastPoint) {
                    droneLatitude = flightRecordOutSideFullData.getDroneLatitude();
                    droneLongitude = flightRecordOutSideFullData.getDroneLongitude();
                } else {
                    droneLatitude = (float) (flightRecordOutSideFullData.getDroneLatitude() + getFictitiousLocation(flightRecordOutSideFullData.getxSpeed(), hSpeed));
                    droneLongitude = (float) (flightRecordOutSideFullData.getDroneLongitude() + getFictitiousLocation(flightRecordOutSideFullData.getySpeed(), hSpeed));
                }
                break;
            default:
                return null;
        }
        // Checked on the final coordinates, so an extrapolated position can also be rejected here.
        boolean validPosition = FlightRecordTools.isValidPosition(droneLatitude, droneLongitude);
        if (!validPosition) {
            return null;
        }
        // Below 0.1 the extrapolated point is dropped, while an actual point is kept with its
        // speed stored as 0.
        if (hSpeed < 0.1) {
            if (isLastPoint) {
                return null;
            } else {
                hSpeed = 0;
            }
        }

        findXStarBean.setDroneYaw(droneYaw);
        findXStarBean.setAltitude(altitude);
        findXStarBean.setDroneLatitude(droneLatitude);
        findXStarBean.setDroneLongitude(droneLongitude);
        findXStarBean.setHSpeed(hSpeed);
        findXStarBean.setVSpeed(vSpeed);
        return findXStarBean;
    }

    /**
     * 按速度分量占水平速度的比例推算位置偏移量
     *
     * @param droneSpeed 速度分量
     * @param hSpeed 水平速度
     * @return 偏移量
     */
    private double getFictitiousLocation(double droneSpeed, double hSpeed) {
        // Offset = SCOPE_NUMBER * component / hSpeed; the two offsets together have length
        // SCOPE_NUMBER, for example 0.0001 * 3 / 5 = 0.00006.
        return (SCOPE_NUMBER * droneSpeed / hSpeed);
    }

}
