/*
 * Builds one flight-record sample per call from the aircraft's live telemetry. Each call to
 * getData first copies fresh snapshots from IxtetoAircraftInfoManager into fields, then fills one
 * of four record models. The choice depends on whether the record count is a multiple of five
 * (full or base) and whether GPS is valid (outside, with coordinates, or inside, without).
 * Remote-controller input, RC signal values and the phone's compass heading arrive asynchronously
 * through listeners and are kept in fields between samples. The expected order is initData, then
 * the setters for start time, head model and map control, then repeated getData calls, and finally
 * release.
 */
package com.ixteto.starlink.flightrecord.engine;

import android.text.TextUtils;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoBattery.info.IxtetoBatteryStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoCamera.engine.IxtetoCameraStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAltitudeAndSpeedInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAttitudeInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoFlyControllerStatus;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoGPSInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoHome;
import com.ixteto.sdk.IxtetoNet.IxtetoGimbal.info.IxtetoGimbalInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.engine.RCDataInfo;
import com.ixteto.sdk.IxtetoNet.IxtetoRemoteController.interfaces.IIxtetoRCLongTimeCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftRequsetManager;
import com.ixteto.starlink.aircraft.map.control.CompassManager;
import com.ixteto.starlink.aircraft.map.interfaces.IMapCommonControl;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.warn.util.IxtetoBatteryVoltageWarnManager;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.flightrecord.interfaces.IIxtetoGeoSearchResultCallback;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;

public class TakeFlyData {

    private static final String TAG = "TakeFlyData";

    /**
     * Read without a lock in getInstance, so it is volatile; this makes a fully constructed
     * instance visible to other threads once the double-checked lock publishes it.
     */
    private static volatile TakeFlyData instance;

    private IxtetoAltitudeAndSpeedInfo altitudeAndSpeedInfo;

    private IxtetoAttitudeInfo attitudeInfo;

    private IxtetoGimbalInfo ixtetoGimbalInfo;

    private IxtetoHome home;

    private IxtetoBatteryStatus ixtetoBatteryStatus;

    private IxtetoFlyControllerStatus flyControllerStatus;

    private IxtetoGPSInfo gpsInfo;

    private RCDataInfo mRcDataInfo;

    /**
     * Last array delivered by the RC info callback. Only index 1 is read, as the RSSI byte, so any
     * array that arrives needs at least two elements. initData does not reset it.
     */
    private int[] rcRssiValue;

    /**
     * A value no real coordinate takes, meaning "no previous fix yet". The journey only grows once
     * a valid fix has been stored here, so the first valid fix adds no distance.
     */
    private double lastLatitude = -1000;
    private double lastLongitude = -1000;
    /**
     * Running sum of the leg distances between consecutive valid GPS fixes. The outside record
     * builders add to it, and the outside full record writes it out.
     */
    private float journey = 0;

    /**
     * Set while a reverse-geocode request is in flight and cleared in its callback, so at most one
     * address lookup is pending at a time even though samples keep arriving.
     */
    private boolean isGetLocationName = false;

    private FlightRecordHeadModel flightRecordHeadData;

    /**
     * Epoch milliseconds that each record's flight span is measured from. initData resets it to 0,
     * so setStartTime must be called afterwards or spans come out as raw clock values.
     */
    private long startTime;

    /**
     * Latest heading from the compass listener. Every record builder copies it as the phone
     * heading.
     */
    private float phoneDegree;

    private IMapCommonControl iMapCommonControl;

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads racing past the first check from both
     * constructing one.
     */
    public static TakeFlyData getInstance() {

        if (instance == null) {
            synchronized (TakeFlyData.class) {
                if (instance == null) {
                    instance = new TakeFlyData();
                }
            }
        }
        return instance;
    }

    /**
     * Clears all per-flight state, including the telemetry snapshots, the journey, the
     * previous-fix sentinel, the geocode flag and the remembered battery temperature. It then
     * registers the listeners. It does not clear gpsInfo, rcRssiValue, the head model or the map
     * control.
     */
    public void initData() {
        altitudeAndSpeedInfo = null;
        attitudeInfo = null;
        ixtetoGimbalInfo = null;
        home = null;
        ixtetoBatteryStatus = null;
        flyControllerStatus = null;
        mRcDataInfo = null;
        lastLatitude = -1000;
        lastLongitude = -1000;
        journey = 0;
        startTime = 0;
        isGetLocationName = false;
        // Going back to 0 means the cold-battery check stays off again until a nonzero temperature
        // is seen in the new flight.
        batteryTemp = 0;
        // Listeners are registered on every initData call, so each initData needs a matching
        // release to take them off again.
        setListener();
    }

    /**
     * Unregisters the two RC callbacks by their keys and detaches the compass listener. The
     * compass itself is not stopped here.
     */
    public void release() {
        removeListener();
    }

