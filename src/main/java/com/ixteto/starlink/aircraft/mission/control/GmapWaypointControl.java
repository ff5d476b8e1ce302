/*
 * Keeps a waypoint route on a Google map in step across three parallel lists: wayPointList holds
 * coordinates, mMarkerList holds one marker per point in the same order, and mLineList holds one
 * two-point polyline per leg, so line i joins marker i and marker i+1. Points come from map taps,
 * screen projections, the drone's position or a restore, and each one goes through
 * addWayPointMarker. That method checks count, route length, 5 m spacing, the limit circle and
 * airport proximity before it appends to the lists. Drags are checked by the drag listener and
 * then either committed or snapped back. Marker icons are redrawn as valid or invalid by
 * changeIndex, changeLastIndex, drawValidWaypointIcon and a Handler-posted runnable that works in
 * batches of 30. When the heartbeat is not normal, the first waypoint serves as the home point;
 * exports pass coordinates through MapRectifyUtil.gcj2wgs when the map type is normal.
 */
package com.ixteto.starlink.aircraft.mission.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.entity.IxtetoWaypoint;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.enums.IxtetoMissionFinishedType;
import com.ixteto.sdk.IxtetoNet.IxtetoMission.interfaces.IxtetoMissionInterface;
import com.ixteto.sdk.base.entity.IxtetoCoord3D;
import com.ixteto.sdk.interfaces.IxtetoCompletionCallback;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.starlink.aircraft.IxtetoAircraftMainActivity;
import com.ixteto.starlink.aircraft.map.control.GmapCommonControl;
import com.ixteto.starlink.aircraft.map.interfaces.IHomeLocationAddListener;
import com.ixteto.starlink.aircraft.map.util.MapMarkerIconUtil;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;
import com.ixteto.starlink.aircraft.map.util.MapSPUtil;
import com.ixteto.starlink.aircraft.map.util.NumUtil;
import com.ixteto.starlink.aircraft.mission.IxtetoWayPointManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.mission.engine.MissionConstant;
import com.ixteto.starlink.aircraft.mission.interfaces.IMapCaptureScreenListener;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapCommonControl;
import com.ixteto.starlink.aircraft.mission.interfaces.IWaypointMapEventListener;
import com.ixteto.starlink.aircraft.mission.utils.MapUtils;
import com.ixteto.starlink.aircraft.setting.utils.FlyControlSettingUtil;
import com.ixteto.starlink.aircraft.warn.engine.IxtetoWarnToastViewFactory;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:航点控制类
 * <p>
 *     1.增加航点
 *     2.删除航点
 *     3.航点航线的其他功能（截图等）
 * <p>
 *     变量说明
 *     1.wayPointList：当前航线航点列表
 *     2.mMarkerList：地图上所有的航点Marker集合
 *     3.mLineList：航点飞行路径Polyline列表
 *     4.mIndex：航点Index
 */
public class GmapWaypointControl implements IWaypointMapCommonControl {
    /**
     * Static, so one handler is shared by all instances; it carries the batched icon redraws and
     * is emptied by removeAllRunnable.
     */
    private static Handler handler = new Handler();
    /**
     * 航线航点列表
     */
    protected ArrayList<IxtetoWaypoint> wayPointList = new ArrayList<IxtetoWaypoint>();
    /**
     * 地图上所有航点Marker的集合
     */
    protected ArrayList<Marker> mMarkerList = new ArrayList<Marker>();
    /**
     * 航点飞行路径集合
     */
    protected ArrayList<Polyline> mLineList = new ArrayList<Polyline>();
    /**
     * 航点总个数
     */
    private int mIndex;
    /**
     * 在地图上显示当前限制飞行半径
     */
    private Circle wayPointLimitCircle;

    /**
     * Buffer returned by getRealGpsWaypointList; it is cleared and refilled on each call, so a
     * list obtained earlier changes with the next call.
     */
    protected List<IxtetoWaypoint> ixtetoRealGpsWaypoints = new ArrayList<IxtetoWaypoint>();

    private float mapSizeWhenSaveToDB = 15.5F;

    private final Context mContext;
    /**
     * 地图操作类
     */
    private final GmapCommonControl mapCommonControl;
    /**
     * GoogleMap对象
     */
    private GoogleMap mGmap;
    /**
     * 航点任务事件监听器
     */
    private final IWaypointMapEventListener iWaypointMapEventListener;
    /**
     * 绘制航点的Runable
     */
    private DrawWaypointRunable drawWaypointRunable;

    /**
     * Time of the last handled marker click, used to ignore clicks that come less than 500 ms
     * apart.
     */
    long oldMarkerClickTime;

    /**
     * Motion model for getEstimatedTime: acceleration and deceleration in m/s², cruise speed in
     * m/s. tempDistance = 25/0.6 − 25/(−0.7) ≈ 41.67 + 35.71 ≈ 77.38 m, the shortest leg that
     * reaches MAX_SPEED.
     */
    final double ACCELERATION = 0.3 ;
    final double DECELERATION = -0.35 ;
    final double MAX_SPEED = 5 ;
    /**
     * Seconds counted for the ramp up and down on a leg of tempDistance; the exact ramp time from
     * the constants is 5/0.3 + 5/0.35 ≈ 30.95 s.
     */
    int alltime=30;
    // 从静止加速到最大速度再减速到静止所需的距离
    double tempDistance= ((Math.pow(MAX_SPEED,2)/2/ACCELERATION) - (Math.pow(MAX_SPEED,2)/2/DECELERATION));
    /**
     * 构造方法
     *
     * @param mapCommonControl          地图操作类
     * @param context                   Context
     * @param iWaypointMapEventListener 航点任务事件监听器
     */
    public GmapWaypointControl(GmapCommonControl mapCommonControl, Context context, IWaypointMapEventListener iWaypointMapEventListener) {
        // One runnable instance is reused; setIndex retargets it before each post, and it starts
        // with the range 0 to 30.
        this.drawWaypointRunable = new DrawWaypointRunable(0, 30);
        this.iWaypointMapEventListener = iWaypointMapEventListener;
        this.mContext = context;
        this.mapCommonControl = mapCommonControl;
        // mGmap is assigned only when the map view is a Google MapView; the listener setup just
        // below and most methods dereference it.
        if (mapCommonControl.getMapView() instanceof MapView) {
            this.mGmap = mapCommonControl.getMap();
        }
        // Both listeners are installed once here; removeAllMarkerClickListener clears the click
        // listener and nothing in this class installs it again.
        setMarkerClickListener();
        setMarkerDragListener();
    }

