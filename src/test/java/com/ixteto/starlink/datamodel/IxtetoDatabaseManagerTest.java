/*
 * Exercises IxtetoDatabaseManager's tables the way the app calls them. Each getter returns a table
 * object backed by a database file of the app. Tables are often closed and then used again, so the
 * tests check that a closed table reopens its database on the next call. saveEmailCache and
 * storeAlbumItem repeat the app's own call sequences. One test writes an old-version flight-record
 * file first, so the manager must upgrade it. closeAll in @After releases every open database
 * between tests.
 */
package com.ixteto.starlink.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixteto.sdk.IxtetoNet.IxtetoAblum.engine.IxtetoCameraFileInfo;
import com.ixteto.sdk.application.IxtetoBaseApplication;
import com.ixteto.starlink.aircraft.map.engine.Airport;
import com.ixteto.starlink.aircraft.mission.engine.WayPointBean;
import com.ixteto.starlink.datamodel.table.AlbumInfoTable;
import com.ixteto.starlink.datamodel.table.FlightRecordTable;
import com.ixteto.starlink.datamodel.table.InstructionTable;
import com.ixteto.starlink.datamodel.table.UserEmailTable;
import com.ixteto.starlink.datamodel.table.WPCollectTable;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.mycentre.engine.Country;
import com.ixteto.starlink.mycentre.engine.EmailCache;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tables as the app calls them, each database a file of the app, closed after the calls as the app does. */
@RunWith(RobolectricTestRunner.class)
public class IxtetoDatabaseManagerTest {

    /**
     * The manager is one shared instance, so every test uses the same table objects. closeAll
     * resets their connections after each test.
     */
    private final IxtetoDatabaseManager manager = IxtetoDatabaseManager.instance();

    @After
    public void closeDatabases() {
        IxtetoDatabaseManager.closeAll();
    }

    /** The login screen's saveEmailCache: the new e-mail first with order 5, the others one lower. */
    private void saveEmailCache(String email) {
        UserEmailTable table = manager.getUserEmailTable();
        // Up to five cached entries are read, the new one is put at index 0, and orders are given
        // by position: 5, 4, 3, 2, 1, then 0.
        List<EmailCache> list = table.getEmailCacheLimitBy(5);
        EmailCache emailCache = new EmailCache();
        emailCache.setEmail(email);
        list.add(0, emailCache);
        for (int j = 0; j < list.size(); j++) {
            // The expression floors the order at 0. With five cached entries the list has six, so
            // j = 5 gives max(0, 0) = 0.
            list.get(j).setOrder((5 - j) > 0 ? (5 - j) : 0);
            if (j == 0) {
                // Only the new entry is inserted. The rest already have rows and get their new
                // order by update.
                table.insertEmailCache(list.get(j));
            } else {
                table.updateEmailCache(list.get(j));
            }
        }
        table.close();
    }

    @Test
    public void loginEmailsAreCachedAndTheNewestFiveListed() {
        // Tracing the orders: after the sixth save, pilot6 has 5 down to pilot2 with 1, and pilot1
        // has 0. The seventh save gives pilot7 5 down to pilot3 1 and drops pilot2 to 0, so the
        // top five are pilot7 to pilot3.
        for (int i = 1; i <= 7; i++) {
            saveEmailCache("pilot" + i + "@example.com");
        }
        List<String> emails = new ArrayList<>();
        for (EmailCache emailCache : manager.getUserEmailTable().getEmailCacheLimitBy(5)) {
            emails.add(emailCache.getEmail());
        }
        assertEquals(Arrays.asList("pilot7@example.com", "pilot6@example.com", "pilot5@example.com",
                "pilot4@example.com", "pilot3@example.com"), emails);
    }

    @Test
    public void countriesAreReadInTheOrderOfTheCountryScreen() {
        // The table is closed right after the read. The returned list stays usable without the
        // database.
        List<Country> countries = manager.getCountryTable().findAll();
        manager.getCountryTable().close();
        assertEquals(249, countries.size());
        assertEquals("Afghanistan", countries.get(0).getName_en());
        assertEquals("阿富汗", countries.get(0).getName_zh());
        assertEquals("afuhan", countries.get(0).getPinyin());
        // The check is that English names are non-decreasing by first letter. Names whose first
        // letter is outside A to Z are skipped and leave previous unchanged.
        char previous = 'A';
        for (Country country : countries) {
            assertFalse(TextUtils.isEmpty(country.getName_zh()));
            char letter = Character.toUpperCase(country.getName_en().charAt(0));
            if (letter >= 'A' && letter <= 'Z') {
                assertTrue(country.getName_en(), letter >= previous);
                previous = letter;
            }
        }
    }