    private void setListener() {

        // The string key is how removeListener finds this callback again, so it must match the key
        // used there exactly.
        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCUploadDataInfoCallback("TakeFlyDataRCUploadDataInfo", new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<RCDataInfo>() {
            @Override
            public void onReceiveMsg(RCDataInfo rcDataInfo) {
                // Runs on whatever thread the RC manager delivers on; the record builders read
                // this field later and skip all RC columns while it is still null.
                mRcDataInfo = rcDataInfo;
            }
        });

        IxtetoAircraftRequsetManager.getRCRequestManager().addQueryRCInfoDataCallback("TakeFlyDataRCInfoData", new IIxtetoRCLongTimeCallback.IIxtetoRCLongTimeCallbackWith<int[]>() {
            @Override
            public void onReceiveMsg(int[] mRcRssiValue) {
                rcRssiValue = mRcRssiValue;
            }
        });

        // The listener is set before the compass is started, so the first heading change already
        // reaches phoneDegree.
        CompassManager.getInstance().setOnFlyDataCompassListener(onMapSensorListener);
        CompassManager.getInstance().startCompass();
    }

    /**
     * Removes the same three registrations that setListener made, using the identical RC keys.
     */
    private void removeListener() {
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCUploadDataCallback("TakeFlyDataRCUploadDataInfo");
        IxtetoAircraftRequsetManager.getRCRequestManager().removeQueryRCInfoDataCallback("TakeFlyDataRCInfoData");
        CompassManager.getInstance().removeFlyDataCompassListener();
    }

    private CompassManager.OnMapSensorListener onMapSensorListener = new CompassManager.OnMapSensorListener() {
        @Override
        public void onSensorChange(float degree) {
            phoneDegree = degree;
        }
    };

