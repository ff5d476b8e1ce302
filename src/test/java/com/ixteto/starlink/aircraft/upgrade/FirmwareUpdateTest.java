package com.ixteto.starlink.aircraft.upgrade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.starlink.AircraftScreenTestBase;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.firmware.FirmwareServer;

/**
 * The firmware-update check against the update-server stand-in as the self-check
 * page of the aircraft screen tells it, and the update notice screen it leads to.
 */
public class FirmwareUpdateTest extends AircraftScreenTestBase {

    static {
        System.setProperty("ixteto.firmware.url", "http://127.0.0.1:8070" + FirmwareServer.ADDRESS_PATH);
    }

    private FirmwareServer server;
    private File updatesDir;

    /**
     * Before the aircraft is in reach the phone is on a network with internet: the app asks the
     * update server then (a rule wraps the aircraft screen's start). The server is down for a test
     * whose name says so.
     */
    @Rule
    public TestRule phoneOnline = (statement, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            boolean down = description.getMethodName().contains("Down");
            if (!down) {
                // the stand-in's own header lists nothing newer than the aircraft stand-in runs
                server = new FirmwareServer(description.getMethodName().contains("Nothing")
                        ? new File("stubs/standin/firmware/data")
                        : (updatesDir = updates(description.getMethodName().contains("RemoteControl") ? 8 : -1)));
                server.start(8070);
            }
            try {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                if (!down) {
                    waitFor("the update list fetched", () -> !SharedPreferencesStore.getBoolean("firmupgrade", "is_tip_to_up", true));
                } else {
                    idle(3000);
                }
                statement.evaluate();
            } finally {
                if (server != null) {
                    server.stop();
                }
                if (updatesDir != null) {
                    for (File f : updatesDir.listFiles()) {
                        f.delete();
                    }
                    updatesDir.delete();
                }
            }
        }
    };

    @Test
    public void newerFirmwareOnTheServerIsOfferedAndItsNoticeShown() throws Exception {
        View tip = firmwareRowTip(R.string.aircraft_self_check_firmware_version_old);
        tip.performClick();
        idle(500);
        Activity notice = open(shadowOf(screen).getNextStartedActivity());
        String shown = text(notice.getWindow().getDecorView());
        assertTrue(shown, shown.contains("V1.0.2") && shown.contains("steadier hovering"));
    }

    @Test
    public void aNewerRemoteControlAloneIsOffered() throws Exception {
        firmwareRowTip(R.string.aircraft_self_check_firmware_version_old);
    }

    @Test
    public void withNothingNewerOnTheServerTheFirmwareIsUpToDate() throws Exception {
        assertTrue(new File(FileUtils.getUpdatePath(), "header.json").exists());
        firmwareRowTip(R.string.aircraft_self_check_firmware_version_new);
    }

    @Test
    public void withTheUpdateServerDownTheFirmwareCountsAsUpToDate() throws Exception {
        firmwareRowTip(R.string.aircraft_self_check_firmware_version_new);
    }

    // --- helpers

    /** The server's list: the aircraft firmware of the stand-in's data, and a header naming a newer version of each part, or of the one type given. */
    private static File updates(int only) throws IOException {
        File dir = Files.createTempDirectory("updates").toFile();
        File data = new File("stubs/standin/firmware/data");
        Files.copy(new File(data, "aircraft_firmware.bin").toPath(), new File(dir, "aircraft_firmware.bin").toPath());
        Files.copy(new File(data, "updates.properties").toPath(), new File(dir, "updates.properties").toPath());
        StringBuilder header = new StringBuilder("{\"data\":[");
        for (int type = 0; type <= 10; type++) {
            if (only < 0 || type == only) {
                header.append(header.length() > 9 ? "," : "").append("{\"type\":").append(type).append(",\"version\":\"V9.9.99\"}");
            }
        }
        Files.write(new File(dir, "header.json").toPath(), header.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    /** Opens the self-check page from the bottom bar; the firmware row's tip. */
    private View firmwareRowTip(int says) throws InterruptedException {
        // the comparison with the aircraft's versions, and the bottom bar's 2 s after opening (real time)
        Thread.sleep(2000);
        idle(2000);
        tap(R.id.view_selfchecking);
        Dialog page = ShadowDialog.getLatestDialog();
        ExpandableListView rows = (ExpandableListView) page.findViewById(R.id.elv_selfchecking);
        String wanted = screen.getString(says);
        View[] tip = new View[1];
        try {
            waitFor("the firmware row says " + wanted, () -> {
                tip[0] = firmwareRow(rows);
                return tip[0] != null && wanted.equals(((TextView) tip[0]).getText().toString());
            });
        } catch (AssertionError e) {
            throw new AssertionError(text(rows), e);
        }
        return tip[0];
    }

    /** The firmware row's tip, the list scrolled to it. */
    private static View firmwareRow(ExpandableListView rows) {
        String title = rows.getContext().getString(R.string.aircraft_self_check_module_inspection);
        for (int group = 0; group < rows.getExpandableListAdapter().getGroupCount(); group++) {
            rows.setSelection(group);
            idle(100);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView rowTitle = (TextView) rows.getChildAt(i).findViewById(R.id.tv_selfchecking_title);
                if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                    return rows.getChildAt(i).findViewById(R.id.tv_selfchecking_tip);
                }
            }
        }
        return null;
    }
}