    @Test
    public void airportsNearAPositionAreFoundAndFarOnesAreNot() {
        List<Integer> ids = new ArrayList<>();
        for (Airport airport : manager.getNFZAirportTable().query(22.639258, 113.810664)) {
            // The test expects the results in id order, 1 then 2.
            ids.add(airport.getId());
        }
        manager.getNFZAirportTable().close();
        // Shenzhen and Hong Kong lie within half a degree; Guangzhou, Zhuhai and the rest do not.
        assertEquals(Arrays.asList(1, 2), ids);
    }

    @Test
    public void airportsWestOfGreenwichAreFound() {
        // A negative longitude, so the search must handle positions west of 0.
        List<Airport> airports = manager.getNFZAirportTable().query(40.6, -73.9);
        assertEquals(1, airports.size());
        assertEquals(-73.778925, airports.get(0).getLng(), 1e-9);
        assertEquals(1, airports.get(0).getType());
    }

    /**
     * Path and size are fixed and only the date varies. The test expects a different date to give
     * a different md5.
     */
    private static AlbumItemInfoHttp cameraPhoto(String date) {
        IxtetoCameraFileInfo info = new IxtetoCameraFileInfo();
        info.path = "/DCIM/100MEDIA/IMG0001.JPG";
        info.size = 4096;
        info.date = date;
        return new AlbumItemInfoHttp(info);
    }

    /** As the album sync stores an item: update, else save; then not deleted; then close. */
    private void storeAlbumItem(AlbumItemInfoHttp item) {
        AlbumInfoTable table = manager.getAlbumItemInfoTable();
        // update returns false when no row matches the item, and only then is it saved. Two stores
        // of the same item therefore leave one row.
        if (!table.update(item)) {
            table.save(item);
        }
        table.updateDeletedState(item.getMd5(), false);
        table.close();
    }

    @Test
    public void albumItemIsSavedUpdatedMarkedDeletedAndFoundByNameAndDate() {
        AlbumItemInfoHttp item = cameraPhoto("2017-01-01 07:21:24");
        storeAlbumItem(item);
        // The second store goes through the update path and must carry the new height.
        item.setHeight(3000);
        storeAlbumItem(item);
        AlbumInfoTable table = manager.getAlbumItemInfoTable();
        assertEquals(1, table.findAll(true, false).size());

        // A fresh item built from the same path, size and date yields the same md5, so the stored
        // row is found.
        AlbumItemInfoHttp found = table.findById(cameraPhoto("2017-01-01 07:21:24").getMd5());
        assertEquals("IMG0001.JPG", found.getName());
        assertEquals(3000, found.getHeight());
        assertNull(table.findById(cameraPhoto("2017-01-02 07:21:24").getMd5()));

        // After marking the item deleted, the row must no longer be listed by findAll, but
        // findById with true must still return it.
        table.updateDeletedState(item.getMd5(), true);
        // The table is closed here and used again on the next line, so these reads reopen it.
        table.close();
        assertTrue(table.findAll(true, false).isEmpty());
        assertEquals(item.getMd5(), table.findById(item.getMd5(), true).getMd5());
    }

    @Test
    public void waypointCollectionIsSavedListedAndDeleted() {
        WayPointBean route = new WayPointBean();
        route.setCreateTime(1500000000000L);
        route.setCreateLocation("Shenzhen");
        route.setCreateLocationLat(22.54);
        route.setCreateLocationLng(114.05);
        route.setWayPointNum(3);
        route.setWayPointEntity("[{\"lat\":22.54,\"lng\":114.05}]");
        route.setGoHomeHeight(30);
        WPCollectTable table = manager.getWPCollectTable();
        // save returns the row id, which the later update and the assertions use. The table is
        // closed before the update.
        long id = table.save(route);
        table.close();
        // The bean is changed in memory and written back by id. Only the count differs from the
        // saved row.
        route.setWayPointNum(4);
        assertTrue(table.update(id, route));

        List<WayPointBean> routes = table.findAll();
        assertEquals(1, routes.size());
        assertEquals(id, routes.get(0).getId());
        assertEquals(4, routes.get(0).getWayPointNum());
        assertEquals("Shenzhen", routes.get(0).getCreateLocation());
        assertEquals(114.05, routes.get(0).getCreateLocationLng(), 1e-9);
        assertEquals(1500000000000L, routes.get(0).getCreateTime());

        // deleteAll reports true when it removed rows and false when there were none.
        assertTrue(table.deleteAll());
        assertTrue(table.findAll().isEmpty());
        assertFalse(table.deleteAll());
    }

