/*
 * Resolves a readable place name for a flight record and hands it to a callback. The work runs on
 * a shared pool of two threads. The public entry takes the coordinate from the caller or from the
 * record's take-off position. A worker then asks the given map control for results: a
 * GmapCommonControl returns Android Address objects, an AmapCommonControl returns an AMap
 * RegeocodeAddress, and either result is reduced to one string. A found name is written into the
 * record bean, saved through the flight-record table and copied into the in-memory head model
 * before the callback fires. The callback runs on a pool thread, not the caller's thread.
 */
package com.ixteto.starlink.flightrecord.engine;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.ixteto.starlink.aircraft.map.control.AmapCommonControl;
import com.ixteto.starlink.aircraft.map.control.GmapCommonControl;
import com.ixteto.starlink.aircraft.map.interfaces.IMapCommonControl;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.common.main.application.IxtetoStarlinkApplication;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.flightrecord.interfaces.IIxtetoGeoSearchResultCallback;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 作用描述
 * 飞行记录获取地理信息
 */
public class FlightRecordLocationManager{


    /**
     * Shared by every request. A fixed pool of two threads runs at most two lookups at once, and
     * later ones wait in its queue.
     */
    private ExecutorService locationPool;
    private static String TAG = FlightRecordLocationManager.class.getSimpleName();
    // 单例实例
    private static volatile FlightRecordLocationManager instance = null;


    /**
     * Private so that instances come only from getInstance, which makes the pool shared by all
     * callers.
     */
    private FlightRecordLocationManager() {
        locationPool = Executors.newFixedThreadPool(2);
    }

    /**
     * Double-checked locking. The volatile field lets the second null check, made under the lock,
     * see a fully built instance, so concurrent first calls still create only one manager and one
     * pool.
     */
    public static FlightRecordLocationManager getInstance() {
        if (instance == null) {
            synchronized (FlightRecordLocationManager.class) {
                if (instance == null) {
                    instance = new FlightRecordLocationManager();
                }
            }

        }
        return instance;
    }

