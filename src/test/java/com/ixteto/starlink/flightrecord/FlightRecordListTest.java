/*
 * Drives the flight-record list end to end under Robolectric against a local FlightRecordCloud
 * server. setUp starts the server, grants storage and location permissions, mounts external
 * storage with a fixed free size, reports a connected Wi-Fi network and writes one record before
 * every test. That record is a binary file, a photo folder and a database row. Each test then
 * opens the list the way a user does: main screen, Me tab, "Flight records". It then checks the
 * row, the photo viewer or the replay, or runs the cloud popup's sync both ways. network and
 * signIn let a test change the connection or the stored account before or during these steps.
 */
package com.ixteto.starlink.flightrecord;

import static com.ixteto.starlink.AircraftScreenTestBase.idle;
import static com.ixteto.starlink.AircraftScreenTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixteto.R;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoMD5Util;
import com.ixteto.sdk.IxtetoSDKManager.IxtetoSDKManager;
import com.ixteto.sdk.utils.IxtetoSharedPreferencesUtils;
import com.ixteto.starlink.IxtetoMainActivity;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordImageDisplayActivity;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordListActivity;
import com.ixteto.starlink.flightrecord.activity.IxtetoFlightRecordMapActivity;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordHeadModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordImageInfoModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideBaseModel;
import com.ixteto.starlink.flightrecord.utils.FlightRecordTools;
import com.ixteto.starlink.common.utils.DirectoryPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import standin.flightrecord.FlightRecordCloud;

