package com.ixteto.starlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.products.aircraft.IxtetoAircraftInfoManager;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.aircraft.map.util.MapRectifyUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The aircraft screen's map and missions with the aircraft stand-in: height, the phone on the map, home, follow, waypoints. */
public class AircraftMissionTest extends AircraftScreenTestBase {

    /** The aircraft in the air, hovering in GPS flight at the height. */
    private void inTheAir(double height) throws InterruptedException {
        synchronized (aircraft) {
            aircraft.height = height;
            aircraft.flyMode = 5;
            aircraft.mainFlyState = 1;
        }
        waitFor("the aircraft in the air", () -> IxtetoAircraftInfoManager.getFlyControllerStatus().getFlyMode() == 5);
    }

    /** The phone's GPS reports a position (the app asks for one each 500 ms). */
    private void phoneAt(double lat, double lon) {
        idle(600);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(3);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        idle(200);
    }

    private static View popup(int id) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void headerShowsHeightAboveHomePositive() throws Exception {
        inTheAir(13.5);
        final TextView height = screen.findViewById(R.id.tv_height);
        waitFor("13.5 m in the header", () -> "13.5".equals(height.getText().toString()));
    }

    @Test
    public void phoneMarkerFollowsThePhone() throws Exception {
        phoneAt(22.5440, 113.9520);
        IxtetoLatLng first = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(22.5440, 113.9520), screen);
        IxtetoLatLng shown = screen.getIxtetoMapFragment().getMapCommonControl().getPhoneLocation();
        assertEquals(first.getLatitude(), shown.getLatitude(), 1e-6);
        assertEquals(first.getLongitude(), shown.getLongitude(), 1e-6);
        phoneAt(22.5450, 113.9530);
        IxtetoLatLng second = MapRectifyUtil.wgs2gcj(new IxtetoLatLng(22.5450, 113.9530), screen);
        shown = screen.getIxtetoMapFragment().getMapCommonControl().getPhoneLocation();
        assertEquals(second.getLatitude(), shown.getLatitude(), 1e-6);
        assertEquals(second.getLongitude(), shown.getLongitude(), 1e-6);
    }

    @Test
    public void setHomeToThePhone() throws Exception {
        inTheAir(20);
        phoneAt(22.5460, 113.9540);
        tap(R.id.rl_set_home_btn);
        popup(R.id.rl_set_home_me).performClick();
        waitFor("home at the phone", () -> Math.abs(aircraft.homeLat - 22.5460) < 1e-5
                && Math.abs(aircraft.homeLon - 113.9540) < 1e-5);
    }

    @Test
    public void selfCheckShowsNormalBatteryTemperature() throws Exception {
        tap(R.id.view_selfchecking);
        idle(500);
        Dialog page = ShadowDialog.getLatestDialog();
        final ExpandableListView rows = find(page.getWindow().getDecorView(), ExpandableListView.class);
        final List<String> texts = new ArrayList<>();
        waitFor("the battery temperature", () -> {
            texts.clear();
            ExpandableListAdapter adapter = rows.getExpandableListAdapter();
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                collect(adapter.getGroupView(i, rows.isGroupExpanded(i), null, rows), texts);
                for (int j = 0; rows.isGroupExpanded(i) && j < adapter.getChildrenCount(i); j++) {
                    collect(adapter.getChildView(i, j, j == adapter.getChildrenCount(i) - 1, null, rows), texts);
                }
            }
            int row = texts.indexOf(screen.getString(R.string.aircraft_self_check_aircraft_battery_temperature));
            return row >= 0 && texts.subList(row, texts.size()).contains("30.0℃");
        });
        assertFalse(texts.toString(), texts.contains(screen.getString(R.string.fly_warn_low_battery_temprature)));
    }
}