    /**
     * 获取位置信息
     *
     * @param mIxtetoLatLng
     * @param flightRecordBean
     * @param flightRecordHeadModel
     * @param fileName
     * @param iMapCommonControl
     * @param iIxtetoGeoSearchResultCallback
     */
    public void getAddress(IxtetoLatLng mIxtetoLatLng, FlightRecordBean flightRecordBean,
                           FlightRecordHeadModel flightRecordHeadModel, String fileName,
                           final IMapCommonControl iMapCommonControl,
                           final IIxtetoGeoSearchResultCallback iIxtetoGeoSearchResultCallback) {

        // Stays null whenever no lookup is needed. A null here ends the call without running the
        // worker and without invoking the callback.
        final IxtetoLatLng ixtetoLatLng;
        // A caller-supplied coordinate always wins. Otherwise the take-off position is read from
        // flightRecordHeadModel, so that argument must then be non-null.
        if (mIxtetoLatLng != null) {
            //飞行记录主表有位置信息
            ixtetoLatLng = mIxtetoLatLng;
        } else {
            //根据飞行数据里面的经纬度搜索位置信息
            double startFlyLatitude = flightRecordHeadModel.getStartFlyLatitude();
            double startFlyLongitude = flightRecordHeadModel.getStartFlyLongitude();

            // The take-off coordinate is searched only when all three hold: a bean exists with no
            // saved location, the head model has no cached name, and the position passes
            // isValidPosition. A null bean also skips the search, and an existing saved or cached
            // name is kept as is.
            if (flightRecordBean != null && TextUtils.isEmpty(flightRecordBean.getLocation())) {  //本地数据库位置信息
                if (TextUtils.isEmpty(flightRecordHeadModel.getLocationName())) {   //内存位置信息
                    if (FlightRecordTools.isValidPosition(startFlyLatitude, startFlyLongitude)) {
                        ixtetoLatLng = new IxtetoLatLng(startFlyLatitude, startFlyLongitude);
                    } else {
                        ixtetoLatLng = null;
                    }
                } else {
                    //内存中已有位置信息
                    ixtetoLatLng = null;
                }

            } else {
                ixtetoLatLng = null;
            }

        }

        if (ixtetoLatLng != null) {

            // Everything in run executes on a pool thread, including every callback invocation.
            final Runnable getLocationRunnable = new Runnable() {
                @Override
                public void run() {
                    // The application context is used because the worker may outlive any screen
                    // that started the request.
                    Context context = IxtetoStarlinkApplication.getAppContext();
                    try {
                        // A control that is neither of the two types gets no lookup and no
                        // callback at all.
                        if (iMapCommonControl instanceof GmapCommonControl) {
                            List<Address> addresses = ((GmapCommonControl) iMapCommonControl).geoSearch(context,
                                    ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude(), 10);
                            if (addresses != null && addresses.size() > 0) {

                                String countryName = "";
                                String adminArea = "";
                                String subAdminArea = "";
                                String locality = "";
                                String subLocality = "";

                                // Each level keeps the last non-empty value seen across all
                                // returned addresses, so later addresses override earlier ones
                                // field by field. Example: results [locality "A", empty
                                // subLocality] then [empty locality, subLocality "B"] leave
                                // locality "A" and subLocality "B".
                                for (Address address : addresses) {
                                    if (!TextUtils.isEmpty(address.getCountryName())) {
                                        countryName = address.getCountryName();
                                    }
                                    if (!TextUtils.isEmpty(address.getAdminArea())) {
                                        adminArea = address.getAdminArea();
                                    }
                                    if (!TextUtils.isEmpty(address.getSubAdminArea())) {
                                        subAdminArea = address.getSubAdminArea();
                                    }
                                    if (!TextUtils.isEmpty(address.getLocality())) {
                                        locality = address.getLocality();
                                    }
                                    if (!TextUtils.isEmpty(address.getSubLocality())) {
                                        subLocality = address.getSubLocality();
                                    }
                                }

                                // The most specific non-empty level wins, in the order
                                // sub-locality, locality, sub-admin area, admin area, country.
                                // With the example above the name is "B".
                                if (!TextUtils.isEmpty(subLocality)) {
                                    setLocationValue(flightRecordBean, flightRecordHeadModel, subLocality);
                                    iIxtetoGeoSearchResultCallback.OnGeoSearchResult(subLocality);
                                } else if (!TextUtils.isEmpty(locality)) {
                                    setLocationValue(flightRecordBean, flightRecordHeadModel, locality);
                                    iIxtetoGeoSearchResultCallback.OnGeoSearchResult(locality);
                                } else if (!TextUtils.isEmpty(subAdminArea)) {
                                    setLocationValue(flightRecordBean, flightRecordHeadModel, subAdminArea);
                                    iIxtetoGeoSearchResultCallback.OnGeoSearchResult(subAdminArea);
                                } else if (!TextUtils.isEmpty(adminArea)) {
                                    setLocationValue(flightRecordBean, flightRecordHeadModel, adminArea);
                                    iIxtetoGeoSearchResultCallback.OnGeoSearchResult(adminArea);
                                } else if (!TextUtils.isEmpty(countryName)) {
                                    setLocationValue(flightRecordBean, flightRecordHeadModel, countryName);
                                    iIxtetoGeoSearchResultCallback.OnGeoSearchResult(countryName);

                                } else {
                                    // An all-empty result still calls back, with an empty string,
                                    // but stores nothing on the record.
                                    iIxtetoGeoSearchResultCallback.OnGeoSearchResult("");
                                }

                            } else {
                                // A null or empty result list is reported the same way: empty
                                // string, nothing stored.
                                iIxtetoGeoSearchResultCallback.OnGeoSearchResult("");
                            }
                        } else if (iMapCommonControl instanceof AmapCommonControl) {
                            RegeocodeAddress regeocodeAddress = ((AmapCommonControl) iMapCommonControl)
                                    .geoSearch(context, ixtetoLatLng.getLatitude(), ixtetoLatLng.getLongitude(), 50, null);
                            // No AMap result means an empty-string callback and an early return
                            // before anything is stored.
                            if (regeocodeAddress == null) {
                                iIxtetoGeoSearchResultCallback.OnGeoSearchResult("");
                                return;
                            }
                            // The AMap name is always city, one space, then district, with no
                            // fallback chain like the Address branch.
                            String location = regeocodeAddress.getCity() + " " + regeocodeAddress.getDistrict();
                            setLocationValue(flightRecordBean, flightRecordHeadModel, location);
                            iIxtetoGeoSearchResultCallback.OnGeoSearchResult(location);
                        }

                    } catch (IOException e) {
                        // Failures of these two kinds become an empty-string callback, so the
                        // caller still hears back, and the record is left unchanged.
                        e.printStackTrace();
                        iIxtetoGeoSearchResultCallback.OnGeoSearchResult("");
                    } catch (AMapException e) {
                        e.printStackTrace();
                        iIxtetoGeoSearchResultCallback.OnGeoSearchResult("");
                    }
                }
            };
            // The worker is submitted only to a live pool.
            if (locationPool != null && !locationPool.isShutdown()) {
                locationPool.execute(getLocationRunnable);
            } else {
                locationPool = Executors.newFixedThreadPool(2);
            }

        }
    }

    /**
     * Bean and head model are null here, so the result only reaches the callback and nothing is
     * persisted. ixtetoLatLng must be non-null or no search happens.
     */
    public void getAddress(IxtetoLatLng ixtetoLatLng, final IMapCommonControl iMapCommonControl,
                           final IIxtetoGeoSearchResultCallback iIxtetoGeoSearchResultCallback) {
        // Returning here matters: with a null coordinate the six-argument form would go on to read
        // the head model, which is null in this call.
        if (ixtetoLatLng == null) {
            return;
        }
        getAddress(ixtetoLatLng, null, null, null, iMapCommonControl, iIxtetoGeoSearchResultCallback);
    }

    /**
     * Writes the name to the stored record and to the in-memory head model; a null argument is
     * skipped. The bean's location is set before the table update so that the saved row carries
     * the new name.
     */
    private void setLocationValue(FlightRecordBean flightRecordBean,
                                  FlightRecordHeadModel flightRecordHeadModel,
                                  String location) {
        if (flightRecordBean != null) {
            flightRecordBean.setLocation(location);
            // 将字段刷入数据库
            IxtetoDatabaseManager.instance().getFlightRecordTable().update(flightRecordBean);
        }
        if(flightRecordHeadModel != null){
            flightRecordHeadModel.setLocationName(location);
        }
    }

}
