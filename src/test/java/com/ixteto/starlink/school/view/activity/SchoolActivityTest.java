/*
 * Runs the academy's instruction tab under Robolectric against a SchoolServer that serves the
 * checked-in data directory in place. It follows one PDF from the listing, through its download,
 * to the viewer intent. Before the activity is built, the test grants storage permissions, reports
 * a connected Wi-Fi network and selects a product type. waitFor alternates between advancing the
 * main looper and real sleeps, so work on other threads gets wall time and the callbacks it posts
 * to the main thread get run.
 */
package com.ixteto.starlink.school.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixteto.R;
import com.ixteto.sdk.products.enums.IxtetoProductType;
import com.ixteto.starlink.common.main.application.GlobalParamsStore;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;
import com.ixteto.starlink.school.lib.model.enums.SchInstrDownState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.school.SchoolServer;

/** The academy screen against the academy server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SchoolActivityTest {

    /**
     * Static because it is started and stopped once per class.
     */
    private static SchoolServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // No copy is made here, so anything the server writes would land in the checked-in data
        // directory.
        server = new SchoolServer(new File("stubs/standin/school/data"));
        System.setProperty("ixteto.school.url", server.start(0));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls roughly every 120 ms of real time for up to 20 seconds; each round advances the paused
     * main looper by 100 ms so that delayed posts come due.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Checked before each wait, so a condition still false at the deadline fails with the
            // given name instead of looping forever.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void instructionIsListedDownloadedAndOpened() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager hands this connected Wi-Fi info to the app as its active
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the Premium, chosen on the home page
        GlobalParamsStore.getInstance().setCurSelectType(IxtetoProductType.CAM_PRO);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out before the tab click.
        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class).setup().get();
        school.findViewById(R.id.text_instructions).performClick();
        // Runs the main-thread tasks the tab click posted before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = ((PullToRefreshGridView) school.findViewById(R.id.grid_school_common_data)).getRefreshableView();
        // Counts laid-out child views rather than adapter items; the served data lists exactly two
        // instructions.
        waitFor("the instructions", () -> grid.getChildCount() == 2);

        TextView name = (TextView) grid.getChildAt(0).findViewById(R.id.text_name);
        assertEquals("quick-start-guide.pdf", name.getText().toString());
        assertEquals("2016.06", ((TextView) grid.getChildAt(0).findViewById(R.id.text_time)).getText().toString());

        // The first click starts the download; the second, once the item reports DOWN_SUCCESS,
        // opens the file.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor("the download", () -> ((DownStateSchoolCommon) grid.getAdapter().getItem(0)).getCurrentState() == SchInstrDownState.DOWN_SUCCESS);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // Robolectric records started activities, and the viewer intent is the first one the
        // screen started.
        Intent viewer = shadowOf(school).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // A single read must return the whole file, as the length check demands, and the bytes
        // must equal the served PDF.
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            byte[] served = Files.readAllBytes(new File("stubs/standin/school/data/files/quick-start-guide.pdf").toPath());
            byte[] opened = new byte[served.length];
            assertEquals(served.length, in.read(opened));
            assertArrayEquals(served, opened);
        }
    }
}