    @Test
    public void flightRecordRowIsAddedFoundAndRemoved() {
        FlightRecordBean record = new FlightRecordBean();
        record.setFileName("ixteto_20170101072124.fr");
        record.setProSN("SN001");
        record.setCreateTime(1483255284000L);
        FlightRecordTable table = manager.getFlightRecordTable();
        assertTrue(table.save(record));
        table.close();

        List<FlightRecordBean> found = table.findRecordsBySNAndTime("SN001", 1483255284000L);
        assertEquals(1, found.size());
        assertEquals(record.getId(), found.get(0).getId());
        // The test expects a record saved without a user id to be stored under "user_default".
        assertEquals("user_default", table.findAllByUserId("user_default").get(0).getUserId());

        assertTrue(table.delete(found.get(0)));
        assertTrue(table.findAll().isEmpty());
    }

    private static DownStateSchoolCommon instruction(String filename) {
        DownStateSchoolCommon instruction = new DownStateSchoolCommon();
        instruction.setFilename(filename);
        instruction.setFileSize("1024");
        instruction.setDownurl("http://127.0.0.1/" + filename);
        return instruction;
    }

    @Test
    public void instructionListIsCachedPerLanguage() {
        InstructionTable table = manager.getInstructionTable();
        // Saving a language replaces its earlier list and leaves other languages alone. Tracing
        // it: en goes from two files to just c_en, and zh keeps a_zh.
        assertTrue(table.saveInstructions(Arrays.asList(instruction("a_en.pdf"), instruction("b_en.pdf")), "en"));
        assertTrue(table.saveInstructions(Arrays.asList(instruction("a_zh.pdf")), "zh"));
        assertTrue(table.saveInstructions(Arrays.asList(instruction("c_en.pdf")), "en"));
        table.close();

        List<DownStateSchoolCommon> english = table.getInstructions("en");
        assertEquals(1, english.size());
        assertEquals("c_en.pdf", english.get(0).getFilename());
        assertEquals("http://127.0.0.1/c_en.pdf", english.get(0).getDownurl());
        assertEquals("a_zh.pdf", table.getInstructions("zh").get(0).getFilename());
    }

    @Test
    public void tableReopensTheDatabaseThatTheOtherTableOfItsFileClosed() {
        EmailCache emailCache = new EmailCache();
        emailCache.setEmail("pilot1@example.com");
        assertTrue(manager.getUserEmailTable().insertEmailCache(emailCache));
        // The instruction table is read and closed between two uses of the email table. The email
        // table must still read the earlier row and insert again.
        manager.getInstructionTable().getInstructions("en");
        manager.getInstructionTable().close();
        assertEquals(1, manager.getUserEmailTable().getEmailCacheLimitBy(5).size());
        assertTrue(manager.getUserEmailTable().insertEmailCache(emailCache));
    }

    @Test
    public void olderFlightRecordFileIsUpgradedWithoutLosingRows() {
        // The file the flight-record table opens, written here before the manager touches it.
        File file = IxtetoBaseApplication.getAppContext().getDatabasePath("flightRecord.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The older schema, in which createTime is stored as TEXT.
        old.execSQL("CREATE TABLE FlightRecord (id INTEGER PRIMARY KEY, flightRecordId TEXT, isCollect INTEGER,"
                + " createTime TEXT, fileName TEXT, proSn TEXT, uniqFilename TEXT, userId TEXT)");
        // Two rows, with createTime 900 and 1000 stored as strings.
        for (long createTime : new long[]{900L, 1000L}) {
            ContentValues values = new ContentValues();
            values.put("createTime", String.valueOf(createTime));
            values.put("fileName", "ixteto_" + createTime + ".fr");
            values.put("proSn", "SN001");
            values.put("userId", "u1");
            values.put("isCollect", 0);
            old.insert("FlightRecord", null, values);
        }
        // Version 1 makes the manager's open run its upgrade on this file.
        old.setVersion(1);
        old.close();

        FlightRecordTable table = manager.getFlightRecordTable();
        List<FlightRecordBean> records = table.findAllByUserId("u1");
        assertEquals(2, records.size());
        // Both rows must survive the upgrade and come back newest first: 1000, then 900.
        assertEquals(1000L, records.get(0).getCreateTime());
        assertEquals("ixteto_900.fr", records.get(1).getFileName());

        // After the upgrade, a location can be written to an old row and read back by serial and
        // time.
        records.get(1).setLocation("Shenzhen");
        assertTrue(table.update(records.get(1)));
        assertEquals("Shenzhen", table.findRecordsBySNAndTime("SN001", 900L).get(0).getLocation());
    }
}