    /**
     * 设置地图上航点拖动事件监听器
     */
    private void setMarkerDragListener() {
        // The anonymous listener keeps the dragged marker's index and its pre-drag coordinates
        // across the start, drag and end callbacks, so it tracks one drag at a time.
        mGmap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            LatLng firstlocation;
            //本次变化的航点为第int个
            int position;

            @Override
            public void onMarkerDragStart(Marker marker) {
                // position is reset on each drag start and found by scanning mMarkerList with
                // equals; a marker at index 3 leaves position at 3 after three misses.
                position = 0;
                if (mMarkerList.contains(marker)) {
                    //获取点击的mMarker的index
                    for (Marker m : mMarkerList) {
                        if (m.equals(marker)) {
                            break;
                        } else {
                            position++;
                        }
                    }
                    updatePolyline(marker, position);
                    // Taken from wayPointList rather than the marker, because the stored waypoint
                    // is updated only on a successful drag end; this is the point restored if
                    // validation fails.
                    firstlocation = new LatLng(wayPointList.get(position).getIxtetoCoord3D().getLatitude(), wayPointList.get(position).getIxtetoCoord3D().getLongitude());
                    //首点移动，移动限制范围
                    if (position == 0) {
                        // When the first point moves, the limit circle follows it live; the reject
                        // branch puts the circle back around getHomeLocation.
                        updateWayPointLimitCircle(new IxtetoLatLng(marker.getPosition().latitude, marker.getPosition().longitude));
                    }
                }
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // Runs for every drag frame and moves only the one or two legs that touch the
                // marker.
                updatePolyline(marker, position);
                if (position == 0)
                    updateWayPointLimitCircle(new IxtetoLatLng(marker.getPosition().latitude, marker.getPosition().longitude));
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                //判断是否符合航点规范（5m间距、限制范围、航线总距离、禁飞区)
                if (checkWaypointValidation(marker, position)) {
                    // On success the legs, the marker slot, the stored latitude and longitude,
                    // every label and the listener (event 3) are updated in that order; altitude
                    // is kept.
                    updatePolyline(marker, position);
                    mMarkerList.set(position, marker);
                    wayPointList.get(position).getIxtetoCoord3D().setLatitude(marker.getPosition().latitude);
                    wayPointList.get(position).getIxtetoCoord3D().setLongitude(marker.getPosition().longitude);
                    // changeIndex recomputes every label because the moved point changes the leg
                    // distances on both sides; offline it also recentres the circle on point 0.
                    changeIndex(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal());
                    iWaypointMapEventListener.onWaypointMapEvent(3);
                } else {
                    // A rejected drop snaps back to firstlocation, and the touching legs are
                    // redrawn to match.
                    marker.setPosition(firstlocation);
                    updatePolyline(marker, position);
                    updateWayPointLimitCircle(getHomeLocation());
                }
            }
        });
    }

    /**
     * 航点变化时判断交航点是否符合规范
     *
     * @param m        航点Marker
     * @param position 航点Index
     * @return 是否符合规范
     */
    private boolean checkWaypointValidation(Marker m, int position) {
        //判断是否获取到HomeLocation
        IxtetoLatLng homeLocation = getHomeLocation();
        // Checks run in the order home, route length, limit circle, airport, spacing; the first
        // failure shows its warning and returns false. With no home (online without a home point,
        // or offline with an empty route) every drop is rejected.
        if (homeLocation == null) {
            return false;
        }

        LatLng latlng = m.getPosition();

        //总距离最大5000
        if (getFakeWayPointTotalDistance(m, position) > MissionConstant.MAX_DISTANCE) {
            // Length comes from getFakeWayPointTotalDistance, which counts altitude changes, so a
            // drop can fail here even when the horizontal sum is under
            // MissionConstant.MAX_DISTANCE.
            showWarnTosast(R.string.fly_waypoint_too_long, 3);
            return false;
        }

        //判断航点是否在限制范围内，首点移动时以首点为中心判断其余航点
        if (position == 0 && !IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
            // Offline, the first point is the home, so moving it re-tests every other marker
            // against a circle centred on the new spot. Online, or for any other point, only the
            // moved point is tested against the home.
            homeLocation = new IxtetoLatLng(m.getPosition().latitude, m.getPosition().longitude);
            for (int i = 1; i < mMarkerList.size(); i++) {
                Marker marker = mMarkerList.get(i);
                int tmpdistance = MapUtils.distanceBetweenPoints(homeLocation.latitude, homeLocation.longitude, marker.getPosition().latitude, marker.getPosition().longitude);
                // The test uses >=, so a point exactly on the limit radius is rejected.
                if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                    showWarnTosast(R.string.waypoint_outside_fly_zone, 3);
                    return false;
                }
            }
        } else {
            int tmpdistance = MapUtils.distanceBetweenPoints(homeLocation.latitude, homeLocation.longitude, latlng.latitude, latlng.longitude);
            if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                showWarnTosast(R.string.waypoint_outside_fly_zone, 3);
                return false;
            }
        }

        //判断是否在禁飞区
        if (mapCommonControl.isNearAirport(new IxtetoLatLng(latlng.latitude, latlng.longitude))) {
            showWarnTosast(R.string.waypoint_in_NFZ, 3);
            return false;
        }

        //航点距离判断大于5m
        int firstPointDistance, lastPointDistance;
        // Both neighbours must be at least 5 m away; the end points lack a neighbour on one side,
        // and 5 is substituted there so that side passes. With 3 points, dragging index 2 measures
        // only against index 1.
        if (position > 0)
            firstPointDistance = MapUtils.distanceBetweenPoints(mMarkerList.get(position - 1).getPosition().latitude, mMarkerList.get(position - 1).getPosition().longitude, latlng.latitude, latlng.longitude);
        else firstPointDistance = 5;

        if (position == wayPointList.size() - 1) {
            lastPointDistance = 5;
        } else
            lastPointDistance = MapUtils.distanceBetweenPoints(latlng.latitude, latlng.longitude, mMarkerList.get(position + 1).getPosition().latitude, mMarkerList.get(position + 1).getPosition().longitude);
        if (firstPointDistance < 5 || lastPointDistance < 5) {
            showWarnTosast(R.string.fly_point_distance_less_than_5m, 3);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取当前航点移动到Marker位置后的航线总距离
     *
     * @param m        当前移动的航点Marker
     * @param position 当前航点Index
     * @return 总距离
     */
    private int getFakeWayPointTotalDistance(Marker m, int position) {
        // Shallow copy of the list, so set() below swaps the entry in the copy only and
        // wayPointList keeps its original waypoint.
        ArrayList<IxtetoWaypoint> temp = (ArrayList<IxtetoWaypoint>) wayPointList.clone();
        //在副本中将当前航点替换为Marker的位置
        IxtetoWaypoint wp = new IxtetoWaypoint();
        // The substitute keeps the stored altitude of the dragged point, since a drag changes only
        // latitude and longitude.
        wp.setIxtetoCoord3D(new IxtetoCoord3D(m.getPosition().latitude, m.getPosition().longitude, wayPointList.get(position).getIxtetoCoord3D().getAltitude()));
        temp.set(position, wp);
        int totalDistance = 0;
        if (temp.size() != 0) {
            for (int i = 1; i < temp.size(); i++) {
                double pointDistance = MapUtils.distanceBetweenPoints(temp.get(i - 1).getIxtetoCoord3D().getLatitude(), temp.get(i - 1).getIxtetoCoord3D().getLongitude(), temp.get(i).getIxtetoCoord3D().getLatitude(), temp.get(i).getIxtetoCoord3D().getLongitude());
                double deltaZ = Math.abs(temp.get(i - 1).getIxtetoCoord3D().getAltitude() - temp.get(i).getIxtetoCoord3D().getAltitude());
                // Each leg counts as the straight-line length of its horizontal distance and
                // altitude change: 30 m across with a 40 m climb counts as 50 m. The += truncates
                // the running sum to int.
                pointDistance = Math.hypot(pointDistance, deltaZ);
                totalDistance += pointDistance;
            }
        }
        return totalDistance;
    }

    /**
     * 拖动航点时，更新航点前后对应的航线
     */
    private void updatePolyline(Marker m, int position) {
        if (mLineList.size() != 0) {
            if (position == 0) {
                List<LatLng> points = mLineList.get(0).getPoints();
                points.set(0, m.getPosition());
                // The edited point list is written back with setPoints, which is what moves the
                // drawn line.
                mLineList.get(0).setPoints(points);
            } else if (position == mMarkerList.size() - 1) {
                List<LatLng> points = mLineList.get(position - 1).getPoints();
                points.set(1, m.getPosition());
                mLineList.get(position - 1).setPoints(points);
            } else {
                List<LatLng> points = mLineList.get(position - 1).getPoints();
                points.set(1, m.getPosition());
                mLineList.get(position - 1).setPoints(points);
                points = mLineList.get(position).getPoints();
                points.set(0, m.getPosition());
                mLineList.get(position).setPoints(points);
            }
        }
    }

    /**
     * 设置地图上航点Marker点击事件监听器
     */
    private void setMarkerClickListener() {
        mGmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A click within 500 ms of the previous one returns false, which leaves the map's
                // default marker handling to run instead of reporting the click.
                if (System.currentTimeMillis() - oldMarkerClickTime < 500) {
                    return false;
                }
                oldMarkerClickTime = System.currentTimeMillis();
                // A clicked marker that is not in mMarkerList (index −1) is consumed without a
                // callback.
                int position = mMarkerList.indexOf(marker);
                if (position != -1) {
                    iWaypointMapEventListener.onWaypointClick(position);
                }
                return true;
            }
        });

    }

    /**
     * 将屏幕坐标点转换为地图上的航点
     *
     * @param pointList 屏幕坐标点list
     */
    @Override
    public void projectMarker(List<IxtetoLatLng> pointList) {
        if (pointList != null) {
            Projection pj = mGmap.getProjection();
            for (int i = 0; i < pointList.size(); i++) {
                // Screen pixels travel in IxtetoLatLng: latitude holds x and longitude holds y,
                // truncated to int. Each point passes through addWayPointMarker, so rejected
                // points are dropped.
                Point point = new Point((int) pointList.get(i).getLatitude(), (int) pointList.get(i).getLongitude());
                LatLng ll = pj.fromScreenLocation(point);
                addWayPointMarker(ll);
            }
        }
    }

    /**
     * Remaining slots under MissionConstant.MAX_POINT, counted from markers; addWayPointMarker
     * enforces its own cap from FlyControlSettingUtil.getDefaultWaypointNum.
     */
    @Override
    public int getRemainMax() {
        return (MissionConstant.MAX_POINT - mMarkerList.size());
    }

    /**
     * 移除地图上所有航点点击事件监听器
     */
    @Override
    public void removeAllWayPointOnMapClickListener() {
        mGmap.setOnMapClickListener(null);
    }

    /**
     * 移除地图所有Marker点击事件监听器
     */
    @Override
    public void removeAllMarkerClickListener() {
        mGmap.setOnMarkerClickListener(null);
    }

    /**
     * 从手机端地图上添加航点
     */
    @Override
    public void addWayPointFromMap() {
        mGmap.setOnMapClickListener(null);
        // Each tap goes through addWayPointMarker, so a tap that fails a check only shows a
        // warning; the listener stays until removeAllWayPointOnMapClickListener.
        mGmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                        @Override
                                        public void onMapClick(LatLng latLng) {
                                            addWayPointMarker(latLng);
                                        }
                                    }
        );

    }

    /**
     * 根据HomeLocation在地图上添加Circle
     */
    @Override
    public void addWayPointLimitCircle() {
        //地图上航点限制范围：若无HomeLocation，则暂不显示圆形范围
        IxtetoLatLng homeLocation = mapCommonControl.getHomeLocation();
        // Uses the map's home directly instead of the offline fallback of getHomeLocation, and
        // leaves any existing circle in place when no home is known.
        if (homeLocation != null) {
            if (wayPointLimitCircle != null)
                wayPointLimitCircle.remove();
            CircleOptions co = new CircleOptions();
            //地图上显示的航点限制范围圆形边在设置范围外5m
            co.radius(FlyControlSettingUtil.getLimitCircle() + 5);
            co.strokeColor(mContext.getResources().getColor(R.color.gs_blue_90));
            co.strokeWidth(7);
            co.center(new LatLng(homeLocation.latitude, homeLocation.longitude));
            wayPointLimitCircle = mGmap.addCircle(co);
        }
    }

    /**
     * 根据传入的HomeLocation在地图上添加Circle
     */
    @Override
    public void updateWayPointLimitCircle(IxtetoLatLng homelocation) {
        // The old circle is removed before the null check, so passing null hides the circle.
        if (wayPointLimitCircle != null)
            wayPointLimitCircle.remove();
        if (homelocation != null) {
            CircleOptions co = new CircleOptions();
            //地图上显示的航点限制范围圆形边在设置范围外5m
            int limitcircle = FlyControlSettingUtil.getLimitCircle();
            co.radius(limitcircle + 5);
            co.strokeColor(mContext.getResources().getColor(R.color.gs_blue_90));
            co.strokeWidth(7);
            co.center(new LatLng(homelocation.latitude, homelocation.longitude));
            wayPointLimitCircle = mGmap.addCircle(co);
        }
    }

    /**
     * 删除航点从first到last
     *
     * @param firstposition 被删除航点开始的Index
     * @param lastposition  被删除航点结束的Index
     */
    @Override
    public void deleteWaypoints(int firstposition, int lastposition) {
        // A range starting at 0 clears the whole route. Otherwise the range is deleted only when
        // lastposition equals the marker count, which makes it a tail [firstposition,
        // lastposition); any other range leaves everything unchanged.
        if (firstposition == 0) {
            deleteAllWayPoint();
        } else {
            if (mMarkerList.size() == lastposition) {
                for (int i = lastposition - 1; i >= firstposition; i--) {
                    Marker marker = mMarkerList.get(i);
                    mLineList.get(i - 1).remove();
                    mLineList.remove(i - 1);
                    marker.remove();
                    mMarkerList.remove(marker);
                    mIndex--;
                    wayPointList.remove(i);
                }
                IxtetoLog.e("mIndex", String.valueOf(mIndex));
            }
        }
    }

    /**
     * 删除航线上所有航点（地图显示）
     */
    @Override
    public void deleteAllWayPoint() {
        wayPointList.clear();
        for (int i = 0; i < mMarkerList.size(); i++) {
            mMarkerList.get(i).remove();
        }
        mMarkerList.clear();
        for (int i = 0; i < mLineList.size(); i++) {
            mLineList.get(i).remove();
        }
        mLineList.clear();
        mIndex = 0;
        // With the route empty, getHomeLocation returns null when offline and the circle
        // disappears; online it is redrawn around the map's home.
        updateWayPointLimitCircle(getHomeLocation());
    }

    /**
     * 获取当前的航点数量
     */
    @Override
    public int getWayPointCount() {
        return wayPointList.size();
    }

    /**
     * 添加航点在地图上
     *
     * @param latlng 增加航点的坐标
     * @return 航点的Marker
     */
    protected Marker addWayPointMarker(LatLng latlng) {
        // Returns the new marker, or null when the point is rejected; restoreWaypoint counts on
        // null meaning nothing was appended to any list.
        Marker temp = null;
        //获取HomeLocation，若未获取到则以第一个航点的位置代替
        IxtetoLatLng homeLocation = getHomeLocation();
        //如果航线无航点且离线
        if (mIndex == 0 && !IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
            // Offline with an empty route the tapped point becomes the home, so only the airport
            // check applies, and the circle is then centred on it.
            if (mapCommonControl.isNearAirport(new IxtetoLatLng(latlng.latitude, latlng.longitude))) {
                showWarnTosast(R.string.waypoint_in_NFZ, 3);
                return temp;
            }
            //增加航点在集合中
            IxtetoCoord3D cd = new IxtetoCoord3D(latlng.latitude, latlng.longitude, FlyControlSettingUtil.getDefaultWaypointHeight());
            IxtetoWaypoint wp = new IxtetoWaypoint();
            wp.setIxtetoCoord3D(cd);
            // The waypoint is appended before its marker is built, so indexOf can supply its index
            // for the label.
            wayPointList.add(wp);
            mIndex++;
            //添加航点Marker
            temp = addMarkerWithLabel(latlng, wayPointList.indexOf(wp));
            // addMarkerWithLabel builds markers that cannot be dragged; dragging is switched on
            // here once the marker exists.
            temp.setDraggable(true);
            mMarkerList.add(temp);
            if (iWaypointMapEventListener != null) {
                iWaypointMapEventListener.onWaypointMapEvent(1);
            }
            updateWayPointLimitCircle(new IxtetoLatLng(latlng.latitude, latlng.longitude));

        } else {
            //未获取到home点，返回null
            if (homeLocation == null) {
                // Online without a home point the tap is only logged and null is returned; no
                // warning is shown.
                IxtetoLog.e("Planner1", "no home location");
            } else {
                //航点个数达到上限，不再添加
                int waypointMaxNum = FlyControlSettingUtil.getDefaultWaypointNum();
                // The cap comes from settings. A cap above 15 shows the general message, and a cap
                // of 15 or fewer shows the fifteen-point one.
                if (mIndex >= waypointMaxNum) {
                    if (waypointMaxNum > 15)
                        showWarnTosast(R.string.fly_waypoint_num, 3);
                    else
                        showWarnTosast(R.string.fly_waypoint_num_fifteen, 3);
                    return temp;
                }
                //航点不能超出限制范围
                int tmpdistance = MapUtils.distanceBetweenPoints(homeLocation.latitude, homeLocation.longitude, latlng.latitude, latlng.longitude);
                // lastDistance is the new leg only. It is added to the horizontal sum of the
                // existing legs, with altitude ignored: existing legs of 4,900 m plus a 150 m leg
                // give 5,050 m, rejected when that exceeds MissionConstant.MAX_DISTANCE.
                int lastDistance = 0;

                //计算最后一个航点到新航点的距离
                if (wayPointList.size() > 0) {
                    lastDistance = MapUtils.distanceBetweenPoints(wayPointList.get(wayPointList.size() - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(wayPointList.size() - 1).getIxtetoCoord3D().getLongitude(), latlng.latitude, latlng.longitude);
                }
                //航线总距离不能超过5000
                if ((getWayPointTotalDistance() + lastDistance) > MissionConstant.MAX_DISTANCE) {
                    showWarnTosast(R.string.fly_waypoint_too_long, 3);
                    return temp;
                } else if (mMarkerList.size() > 0) {
                    // Spacing is checked only against the last marker, where the new leg starts.
                    if (MapUtils.distanceBetweenPoints(mMarkerList.get(mMarkerList.size() - 1).getPosition().latitude, mMarkerList.get(mMarkerList.size() - 1).getPosition().longitude, latlng.latitude, latlng.longitude) < 5) {
                        showWarnTosast(R.string.fly_point_distance_less_than_5m, 3);
                        return temp;
                    }
                }
                //航点距离不能大于限制范围 或 处于禁飞区内
                if (tmpdistance >= FlyControlSettingUtil.getLimitCircle()) {
                    showWarnTosast(R.string.waypoint_outside_fly_zone, 3);
                } else {
                    if (mapCommonControl.isNearAirport(new IxtetoLatLng(latlng.latitude, latlng.longitude))) {
                        showWarnTosast(R.string.waypoint_in_NFZ, 3);
                    } else {

                        //增加航点在航线集合中
                        mIndex++;
                        // New points take the default height from settings; no delay is set here.
                        IxtetoCoord3D cd = new IxtetoCoord3D(latlng.latitude, latlng.longitude, FlyControlSettingUtil.getDefaultWaypointHeight());
                        IxtetoWaypoint wp = new IxtetoWaypoint();
                        wp.setIxtetoCoord3D(cd);
                        wayPointList.add(wp);
                        temp = addMarkerWithLabel(latlng, wayPointList.indexOf(wp));
                        temp.setDraggable(true);
                        mMarkerList.add(temp);
                        // A line is drawn only from the second point on, which keeps mLineList one
                        // shorter than mMarkerList.
                        if (mIndex > 1) {
                            //更新航线
                            updateWayPointLines(latlng);
                        }

                        // Event 1 reports an addition; deletions send 2 and a committed drag sends
                        // 3.
                        if (iWaypointMapEventListener != null) {
                            iWaypointMapEventListener.onWaypointMapEvent(1);
                        }
                    }
                }
            }

        }
        return temp;
    }

    private Marker addMarkerWithLabel(LatLng latlng, int index) {
        // The icon joins a numbered marker image and a distance label. The anchor places the
        // horizontal centre of the marker part, at its bottom edge, on the coordinate.
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.draggable(false);
        int distance = getWaypointDistance(latlng, index);
        // 参数依次为航点序号、到前一点的距离、是否有效
        Bitmap bitmap = MapMarkerIconUtil.getCombineWaypointLableIcon(index + 1, distance, true);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        float anchorWidth = getAnchorWidth(index, bitmap);
        markerOption.anchor(anchorWidth, 1.0f);
        return mGmap.addMarker(markerOption);
    }

    /**
     * 设置Marker的锚点坐标在图标上的位置
     */
    private float getAnchorWidth(int index, Bitmap bitmap) {
        // A marker part 40 px wide on a 160 px combined bitmap gives 20/160 = 0.125, which puts
        // the anchor 20 px from the left edge.
        int partWidth = MapMarkerIconUtil.getCombineWaypointMarkerIcon(index + 1, true).getWidth() / 2;
        int totalWidth = bitmap.getWidth();
        return (float) partWidth / totalWidth;
    }

    /**
     * 获取航点到前一个航点的距离，首个航点为到飞机的距离
     *
     * @param latlng 航点坐标
     * @param mIndex 航点Index
     * @return 航点到前一个航点（或飞机）的距离
     */
    private int getWaypointDistance(LatLng latlng, int mIndex) {
        int distance = 0;
        // For index 0 the label shows the distance to the drone, or 0 when the drone's location is
        // unknown; other points measure to the stored previous waypoint.
        if (mIndex == 0) {
            IxtetoLatLng droneLocation = mapCommonControl.getDroneLocation();
            if (droneLocation == null) {
                return distance;
            }
            distance = MapUtils.distanceBetweenPoints(latlng.latitude, latlng.longitude, droneLocation.latitude, droneLocation.longitude);
        } else {
            distance = MapUtils.distanceBetweenPoints(latlng.latitude, latlng.longitude, wayPointList.get(mIndex - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(mIndex - 1).getIxtetoCoord3D().getLongitude());
        }
        return distance;
    }

    /**
     * 更新航线
     *
     * @param latlng 最后一个航点坐标
     */
    private void updateWayPointLines(LatLng latlng) {
        // Needs at least two stored points; the new leg starts from the second-to-last waypoint,
        // the one before the point just appended.
        LatLng lastLL = new LatLng(wayPointList.get(wayPointList.size() - 2).getIxtetoCoord3D().getLatitude(), wayPointList.get(wayPointList.size() - 2).getIxtetoCoord3D().getLongitude());
        Polyline line = addWayPointLine(lastLL, latlng);
        mLineList.add(line);
    }

    /**
     * 添加新航线
     *
     * @param start 前一个航点坐标
     * @param end   最新的航点坐标
     * @return 航线Polyline
     */
    private Polyline addWayPointLine(LatLng start, LatLng end) {
        Polyline polyline = mGmap.addPolyline(new PolylineOptions()
                .add(start, end));
        polyline.setColor(Color.GREEN);
        polyline.setWidth(10);
        return polyline;
    }

    /**
     * 计算航线总距离
     *
     * @return 总距离
     */
    @Override
    public int getWayPointTotalDistance() {
        // Counts horizontal legs only, each as the int from MapUtils; altitude is left out, unlike
        // getFakeWayPointTotalDistance and getEstimatedTime. An empty or single-point route gives
        // 0.
        int totalDistance = 0;
        if (wayPointList.size() != 0) {
            for (int i = 1; i < wayPointList.size(); i++) {
                double pointDistance = MapUtils.distanceBetweenPoints(wayPointList.get(i - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(i - 1).getIxtetoCoord3D().getLongitude(), wayPointList.get(i).getIxtetoCoord3D().getLatitude(), wayPointList.get(i).getIxtetoCoord3D().getLongitude());
                totalDistance += pointDistance;
            }
        }
        return totalDistance;
    }

    /**
     * 通过飞机位置添加航点
     */
    @Override
    public void addWayPointFromDrone() {
        if (IxtetoWayPointManager.checkCanAddPointFromDrone(mContext)) {
            Marker marker = null;
            IxtetoLatLng droneLocation = mapCommonControl.getDroneLocation();

            // The drone location is used only when the flight controller reports a GPS coordinate.
            if (IxtetoAircraftInfoManager.getIxtetoFlyControllerGPSInfo().getCoord() != null) {
                marker = addWayPointMarker(new LatLng(droneLocation.getLatitude(), droneLocation.getLongitude()));
            }
            // When the point is accepted, its default height is replaced by the negated
            // flight-controller altitude reading.
            if (wayPointList.size() != 0 && marker != null) {
                wayPointList.get(wayPointList.size() - 1).getIxtetoCoord3D().setAltitude(IxtetoAircraftInfoManager.getIxtetoFlyControllerAltitudeAndSpeedInfo().getAltitude() * -1);
            }
        }

    }

    /**
     * 删除当前航线上最后一个航点
     */
    @Override
    public void deleteLastWayPoint() {
        if (wayPointList.size() > 0) {
            deleteWayPointPosition(wayPointList.size() - 1);
        }
    }

    /**
     * 获取航线航点集合
     *
     * @return 航线航点集合
     */
    @Override
    public List<IxtetoWaypoint> getWayPointList() {
        return wayPointList;
    }

    /**
     * 删除第position个航点
     *
     * @param position 被删除的航点是第【position】个
     */
    @Override
    public void deleteWayPoint(int position) {
        deleteWayPointPosition(position);

    }

    /**
     * 获取HomeLocation，离线时返回航线的第一个航点位置
     *
     * @return HomeLocation的坐标
     */
    @Override
    public IxtetoLatLng getHomeLocation() {
        // Online, the map's home is returned; offline, the first waypoint stands in, and the
        // result is null when there are no points.
        if (IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
            return mapCommonControl.getHomeLocation();
        } else {
            if (wayPointList.size() > 0) {
                return new IxtetoLatLng(wayPointList.get(0).getIxtetoCoord3D().getLatitude(), wayPointList.get(0).getIxtetoCoord3D().getLongitude());
            } else {
                return null;
            }
        }

    }

    /**
     * 获取DroneLocation坐标
     * 拿得到就返回，拿不到返回null
     *
     * @return DroneLocation坐标
     */
    @Override
    public IxtetoLatLng getDroneLocation() {
        return mapCommonControl.getDroneLocation();
    }

    @Override
    public boolean startWaypointFly(IxtetoMissionFinishedType afterTaskvalue, int backHeightValue, IxtetoMissionInterface.IWaypointMissionUploadListener iWaypointMissionUploadListener, IxtetoCompletionCallback.ICompletionCallbackWith<IxtetoMissionFinishedType> missionFinishCallBack, IxtetoCompletionCallback.ICompletionCallbackWith<Float> setSpeedCallBack, IxtetoCompletionCallback.ICompletionCallbackWith startMissionCallBack) {
        //航点开始飞行前先检测一次航点是否满足
        boolean isCanFlyWayPoint = IxtetoWayPointManager.checkCanFlyWayPoint(mContext, getWayPointList());
        // The route is copied into IxtetoWayPointManager.waypointList before startMission, so the
        // mission starts with the current points; when the check fails nothing is started and
        // false is returned.
        if (isCanFlyWayPoint) {
            addWayPointToMissionManager();
            IxtetoWayPointManager.startMission(afterTaskvalue, backHeightValue, iWaypointMissionUploadListener, missionFinishCallBack, setSpeedCallBack, startMissionCallBack);
        }
        return isCanFlyWayPoint;
    }


    /**
     * 移除地图上显示的航点限制范围
     */
    @Override
    public void removeWayPointLimitCircle() {
        if (wayPointLimitCircle != null)
            wayPointLimitCircle.remove();
    }

    /**
     * 将地图视野移动到包含所有航点和HomeLocation的范围；无HomeLocation时不移动
     */
    @Override
    public void showAllWayPoint() {
        // Any exception from building the bounds or moving the camera is printed and ignored, so a
        // failed fit leaves the camera where it was.
        try {
            IxtetoLatLng homeLocation = getHomeLocation();
            if (homeLocation != null) {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                for (int i = 0; i < mMarkerList.size(); i++) {
                    builder.include(mMarkerList.get(i).getPosition());
                }
                builder.include(new LatLng(homeLocation.getLatitude(), homeLocation.getLongitude()));
                LatLngBounds latLngBounds = builder.build();
                if (mGmap != null) {
                    // Fits every marker plus the home with 200 px of padding.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, 200);
                    mGmap.moveCamera(cameraUpdate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 截取地图并保存到本地
     */
    @Override
    public void captureScreen(final String mapShotPath, final IMapCaptureScreenListener iMapCaptureScreenListener) {
        // snapshot delivers the bitmap in a callback. PNG compression and the file write run in an
        // AsyncTask background thread, and the listener is called from that thread with compress's
        // result, or with false when writing throws.
        mGmap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(final Bitmap bitmap) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            //先保存本地
                            boolean b;
                            // try-with-resources closes the stream even when compress or flush
                            // throws.
                            try (FileOutputStream fos = new FileOutputStream(mapShotPath)) {
                                b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.flush();
                            }
                            iMapCaptureScreenListener.onResult(b);
                        } catch (Exception e) {
                            e.printStackTrace();
                            iMapCaptureScreenListener.onResult(false);
                        }
                        return null;
                    }
                }.execute();

            }
        });
    }

    /**
     * 获得当前地图的放大zoom
     *
     * @return 放大zoom
     */
    @Override
    public float getCurrentZoomSize() {
        return mGmap.getCameraPosition().zoom;
    }

    /**
     * 获取当前地图屏幕中心点的经纬度坐标
     *
     * @return 经纬度坐标
     */
    @Override
    public IxtetoLatLng getCurrentLatLng() {
        return new IxtetoLatLng(mGmap.getCameraPosition().target.latitude, mGmap.getCameraPosition().target.longitude);
    }

    /**
     * 恢复航线航点（添加航点并恢复悬停时间和高度）
     *
     * @param waypoints 航点集合
     */
    @Override
    public void restoreWaypoint(List<IxtetoWaypoint> waypoints) {
        // Restored points are appended after any existing ones, so start marks where they begin.
        int start = getWayPointList().size();
        List<IxtetoWaypoint> added = new ArrayList<>();
        for (int i = 0; i < waypoints.size(); i++) {
            IxtetoCoord3D waypointCoord = waypoints.get(i).getIxtetoCoord3D();
            IxtetoLatLng all = new IxtetoLatLng(waypointCoord.getLatitude(), waypointCoord.getLongitude());
            // For the normal map type, stored coordinates go through MapRectifyUtil.wgs2gcj, the
            // reverse of the gcj2wgs step applied on export.
            if (mapCommonControl.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                all = MapRectifyUtil.wgs2gcj(all, mContext);
            }
            // Rejected points are skipped and left out of added, so added[i] matches the waypoint
            // at start + i. Restoring A, B, C onto 2 existing points with B rejected maps A to 2
            // and C to 3.
            if (addWayPointMarker(new LatLng(all.getLatitude(), all.getLongitude())) != null) {
                added.add(waypoints.get(i));
            }
        }

        // Delay and altitude are paired with the accepted points after all markers are added.
        for (int i = 0; i < added.size(); i++) {
            // addWayPointMarker gave each point the default height and no delay, so the saved
            // values overwrite them here.
            getWayPointList().get(start + i).setDelay(added.get(i).getDelay());
            getWayPointList().get(start + i).getIxtetoCoord3D().setAltitude(added.get(i).getIxtetoCoord3D().getAltitude());
        }
    }

    /**
     * 地图位置移动到latLng
     *
     * @param latLng 屏幕中心的经纬度坐标
     */
    @Override
    public void changeMapPosition(IxtetoLatLng latLng) {
        mapCommonControl.moveCamera(latLng);
    }

    /**
     * 设置监听HomeLocation的增加
     *
     * @param iHomeLocationAddListener 监听器
     */
    @Override
    public void setOnHomeLocationAddListener(IHomeLocationAddListener iHomeLocationAddListener) {
        mapCommonControl.setOnHomeLocationAddListener(iHomeLocationAddListener);
    }

    @Override
    public void reDrawInvalidWaypointMarker() {
        // Cancels any pending batch and starts again from 0; the first batch covers at most 30
        // points after 10 ms, and the runnable chains the rest. 75 points run as [0,30) after 10
        // ms, [30,60) 50 ms later, then [60,75).
        handler.removeCallbacks(drawWaypointRunable);
        if (wayPointList.size() > 30) {
            handler.postDelayed(drawWaypointRunable.setIndex(0, 30), 10);
        } else {
            handler.postDelayed(drawWaypointRunable.setIndex((0), wayPointList.size()), 10);
        }

    }

    @Override
    public void drawValidWaypointIcon(int position, boolean isValid) {
        // Uses the map's home, not the offline fallback. With no home, or when the point lies
        // beyond the limit radius, the icon is left unchanged, and isValid is drawn as given.
        IxtetoLatLng homeLocation = mapCommonControl.getHomeLocation();
        IxtetoCoord3D waypointLocation = wayPointList.get(position).getIxtetoCoord3D();
        if (homeLocation != null) {
            int distance = MapUtils.distanceBetweenPoints(homeLocation.getLatitude(), homeLocation.getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
            if (distance <= FlyControlSettingUtil.getLimitCircle()) {
                int waypointDistance = getWaypointDistance(new LatLng(waypointLocation.getLatitude(), waypointLocation.getLongitude()), position);
                mMarkerList.get(position).setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(position + 1, waypointDistance, isValid)));
                setFirstMarkerAnchor(position, mMarkerList.get(position), distance, isValid);
            }
        }
    }

    /**
     * 重新绘制航点&航线
     */
    @Override
    public void reDrawWaypointPosition() {
        // Only the normal map type is handled. Stored coordinates are overwritten in place,
        // through wgs2gcj when MapSPUtil's rectify setting is on and through gcj2wgs otherwise,
        // and the markers are moved to match.
        if (mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
            for (int i = 0; i < getWayPointList().size(); i++) {
                IxtetoCoord3D cd = getWayPointList().get(i).getIxtetoCoord3D();
                IxtetoLatLng all = new IxtetoLatLng(cd.getLatitude(), cd.getLongitude());
                if (MapSPUtil.isUseMapRectify(mContext)) {
                    all = MapRectifyUtil.wgs2gcj(all);
                } else {
                    all = MapRectifyUtil.gcj2wgs(all);
                }
                cd.setLatitude(all.getLatitude());
                cd.setLongitude(all.getLongitude());
                mMarkerList.get(i).setPosition(new LatLng(cd.getLatitude(), cd.getLongitude()));

            }
            // Lines are rebuilt from markers i and i+1, following the one-line-per-leg layout.
            for (int i = 0; i < mLineList.size(); i++) {
                List<LatLng> latLngs = new ArrayList<LatLng>();
                latLngs.add(mMarkerList.get(i).getPosition());
                latLngs.add(mMarkerList.get(i + 1).getPosition());
                mLineList.get(i).setPoints(latLngs);
            }

        }
    }

    /**
     * 移除所有Runnable发送的消息
     */
    @Override
    public void removeAllRunnable() {
        // A null token removes every pending callback and message on the shared static handler,
        // including those posted by other instances.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取航点的gps坐标list
     */
    @Override
    public List<IxtetoWaypoint> getRealGpsWaypointList() {
        ixtetoRealGpsWaypoints.clear();

        for (int i = 0; i < getWayPointList().size(); i++) {
            IxtetoCoord3D cd = getWayPointList().get(i).getIxtetoCoord3D();
            IxtetoLatLng all = new IxtetoLatLng(cd.getLatitude(), cd.getLongitude());
            // Only the normal map type is converted; for other types the stored coordinates are
            // copied as they are. The new waypoint objects carry latitude, longitude, altitude and
            // delay only.
            if (mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                all = MapRectifyUtil.gcj2wgs(all, mContext);
            }

            IxtetoWaypoint waypoint = new IxtetoWaypoint();
            waypoint.setIxtetoCoord3D(new IxtetoCoord3D(all.getLatitude(), all.getLongitude()));
            waypoint.getIxtetoCoord3D().setAltitude(cd.getAltitude());
            waypoint.setDelay(getWayPointList().get(i).getDelay());
            ixtetoRealGpsWaypoints.add(waypoint);
        }
        return ixtetoRealGpsWaypoints;
    }

    /**
     * 航点开始飞行前的保存
     */
    private void addWayPointToMissionManager() {
        // Same conversion as getRealGpsWaypointList, but written into the static
        // IxtetoWayPointManager.waypointList, which is cleared first.
        IxtetoWayPointManager.waypointList.clear();
        for (int i = 0; i < getWayPointList().size(); i++) {
            IxtetoCoord3D cd = getWayPointList().get(i).getIxtetoCoord3D();
            IxtetoLatLng all = new IxtetoLatLng(cd.getLatitude(), cd.getLongitude());
            if (mGmap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                all = MapRectifyUtil.gcj2wgs(all, mContext);
            }

            IxtetoWaypoint waypoint = new IxtetoWaypoint();
            waypoint.setIxtetoCoord3D(new IxtetoCoord3D(all.getLatitude(), all.getLongitude()));
            waypoint.getIxtetoCoord3D().setAltitude(cd.getAltitude());
            waypoint.setDelay(getWayPointList().get(i).getDelay());
            IxtetoWayPointManager.waypointList.add(waypoint);
        }
    }

    /**
     * 删除当前航线上第position个航点
     *
     * @param position 被删除的航点是第【position】个
     */
    private void deleteWayPointPosition(int position) {
        // A position at or past the marker count is ignored.
        if (mMarkerList.size() > position) {
            Marker marker = mMarkerList.get(position);
            mIndex--;
            // wayPointList shrinks first while mMarkerList keeps its old size, so the comparison
            // with mMarkerList.size() − 1 below tests whether position was the last point.
            wayPointList.remove(position);
            if (position < mMarkerList.size() - 1) {
                if (position == 0) {
                    Marker marker1 = mMarkerList.get(position + 1);
                    mLineList.get(position).remove();
                    mLineList.remove(position);
                    marker.remove();
                    mMarkerList.remove(marker);
                } else {
                    Polyline linePre = mLineList.get(position - 1);
                    Polyline linePost = mLineList.get(position);
                    Marker preMarker = mMarkerList.get(position - 1);
                    Marker postMarker = mMarkerList.get(position + 1);
                    linePre.remove();
                    linePre = addWayPointLine(preMarker.getPosition(), postMarker.getPosition());
                    mLineList.set(position - 1, linePre);
                    marker.remove();
                    mMarkerList.remove(marker);
                    linePost.remove();
                    mLineList.remove(linePost);

                }
                // Every label is redrawn because the indices and leg distances after position have
                // shifted.
                changeIndex(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal());
                iWaypointMapEventListener.onWaypointMapEvent(2);
            } else {
                // Deleting the only point clears the route; offline the limit circle is also
                // removed.
                if (position == 0) {
                    deleteAllWayPoint();
                    if (!IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal()) {
                        removeWayPointLimitCircle();
                    }
                } else {
                    mLineList.get(position - 1).remove();
                    mLineList.remove(position - 1);
                    marker.remove();
                    mMarkerList.remove(marker);
                }
                // Only the new last marker's label is refreshed, because no other index or leg
                // changed. With an empty route the lookup throws and the catch turns the call into
                // a no-op.
                changeLastIndex(IxtetoAircraftInfoManager.getIxtetoErrorWarning().isHeartBeatNormal());
                iWaypointMapEventListener.onWaypointMapEvent(2);
            }
        }

    }

    /**
     * 更新最后一个航点的icon
     *
     * @param offlinestatus 是否在线
     */
    private void changeLastIndex(boolean offlinestatus) {
        try {
            // The last marker is drawn valid only when it is inside the limit radius and its
            // altitude is in range; with no home its icon is left as it is.
            int position = mMarkerList.size() - 1;
            IxtetoCoord3D waypointLocation = wayPointList.get(mMarkerList.size() - 1).getIxtetoCoord3D();
            Marker marker = mMarkerList.get(position);
            IxtetoLatLng homeLocation = getHomeLocation();
            if (homeLocation != null) {
                int distance = MapUtils.distanceBetweenPoints(homeLocation.getLatitude(), homeLocation.getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
                if (distance < FlyControlSettingUtil.getLimitCircle()) {
                    if (!checkAltitudeValid(waypointLocation)) {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(position + 1, getWaypointDistance(marker.getPosition(), position), true)));
                        setFirstMarkerAnchor(position, marker, distance, true);
                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(position + 1, getWaypointDistance(marker.getPosition(), position), false)));
                        setFirstMarkerAnchor(position, marker, distance, false);
                    }
                } else {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(position + 1, getWaypointDistance(marker.getPosition(), position), false)));
                    setFirstMarkerAnchor(position, marker, distance, false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变marker的序号
     *
     * @param offlinestatus 是否在线
     */
    private void changeIndex(boolean offlinestatus) {
        try {
            for (int i = 0; i < mMarkerList.size(); i++) {
                IxtetoLatLng homeLocation = null;
                // Callers pass isHeartBeatNormal: true uses the map's home, while false uses the
                // first waypoint and redraws the circle around it on each pass of the loop.
                if (offlinestatus) {
                    homeLocation = mapCommonControl.getHomeLocation();
                } else {
                    homeLocation = new IxtetoLatLng(wayPointList.get(0).getIxtetoCoord3D().getLatitude(), wayPointList.get(0).getIxtetoCoord3D().getLongitude());
                    updateWayPointLimitCircle(homeLocation);
                }
                IxtetoCoord3D waypointLocation = wayPointList.get(i).getIxtetoCoord3D();
                Marker marker = mMarkerList.get(i);
                // The first point has no previous leg, so it starts at 5 and passes the spacing
                // test.
                int waypointDistance = 5;
                if (i != 0) {
                    waypointDistance = MapUtils.distanceBetweenPoints(wayPointList.get(i - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(i - 1).getIxtetoCoord3D().getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
                }
                if (homeLocation != null) {
                    int distance = MapUtils.distanceBetweenPoints(homeLocation.getLatitude(), homeLocation.getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
                    // A marker is drawn valid only when it is inside the radius, its altitude is
                    // in range and it lies at least 5 m from the previous point; with no home its
                    // icon is left as it is.
                    if (distance < FlyControlSettingUtil.getLimitCircle()) {
                        if (!checkAltitudeValid(waypointLocation)) {
                            if (waypointDistance < 5) {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, getWaypointDistance(marker.getPosition(), i), false)));
                                setFirstMarkerAnchor(i, marker, distance, false);
                            } else {
                                marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, getWaypointDistance(marker.getPosition(), i), true)));
                                setFirstMarkerAnchor(i, marker, distance, true);
                            }
                        } else {
                            marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, getWaypointDistance(marker.getPosition(), i), false)));
                            setFirstMarkerAnchor(i, marker, distance, false);
                        }

                    } else {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, getWaypointDistance(marker.getPosition(), i), false)));
                        setFirstMarkerAnchor(i, marker, distance, false);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 航点高度是否超出设置范围
     */
    private boolean checkAltitudeValid(IxtetoCoord3D waypointLocation) {
        // True means the altitude is out of range, and callers draw such points as invalid. The
        // 0.1 subtraction gives the upper bound a tenth of a metre of slack; the lower bound has
        // none.
        return (NumUtil.doubleFormat(waypointLocation.getAltitude(), 1) - 0.1 > FlyControlSettingUtil.getWayPointHeightMaxMetric() || NumUtil.doubleFormat(waypointLocation.getAltitude(), 1) < FlyControlSettingUtil.getWayPointHeightMinMetric());

    }
    /**
     * 首个Marker的图标变化后，Anchor点x轴坐标需要改变
     */
    private void setFirstMarkerAnchor(int i, Marker marker, int distance, boolean flag) {
        // Only index 0 is re-anchored when its icon changes; other markers keep the anchor set
        // when they were created.
        if (i == 0) {
            Bitmap bitmap = MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, getWaypointDistance(marker.getPosition(), i), flag);
            marker.setAnchor(getAnchorWidth(i, bitmap), 1.0f);
        }
    }

    private void showWarnTosast(int stringId, int iconId) {
        // Builds the warning view and hands it to the main activity's static display; every caller
        // here passes 3 as iconId.
        View view = IxtetoWarnToastViewFactory.getInstance().createIxtetoWarnToastView(stringId, iconId, mContext);
        IxtetoAircraftMainActivity.showIxtetoWarnToast(view);
    }
    @Override
    public double getEstimatedTime() {

        // Each leg's time comes from its straight-line distance, including the altitude change,
        // and every point's delay is added at the end. Legs longer than tempDistance (about 77.38
        // m) get 30 s plus the extra distance at 5 m/s: 200 m gives (int)122.62 = 122, /5 = 24, so
        // 54 s.
        IxtetoLog.e("TempDistance",String.valueOf(tempDistance));
        int time;
        int totaltime=0;
        for(int  i=1;i<wayPointList.size();i++){
            double pointDistance = MapUtils.distanceBetweenPoints(wayPointList.get(i - 1).getIxtetoCoord3D().getLatitude(), wayPointList.get(i - 1).getIxtetoCoord3D().getLongitude(), wayPointList.get(i).getIxtetoCoord3D().getLatitude(), wayPointList.get(i).getIxtetoCoord3D().getLongitude());
            double deltaZ = Math.abs(wayPointList.get(i - 1).getIxtetoCoord3D().getAltitude()-wayPointList.get(i).getIxtetoCoord3D().getAltitude());
            pointDistance = Math.hypot(pointDistance,deltaZ);
            // Comparison is on int parts, so any leg of 77.x m takes the 30 s branch.
            if((int)pointDistance>(int)tempDistance){
                time=alltime+(int)(pointDistance-tempDistance)/5;
            }else if((int)pointDistance==(int)tempDistance){
                time=alltime;
            }else{
                // Shorter legs never reach MAX_SPEED. Peak speed is v =
                // sqrt(2·d·a·|dec|/(a+|dec|)) and the time is v/a + v/|dec|. For 50 m, v ≈ 4.02
                // m/s and the time is 13.40 + 11.48 ≈ 24.88, truncated to 24 s.
                double speed = Math.sqrt(2*pointDistance*ACCELERATION*-DECELERATION/(ACCELERATION-DECELERATION));
                IxtetoLog.e("EstimatedTime","Speed "+String.valueOf(speed));
                time = (int) ((speed/ACCELERATION)-(speed/DECELERATION));
            }
            IxtetoLog.e("EstimatedTime",String.valueOf(time));
            totaltime+=time;

        }
        // Every point's delay is added, including the first, in the units getDelay returns.
        for(int index=0;index<wayPointList.size();index++){
            totaltime += wayPointList.get(index).getDelay();
        }
        return totaltime;
    }

    /**
     * 绘制航点icon的Runnable
     */
    private class DrawWaypointRunable implements Runnable {
        private int index;
        private int lastIndex;

        public DrawWaypointRunable(int index, int lastIndex) {
            this.index = index;
            this.lastIndex = lastIndex;
        }

        /**
         * Returns the same instance so it can be reposted with a new half-open range [index,
         * lastIndex).
         */
        public DrawWaypointRunable setIndex(int index, int lastIndex) {
            this.index = index;
            this.lastIndex = lastIndex;
            return this;
        }

        @Override
        public void run() {
            for (int i = index; i < lastIndex; i++) {
                // The home is read from the map on each pass; points are left untouched when it is
                // null, and icons are judged by radius and altitude only, not spacing.
                IxtetoLatLng homeLocation = mapCommonControl.getHomeLocation();
                IxtetoCoord3D waypointLocation = wayPointList.get(i).getIxtetoCoord3D();
                if (homeLocation != null) {
                    int distance = MapUtils.distanceBetweenPoints(homeLocation.getLatitude(), homeLocation.getLongitude(), waypointLocation.getLatitude(), waypointLocation.getLongitude());
                    if (distance < FlyControlSettingUtil.getLimitCircle()) {
                        if (!checkAltitudeValid(waypointLocation)) {
                            int waypointDistance = getWaypointDistance(new LatLng(waypointLocation.getLatitude(), waypointLocation.getLongitude()), i);
                            mMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, waypointDistance, true)));
                            setFirstMarkerAnchor(i, mMarkerList.get(i), distance, true);
                        } else {
                            int waypointDistance = getWaypointDistance(new LatLng(waypointLocation.getLatitude(), waypointLocation.getLongitude()), i);
                            mMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, waypointDistance, false)));
                            setFirstMarkerAnchor(i, mMarkerList.get(i), distance, false);
                        }
                    } else {
                        int waypointDistance = getWaypointDistance(new LatLng(waypointLocation.getLatitude(), waypointLocation.getLongitude()), i);
                        mMarkerList.get(i).setIcon(BitmapDescriptorFactory.fromBitmap(MapMarkerIconUtil.getCombineWaypointLableIcon(i + 1, waypointDistance, false)));
                        setFirstMarkerAnchor(i, mMarkerList.get(i), distance, false);
                    }
                }
            }

            // 分批绘制，每批30个航点
            if (lastIndex < wayPointList.size()) {
                // Chains the next batch of up to 30 points 50 ms later until lastIndex reaches the
                // waypoint count.
                if (lastIndex + 30 < wayPointList.size()) {
                    handler.postDelayed(setIndex(lastIndex, lastIndex + 30), 50);
                } else {
                    handler.postDelayed(setIndex(lastIndex, wayPointList.size()), 50);
                }

            }
        }
    }
}
