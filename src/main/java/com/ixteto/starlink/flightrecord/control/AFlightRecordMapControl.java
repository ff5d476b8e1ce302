/*
 * Replays a recorded flight on an AMap map. setBaseData has to run first: it copies the flight and
 * media records, turns each record into a GCJ map point in baseLatLngs at the same index as its
 * record, grows a bounds builder from the valid points, clears the common map control, draws the
 * whole track, places photo and video markers and shows record 0. Playback then calls moveMark
 * with a record index, which updates the drone and home positions, turns the drone to its yaw,
 * extends the flown line up to that index and reports the position to an optional callback.
 * moveCameraPosition and showAllFlightRecord frame the map from the state these calls leave
 * behind.
 */
package com.ixteto.starlink.flightrecord.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixteto.R;
import com.ixteto.starlink.aircraft.map.control.AmapCommonControl;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AFlightRecordMapControl implements IFlightRecordMapControl {

   private final static String TAG = "AFlightRecordMapControl";
   private AMap mAmap;
   private MapView mapView;
   /**
    * GCJ map points, one per entry of baseFlightRecordData, so an index into one list is valid for
    * the other.
    */
   private ArrayList<LatLng> baseLatLngs = new ArrayList<LatLng>();
   private ArrayList<FlightRecordData> baseFlightRecordData = new ArrayList<FlightRecordData>();
   private ArrayList<FlightRecordData> baseMediaRecordData = new ArrayList<FlightRecordData>();
   private LatLngBounds.Builder builder;
   private Polyline flyLine;
   private Activity activity;
   /**
    * Maps each camera marker whose photo file exists to that photo's file name; rebuilt on every
    * setBaseData.
    */
   private HashMap<Marker, String> markerMap;
   private IFlightRecordIxtetoLatLngCallback iFlightRecordIxtetoLatLngCallback;
   private String imageDir;
   private AmapCommonControl mAmapCommonControl;
   private IxtetoLatLng moveMarkLatLng;
   /**
    * Used by moveMark to reject indices past the last flight record.
    */
   private int baseDataSize = 0;// 基线数据大小
   /**
    * -1000 is not a real latitude or longitude, so the first valid home position read by moveMark
    * always counts as a change.
    */
   private double homeLatitude = -1000;
   private double homeLongitude = -1000;
   /**
    * Last drone position sent to the map; it starts at the same off-map value, so the first valid
    * position is always drawn.
    */
   private LatLng droneLatLng = new LatLng(-1000, -1000);
   // 航线有效点
   private LatLng valiPoint;
   /**
    * mapView and mAmap are set only when the common control's map view is an AMap MapView;
    * otherwise both stay null.
    */
   public AFlightRecordMapControl(AmapCommonControl amapCommonControl, Activity activity) {
      this.mAmapCommonControl = amapCommonControl;
      this.activity=activity;
      if (mAmapCommonControl.getMapView() instanceof MapView) {
         this.mapView = (MapView) mAmapCommonControl.getMapView();
         this.mAmap = mapView.getMap();
      }
   }

   @Override
   public void setBaseData(ArrayList<FlightRecordData> baseFlyDataLatLngs, ArrayList<FlightRecordData> baseMediaDataLatLng, String imageDir) {
      baseDataSize = baseFlyDataLatLngs.size();
      this.imageDir = imageDir;
      baseFlightRecordData.clear();
      baseMediaRecordData.clear();
      baseLatLngs.clear();
      // A fresh map, so markers from an earlier data set are never matched.
      markerMap=new HashMap<Marker, String>();
      baseFlightRecordData.addAll(baseFlyDataLatLngs);
      baseMediaRecordData.addAll(baseMediaDataLatLng);
      // The builder has to exist before parseData, which adds every valid point to it for
      // showAllFlightRecord.
      builder = LatLngBounds.builder();
      baseLatLngs.addAll(parseData(baseFlyDataLatLngs));
      // Clearing after parsing and before drawing removes the old overlays and fly line but keeps
      // the new track and markers drawn below.
      clear();
      drawBaseLine(4, ResourcesUtils.getColor(R.color.flight_record_no_fly_color_amap));
      drawPoint(baseMediaRecordData);
      // Shows the first record's drone state at once, before playback moves on.
      moveMark(0);
      mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
         @Override
         public boolean onMarkerClick(Marker marker) {
            // Only camera markers with an existing photo are in markerMap; any other marker gives
            // null and is ignored.
            String imageName=markerMap.get(marker);
            if (!TextUtils.isEmpty(imageName)) {
               // Built as flight record root + imageDir + separator + name, the same path
               // drawPoint checked before mapping the marker.
               String path=DirectoryPath.getFlightRecordPath()+imageDir+ File.separator+imageName;
               IxtetoFlightRecordImagePop ixtetoFlightRecordImagePop=new IxtetoFlightRecordImagePop(activity, path);
               if (activity instanceof IxtetoFlightRecordMapActivity){
                  IxtetoFlightRecordMapActivity mapActivity=(IxtetoFlightRecordMapActivity) activity;
                  if (!ixtetoFlightRecordImagePop.isShow()){
                     ixtetoFlightRecordImagePop.show(mapActivity.getRootView());
                  }
               }
            }
            // Returning false leaves the click to the map's default marker handling as well.
            return false;
         }
      });
   }

   @Override
   public void drawFlyLine(int count, int width, int color) {
      // subList(0, count + 1) includes index count: count 3 gives points 0..3, four points; it is
      // a view of baseLatLngs, so count has to be below its size.
      List<LatLng> flyLatLng = baseLatLngs.subList(0, count + 1);
      // The polyline is created once and afterwards only has its points replaced; clear sets
      // flyLine to null so a new data set gets a new line.
      if (flyLine == null) {
         PolylineOptions polylineOptions = new PolylineOptions();
         polylineOptions.width(width);
         // Unlike drawBaseLine, the color here is a resource id and is resolved into a colour
         // value.
         polylineOptions.color(ResourcesUtils.getColor(color));
         polylineOptions.addAll(flyLatLng);
         flyLine = mAmap.addPolyline(polylineOptions);
      } else {
         flyLine.setPoints(flyLatLng);
      }
   }

   @Override
   public IxtetoLatLng moveMark(int count) {
      IxtetoLatLng ixtetoLatLng = null;
      // Indices at or past the record count, and records that are not drone position records,
      // leave the map untouched and return null.
      if (count < baseDataSize) {
         FlightRecordData flightRecordData = baseFlightRecordData.get(count);
         byte type =flightRecordData.getDataType();
         if (type == FlightRecordData.TYPE_OUT_SIDE_BASE || type == FlightRecordData.TYPE_OUT_SIDE_FULL) {
            // This local shadows the field; the field this.droneLatLng holds the last position
            // actually drawn.
            LatLng droneLatLng;
            if (type == FlightRecordData.TYPE_OUT_SIDE_BASE) {
               FlightRecordOutSideBaseModel flightOutsideBaseRecord = (FlightRecordOutSideBaseModel) flightRecordData;
               droneLatLng = new LatLng(flightOutsideBaseRecord.getDroneLatitude(), flightOutsideBaseRecord.getDroneLongitude(),false);
               // Base records only update the heading here; the home position is read only from
               // full records.
               mAmapCommonControl.rotateDrone(flightOutsideBaseRecord.getDroneYaw());
            } else {
               FlightRecordOutSideFullModel flightOutsideFullRecord = (FlightRecordOutSideFullModel) flightRecordData;
               droneLatLng = new LatLng(flightOutsideFullRecord.getDroneLatitude(), flightOutsideFullRecord.getDroneLongitude(),false);
               double hLat = flightOutsideFullRecord.getHomeLatitude();
               double hLon = flightOutsideFullRecord.getHomeLongitude();
               LatLng homeLatLng = new LatLng(hLat, hLon);
               // The home marker moves only for a valid home that differs from the last one set,
               // so a run of records repeating the same home calls setHomeLocation once.
               if (FlightRecordTools.isValidPosition(hLat, hLon)&&
                       (Double.compare(hLat, homeLatitude)!=0||Double.compare(hLon, homeLongitude)!=0)) {
                  homeLatitude=hLat;
                  homeLongitude=hLon;
                  setHomeLocation(homeLatLng);
               }
               mAmapCommonControl.rotateDrone(flightOutsideFullRecord.getDroneYaw());
            }
            // The returned value holds the record's coordinates even when they are invalid; the
            // checks below only decide what is drawn and reported.
            ixtetoLatLng=new IxtetoLatLng(droneLatLng.latitude,droneLatLng.longitude);
            if (FlightRecordTools.isValidPosition(droneLatLng.latitude,droneLatLng.longitude)) {
               // The drone marker and flown line are redrawn only when the position changed, while
               // moveMarkLatLng and the callback update for every valid record.
               if (!this.droneLatLng.equals(droneLatLng)) {
                  setDroneLocation(droneLatLng);
                  this.droneLatLng = droneLatLng;
                  drawFlyLine(count, 4, R.color.flight_record_fly_color);
               }
               this.moveMarkLatLng=ixtetoLatLng;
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
      // moveMarkLatLng holds the record's own coordinates, so it is converted from WGS to GCJ
      // before the camera moves; valiPoint already came out of parseData as GCJ and is used as is.
      if (moveMarkLatLng!=null) {
         IxtetoLatLng ixtetoLatLng=new IxtetoLatLng(moveMarkLatLng.getLatitude(),moveMarkLatLng.getLongitude());
         IxtetoLatLng gcjLatLng = MapRectifyUtil.wgs2gcj(ixtetoLatLng, activity);
         mAmapCommonControl.moveCamera(gcjLatLng);
      }else if (valiPoint!=null){
         // Falls back to the first valid track point when no valid position has been played yet.
         mAmapCommonControl.moveCamera(new IxtetoLatLng(valiPoint.latitude,valiPoint.longitude));
      }
   }

   @Override
   public void setIxtetoLatLngCallback(IFlightRecordIxtetoLatLngCallback iFlightRecordIxtetoLatLngCallback) {
      this.iFlightRecordIxtetoLatLngCallback = iFlightRecordIxtetoLatLngCallback;
   }

   @Override
   public void gesturesEnable(boolean enable) {
      UiSettings uiSettings = mAmap.getUiSettings();
      // All four gesture kinds are switched on or off together.
      uiSettings.setScrollGesturesEnabled(enable);
      uiSettings.setZoomGesturesEnabled(enable);
      uiSettings.setTiltGesturesEnabled(enable);
      uiSettings.setRotateGesturesEnabled(enable);
   }

   @Override
   public void showAllFlightRecord() {
      try {
         // The bounds cover only valid points added in parseData; any exception, such as a null
         // builder before setBaseData, is caught and printed and the camera stays where it was.
         LatLngBounds latLngBounds = builder.build();
         if (mAmap != null) {
            // 100 is the padding in pixels kept around the bounds.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 100);
            mAmap.moveCamera(cameraUpdate);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void clear() {
      mAmapCommonControl.clear();
      // flyLine is dropped with the overlays, so the next drawFlyLine adds a fresh polyline
      // instead of updating a removed one.
      flyLine=null;
   }

   private void drawBaseLine(int width, int color) {
      PolylineOptions polylineOptions = new PolylineOptions();
      polylineOptions.width(width);
      polylineOptions.color(color);
      // Draws the whole track in one polyline; color is already a resolved colour value here.
      polylineOptions.addAll(baseLatLngs);
      mAmap.addPolyline(polylineOptions);
   }

   private void drawPoint(ArrayList<FlightRecordData> flightRecordImageVideoData) {
      for (FlightRecordData flightRecordData : flightRecordImageVideoData) {
         // A photo gets the camera icon and a markerMap entry when its file exists, so a click
         // opens it; otherwise it gets the no-photo icon and no entry, so clicks on it do nothing.
         if (flightRecordData instanceof FlightRecordImageInfoModel) {
            FlightRecordImageInfoModel flightImageInfo = (FlightRecordImageInfoModel) flightRecordData;
            // Records at invalid positions get no marker at all.
            if (FlightRecordTools.isValidPosition(flightImageInfo.getLatitude(),flightImageInfo.getLongitude())) {
               IxtetoLatLng ixtetoLatLng=new IxtetoLatLng(flightImageInfo.getLatitude(),flightImageInfo.getLongitude());
               // The image name is trimmed here and again as the markerMap value, so a name with
               // surrounding spaces still finds its file.
               File file=new File(DirectoryPath.getFlightRecordPath()+imageDir+ File.separator+flightImageInfo.getImageName().trim());
               if (file.isFile()&&file.exists()) {
                  Marker marker=mAmapCommonControl.drawFootmarkMark(ixtetoLatLng, BitmapFactory.decodeResource(ResourcesUtils.getResources(),R.mipmap.icon_flight_record_camera));
                  markerMap.put(marker,flightImageInfo.getImageName().trim());
               }else{
                  mAmapCommonControl.drawFootmarkMark(ixtetoLatLng, BitmapFactory.decodeResource(ResourcesUtils.getResources(),R.mipmap.icon_flight_record_camera_no_photo));
               }
            }
         } else if (flightRecordData instanceof FlightRecordVideoInfoModel) {
            FlightRecordVideoInfoModel flightVideoInfo = (FlightRecordVideoInfoModel) flightRecordData;
            if (FlightRecordTools.isValidPosition(flightVideoInfo.getLatitude(),flightVideoInfo.getLongitude())) {
               Bitmap bitmap=BitmapFactory.decodeResource(ResourcesUtils.getResources(), R.mipmap.icon_flight_record_video);
               IxtetoLatLng ixtetoLatLng=new IxtetoLatLng(flightVideoInfo.getLatitude(),flightVideoInfo.getLongitude());
               // A null bitmap returns from the whole method, so the remaining records get no
               // markers.
               if (bitmap!=null) {
                  mAmapCommonControl.drawFootmarkMark(ixtetoLatLng, bitmap);
               }else{
                  return;
               }
            }
         }
      }
   }

   private void setHomeLocation(LatLng latLng) {
      mAmapCommonControl.setHomeLocation(new IxtetoLatLng(latLng.latitude, latLng.longitude));
   }

   private void setDroneLocation(LatLng latLng) {
      mAmapCommonControl.setDroneLocation(new IxtetoLatLng(latLng.latitude, latLng.longitude));
   }

   private ArrayList<LatLng> parseData(ArrayList<FlightRecordData> flightRecordDatas) {
      // Returns exactly one GCJ point per record, keeping indices aligned with
      // baseFlightRecordData. A drone record with an invalid position repeats the previous point,
      // or the -1000 sentinel if there is none yet. A non-drone record does the same.
      ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
      IxtetoLatLng ixtetoLatLng;
      // firstIndex stays -1 until the first valid drone position is found; the backfill below
      // depends on it.
      int firstIndex=-1;// 第一次有有效值的下标
      LatLng firstValidPoint=null;
      LatLng latLng=null;
      int size=flightRecordDatas.size();
      for (int i=0;i<size;i++) {
         FlightRecordData flightRecordData=flightRecordDatas.get(i);
         if (flightRecordData instanceof FlightRecordOutSideBaseModel || flightRecordData instanceof FlightRecordOutSideFullModel) {
            if (flightRecordData instanceof FlightRecordOutSideBaseModel) {
               FlightRecordOutSideBaseModel flightRecordOutSideBaseData = (FlightRecordOutSideBaseModel) flightRecordData;
               ixtetoLatLng = new IxtetoLatLng(flightRecordOutSideBaseData.getDroneLatitude(), flightRecordOutSideBaseData.getDroneLongitude());
            } else {
               FlightRecordOutSideFullModel flightRecordOutSideFullData = (FlightRecordOutSideFullModel) flightRecordData;
               ixtetoLatLng = new IxtetoLatLng(flightRecordOutSideFullData.getDroneLatitude(), flightRecordOutSideFullData.getDroneLongitude());
            }
            // Only valid positions are converted, added to the bounds and carried forward; an
            // invalid one keeps the previous latLng.
            if (FlightRecordTools.isValidPosition(ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude())) {
               IxtetoLatLng gcjLatLng = MapRectifyUtil.wgs2gcj(ixtetoLatLng, activity);
               latLng = new LatLng(gcjLatLng.getLatitude(), gcjLatLng.getLongitude());
               builder.include(latLng);
               if (firstIndex == -1) {
                  firstValidPoint = latLng;
                  firstIndex = i;
                  // valiPoint records the first valid point for moveCameraPosition.
                  valiPoint=firstValidPoint;
               }
            } else if (latLng == null) {
               latLng = new LatLng(-1000, -1000);
            }
         } else {
            // Non-drone records repeat the previous point, replacing an invalid previous value
            // with the sentinel.
            if (latLng == null) {
               latLng = new LatLng(-1000, -1000);
            }else{
               if (!FlightRecordTools.isValidPosition(latLng.latitude,latLng.longitude)) {
                  latLng = new LatLng(-1000, -1000);
               }
            }
         }
         // Worked case: records [invalid, invalid, valid A, non-drone, invalid] give [S, S, A, A,
         // A], with S the -1000 point, and the backfill below turns this into [A, A, A, A, A].
         latLngs.add(latLng);
      }
      // Points before the first valid position take that position
      if (firstIndex>0) {
         // With no valid position at all firstIndex stays -1 and every entry remains the sentinel.
         for (int i=0;i<firstIndex;i++) {
            latLngs.set(i, firstValidPoint);
         }
      }
      return latLngs;
   }
}
