/*
 * Plays back a recorded flight on a Google map. setBaseData converts each record to a map point
 * with MapRectifyUtil.wgs2gcj, draws the whole track as one base line with photo and video
 * markers, and splits the points into 1000-point chunks. As playback advances, moveMark places the
 * drone and home markers for a record index and calls drawFlyLine, which grows the flown polylines
 * chunk by chunk up to that index and trims the base line to the remaining points. setBaseData
 * must run, with the map ready, before the other calls, because it builds the bounds, marker map
 * and chunk lists they read.
 */
package com.ixteto.starlink.flightrecord.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ixteto.R;
import com.ixteto.starlink.aircraft.map.control.GmapCommonControl;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordMapActivity;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;
import com.ixteto.starlink.flightrecord.engine.FlightRecordImageInfoModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideFullModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordVideoInfoModel;
import com.ixteto.starlink.flightrecord.interfaces.IFlightRecordIxtetoLatLngCallback;
import com.ixteto.starlink.flightrecord.interfaces.IFlightRecordMapControl;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;
import com.ixteto.starlink.flightrecord.widget.IxtetoFlightRecordImagePop;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 飞行记录回放地图控制
 */
public class GFlightRecordMapControl implements IFlightRecordMapControl {
    private GmapCommonControl gmapCommonControl;
    /**
     * First valid converted point of the loaded record; moveCameraPosition falls back to it until
     * a drone position has been shown.
     */
    private LatLng valiPoint;
    /**
     * One converted point per base record, in the same order, so a playback index selects both the
     * record in baseFlightRecordData and its point here.
     */
    private ArrayList<LatLng> baseLatLngs = new ArrayList<>();
    private ArrayList<FlightRecordData> baseFlightRecordData = new ArrayList<>();
    private ArrayList<FlightRecordData> baseMediaRecordData = new ArrayList<>();
    private int baseDataSize = 0;
    /**
     * Collects every valid converted drone point in parseData; showAllFlightRecord builds the
     * camera bounds from it.
     */
    private LatLngBounds.Builder builder;
    private IFlightRecordIxtetoLatLngCallback iFlightRecordIxtetoLatLngCallback;
    /**
     * Maps each photo marker whose image file exists to its trimmed file name, for the click
     * listener; other markers have no entry.
     */
    private HashMap<Marker, String> markerMap;
    private String imageDir;
    private MapView mapView;
    private GoogleMap mGmap;
    private Activity activity;
    /**
     * Consecutive 1000-point views into baseLatLngs that share its storage, so baseLatLngs must
     * not change while these views are in use.
     */
    private ArrayList<List<LatLng>> latLngsArrayList = new ArrayList<>();
    /**
     * Flown polyline for each chunk index, or null where nothing is drawn for that chunk.
     */
    private SparseArray<Polyline> polylineMap = new SparseArray<>();
    /**
     * Base line of the points not yet flown; drawFlyLine trims it from the front.
     */
    private Polyline polyline;
    private Polyline flyLine;
    /**
     * Starting values for the last home position shown; moveMark redraws the home marker only when
     * a valid home differs from these.
     */
    private double homeLatitude = -1000;
    private double homeLongitude = -1000;
    /**
     * Last drone position shown; moveMark moves the marker and redraws the flown line only when
     * the new position differs from it.
     */
    private LatLng droneLatLng = new LatLng(-1000, -1000);
    /**
     * Last valid drone position from moveMark, kept unconverted; moveCameraPosition converts it
     * before moving the camera.
     */
    private IxtetoLatLng moveMarkLatLng;
    private int lineNumMax = 0;
    /**
     * Playback index that the flown lines were last drawn up to; setPointsList resets it to 0 for
     * new data.
     */
    private int lastCount = 0;

