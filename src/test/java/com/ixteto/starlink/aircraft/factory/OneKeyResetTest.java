/*
 * Runs the factory one-key reset screen end to end and then reads back each device's state. The
 * test first seeds non-default values under the aircraft lock, puts a photo on the card and
 * creates the factory folder, then builds OneKeyResetActivity, waits, clicks the reset button and
 * polls until the button is visible again. It then checks each list row's result text, the flight
 * controller, gimbal and RC parameters, the Wi-Fi name and the card. The video link object belongs
 * to the test and is stopped in finally even when an assertion fails.
 */
package com.ixteto.starlink.aircraft.factory;

import static com.MAVLink.Messages.ardupilotmega.msg_command_long.PARAM_MAX_RANGE;
import static com.MAVLink.Messages.ardupilotmega.msg_command_long.PARAM_RC_LANGUAGE;
import static com.MAVLink.Messages.ardupilotmega.msg_command_long.PARAM_RC_LENGTH_UNIT;
import static com.MAVLink.Messages.ardupilotmega.msg_command_long.PARAM_RC_RF_POWER;
import static com.MAVLink.Messages.ardupilotmega.msg_command_long.PARAM_RC_STICK_MODE;
import static com.MAVLink.Messages.ardupilotmega.msg_command_long.PARAM_RC_WHEEL_SPEED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.common.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import standin.aircraft.VideoLinkStandIn;

/**
 * The factory's one-key reset (general settings' row, shown where the factory folder exists): every
 * step reaches its device stand-in (flight controller, gimbal, RC, battery, camera, Wi-Fi).
 */
public class OneKeyResetTest extends AircraftScreenTestBase {

    @Test
    public void everyResetStepReachesItsDevice() throws Exception {
        VideoLinkStandIn videoLink = new VideoLinkStandIn(0, 0);
        try {
            // The same lock guards the read-back below; each seeded value differs from what the
            // reset must leave, e.g. stick mode 2 must become 0 and language 0 must become 1, so a
            // skipped step shows up.
            synchronized (aircraft) {
                aircraft.commands.videoLink = videoLink;
                videoLink.ssid = "MY_DRONE";
                aircraft.gimbalPitch = 30;
                aircraft.commands.rcParams.get(PARAM_RC_STICK_MODE)[0] = 2;
                aircraft.commands.rcParams.get(PARAM_RC_RF_POWER)[0] = 1;
                aircraft.commands.rcParams.get(PARAM_RC_LANGUAGE)[0] = 0;
            }
            // A file on the card gives the format step something to remove; its absence is the
            // last check.
            File photo = new File(card, "DCIM/100MEDIA/IXT_0001.JPG");
            photo.getParentFile().mkdirs();
            assertTrue(photo.createNewFile());
            new File(FileUtils.getAppDir(), "factory").mkdirs();

            // the general settings' factory row starts this screen
            Activity reset = Robolectric.buildActivity(OneKeyResetActivity.class,
                    new Intent(screen, OneKeyResetActivity.class)).setup().get();
            // the user reads the list a moment (the aircraft's heartbeats go on meanwhile)
            final long shown = System.currentTimeMillis();
            // Waits on wall-clock time, so the 2.5 s passes in real time rather than only in
            // looper time.
            waitFor("a moment", () -> System.currentTimeMillis() - shown > 2500);
            final View button = reset.findViewById(R.id.btn_onekey_reset);
            button.performClick();
            idle(300);
            // The idle(300) before the poll gives the click's work a first pass on the main looper
            // before the button's visibility is checked.
            waitFor("the last step", () -> button.getVisibility() == View.VISIBLE);

            // every row of the list shows its step done ("成功", the screen's own word)
            ListView rows = (ListView) reset.findViewById(R.id.onekey_listview);
            // getView with a null convert view inflates each row fresh from the adapter, so every
            // step is checked, not only the rows laid out on screen; the row's title becomes the
            // failure message.
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                View row = rows.getAdapter().getView(i, null, rows);
                assertEquals(((TextView) row.findViewById(R.id.txt_title)).getText().toString(), "成功",
                        ((TextView) row.findViewById(R.id.result_title)).getText().toString());
            }
            synchronized (aircraft) {
                // Delta 0: each read-back must match exactly, e.g. a max range of 10000.
                assertEquals(10000, aircraft.commands.get(aircraft.commands.aircraftParams, PARAM_MAX_RANGE), 0);
                assertEquals(0, aircraft.gimbalPitch);
                assertEquals(100, aircraft.commands.get(aircraft.commands.rcParams, PARAM_RC_WHEEL_SPEED), 0);
                assertEquals(0, aircraft.commands.get(aircraft.commands.rcParams, PARAM_RC_STICK_MODE), 0);
                assertEquals(0, aircraft.commands.get(aircraft.commands.rcParams, PARAM_RC_RF_POWER), 0);
                assertEquals(1, aircraft.commands.get(aircraft.commands.rcParams, PARAM_RC_LANGUAGE), 0);
                assertEquals(1, aircraft.commands.get(aircraft.commands.rcParams, PARAM_RC_LENGTH_UNIT), 0);
            }
            assertEquals(VideoLinkStandIn.FACTORY_SSID, videoLink.ssid);
            assertTrue("the card was formatted", !photo.exists());
        } finally {
            videoLink.stop();
        }
    }
}