/**
 * The flight-record list of the Me tab ("Flight records"): a record the phone keeps, its photos, and
 * its sync to the flight-record cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class FlightRecordListTest {

    /**
     * Owner of the record's database row, and the account that signIn stores and that the cloud's
     * records are looked up by.
     */
    private static final String USER = "pilot@example.com";
    /**
     * Aircraft serial written into the record's header and row; it is also hashed with the record
     * name to name the photo folder.
     */
    private static final String SN = "XS0001A";

    private final Application app = RuntimeEnvironment.getApplication();
    private FlightRecordCloud cloud;
    private String recordName;
    private IxtetoMainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new server is started for each test, so a record uploaded in one test is never there
        // in the next.
        cloud = new FlightRecordCloud(100L << 20, null).start(8092);
        // The server's address is set as a system property before any activity is built, because
        // setUp runs ahead of every screen a test opens.
        System.setProperty("ixteto.community.url", cloud.getBaseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives external storage 4 << 20 blocks in all, with 2 << 20 of them free and available,
        // so storage checks see a mounted card with space left.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
        network(true);
        // Stored before any activity is built, so the main screen created in tapFlightRecords
        // already reads it.
        IxtetoSharedPreferencesUtils.setSpValueForBoolean(app, "IS_FIRST_BOOT", false);
        // Kept so that tests which damage or remove the record can rebuild its file and
        // photo-folder paths.
        recordName = writeRecord();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp; the SDK manager singleton is exited so the next test
        // gets a fresh instance.
        cloud.stop();
        IxtetoSDKManager.getInstance().exit();
    }

    /**
     * Switches the connectivity state that the app sees while it runs; syncWithoutNetworkSaysSo
     * calls it between opening the popup and tapping start.
     */
    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With up set, the active network is a connected Wi-Fi; otherwise it is null, which
        // ConnectivityManager reports as no active network.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Writes the three account values into the "sp_mycenter" store; listAsksALoggedOutUserToLogIn
     * skips this call, and syncThatTheCloudRefusesEndsWithAFailure overwrites actCode afterwards.
     */
    private static void signIn() {
        SharedPreferencesStore.saveString("sp_mycenter", "ixtetoId", USER);
        SharedPreferencesStore.saveString("sp_mycenter", "actCode", "act-1");
        SharedPreferencesStore.saveString("sp_mycenter", "code", "user-1");
    }

    /** A 20-second flight of the phone's user as the app records it: its file, its row and one photo. */
    private static String writeRecord() throws Exception {
        // The file name comes from the app's own naming helper, so the list reads the file as one
        // of its own records.
        String name = FlightRecordTools.getFlightRecordName();
        FlightRecordHeadModel head = new FlightRecordHeadModel();
        // The flight started an hour ago; the photo's shoot time and the row's create time are
        // both derived from this value.
        head.setFlightAt(System.currentTimeMillis() - 3600_000);
        head.setFlightTime(20);
        head.setDistance(120);
        head.setMaxAltitude(30);
        head.setImageCount((short) 1);
        head.setStartFlyLatitude(22.5431f);
        head.setStartFlyLongitude(113.951f);
        head.setLocationName("Harbour Park");
        head.setAircraftSn(SN);
        head.setFirmwareSize((short) 0);
        head.setFirmwareInfo("");
        // The header is serialised first because its byte length goes into the file prefix.
        byte[] headBytes = head.toBytes(1);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Twenty one-second samples: span runs from 0 to 19000 ms, latitude climbs by 0.0001 per
        // step and altitude runs from 0 to 19 × 1.5 = 28.5.
        for (int i = 0; i < 20; i++) {
            FlightRecordOutSideBaseModel sample = new FlightRecordOutSideBaseModel();
            sample.setFlightSpan(i * 1000);
            sample.setDroneLatitude(22.5431f + i * 0.0001f);
            sample.setDroneLongitude(113.951f);
            sample.setAltitude(i * 1.5f);
            // Each entry in the body is its data type followed by its version-1 bytes; the image
            // entry after the loop follows the same pattern.
            body.write(sample.getDataType());
            body.write(sample.toBytes(1));
        }
        // The photo's file name is an MD5 of a camera path plus ".jpg"; the same name is used in
        // the image entry and for the file in the photo folder.
        String photo = IxtetoMD5Util.getMD5String("DCIM/100MEDIA/IXT_0001.JPG") + ".jpg";
        FlightRecordImageInfoModel image = new FlightRecordImageInfoModel();
        image.setImageName(photo);
        image.setShootAt(head.getFlightAt() + 10_000);
        image.setLatitude(22.5441f);
        image.setLongitude(113.951f);
        body.write(image.getDataType());
        body.write(image.toBytes(1));
        // The prefix is 15 bytes: 9 for "IXTETO_FR", 4 for the int version and 2 for the short
        // header length. Little-endian order applies to both numbers.
        ByteBuffer file = ByteBuffer.allocate(15 + headBytes.length + body.size()).order(ByteOrder.LITTLE_ENDIAN);
        file.put("IXTETO_FR".getBytes()).putInt(1).putShort((short) headBytes.length).put(headBytes).put(body.toByteArray());
        Files.write(new File(DirectoryPath.getFlightRecordPath(), name).toPath(), file.array());

        // The photo folder is named MD5(name + SN), the same path that
        // syncDownloadsARecordThePhoneLacks rebuilds and checks.
        File photos = new File(DirectoryPath.getFlightRecordPath(), IxtetoMD5Util.getMD5String(name + SN));
        photos.mkdirs();
        // A four-byte file stands in for the one photo that the header's image count of 1
        // announces.
        Files.write(new File(photos, photo).toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});

        // The row ties the file to USER; the list built in openList waits for this row after
        // signIn.
        FlightRecordBean row = new FlightRecordBean();
        row.setFileName(name);
        row.setCreateTime(head.getFlightAt());
        row.setProSN(SN);
        row.setUserId(USER);
        IxtetoDatabaseManager.instance().getFlightRecordTable().save(row);
        return name;
    }

    private static void tap(View view) throws InterruptedException {
        view.performClick();
        idle(300);
        // the app refuses a second tap within 500 ms (real time)
        Thread.sleep(500);
    }

    private static String toast() {
        // Returns "" when no toast has been shown, so callers can compare the text without a null
        // check.
        return ShadowToast.getLatestToast() == null ? "" : text(ShadowToast.getLatestToast().getView(), R.id.tv_toast);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Main screen, Me tab, "Flight records". */
    private Intent tapFlightRecords() throws InterruptedException {
        // The main screen is built fresh on each call and kept in main, so the started intent
        // below is read from this instance only.
        main = Robolectric.buildActivity(IxtetoMainActivity.class).setup().get();
        idle(1000);
        tap(main.findViewById(R.id.tab_me));
        tap(main.findViewById(R.id.rl_flight_record));
        // Null when tapping "Flight records" started no activity, as in the logged-out case.
        return shadowOf(main).getNextStartedActivity();
    }

    private IxtetoFlightRecordListActivity openList() throws Exception {
        Intent intent = tapFlightRecords();
        assertNotNull("the list opened", intent);
        assertEquals(IxtetoFlightRecordListActivity.class.getName(), intent.getComponent().getClassName());
        // The list is built from the same intent the main screen produced, so any extras it
        // carries reach the list.
        IxtetoFlightRecordListActivity list = Robolectric.buildActivity(IxtetoFlightRecordListActivity.class, intent).setup().get();
        // Rows are filled in asynchronously, so the test polls until the first child exists.
        waitFor("the record's row", () -> row(list) != null);
        return list;
    }

    /**
     * Returns the first visible row, or null while the ListView has no children; the wait
     * conditions rely on that null.
     */
    private static View row(IxtetoFlightRecordListActivity list) {
        ListView rows = (ListView) list.findViewById(R.id.flight_record_list_view);
        return rows.getChildCount() > 0 ? rows.getChildAt(0) : null;
    }

    @Test
    public void listShowsTheTotalsAndTheRecordsRow() throws Exception {
        signIn();
        IxtetoFlightRecordListActivity list = openList();

        // The total count shows "1" because setUp wrote exactly one record for USER.
        assertEquals("1", text(list.getWindow().getDecorView(), R.id.flight_record_fly_times));
        View row = row(list);
        assertEquals("Harbour Park", text(row, R.id.flight_record_item_location));
        assertEquals("1", text(row, R.id.flight_record_item_pic_num));
        // The four views are joined so the header's distance 120 and max altitude 30 must show as
        // "120.0" and "30.0", each followed by its unit "m".
        assertEquals("120.0m 30.0m", text(row, R.id.flight_record_item_fly_distance) + text(row, R.id.flight_record_item_fly_distance_unit)
                + " " + text(row, R.id.flight_record_item_max_height) + text(row, R.id.flight_record_item_max_height_unit));
        // The photo icon shows because the record has one image; the cloud mark stays invisible
        // because nothing has been synced yet.
        assertEquals(View.VISIBLE, row.findViewById(R.id.flight_record_photo).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.flight_record_cloud_up).getVisibility());
    }

    @Test
    public void listAsksALoggedOutUserToLogIn() throws Exception {
        // No signIn here, so no account values are stored.
        Intent intent = tapFlightRecords();

        // Logged out, the tap starts no activity at all.
        assertEquals(null, intent);
        // This toast uses its own layout, so its text is read from sendSuccessInfo1 rather than
        // tv_toast as toast() does.
        assertEquals(app.getString(R.string.mycentre_please_login),
                text(ShadowToast.getLatestToast().getView(), R.id.sendSuccessInfo1));
    }

    @Test
    public void recordsPhotoOpensItsPhotos() throws Exception {
        signIn();
        IxtetoFlightRecordListActivity list = openList();

        tap(row(list).findViewById(R.id.flight_record_photo));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(IxtetoFlightRecordImageDisplayActivity.class.getName(), intent.getComponent().getClassName());
        Activity photos = Robolectric.buildActivity(IxtetoFlightRecordImageDisplayActivity.class, intent).setup().get();
        idle(500);
        // One page, matching the single file that writeRecord put in the photo folder.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.mcustom_viewpager)).getAdapter().getCount());
    }

    /** A record that can no longer be read opens an empty replay, not one held behind its progress dialog. */
    @Test
    public void unreadableRecordEndsTheReplaysWait() throws Exception {
        signIn();
        IxtetoFlightRecordListActivity list = openList();
        File record = new File(DirectoryPath.getFlightRecordPath(), recordName);
        // The file is swapped for a directory of the same name: the path still exists but can no
        // longer be read as a record. assertTrue makes the test stop if either step fails.
        assertTrue(record.delete() && record.mkdir());

        ListView rows = (ListView) list.findViewById(R.id.flight_record_list_view);
        rows.performItemClick(row(list), 0, rows.getItemIdAtPosition(0));
        idle(500);
        // Paused before the map activity is built, so the dialog only counts as closed if the map
        // itself dismisses it.
        ShadowChoreographer.setPaused(true); // no frames: the dialog's spinner would draw on for as long as it shows
        Robolectric.buildActivity(IxtetoFlightRecordMapActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        waitFor("the progress dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void syncUploadsTheRecordToTheCloud() throws Exception {
        signIn();
        IxtetoFlightRecordListActivity list = openList();

        sync(list);

        // A record counts as uploaded only once its zip is non-null; the row's fields alone are
        // not enough.
        waitFor("the upload", () -> cloud.getRecords(USER).size() == 1 && cloud.getRecords(USER).get(0).zip != null);
        // The serial sent with the upload must be the one in the record's row.
        assertEquals(SN, cloud.getRecords(USER).get(0).fields.get("proSN"));
        // The row gets its cloud mark only after the upload, and the list may rebuild it, so the
        // view is looked up again on every poll.
        waitFor("the cloud mark on the row", () -> row(list) != null
                && row(list).findViewById(R.id.flight_record_cloud_up).getVisibility() == View.VISIBLE);
    }

    @Test
    public void syncDownloadsARecordThePhoneLacks() throws Exception {
        signIn();
        IxtetoFlightRecordListActivity list = openList();
        sync(list);
        // Waiting for the upload first ensures the cloud holds the record before the phone loses
        // its copy.
        waitFor("the upload", () -> cloud.getRecords(USER).size() == 1 && cloud.getRecords(USER).get(0).zip != null);
        // the phone loses the record (as a new phone has none): its file, photos and row
        File file = new File(DirectoryPath.getFlightRecordPath(), recordName);
        File photos = new File(DirectoryPath.getFlightRecordPath(), IxtetoMD5Util.getMD5String(recordName + SN));
        // The folder must be empty before delete() on it can succeed, so the photos go first.
        for (File photo : photos.listFiles()) {
            photo.delete();
        }
        photos.delete();
        file.delete();
        // Every row of USER is removed, so the refreshed list should show its empty view.
        for (FlightRecordBean row : IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByUserId(USER)) {
            IxtetoDatabaseManager.instance().getFlightRecordTable().delete(row);
        }
        // Refreshes with the list's current serial filter, so the empty view reflects only the
        // deleted data.
        list.refreshData(list.getFilter_fly_sn());
        waitFor("the empty list", () -> list.findViewById(R.id.rl_no_record).getVisibility() == View.VISIBLE);

        sync(list);

        // The download must restore the record file and a photo folder holding exactly one file.
        waitFor("the record back on the phone", () -> file.exists() && photos.isDirectory() && photos.list().length == 1);
        waitFor("its row", () -> row(list) != null && "Harbour Park".equals(text(row(list), R.id.flight_record_item_location))
                && row(list).findViewById(R.id.flight_record_cloud_up).getVisibility() == View.VISIBLE);
    }

    /** The cloud icon, "All", "Sync". */
    private void sync(IxtetoFlightRecordListActivity list) throws InterruptedException {
        tap(list.findViewById(R.id.flight_record_cloud));
        // The popup is read from the application shadow, since it is not part of the list's view
        // tree.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue("the sync popup", pop != null && pop.isShowing());
        // "All" picks the time range before start is tapped.
        tap(pop.getContentView().findViewById(R.id.flight_record_time_all));
        tap(pop.getContentView().findViewById(R.id.tv_flight_record_start_sync));
    }

    @Test
    public void syncThatTheCloudRefusesEndsWithAFailure() throws Exception {
        signIn();
        // an account the cloud does not take: it has no activation code
        SharedPreferencesStore.saveString("sp_mycenter", "actCode", "");
        IxtetoFlightRecordListActivity list = openList();

        sync(list);

        // The start button's enabled state is polled until it is enabled again; the failure toast
        // is read only after that.
        View start = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_flight_record_start_sync);
        waitFor("the sync to end", start::isEnabled);
        assertEquals(app.getString(R.string.flight_record_sync_failure), toast());
    }

    @Test
    public void syncWithoutNetworkSaysSo() throws Exception {
        signIn();
        IxtetoFlightRecordListActivity list = openList();
        tap(list.findViewById(R.id.flight_record_cloud));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();

        // Turned off after the popup is open, so only the start tap meets the missing network;
        // "All" is not tapped first.
        network(false);
        tap(pop.getContentView().findViewById(R.id.tv_flight_record_start_sync));

        assertEquals(app.getString(R.string.mycentre_not_intent), toast());
        // Nothing reached the server.
        assertTrue(cloud.getRecords(USER).isEmpty());
    }
}