    public GFlightRecordMapControl(GmapCommonControl gmapCommonControl, Activity activity) {
        this.gmapCommonControl = gmapCommonControl;
        this.activity = activity;
        // mGmap is set, once the map is ready, only when the view is a Google MapView; otherwise it
        // stays null.
        if (gmapCommonControl.getMapView() instanceof MapView) {
            mapView = (MapView) gmapCommonControl.getMapView();
            mGmap = gmapCommonControl.getMap();
            if (mGmap == null) {
                // Until this callback fires, mGmap stays null, so setBaseData, gesturesEnable and
                // createPolyline need the map to be ready first.
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mGmap = googleMap;
                    }
                });
            }
        }
    }

    @Override
    public void setBaseData(ArrayList<FlightRecordData> baseDataLatLngs, ArrayList<FlightRecordData> baseImageDataLatLng, String imageDir) {
        baseDataSize = baseDataLatLngs.size();
        // 图片数据
        this.imageDir = imageDir;
        baseFlightRecordData.clear();
        baseMediaRecordData.clear();
        baseLatLngs.clear();
        baseFlightRecordData.addAll(baseDataLatLngs);
        baseMediaRecordData.addAll(baseImageDataLatLng);
        // parseData adds the valid points to this builder, so a fresh one is needed first and
        // bounds from earlier data are dropped.
        builder = LatLngBounds.builder();
        //画线
        baseLatLngs.addAll(parseData(baseDataLatLngs));

        // Created before drawPoint fills it; the new map drops the entries for markers of earlier
        // data.
        markerMap = new HashMap<>();
        // Chunking needs baseLatLngs to be filled first; it also resets lastCount and the
        // per-chunk polylines.
        setPointsList();//分段

        // Runs before any drawing, so the new base line and markers are added after the shared
        // control is cleared.
        clear();
        // The full track starts in the not-flown color; drawFlyLine later shortens it.
        polyline = drawBaseLine(4, R.color.flight_record_no_fly_color_gmap);

        drawPoint(baseMediaRecordData);
        // Places the drone at the first record; because lastCount and count are both 0,
        // drawFlyLine draws nothing yet.
        moveMark(0);

        mGmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only photo markers with an existing file have a name; any other marker yields
                // null and opens nothing.
                String fileName = markerMap.get(marker);
                if (!TextUtils.isEmpty(fileName)) {
                    String fullPath = DirectoryPath.getFlightRecordPath() + imageDir + File.separator + fileName;
                    IxtetoFlightRecordImagePop imagePop = new IxtetoFlightRecordImagePop(activity, fullPath);
                    if (activity instanceof IxtetoFlightRecordMapActivity) {
                        IxtetoFlightRecordMapActivity ixtetoFlightRecordMapActivity = (IxtetoFlightRecordMapActivity) activity;
                        if (!imagePop.isShow()) {
                            imagePop.show(ixtetoFlightRecordMapActivity.getRootView());
                        }
                    }
                }

                // Returning true consumes every marker click, so the map does not run its default
                // click handling.
                return true;
            }
        });
    }

    /**
     * Draws the flown track up to playback index count, chunk by chunk. The chunk is count / 1000,
     * and count % 1000 + 1 of its points are shown, so count 2345 shows the first 346 points of
     * chunk 2 (indices 2000 to 2345). Going forward, it sets or creates that chunk's polyline;
     * when it has to create one, it also fills each chunk from the old one up to the new one in
     * full. Going back, it shortens the current chunk and removes later ones. Nothing happens when
     * count is unchanged or there are no chunks.
     */
    @Override
    public void drawFlyLine(int count, int width, int color) {
        int dataLineNum = latLngsArrayList.size();
        if (count != lastCount && dataLineNum > 0) {
            int newLineNum = count / 1000;
            int newlat = count % 1000 + 1;
            int oldLineNum = lastCount / 1000;
            if (count > lastCount) {
                // Within the same chunk only its point list grows, so each step resends at most
                // 1000 flown points.
                if (newLineNum == oldLineNum) {
                    Polyline flyLine = polylineMap.get(newLineNum);
                    if (flyLine != null) {
                        flyLine.setPoints(latLngsArrayList.get(newLineNum).subList(0, newlat));
                    } else {
                        polylineMap.put(newLineNum, createPolyline(latLngsArrayList.get(newLineNum).subList(0, newlat), width, color));
                    }
                } else {
                    Polyline flyLine = polylineMap.get(newLineNum);
                    if (flyLine != null) {
                        flyLine.setPoints(latLngsArrayList.get(newLineNum).subList(0, newlat));
                    } else {
                        polylineMap.put(newLineNum, createPolyline(latLngsArrayList.get(newLineNum).subList(0, newlat), width, color));

                        // Crossing chunks fills the old chunk, which may have been only partly
                        // drawn, and any skipped chunks with all their points.
                        for (int i = oldLineNum; i < newLineNum; i++) {
                            if (polylineMap.get(i) == null) {
                                polylineMap.put(i, createPolyline(latLngsArrayList.get(i), width, color));
                            } else {
                                polylineMap.get(i).setPoints(latLngsArrayList.get(i));
                            }
                        }
                    }
                }
            } else if (count < lastCount) {
                // Going back relies on the target chunk already having a polyline.
                Polyline flyLine = polylineMap.get(newLineNum);
                flyLine.setPoints(latLngsArrayList.get(newLineNum).subList(0, newlat));
                if (newLineNum != oldLineNum) {
                    for (int i = newLineNum + 1; i <= oldLineNum; i++) {
                        // Chunks after the target are removed from the map and set to null, so a
                        // later forward step creates them again.
                        polylineMap.get(i).remove();
                        polylineMap.put(i, null);
                    }
                }
            }
            lastCount = count;
            // The base line keeps the points from count to the end, so it meets the flown line at
            // point count; count must not exceed the size of baseLatLngs, and moveMark keeps this
            // by staying below baseDataSize.
            this.polyline.setPoints(baseLatLngs.subList(count, baseLatLngs.size()));
        }
    }

    /**
     * 移动飞机 marker
     *
     * @param count 记录索引
     */
    @Override
    public IxtetoLatLng moveMark(int count) {
        // Only the two drone record types are handled. For any other type, an index at or past
        // baseDataSize, or an invalid drone position, null is returned; with an invalid drone
        // position the yaw and home are still applied.
        IxtetoLatLng ixtetoLatLng = null;
        if (count < baseDataSize) {
            FlightRecordData flightRecordData = baseFlightRecordData.get(count);

            byte recordType = flightRecordData.getDataType();
            LatLng droneLatLng;
            float droneLat, droneLon;
            if (recordType == FlightRecordData.TYPE_OUT_SIDE_BASE || recordType == FlightRecordData.TYPE_OUT_SIDE_FULL) {
                if (recordType == FlightRecordData.TYPE_OUT_SIDE_BASE) {
                    FlightRecordOutSideBaseModel flightOutsideBaseRecord = (FlightRecordOutSideBaseModel) flightRecordData;
                    droneLat = flightOutsideBaseRecord.getDroneLatitude();
                    droneLon = flightOutsideBaseRecord.getDroneLongitude();
                    // The yaw is negated before the drone marker is rotated.
                    gmapCommonControl.rotateDrone(-flightOutsideBaseRecord.getDroneYaw());
                } else {
                    FlightRecordOutSideFullModel flightOutsideFullRecord = (FlightRecordOutSideFullModel) flightRecordData;
                    droneLat = flightOutsideFullRecord.getDroneLatitude();
                    droneLon = flightOutsideFullRecord.getDroneLongitude();
                    double homeLat = flightOutsideFullRecord.getHomeLatitude();
                    double homeLon = flightOutsideFullRecord.getHomeLongitude();
                    LatLng latLng = new LatLng(homeLat, homeLon);
                    // Home is compared exactly, with Double.compare, against the last home shown,
                    // so the marker is redrawn only when the position changes.
                    if (FlightRecordTools.isValidPosition(homeLat, homeLon)) {
                        if (Double.compare(homeLat, homeLatitude) != 0 || Double.compare(homeLon, homeLongitude) != 0) {
                            {
                                homeLatitude = homeLat;
                                homeLongitude = homeLon;
                                setHomeLocation(latLng);
                            }
                        }
                    }
                    gmapCommonControl.rotateDrone(-flightOutsideFullRecord.getDroneYaw());
                }
                // Returns the raw recorded coordinates, not the converted ones used for the lines.
                if (FlightRecordTools.isValidPosition(droneLat, droneLon)) {
                    droneLatLng = new LatLng(droneLat, droneLon);
                    ixtetoLatLng = new IxtetoLatLng(droneLat, droneLon);
                    // Skipping unchanged positions also skips drawFlyLine, so lastCount can lag
                    // behind count while the drone stands still.
                    if (!this.droneLatLng.equals(droneLatLng)) {
                        setDroneLocation(droneLatLng);
                        this.droneLatLng = droneLatLng;
                        drawFlyLine(count, 4, R.color.flight_record_fly_color);
                    }
                    // Stored and reported to the callback for every valid record, even when the
                    // position did not change.
                    moveMarkLatLng = ixtetoLatLng;
                    if (iFlightRecordIxtetoLatLngCallback != null) {
                        iFlightRecordIxtetoLatLngCallback.onReceiveData(ixtetoLatLng);
                    }
                }
            }
        }
        return ixtetoLatLng;
    }

    @Override
    public void moveCameraPosition() {
        if (moveMarkLatLng != null) {
            IxtetoLatLng latLng = new IxtetoLatLng(moveMarkLatLng.getLatitude(),
                    moveMarkLatLng.getLongitude());
            // The raw coordinates get the same conversion the lines use; valiPoint below is
            // already converted, so it is passed as is.
            latLng = MapRectifyUtil.wgs2gcj(latLng, activity);
            gmapCommonControl.moveCamera(latLng);
        } else if (valiPoint != null) {
            gmapCommonControl.moveCamera(new IxtetoLatLng(valiPoint.latitude, valiPoint.longitude));
        }
    }

    @Override
    public void setIxtetoLatLngCallback(IFlightRecordIxtetoLatLngCallback iFlightRecordIxtetoLatLngCallback) {
        this.iFlightRecordIxtetoLatLngCallback = iFlightRecordIxtetoLatLngCallback;
    }

    @Override
    public void gesturesEnable(boolean enable) {
        // All four gesture kinds are switched together; this needs the map to be ready.
        UiSettings uiSettings = mGmap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(enable);
        uiSettings.setZoomGesturesEnabled(enable);
        uiSettings.setTiltGesturesEnabled(enable);
        uiSettings.setRotateGesturesEnabled(enable);
    }

    @Override
    public void showAllFlightRecord() {
        try {
            // build throws when no point was included, as with a record that has no valid drone
            // points; the catch also covers a builder not yet created and a bounds camera move
            // before the map has a layout.
            LatLngBounds bounds = builder.build();
            if (mGmap != null) {
                // Adds 200 pixels of padding around the track.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                mGmap.moveCamera(cameraUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绘制前先清除
     */
    private void clear() {
        gmapCommonControl.clear();
        flyLine = null;
    }

    private Polyline drawBaseLine(int width, int color) {
        PolylineOptions options = new PolylineOptions();
        options.width(width);
        options.color(ResourcesUtils.getColor(color));
        // Every point, including those repeated from earlier points, goes into one line; the color
        // is a resource id resolved to a color value.
        options.addAll(baseLatLngs);
        return mGmap.addPolyline(options);
    }

    private void drawPoint(ArrayList<FlightRecordData> flightRecordImageVideoData) {
        for (FlightRecordData data : flightRecordImageVideoData) {
            if (data instanceof FlightRecordImageInfoModel) {
                FlightRecordImageInfoModel imageInfo = (FlightRecordImageInfoModel) data;
                if (FlightRecordTools.isValidPosition(imageInfo.getLatitude(), imageInfo.getLongitude())) {
                    IxtetoLatLng ixtetoLatLng = new IxtetoLatLng(imageInfo.getLatitude(), imageInfo.getLongitude());
                    // The image path joins the flight record path, imageDir and the trimmed image
                    // name, the same parts the click listener uses.
                    File file = new File(DirectoryPath.getFlightRecordPath() + imageDir + File.separator + imageInfo.getImageName().trim());
                    if (file.isFile() && file.exists()) {
                        Marker marker = gmapCommonControl.drawFootmarkMark(ixtetoLatLng, BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.mipmap.icon_flight_record_camera));
                        // Registered only when the file exists, so only these markers open the
                        // image popup.
                        markerMap.put(marker, imageInfo.getImageName().trim());
                    } else {
                        // For a missing file, a different icon is drawn and no map entry is made,
                        // so a click opens nothing.
                        gmapCommonControl.drawFootmarkMark(ixtetoLatLng, BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.mipmap.icon_flight_record_camera_no_photo));
                    }
                }
            } else if (data instanceof FlightRecordVideoInfoModel) {
                FlightRecordVideoInfoModel videoInfoModel = (FlightRecordVideoInfoModel) data;
                if (FlightRecordTools.isValidPosition(videoInfoModel.getLatitude(), videoInfoModel.getLongitude())) {
                    Bitmap bitmap = BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.mipmap.icon_flight_record_video);
                    IxtetoLatLng ixtetoLatLng = new IxtetoLatLng(videoInfoModel.getLatitude(), videoInfoModel.getLongitude());
                    // break leaves the whole loop, so once the video icon fails to decode, no
                    // later media entry gets a marker.
                    if (bitmap == null) {
                        break;
                    }
                    gmapCommonControl.drawFootmarkMark(ixtetoLatLng, bitmap);
                }
            }
        }
    }

    private void setHomeLocation(LatLng latLng) {
        gmapCommonControl.setHomeLocation(new IxtetoLatLng(latLng.latitude, latLng.longitude));
    }

    private void setDroneLocation(LatLng latLng) {
        gmapCommonControl.setDroneLocation(new IxtetoLatLng(latLng.latitude, latLng.longitude));
    }

    /**
     * 转换坐标
     */
    private ArrayList<LatLng> parseData(ArrayList<FlightRecordData> flightRecordDatas) {
        // Returns exactly one point per record so the indices line up with the records. Valid
        // drone points are converted and added to the bounds; an invalid drone point or a
        // non-drone record repeats the previous point, or a (-1000, -1000) placeholder when there
        // is none yet. Example: [image, invalid drone, drone A, image, drone B] gives [P, P, A, A,
        // B], and after the fill at the end, [A, A, A, A, B].
        ArrayList<LatLng> latLngs = new ArrayList<>();
        LatLng latLng = null;
        LatLng validLatLng = null;
        // Index of the first valid drone record, or -1 while none has been seen.
        int sValidLon = -1;
        int size = flightRecordDatas.size();
        for (int i = 0; i < size; i++) {
            FlightRecordData flightRecordData = flightRecordDatas.get(i);
            if (flightRecordData instanceof FlightRecordOutSideBaseModel
                    || flightRecordData instanceof FlightRecordOutSideFullModel) {
                IxtetoLatLng ixtetoLatLng = null;
                if (flightRecordData instanceof FlightRecordOutSideBaseModel) {
                    final FlightRecordOutSideBaseModel flightRecordOutSideBaseData = (FlightRecordOutSideBaseModel) flightRecordData;
                    ixtetoLatLng = new IxtetoLatLng(flightRecordOutSideBaseData.getDroneLatitude(), flightRecordOutSideBaseData.getDroneLongitude());
                } else {
                    final FlightRecordOutSideFullModel flightRecordOutSideFullData = (FlightRecordOutSideFullModel) flightRecordData;
                    ixtetoLatLng = new IxtetoLatLng(flightRecordOutSideFullData.getDroneLatitude(), flightRecordOutSideFullData.getDroneLongitude());
                }
                if (FlightRecordTools.isValidPosition(ixtetoLatLng.latitude, ixtetoLatLng.longitude)) {
                    IxtetoLatLng gcjLatLng = MapRectifyUtil.wgs2gcj(ixtetoLatLng, activity);
                    latLng = new LatLng(gcjLatLng.latitude, gcjLatLng.longitude);
                    builder.include(latLng);
                    if (sValidLon == -1) {
                        //含有效点 的第一个位置
                        sValidLon = i;
                        valiPoint = latLng;
                        validLatLng = latLng;
                    }
                } else if (latLng == null) {
                    latLng = new LatLng(-1000, -1000);
                }
            } else {
                if (latLng == null || !FlightRecordTools.isValidPosition(latLng.latitude, latLng.longitude)) {
                    latLng = new LatLng(-1000, -1000);
                }
            }
            latLngs.add(latLng);
        }
        // Leading placeholders are replaced with the first valid point so the line starts on the
        // track; at index 0 there is nothing to fill, and when no record is valid all points stay
        // placeholders.
        if (sValidLon > 0) {
            for (int i = 0; i < sValidLon; i++) {
                latLngs.set(i, validLatLng);
            }
        }
        return latLngs;
    }

    private void setPointsList() {
        latLngsArrayList.clear();
        lastCount = 0;
        int size = baseLatLngs.size();
        if (size > 0) {
            // Splits the points into chunks of 1000: 2345 points give [0,1000), [1000,2000) and
            // [2000,2345). For the last chunk the full-size subList throws, and the catch ends it
            // at the list size; with exactly 2000 points that last attempt gives an empty list,
            // which is not added.
            int lineNum = size / 1000;
            lineNumMax = lineNum + 1;
            if (lineNum >= 0) {
                for (int i = 0; i <= lineNum; i++) {
                    List<LatLng> list = new ArrayList<>();
                    try {
                        list = baseLatLngs.subList(i * 1000, (i + 1) * 1000);
                    } catch (IndexOutOfBoundsException e) {
                        list = baseLatLngs.subList(i * 1000, baseLatLngs.size());
                        e.printStackTrace();
                    } finally {
                        // finally adds the chunk from either path; the null entry drops any
                        // polyline reference from earlier data at that index.
                        if (list.size() > 0) {
                            latLngsArrayList.add(list);
                            polylineMap.put(i, null);
                        }
                    }
                }
            }
        }

    }

    /**
     * Draws one polyline with the width in pixels and the color given as a resource id; mGmap must
     * be ready.
     */
    private Polyline createPolyline(List<LatLng> list, int width, int color) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.width(width);
        polylineOptions.color(ResourcesUtils.getColor(color));
        polylineOptions.addAll(list);
        return mGmap.addPolyline(polylineOptions);
    }
}