    /**
     * Takes one consistent set of snapshots before a record is built. The builders then
     * dereference these fields without null checks, so each getter here must return a non-null
     * object.
     */
    private void takeData() {
        altitudeAndSpeedInfo = IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo();
        attitudeInfo = IxtetoAircraftInfoManager.getIxtetoFlyControllerAttitudeInfo();
        ixtetoGimbalInfo = IxtetoAircraftInfoManager.getIxtetoGimbalInfo();
        home = IxtetoAircraftInfoManager.getIxtetoFlyControllerHomeInfo();
        ixtetoBatteryStatus = IxtetoAircraftInfoManager.getIxtetoBatteryInfo().getBatteryStatus();
        flyControllerStatus = IxtetoAircraftInfoManager.getFlyControllerStatus();
        gpsInfo = IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The record builders write start position, location name and max altitude into this shared
     * head model, so it must be set before the first getData call.
     */
    public void setFlightRecordHeadData(FlightRecordHeadModel flightRecordHeadData) {
        this.flightRecordHeadData = flightRecordHeadData;
    }

    /**
     * Passed through to the address lookup; the outside builders use it only when they start a
     * reverse geocode.
     */
    public void setiMapCommonControl(IMapCommonControl iMapCommonControl) {
        this.iMapCommonControl = iMapCommonControl;
    }

    /**
     * Builds the light record used while GPS is valid. It holds flight span, drone position,
     * altitude, speeds, gimbal and drone attitude, RC sticks and buttons when known, and phone
     * heading. As side effects it updates the head model's start position and location name and
     * extends the journey.
     */
    private FlightRecordOutSideBaseModel getFlightRecordOutSideBaseData() {
        FlightRecordOutSideBaseModel flightRecordOutSideData = new FlightRecordOutSideBaseModel();
        // Elapsed milliseconds narrowed to int. For example, a startTime 90 000 ms in the past
        // gives 90000. The int range covers roughly 24.8 days before it wraps.
        flightRecordOutSideData.setFlightSpan((int)(System.currentTimeMillis() - startTime));
        flightRecordOutSideData.setDroneLatitude((float) gpsInfo.getCoord().getLatitude());
        flightRecordOutSideData.setDroneLongitude((float) gpsInfo.getCoord().getLongitude());
        // The recorded altitude is the negated controller value: a reading of -12.5 is stored as
        // 12.5.
        flightRecordOutSideData.setAltitude(-altitudeAndSpeedInfo.getAltitude());
        // Passes the current altitude on every sample. Whether the head model keeps the maximum is
        // decided by its own setter.
        flightRecordHeadData.setMaxAltitude(-altitudeAndSpeedInfo.getAltitude());
        flightRecordOutSideData.setxSpeed(altitudeAndSpeedInfo.getXSpeed());
        flightRecordOutSideData.setySpeed(altitudeAndSpeedInfo.getYSpeed());
        flightRecordOutSideData.setzSpeed(altitudeAndSpeedInfo.getZSpeed());
        flightRecordOutSideData.setGimbalPitch(ixtetoGimbalInfo.getPitch());
        flightRecordOutSideData.setGimbalRoll(ixtetoGimbalInfo.getRoll());
        flightRecordOutSideData.setGimbalYaw(ixtetoGimbalInfo.getYaw());
        // Drone attitude is requested in radians, while the gimbal angles above are copied in
        // whatever unit IxtetoGimbalInfo returns.
        flightRecordOutSideData.setDronePitch((float) attitudeInfo.getPitch(IxtetoAttitudeInfo.DataUnit.RADIAN));
        flightRecordOutSideData.setDroneRoll((float) attitudeInfo.getRoll(IxtetoAttitudeInfo.DataUnit.RADIAN));
        flightRecordOutSideData.setDroneYaw((float) attitudeInfo.getYaw(IxtetoAttitudeInfo.DataUnit.RADIAN));
        // RC data only exists after the upload callback has fired once since initData. Until then
        // the stick, mode and button columns are left at the model's defaults.
        if (mRcDataInfo != null) {
            flightRecordOutSideData.setRcModeState((byte) mRcDataInfo.getFlyState().value());
            flightRecordOutSideData.setmLeftHorizontal((short)mRcDataInfo.getLeftRockHorData());
            flightRecordOutSideData.setmLeftVertical((short)mRcDataInfo.getLeftRockVerData());
            flightRecordOutSideData.setmRightHorizontal((short)mRcDataInfo.getRightRockHorData());
            flightRecordOutSideData.setmRightVertical((short)mRcDataInfo.getRightRockVerData());
            // The single-button function sets one of 1, 2, 4 or 8, and the multi-button function
            // below is ORed on top. For example, GOHOME plus COMPASS_CALIBRATE gives 2 | 6 = 6.
            byte tempButtonStatus = 0x00;
            switch (mRcDataInfo.getButtonFunction()) {
                case HALT:
                    tempButtonStatus |= 1;
                    break;
                case GOHOME:
                    tempButtonStatus |= 2;
                    break;
                case ONECLICK_TAKEOFF_LAND:
                    tempButtonStatus |= 4;
                    break;
                case ARMUNLOCK:
                    tempButtonStatus |= 8;
                    break;
                default:
                    break;
            }

            switch (mRcDataInfo.getMultiButtonsFunction()) {
                case COMPASS_CALIBRATE:
                    tempButtonStatus |= 6;
                    break;
                case EXIT_VIRTUALJOYSTIVK:
                    tempButtonStatus |= 9;
                    break;
                default:
                    break;
            }
            flightRecordOutSideData.setRcButtonState(tempButtonStatus);
        }

        // The coordinate is read again at full double precision; the record above only got float
        // copies.
        double nowLatitude = gpsInfo.getCoord().getLatitude();
        double nowLongitude = gpsInfo.getCoord().getLongitude();
        IxtetoLog.e(TAG,"nowLatitude:"+nowLatitude+",nowLongitude:"+nowLongitude);
        // Start position, address lookup and journey are only touched for a fix that
        // FlightRecordTools accepts. An invalid fix also leaves lastLatitude and lastLongitude
        // unchanged, so the next valid fix measures from the last good one.
        if(FlightRecordTools.isValidPosition(nowLatitude,nowLongitude)){
            // The first valid fix of the flight becomes the start position; after that the head
            // model's stored position is valid and is never overwritten here.
            if(!FlightRecordTools.isValidPosition(flightRecordHeadData.getStartFlyLatitude(),flightRecordHeadData.getStartFlyLongitude())){
                flightRecordHeadData.setStartFlyLatitude((float)nowLatitude);
                flightRecordHeadData.setStartFlyLongitude((float)nowLongitude);
            }

            // A lookup starts only while the head model has no name and no request is pending.
            // Because the flag is cleared in the callback, a failed lookup is retried on a later
            // valid sample.
            if(TextUtils.isEmpty(flightRecordHeadData.getLocationName()) &&!isGetLocationName){
                isGetLocationName = true;
                FlightRecordLocationManager.getInstance().getAddress(new IxtetoLatLng(nowLatitude,nowLongitude),iMapCommonControl,new IIxtetoGeoSearchResultCallback() {
                    @Override
                    public void OnGeoSearchResult(String addr) {
                        // Empty results and the localized "unknown location" text are not stored,
                        // so the name stays empty and a later sample asks again.
                        if (!TextUtils.isEmpty(addr)&&!addr.equalsIgnoreCase(ResourcesUtils.getString(R.string.flight_record_location_unknown))){
                            flightRecordHeadData.setLocationName(addr);
                        }
                        isGetLocationName = false;
                    }
                });
            }

            // Adds the leg from the previous valid fix. For example, if getDistance returns 3.2
            // between the two fixes, the journey grows by 3.2, in whatever unit getDistance uses.
            if(FlightRecordTools.isValidPosition(lastLatitude,lastLongitude)){
                float distance = FlightRecordTools.getDistance(lastLatitude,lastLongitude,nowLatitude,nowLongitude);
                journey = journey + distance;
            }

            // Updated only after the distance is added, so that the leg is measured from the old
            // fix to the new one.
            lastLatitude = nowLatitude;
            lastLongitude = nowLongitude;
        } else {
            // An invalid fix contributes no distance.
            journey = journey + 0;
        }
        flightRecordOutSideData.setPhoneHeading(phoneDegree);
        return flightRecordOutSideData;
    }

    /**
     * Builds the complete record used while GPS is valid. It holds everything in the base record
     * plus flight mode, camera mode, GPS quality, RC RSSI, home position and distance, journey,
     * warnings, estimated time left, full battery detail and a battery state bit mask.
     */
    private FlightRecordOutSideFullModel getFlightRecordOutSideFullData() {
        FlightRecordOutSideFullModel flightRecordOutSideData = new FlightRecordOutSideFullModel();
        flightRecordOutSideData.setFlightSpan((int)(System.currentTimeMillis() - startTime));
        flightRecordOutSideData.setDroneLatitude((float) gpsInfo.getCoord().getLatitude());
        flightRecordOutSideData.setDroneLongitude((float) gpsInfo.getCoord().getLongitude());
        flightRecordOutSideData.setAltitude(-altitudeAndSpeedInfo.getAltitude());
        flightRecordHeadData.setMaxAltitude(-altitudeAndSpeedInfo.getAltitude());
        flightRecordOutSideData.setxSpeed(altitudeAndSpeedInfo.getXSpeed());
        flightRecordOutSideData.setySpeed(altitudeAndSpeedInfo.getYSpeed());
        flightRecordOutSideData.setzSpeed(altitudeAndSpeedInfo.getZSpeed());
        flightRecordOutSideData.setGimbalPitch(ixtetoGimbalInfo.getPitch());
        flightRecordOutSideData.setGimbalRoll(ixtetoGimbalInfo.getRoll());
        flightRecordOutSideData.setGimbalYaw(ixtetoGimbalInfo.getYaw());
        flightRecordOutSideData.setDronePitch((float) attitudeInfo.getPitch(IxtetoAttitudeInfo.DataUnit.RADIAN));
        flightRecordOutSideData.setDroneRoll((float) attitudeInfo.getRoll(IxtetoAttitudeInfo.DataUnit.RADIAN));
        flightRecordOutSideData.setDroneYaw((float) attitudeInfo.getYaw(IxtetoAttitudeInfo.DataUnit.RADIAN));
        if (mRcDataInfo != null) {
            flightRecordOutSideData.setRcModeState((byte) mRcDataInfo.getFlyState().value());
            flightRecordOutSideData.setmLeftHorizontal((short)mRcDataInfo.getLeftRockHorData());
            flightRecordOutSideData.setmLeftVertical((short)mRcDataInfo.getLeftRockVerData());
            flightRecordOutSideData.setmRightHorizontal((short)mRcDataInfo.getRightRockHorData());
            flightRecordOutSideData.setmRightVertical((short)mRcDataInfo.getRightRockVerData());
            byte tempButtonStatus = 0x00;
            switch (mRcDataInfo.getButtonFunction()) {
                case HALT:
                    tempButtonStatus |= 1;
                    break;
                case GOHOME:
                    tempButtonStatus |= 2;
                    break;
                case ONECLICK_TAKEOFF_LAND:
                    tempButtonStatus |= 4;
                    break;
                case ARMUNLOCK:
                    tempButtonStatus |= 8;
                    break;
                default:
                    break;
            }

            switch (mRcDataInfo.getMultiButtonsFunction()) {
                case COMPASS_CALIBRATE:
                    tempButtonStatus |= 6;
                    break;
                case EXIT_VIRTUALJOYSTIVK:
                    tempButtonStatus |= 9;
                    break;
                default:
                    break;
            }
            flightRecordOutSideData.setRcButtonState(tempButtonStatus);
        }

        double nowLatitude = gpsInfo.getCoord().getLatitude();
        double nowLongitude = gpsInfo.getCoord().getLongitude();
        IxtetoLog.e(TAG,"nowLatitude:"+nowLatitude+",nowLongitude:"+nowLongitude);
        // Same start-position, address and journey handling as the base outside record. The only
        // difference is the geocode callback below.
        if(FlightRecordTools.isValidPosition(nowLatitude,nowLongitude)){
            if(!FlightRecordTools.isValidPosition(flightRecordHeadData.getStartFlyLatitude(),flightRecordHeadData.getStartFlyLongitude())){
                flightRecordHeadData.setStartFlyLatitude((float)nowLatitude);
                flightRecordHeadData.setStartFlyLongitude((float)nowLongitude);
            }

            if(TextUtils.isEmpty(flightRecordHeadData.getLocationName())&&!isGetLocationName ) {
                isGetLocationName = true;
                FlightRecordLocationManager.getInstance().getAddress(new IxtetoLatLng(nowLatitude, nowLongitude), iMapCommonControl, new IIxtetoGeoSearchResultCallback() {
                    @Override
                    public void OnGeoSearchResult(String addr) {
                        // Unlike the base outside record, this stores whatever address comes back,
                        // including an empty or "unknown" result. A non-empty value then stops
                        // further lookups.
                        flightRecordHeadData.setLocationName(addr);
                        isGetLocationName = false;
                    }
                });
            }

            if(FlightRecordTools.isValidPosition(lastLatitude,lastLongitude)){
                float distance = FlightRecordTools.getDistance(lastLatitude,lastLongitude,nowLatitude,nowLongitude);
                journey = journey + distance;
            }
            lastLatitude = nowLatitude;
            lastLongitude = nowLongitude;
        } else {
            journey = journey + 0;
        }
        // Mode values are narrowed to a byte, so only the low eight bits of each reach the record.
        flightRecordOutSideData.setFlightMode((byte) flyControllerStatus.getFlyMode());
        flightRecordOutSideData.setCameraMode( IxtetoCameraStatus.instance().getCameraStatus());
        flightRecordOutSideData.setGpsSignalLevel((byte) gpsInfo.getSatelliteStrength());
        flightRecordOutSideData.setSatelliteCount((byte)gpsInfo.getGpsCount());
        // No RSSI is written until the RC info callback has delivered an array.
        if (rcRssiValue != null) {
            flightRecordOutSideData.setRcRSSI((byte) rcRssiValue[1]);
        }
        // Masking with 0xFF keeps the low byte of the main flight state before the cast.
        flightRecordOutSideData.setmMode((byte) (flyControllerStatus.getMainFlyState() & 0xFF));
        double lat = home.getIxtetoCoord3D().getLatitude();
        double lon = home.getIxtetoCoord3D().getLongitude();
        // Home coordinates and the distance to home are written only for a valid home fix. The
        // distance also needs a valid current fix, so otherwise it keeps the model's default.
        if(FlightRecordTools.isValidPosition(lat, lon)){
            flightRecordOutSideData.setHomeLatitude((float)lat);
            flightRecordOutSideData.setHomeLongitude((float)lon);

            if(FlightRecordTools.isValidPosition(nowLatitude, nowLongitude)){
                // Distance from the current position to home, calculated by the same getDistance
                // used for the journey legs.
                float distance = FlightRecordTools.getDistance(nowLatitude,nowLongitude,home.getIxtetoCoord3D().getLatitude(),home.getIxtetoCoord3D().getLongitude());
                flightRecordOutSideData.setDistance(distance);
            }
        }
        flightRecordOutSideData.setJourney(journey);
        flightRecordOutSideData.setDronewarning(flyControllerStatus.getState());
        flightRecordOutSideData.setDroneExtWarning(0);
        flightRecordOutSideData.setGimbalwarning(IxtetoAircraftInfoManager.getIxtetoErrorWarning().getGimbalErrorCode());
        // Remaining capacity divided by 3.4 and truncated: 3400 gives 1000 and 1000 gives 294.
        // Back time is written as a fixed 0.
        int timeLeft = (int)(ixtetoBatteryStatus.getCapacity_mah() / 3.4);
        flightRecordOutSideData.setTimeLeft(timeLeft);
        flightRecordOutSideData.setBackTime(0);
        flightRecordOutSideData.setPhoneHeading(phoneDegree);
        IxtetoLog.e(TAG, ixtetoBatteryStatus.toString() + "phoneDegree:" + phoneDegree);
        flightRecordOutSideData.setDesignedVolume(ixtetoBatteryStatus.getDesignCap());
        flightRecordOutSideData.setFullChargeVolume(ixtetoBatteryStatus.getFullChgCap());
        flightRecordOutSideData.setCurrentElectricity(ixtetoBatteryStatus.getCapacity_mah());
        flightRecordOutSideData.setCurrentVoltage((float) ixtetoBatteryStatus.getVoltage_mv());
        flightRecordOutSideData.setCurrentCurrent(ixtetoBatteryStatus.getCurrent_ma());
        flightRecordOutSideData.setRemainPowerPercent((byte) ixtetoBatteryStatus.getRSOC());
        // The raw temperature is divided by ten, so a reading of 253 is stored as 25.3.
        flightRecordOutSideData.setBatteryTemperature(ixtetoBatteryStatus.getTemperature() / 10.0F);
        flightRecordOutSideData.setNumberOfDischarge((int) ixtetoBatteryStatus.getCycleCount());
        flightRecordOutSideData.setCellCount((byte) ixtetoBatteryStatus.getAircraftBatteryCells());
        // The record always carries eight cell slots. Six are filled from the battery and the last
        // two are zero whatever the cell count.
        float[] voltageOfCells = new float[8];
        voltageOfCells[0] = ixtetoBatteryStatus.getVoltage_cell_1();
        voltageOfCells[1] = ixtetoBatteryStatus.getVoltage_cell_2();
        voltageOfCells[2] = ixtetoBatteryStatus.getVoltage_cell_3();
        voltageOfCells[3] = ixtetoBatteryStatus.getVoltage_cell_4();
        voltageOfCells[4] = ixtetoBatteryStatus.getVoltage_cell_5();
        voltageOfCells[5] = ixtetoBatteryStatus.getVoltage_cell_6();
        voltageOfCells[6] = 0;
        voltageOfCells[7] = 0;
        flightRecordOutSideData.setVoltageOfCells(voltageOfCells);
        flightRecordOutSideData.setMaxError(ixtetoBatteryStatus.getVoltage_cell_5());

        // Starts at zero and gains one bit per active warning. Hot and voltage warnings together,
        // for example, give 8 | 2 = 10.
        byte batteryState = 0x00;
        boolean isBatteryHot = IxtetoAircraftInfoManager.getIxtetoErrorWarning().isBatteryHot();
        boolean isBatteryCold = false;
        float temp = ixtetoBatteryStatus.getTemperature();
        // A raw temperature of 0 is treated as "no reading" until some nonzero value has been
        // seen. After that, batteryTemp is nonzero and the low-temperature check runs on every
        // sample, including later readings of 0.
        if (Float.compare(batteryTemp, 0) != 0 || temp != 0){
            isBatteryCold = IxtetoBatteryVoltageWarnManager.isBatteryTemperatureLow(temp);
            // Only the first nonzero temperature is latched. Later readings do not replace it,
            // because batteryTemp then no longer compares equal to 0.
            if (Float.compare(batteryTemp, 0) == 0 && temp != 0){
                batteryTemp = temp;
            }
        }
        // The voltage warning is judged from the remaining-charge percentage and the first four
        // cell voltages only.
        boolean isBatteryVoltWarn = IxtetoBatteryVoltageWarnManager.isBatteryVoltWarn(
                ixtetoBatteryStatus.getRSOC(),
                ixtetoBatteryStatus.getVoltage_cell_1(),
                ixtetoBatteryStatus.getVoltage_cell_2(),
                ixtetoBatteryStatus.getVoltage_cell_3(),
                ixtetoBatteryStatus.getVoltage_cell_4());
        //8：过热报警  4：低温  2：电压不平衡
        if (isBatteryHot){
            batteryState = (byte) (batteryState | 8);
        }
        if (isBatteryCold){
            batteryState = (byte) (batteryState | 4);
        }
        if (isBatteryVoltWarn){
            batteryState = (byte) (batteryState | 2);
        }
        flightRecordOutSideData.setBatteryState(batteryState);
        return flightRecordOutSideData;
    }

    /**
     * First nonzero raw battery temperature seen since initData. It works only as a flag that
     * enables the low-temperature check in the two full builders.
     */
    private float batteryTemp;

    /**
     * Builds the light record used without valid GPS. It has no coordinates and does not update
     * the start position, location name or journey, so the journey stays as it was while GPS is
     * invalid.
     */
    private FlightRecordInSideBaseModel getFlightRecordInSideBaseData() {
        FlightRecordInSideBaseModel flightRecordInSideData = new FlightRecordInSideBaseModel();
        flightRecordInSideData.setFlightSpan((int)(System.currentTimeMillis() - startTime));
        flightRecordInSideData.setAltitude(-altitudeAndSpeedInfo.getAltitude());
        flightRecordHeadData.setMaxAltitude(-altitudeAndSpeedInfo.getAltitude());
        flightRecordInSideData.setxSpeed(altitudeAndSpeedInfo.getXSpeed());
        flightRecordInSideData.setySpeed(altitudeAndSpeedInfo.getYSpeed());
        flightRecordInSideData.setzSpeed(altitudeAndSpeedInfo.getZSpeed());
        flightRecordInSideData.setGimbalPitch(ixtetoGimbalInfo.getPitch());
        flightRecordInSideData.setGimbalRoll(ixtetoGimbalInfo.getRoll());
        flightRecordInSideData.setGimbalYaw(ixtetoGimbalInfo.getYaw());
        flightRecordInSideData.setDronePitch((float) attitudeInfo.getPitch(IxtetoAttitudeInfo.DataUnit.RADIAN));
        flightRecordInSideData.setDroneRoll((float) attitudeInfo.getRoll(IxtetoAttitudeInfo.DataUnit.RADIAN));
        flightRecordInSideData.setDroneYaw((float) attitudeInfo.getYaw(IxtetoAttitudeInfo.DataUnit.RADIAN));
        if (mRcDataInfo != null) {
            flightRecordInSideData.setRcModeState((byte) mRcDataInfo.getFlyState().value());
            flightRecordInSideData.setmLeftHorizontal((short)mRcDataInfo.getLeftRockHorData());
            flightRecordInSideData.setmLeftVertical((short)mRcDataInfo.getLeftRockVerData());
            flightRecordInSideData.setmRightHorizontal((short)mRcDataInfo.getRightRockHorData());
            flightRecordInSideData.setmRightVertical((short)mRcDataInfo.getRightRockVerData());
            byte tempButtonStatus = 0x00;
            switch (mRcDataInfo.getButtonFunction()) {
                case HALT:
                    tempButtonStatus |= 1;
                    break;
                case GOHOME:
                    tempButtonStatus |= 2;
                    break;
                case ONECLICK_TAKEOFF_LAND:
                    tempButtonStatus |= 4;
                    break;
                case ARMUNLOCK:
                    tempButtonStatus |= 8;
                    break;
                default:
                    break;
            }

            switch (mRcDataInfo.getMultiButtonsFunction()) {
                case COMPASS_CALIBRATE:
                    tempButtonStatus |= 6;
                    break;
                case EXIT_VIRTUALJOYSTIVK:
                    tempButtonStatus |= 9;
                    break;
                default:
                    break;
            }
            flightRecordInSideData.setRcButtonState(tempButtonStatus);
        }
        // The phone heading is written whether or not RC data has arrived.
        flightRecordInSideData.setPhoneHeading(phoneDegree);
        return flightRecordInSideData;
    }

    /**
     * Builds the complete record used without valid GPS. It has the same battery, warning and RC
     * columns as the outside full record, but no GPS quality, home position, distance or journey.
     */
    private FlightRecordInSideFullModel getFlightRecordInSideFullData() {
        FlightRecordInSideFullModel flightRecordInSideData = new FlightRecordInSideFullModel();
        flightRecordInSideData.setFlightSpan((int)(System.currentTimeMillis() - startTime));
        flightRecordInSideData.setAltitude(-altitudeAndSpeedInfo.getAltitude());
        flightRecordHeadData.setMaxAltitude(-altitudeAndSpeedInfo.getAltitude());
        flightRecordInSideData.setxSpeed(altitudeAndSpeedInfo.getXSpeed());
        flightRecordInSideData.setySpeed(altitudeAndSpeedInfo.getYSpeed());
        flightRecordInSideData.setzSpeed(altitudeAndSpeedInfo.getZSpeed());
        flightRecordInSideData.setGimbalPitch(ixtetoGimbalInfo.getPitch());
        flightRecordInSideData.setGimbalRoll(ixtetoGimbalInfo.getRoll());
        flightRecordInSideData.setGimbalYaw(ixtetoGimbalInfo.getYaw());
        flightRecordInSideData.setDronePitch((float) attitudeInfo.getPitch(IxtetoAttitudeInfo.DataUnit.RADIAN));
        flightRecordInSideData.setDroneRoll((float) attitudeInfo.getRoll(IxtetoAttitudeInfo.DataUnit.RADIAN));
        flightRecordInSideData.setDroneYaw((float) attitudeInfo.getYaw(IxtetoAttitudeInfo.DataUnit.RADIAN));
        if (mRcDataInfo != null) {
            flightRecordInSideData.setRcModeState((byte) mRcDataInfo.getFlyState().value());
            flightRecordInSideData.setmLeftHorizontal((short)mRcDataInfo.getLeftRockHorData());
            flightRecordInSideData.setmLeftVertical((short)mRcDataInfo.getLeftRockVerData());
            flightRecordInSideData.setmRightHorizontal((short)mRcDataInfo.getRightRockHorData());
            flightRecordInSideData.setmRightVertical((short)mRcDataInfo.getRightRockVerData());
            byte tempButtonStatus = 0x00;
            switch (mRcDataInfo.getButtonFunction()) {
                case HALT:
                    tempButtonStatus |= 1;
                    break;
                case GOHOME:
                    tempButtonStatus |= 2;
                    break;
                case ONECLICK_TAKEOFF_LAND:
                    tempButtonStatus |= 4;
                    break;
                case ARMUNLOCK:
                    tempButtonStatus |= 8;
                    break;
                default:
                    break;
            }

            switch (mRcDataInfo.getMultiButtonsFunction()) {
                case COMPASS_CALIBRATE:
                    tempButtonStatus |= 6;
                    break;
                case EXIT_VIRTUALJOYSTIVK:
                    tempButtonStatus |= 9;
                    break;
                default:
                    break;
            }
            flightRecordInSideData.setRcButtonState(tempButtonStatus);
        }
        flightRecordInSideData.setFlightMode((byte) flyControllerStatus.getFlyMode());
        flightRecordInSideData.setCameraMode( IxtetoCameraStatus.instance().getCameraStatus());
        // As in the outside full record, RSSI is taken from index 1 of the last delivered array
        // once one exists.
        if (rcRssiValue != null) {
            flightRecordInSideData.setRcRSSI((byte) rcRssiValue[1]);
        }
        flightRecordInSideData.setmMode((byte) (flyControllerStatus.getMainFlyState() & 0xFF));
        flightRecordInSideData.setDronewarning(flyControllerStatus.getState());
        flightRecordInSideData.setDroneExtWarning(0);
        flightRecordInSideData.setGimbalwarning(IxtetoAircraftInfoManager.getIxtetoErrorWarning().getGimbalErrorCode());
        // Same estimate as the outside full record: remaining capacity divided by 3.4, truncated
        // to int.
        int timeLeft = (int) (ixtetoBatteryStatus.getCapacity_mah() / 3.4);
        flightRecordInSideData.setTimeLeft(timeLeft);
        flightRecordInSideData.setBackTime(0);
        flightRecordInSideData.setPhoneHeading(phoneDegree);
        IxtetoLog.e(TAG, ixtetoBatteryStatus.toString() + "phoneDegree:" + phoneDegree);
        flightRecordInSideData.setDesignedVolume(ixtetoBatteryStatus.getDesignCap());
        flightRecordInSideData.setFullChargeVolume(ixtetoBatteryStatus.getFullChgCap());
        flightRecordInSideData.setCurrentElectricity(ixtetoBatteryStatus.getCapacity_mah());
        flightRecordInSideData.setCurrentVoltage((float) ixtetoBatteryStatus.getVoltage_mv());
        flightRecordInSideData.setCurrentCurrent(ixtetoBatteryStatus.getCurrent_ma());
        flightRecordInSideData.setRemainPowerPercent((byte) ixtetoBatteryStatus.getRSOC());
        flightRecordInSideData.setBatteryTemperature(ixtetoBatteryStatus.getTemperature() / 10.0F);
        flightRecordInSideData.setNumberOfDischarge((int) ixtetoBatteryStatus.getCycleCount());
        flightRecordInSideData.setCellCount((byte) ixtetoBatteryStatus.getAircraftBatteryCells());
        float[] voltageOfCells = new float[8];
        voltageOfCells[0] = ixtetoBatteryStatus.getVoltage_cell_1();
        voltageOfCells[1] = ixtetoBatteryStatus.getVoltage_cell_2();
        voltageOfCells[2] = ixtetoBatteryStatus.getVoltage_cell_3();
        voltageOfCells[3] = ixtetoBatteryStatus.getVoltage_cell_4();
        voltageOfCells[4] = ixtetoBatteryStatus.getVoltage_cell_5();
        voltageOfCells[5] = ixtetoBatteryStatus.getVoltage_cell_6();
        voltageOfCells[6] = 0;
        voltageOfCells[7] = 0;
        flightRecordInSideData.setVoltageOfCells(voltageOfCells);
        flightRecordInSideData.setMaxError(ixtetoBatteryStatus.getVoltage_cell_5());

        byte batteryState = 0x00;
        boolean isBatteryHot = IxtetoAircraftInfoManager.getIxtetoErrorWarning().isBatteryHot();
        boolean isBatteryCold = false;
        float temp = ixtetoBatteryStatus.getTemperature();
        // Same latch as in the outside full record. Both full builders share batteryTemp, so a
        // nonzero reading seen by either one turns the cold check on for both.
        if (Float.compare(batteryTemp, 0) != 0 || temp != 0){
            isBatteryCold = IxtetoBatteryVoltageWarnManager.isBatteryTemperatureLow(temp);
            if (Float.compare(batteryTemp, 0) == 0 && temp != 0){
                batteryTemp = temp;
            }
        }
        boolean isBatteryVoltWarn = IxtetoBatteryVoltageWarnManager.isBatteryVoltWarn(
                ixtetoBatteryStatus.getRSOC(), ixtetoBatteryStatus.getVoltage_cell_1(),
                ixtetoBatteryStatus.getVoltage_cell_2(), ixtetoBatteryStatus.getVoltage_cell_3(),
                ixtetoBatteryStatus.getVoltage_cell_4());
        //8：过热报警  4：低温  2：电压不平衡
        if (isBatteryHot){
            batteryState = (byte) (batteryState | 8);
        }
        if (isBatteryCold){
            batteryState = (byte) (batteryState | 4);
        }
        if (isBatteryVoltWarn){
            batteryState = (byte) (batteryState | 2);
        }
        flightRecordInSideData.setBatteryState(batteryState);
        return flightRecordInSideData;
    }



    /**
     * Returns one sample for the given running count. Counts 0, 5, 10 and so on give a full record
     * and the others give a base record. A negative count such as -3 leaves a nonzero remainder
     * and so also gives a base record.
     */
    public FlightRecordData getData(int recordCount) {

        // Snapshots must be refreshed before any builder runs, because every builder reads the
        // fields rather than querying the manager.
        takeData();

        // every fifth record is a full record, the others are base records
        if (recordCount % 5 != 0) {
            // GPS validity comes from the error-warning object, not from the coordinate checks. A
            // sample can therefore take the outside path with a fix that isValidPosition rejects,
            // and then it records coordinates without moving the journey.
            if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().isGpsValid()) {
                return getFlightRecordOutSideBaseData();
            }
            return getFlightRecordInSideBaseData();
        }

        // The same GPS test picks outside or inside for full records, so the outside and inside
        // rows for one count stay consistent.
        if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().isGpsValid()) {
            return getFlightRecordOutSideFullData();
        }
        return getFlightRecordInSideFullData();
    }
}
