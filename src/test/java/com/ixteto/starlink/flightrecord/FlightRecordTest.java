package com.ixteto.starlink.flightrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * A flight, from the aircraft screen beside the stand-ins: the pilot takes off and lands (the
 * stand-in flies as its RC tells it), a photo is taken on the way; the app records the flight by
 * itself, and the record is listed, replayed and cleared. One test: the aircraft screen's start
 * runs once per JVM.
 */
public class FlightRecordTest extends AircraftScreenTestBase {

    /** A user's tap: apart from the last by more than the app's guard against double taps (500 ms). */
    private static void click(View view) throws InterruptedException {
        assertTrue(view.isShown() && view.isEnabled());
        Thread.sleep(600);
        view.performClick();
        idle(1000);
    }

    private static File[] records() {
        return new File(DirectoryPath.getFlightRecordPath()).listFiles(File::isFile);
    }

    @Test
    public void flightIsRecordedListedReplayedAndCleared() throws Exception {
        // the pilot takes off with the RC: the aircraft climbs to its take-off height and hovers
        synchronized (aircraft) {
            aircraft.flyMode = 3;
            aircraft.vUp = 1;
        }
        waitFor("the take-off", () -> aircraft.height >= 1.5 && aircraft.flyMode == 5);
        Thread.sleep(2000);
        idle(1000);
        tap(R.id.rl_camera_capture);
        waitFor("the photo in the record's folder", () -> {
            File[] dirs = new File(DirectoryPath.getFlightRecordPath()).listFiles(File::isDirectory);
            if (dirs != null) {
                for (File dir : dirs) {
                    String[] jpgs = dir.list((d, name) -> name.endsWith(".jpg"));
                    if (jpgs != null && jpgs.length == 1) {
                        return true;
                    }
                }
            }
            return false;
        });
        Thread.sleep(1500);
        // and lands with the RC; once down, the aircraft stops its motors by itself
        synchronized (aircraft) {
            aircraft.flyMode = 2;
            aircraft.vUp = -1;
        }
        waitFor("the record to end by itself", () -> records() != null && records().length == 1);

        // the user, signed in, opens the flight records (home menu "fly history")
        SharedPreferencesStore.saveString("sp_mycenter", "ixtetoId", "1001");
        Activity list = Robolectric.buildActivity(IxtetoFlightRecordListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IxtetoFlightRecordListActivity.class)).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.flight_record_list_view);
        waitFor("one row", () -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("1", ((TextView) row.findViewById(R.id.flight_record_item_pic_num)).getText().toString());

        // replay: the row opens the map; play, speed, a drag of the seek bar, the stick view
        rows.performItemClick(row, 0, rows.getItemIdAtPosition(0));
        idle(500);
        final Activity map = open(shadowOf(list).getNextStartedActivity());
        final TextView now = (TextView) map.findViewById(R.id.flight_record_map_record_now_time);
        final SeekBar seek = (SeekBar) map.findViewById(R.id.flight_record_map_play_progress);
        waitFor("the record on the map", () -> seek.getMax() > 0);
        click(map.findViewById(R.id.rel_flight_record_map_play));
        // its first moments are the take-off's climb at 1 m/s: the first vertical speed shown is positive
        final TextView vSpeed = (TextView) map.findViewById(R.id.tv_flight_record_header_v_speed);
        waitFor("the climb's vertical speed", () -> vSpeed.getText().toString().matches("V\\.S -?\\d+\\.\\d m/s")
                && !vSpeed.getText().toString().equals("V.S 0.0 m/s"));
        assertEquals("V.S 1.0 m/s", vSpeed.getText().toString());
        waitFor("the replay to move on", () -> seek.getProgress() > 0);
        click(map.findViewById(R.id.flight_record_map_record_play_speed));
        assertEquals("X2", ((TextView) map.findViewById(R.id.flight_record_map_record_play_speed)).getText().toString());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        final int middle = seek.getMax() / 2;
        drag.onStartTrackingTouch(seek);
        seek.setProgress(middle);
        drag.onProgressChanged(seek, middle, true);
        idle(300);
        assertNotEquals("00:00:00", now.getText().toString());
        drag.onStopTrackingTouch(seek);
        waitFor("the replay to go on from there", () -> seek.getProgress() > middle);
        click(map.findViewById(R.id.rel_flight_record_map_remote));
        assertEquals(View.VISIBLE, map.findViewById(R.id.flight_record_remote_view).getVisibility());
        map.finish();
        idle(300);

        // the cloud icon's popup, "clear" page: clear all local records
        click(list.findViewById(R.id.flight_record_cloud));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) pop.findViewById(R.id.rb_clear_flight_records)).setChecked(true);
        idle(300);
        click(pop.findViewById(R.id.flight_record_all));
        click(pop.findViewById(R.id.tv_flight_record_confirm_clear));
        waitFor("no record left", () -> records().length == 0);
        waitFor("no row left", () -> rows.getChildCount() == 0);
    }
}
