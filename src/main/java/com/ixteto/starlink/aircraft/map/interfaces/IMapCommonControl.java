/*
 * Declares what a map implementation must offer the aircraft screens. Setup takes the saved state,
 * a zoom level, the phone rotation and optionally beginner mode. The rest covers camera moves and
 * rotation, the drone, home and phone positions, drawing the flight line, marks and no-fly points,
 * and hooks named after the lifecycle. The type parameter T is used only as the return type of
 * drawFootmarkMark, so each implementation chooses its own marker type.
 */
package com.ixteto.starlink.aircraft.map.interfaces;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixteto.sdk.IxtetoNet.IxtetoFlyController.info.IxtetoAttitudeInfo;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;

public interface IMapCommonControl<T> {

    /**
     * 初始化地图
     *
     * @param savedInstanceState
     * @param zoom               初始化地图缩放层级
     */
    void initMap(Bundle savedInstanceState, int zoom, float phoneRotate);

    /**
     * 初始化地图
     *
     * @param savedInstanceState
     * @param zoom               初始化地图缩放层级
     * @param isOpenBeginner     是否开启初学者模式
     */
    void initMap(Bundle savedInstanceState, int zoom, float phoneRotate, boolean isOpenBeginner);

    /**
     * 设置地图旋转
     *
     * @param rotatable
     */
    void enableRotate(boolean rotatable);

    /**
     * 设置地图类型
     *
     * @param mapType
     */
    void setMapType(int mapType);

    /**
     * 获取地图类型
     */
    int getMapType();

    /**
     * 移动到当前home或缩放级别
     */
    void initMapPosition(boolean isFollowRotate);

    /**
     * 设置Home点添加回调事件
     */
    void setOnHomeLocationAddListener(IHomeLocationAddListener listener);

    /**
     * 设置手机位置
     */
    void setPhoneLocation(Location location);

    /**
     * 画线
     */
    void updateFlyLine(IxtetoLatLng droneLatLng);


    /**
     * 绘制足迹icon
     */
    T drawFootmarkMark(IxtetoLatLng position, Bitmap bitmap);


    /**
     * 清理地图
     */
    void clear();

    /**
     * 设置飞机位置
     *
     * @param location
     */
    void setDroneLocation(final IxtetoLatLng location);

    /**
     * Takes the project's IxtetoLatLng, while setPhoneLocation takes an Android Location.
     */
    void setHomeLocation(IxtetoLatLng location);

    /**
     * 移动到缩放层级
     *
     * @param zoom
     */
    void moveCamera(int zoom);

    /**
     * 移动地图到指定位置
     *
     * @param ixtetoLatLng
     */
    void moveCamera(IxtetoLatLng ixtetoLatLng);

    /**
     * 设置黑飞区
     *
     * @param latitude
     * @param longitude
     */
    void addNFZ(double latitude, double longitude);

    /**
     * 清空飞行轨迹线
     */
    void clearFlyLine();

    /**
     * 地图初始化到手机位置
     */
    void initMapToPhoneLocation();



    /**
     * Takes the whole attitude info, whereas rotateDrone below takes a bare yaw angle.
     */
    void updateDroneYaw(IxtetoAttitudeInfo info);

    /**
     * 设置Drone旋转角度
     */
    void rotateDrone(final float yaw);

    /**
     * 设置地图旋转角度
     */
    void rotateMap(float angle);

    /**
     * Returns a plain Android View, so callers can place the map in a layout without knowing the
     * implementation type.
     */
    View getMapView();

    void moveCameraChangeMapSize(float mapSize);

    /**
     * onPause, onResume and onDestroy carry the Android Activity lifecycle names, so a host can
     * forward those events one for one.
     */
    void onPause();

    void onResume();

    void onDestroy();

    void initMapToNetPhoneLocation(Location location);

    /**
     * drawMark is overloaded: this form takes the mark image as a Bitmap, the other as an
     * ImageView.
     */
    void drawMark(IxtetoLatLng droneLatLng, Bitmap bitmap);

    /**
     * All three position getters return IxtetoLatLng, even though the phone position is set from
     * an Android Location.
     */
    IxtetoLatLng getPhoneLocation();

    void drawMark(IxtetoLatLng droneLatLng, ImageView imageView);

    float getBearing();

    IxtetoLatLng getHomeLocation();

    IxtetoLatLng getDroneLocation();

    void removeHomePoint();

    boolean isNearAirport(IxtetoLatLng ixtetoLatLng);
}
