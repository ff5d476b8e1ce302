/*
 * Exercises the app's database tables through the IxtetoDatabaseManager singleton and reports
 * every result to IxtetoLog under the tag "DataBaseTest" instead of asserting, so outcomes are
 * read from the log. onTesting runs fixed groups in order: instruction, country, flight record,
 * no-fly-zone airport, waypoint collection and user email. Each group fetches its table from the
 * manager, passes it to its own save, query, update or delete helpers, and for most tables closes
 * it at the end. The groups share only what is stored in the database, so rows written in one run
 * stay visible to queries in later runs unless a helper removes them.
 */
package com.ixteto.starlink.datamodel.test;

import com.ixteto.log.IxtetoLog;
import com.ixteto.starlink.aircraft.map.engine.Airport;
import com.ixteto.starlink.aircraft.mission.engine.WayPointBean;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.datamodel.table.AlbumInfoTable;
import com.ixteto.starlink.datamodel.table.CountryTable;
import com.ixteto.starlink.datamodel.table.FlightRecordTable;
import com.ixteto.starlink.datamodel.table.InstructionTable;
import com.ixteto.starlink.datamodel.table.NFZAirportTable;
import com.ixteto.starlink.datamodel.table.UserEmailTable;
import com.ixteto.starlink.datamodel.table.WPCollectTable;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;
import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;
import com.ixteto.starlink.mycentre.engine.Country;
import com.ixteto.starlink.mycentre.engine.EmailCache;
import com.ixteto.starlink.school.lib.model.bean.school.DownStateSchoolCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：数据库测试用例
 */
public class DataBaseTest {

    /**
     * Calls the groups in a fixed order; each group gets a fresh table reference from the manager,
     * so reordering them changes only which rows exist when a query runs.
     */
    public void onTesting() {
        testInstructionTable();
        testCountryTable();

        testFlightRecordTable();
        testNFZAirportTable();
        testWPCollectTable();
        testUserEmailTable();
    }

    /**
     * Kept apart from onTesting so the caller decides when the whole database is closed, after
     * every table group has finished.
     */
    public void testClose() {
        IxtetoDatabaseManager.instance().closeDataBase();
    }

    /**
     * Writes two instruction rows and then reads a list back, with the table closed after each
     * step; the save and the load each log their own result.
     */
    private void testInstructionTable() {
        InstructionTable instructionTable = IxtetoDatabaseManager.instance().getInstructionTable();
        IxtetoLog.d("DataBaseTest", "instructionTable init success " + (instructionTable != null));
        testInstructionSave(instructionTable);
        instructionTable.close();
        testInstructionLoad(instructionTable);
        instructionTable.close();
    }

    private void testInstructionSave(InstructionTable instructionTable) {
        // Each row sets only a file name, so every other field keeps the default value that
        // DownStateSchoolCommon gives it.
        List<DownStateSchoolCommon> commonSave = new ArrayList<>();
        DownStateSchoolCommon common1 = new DownStateSchoolCommon();
        common1.setFilename("file1");
        commonSave.add(common1);
        DownStateSchoolCommon common2 = new DownStateSchoolCommon();
        common2.setFilename("file2");
        commonSave.add(common2);
        // The boolean from the save is only logged; a false result does not stop the load that
        // follows.
        boolean isSaveSuccess = instructionTable.saveInstructions(commonSave, "");
        IxtetoLog.d("DataBaseTest", "instructionTable save success " + isSaveSuccess);
    }

    private void testInstructionLoad(InstructionTable instructionTable) {
        // The load passes "zh" as its argument while the save passed a different string, so the
        // logged list is whatever the table returns for "zh" and need not match the two rows just
        // saved.
        List<DownStateSchoolCommon> commonList = instructionTable.getInstructions("zh");
        IxtetoLog.d("DataBaseTest", "instructionTable load size " + commonList.size());
        for (DownStateSchoolCommon common : commonList) {
            IxtetoLog.d("DataBaseTest", "instructionTable load size " + common.getFilename());
        }
    }

    private void testCountryTable() {
        CountryTable countryTable = IxtetoDatabaseManager.instance().getCountryTable();
        IxtetoLog.d("DataBaseTest", "countryTable init success " + (countryTable != null));
        testCountryFindAll(countryTable);
        countryTable.close();
    }

    /**
     * Only the size of the list is logged; no country row is written here, so the count reflects
     * what the table already holds.
     */
    private void testCountryFindAll(CountryTable countryTable) {
        List<Country> countries = countryTable.findAll();
        IxtetoLog.d("DataBaseTest", "countryTable findAll() size " + countries.size());
    }

    /**
     * Saves records first so that the collect-state query that follows has rows for user "x12345"
     * to filter.
     */
    private void testFlightRecordTable() {
        FlightRecordTable flightRecordTable = IxtetoDatabaseManager.instance().getFlightRecordTable();
        IxtetoLog.d("DataBaseTest", "flightRecordTable init success " + (flightRecordTable != null));
        testFlightRecord_save(flightRecordTable);
        testFlightRecord_findAllByUserIdAndCollectState(flightRecordTable);
        flightRecordTable.close();
    }

    //保存飞行记录信息
    private void testFlightRecord_save(FlightRecordTable flightRecordTable) {
        // Logs the locations of rows already in the table before anything is inserted, so the log
        // shows what earlier runs left behind.
        List<FlightRecordBean> beanList11 = flightRecordTable.findAll();
        for(FlightRecordBean bean : beanList11){
            IxtetoLog.d("DataBaseTest", "bean getLocation "  + bean.getLocation());
        }
        // One bean is reused for all three saves and only its fields are changed in between, so
        // any value that save writes back into the object carries over into the later saves.
        FlightRecordBean flightRecordBean = new FlightRecordBean();
        flightRecordBean.setUserId("1234");
        flightRecordBean.setFileName("00000");
        flightRecordBean.setLocation("this is a location");
        boolean isSuccess = flightRecordTable.save(flightRecordBean);
        IxtetoLog.d("DataBaseTest", "testFlightRecord_save success " + isSuccess);


        // This second save changes only the file name, from "00000" to "4567"; the user id and
        // location stay the same.
        flightRecordBean.setUserId("1234");
        flightRecordBean.setFileName("4567");
        flightRecordBean.setLocation("this is a location");
        boolean isSuccess1 = flightRecordTable.save(flightRecordBean);
        IxtetoLog.d("DataBaseTest", "testFlightRecord_save success " + isSuccess1);

        flightRecordBean.setUserId("x12345");
        flightRecordBean.setFileName("4567");
        // Only the third save, the one for user "x12345", marks the record as collected; it is set
        // after the user id changes, so the two earlier saves keep the bean's default collect
        // value.
        flightRecordBean.setCollect(true);
        flightRecordBean.setLocation("this is a location");
        boolean iscollect = flightRecordTable.save(flightRecordBean);
        IxtetoLog.d("DataBaseTest", "testFlightRecord_save success " + iscollect);
    }

    /**
     * Saves one record with the same user id, file name and location as the first save in
     * testFlightRecord_save.
     */
    private void testFlightRecord_add_location(FlightRecordTable flightRecordTable){
        FlightRecordBean flightRecordBean = new FlightRecordBean();
        flightRecordBean.setUserId("1234");
        flightRecordBean.setFileName("00000");
        flightRecordBean.setLocation("this is a location");
        boolean isSuccess = flightRecordTable.save(flightRecordBean);
        IxtetoLog.d("DataBaseTest", "testFlightRecord_add_location success " + isSuccess);

    }

    // 删除一条飞行记录
    private void testFlightRecord_delete(FlightRecordTable flightRecordTable) {
        List<FlightRecordBean> recordBeanList = flightRecordTable.findAllByUserId("1234");
        IxtetoLog.d("DataBaseTest", "testFlightRecord_delete before delete user id (1234) size " + recordBeanList.size());

        // The size check keeps get(0) from running on an empty list; with no rows for "1234", only
        // the count before the delete is logged.
        if (recordBeanList.size() > 0) {
            FlightRecordBean recordBean = recordBeanList.get(0);
            // Deletes by passing the bean read from the table, whereas the user-id helper below
            // passes only the id string.
            boolean isDelete = flightRecordTable.delete(recordBean);
            IxtetoLog.d("DataBaseTest", "testFlightRecord_delete success " + isDelete);

            // Reads the rows again so that the before and after counts can be compared; on success
            // the count drops by one, for example from 3 to 2.
            List<FlightRecordBean> recordBeanList1 = flightRecordTable.findAllByUserId("1234");
            IxtetoLog.d("DataBaseTest", "testFlightRecord_delete after delete user id (1234) size " + recordBeanList1.size());
        }
    }

    // 通过用户Id删除飞行记录
    private void testFlightRecord_delete_userId(FlightRecordTable flightRecordTable) {
        List<FlightRecordBean> recordBeanList = flightRecordTable.findAllByUserId("1234");
        IxtetoLog.d("DataBaseTest", "testFlightRecord_delete_userId before delete user id (1234) size " + recordBeanList.size());

        if (recordBeanList.size() > 0) {
            // Uses the single-string overload, so the after count shows how many "1234" rows
            // survive deletion by id alone.
            boolean isDelete = flightRecordTable.delete("1234");
            IxtetoLog.d("DataBaseTest", "testFlightRecord_delete_userId success " + isDelete);

            List<FlightRecordBean> recordBeanList1 = flightRecordTable.findAllByUserId("1234");
            IxtetoLog.d("DataBaseTest", "testFlightRecord_delete_userId after delete user id (1234) size " + recordBeanList1.size());
        }
    }

    private void testFlightRecord_delete_userId_isCollect(FlightRecordTable flightRecordTable) {
        List<FlightRecordBean> recordBeanList = flightRecordTable.findAllByUserId("x12345");
        IxtetoLog.d("DataBaseTest", "testFlightRecord_delete_userId_isCollect before delete user id (x12345) size " + recordBeanList.size());

        if (recordBeanList.size() > 0) {
            // Uses the two-argument overload with false; the loop below logs isCollect for each
            // remaining row, which shows which collect states survived the delete.
            boolean isDelete = flightRecordTable.delete("x12345", false);
            IxtetoLog.d("DataBaseTest", "testFlightRecord_delete_userId_isCollect success " + isDelete);

            List<FlightRecordBean> recordBeanList1 = flightRecordTable.findAllByUserId("x12345");
            for(FlightRecordBean bean : recordBeanList1){
                IxtetoLog.d("DataBaseTest", "testFlightRecord_delete_userId_isCollect after delete user id (x12345) isCollect " + bean.isCollect());
            }
        }
    }

    private void testFlightRecord_update(FlightRecordTable flightRecordTable) {

        // None of the saves in this class uses the user id "12345", so the update branch runs only
        // when such rows already exist in the table.
        List<FlightRecordBean> recordBeanList = flightRecordTable.findAllByUserId("12345");
        if (recordBeanList.size() > 0) {
            for(FlightRecordBean record : recordBeanList){
                IxtetoLog.d("DataBaseTest", "testFlightRecord_update before update user id (12345) filename= " + record.getFileName());
            }

            // Changes only the file name of the first row returned and writes it back with update;
            // the other fields keep the values read from the table.
            FlightRecordBean recordBean = recordBeanList.get(0);
            IxtetoLog.d("DataBaseTest", "testFlightRecord_update before update user id (12345) target filename= " + recordBean.getFileName());
            recordBean.setFileName("1010101010");
            boolean isDelete = flightRecordTable.update(recordBean);
            IxtetoLog.d("DataBaseTest", "testFlightRecord_update success " + isDelete);
        }

        // Reads the rows again whether or not the update ran, so the after log lists every "12345"
        // file name, including "1010101010" when the update succeeded.
        List<FlightRecordBean> recordBeanList1 = flightRecordTable.findAllByUserId("12345");

        if (recordBeanList1.size() > 0) {
            for(FlightRecordBean record : recordBeanList1){
                IxtetoLog.d("DataBaseTest", "testFlightRecord_update after update user id (12345) filename= " + record.getFileName());
            }
        }
    }

    // 获取飞行记录
    private void testFlightRecord_findAllByUserId(FlightRecordTable flightRecordTable) {
        // Logs counts for two user ids side by side so that rows stored under "user_default" and
        // under "1234" can be compared.
        List<FlightRecordBean> recordBeanList = flightRecordTable.findAllByUserId("user_default");
        IxtetoLog.d("DataBaseTest", "testFlightRecord_findAllByUserId(user_default) size " + recordBeanList.size());
        List<FlightRecordBean> recordBeanList1 = flightRecordTable.findAllByUserId("1234");
        IxtetoLog.d("DataBaseTest", "testFlightRecord_findAllByUserId(1234) size " + recordBeanList1.size());
    }

    // 根据 用户名 和isCollect 获取一定飞行记录列表
    private void testFlightRecord_findAllByUserIdAndCollectState(FlightRecordTable flightRecordTable) {
        // 筛选"x12345" 中 "未收藏"的记录；
        List<FlightRecordBean> recordBeanList = flightRecordTable.findAll("x12345",false);
        // With the bean saved above, the "x12345" row has collect set to true, so on a table with
        // no older rows this filter on false would log size 0.
        IxtetoLog.d("DataBaseTest", "testFlightRecord_findAllByUserIdAndCollectState(x12345) size " + recordBeanList.size());
        for(FlightRecordBean record : recordBeanList){
            IxtetoLog.d("DataBaseTest", "testFlightRecord_findAllByUserIdAndCollectState(x12345) user id "
                    + record.getUserId() + "  iscollected  " + record.isCollect());
        }
    }

    // 根据文件名 获取一定飞行记录列表
    private void testFlightRecord_findAllByFileName(FlightRecordTable flightRecordTable) {

        // Queries one fixed file name and logs only the count of matching records.
        List<FlightRecordBean> recordBeanList = flightRecordTable.findAllByFileName("x433333");
        IxtetoLog.d("DataBaseTest", "testFlightRecord_findAllByFileName(433333) size " + recordBeanList.size());
    }

    // 获取所有飞行记录列表
    private void testFlightRecord_findAll(FlightRecordTable flightRecordTable) {
        List<FlightRecordBean> recordBeanList = flightRecordTable.findAll();
        IxtetoLog.d("DataBaseTest", "testFlightRecord_findAll size " + recordBeanList.size());
    }


    /**
     * Inserts four rows: u111/p111 twice, u111/p112 and u112/p111. On a table with no earlier rows
     * for these ids, the three lookups below would log 2, 1 and 1.
     */
    private void testFlightRecord_findRecords_userId_proSN(FlightRecordTable flightRecordTable) {
        FlightRecordBean flightRecordBean = new FlightRecordBean();
        flightRecordBean.setUserId("u111");
        flightRecordBean.setProSN("p111");
        flightRecordTable.save(flightRecordBean);

        FlightRecordBean flightRecordBean1 = new FlightRecordBean();
        flightRecordBean1.setUserId("u111");
        flightRecordBean1.setProSN("p111");
        flightRecordTable.save(flightRecordBean1);

        FlightRecordBean flightRecordBean2 = new FlightRecordBean();
        flightRecordBean2.setUserId("u111");
        flightRecordBean2.setProSN("p112");
        flightRecordTable.save(flightRecordBean2);

        FlightRecordBean flightRecordBean3 = new FlightRecordBean();
        flightRecordBean3.setUserId("u112");
        flightRecordBean3.setProSN("p111");
        flightRecordTable.save(flightRecordBean3);

        // findRecords takes a user id and a product serial; the first lookup should count both
        // u111/p111 rows.
        int size = flightRecordTable.findRecords("u111", "p111").size();
        IxtetoLog.d("DataBaseTest", "testFlightRecord_findRecords_userId_proSN u111 p111 size " + size);
        int size1 = flightRecordTable.findRecords("u112", "p111").size();
        IxtetoLog.d("DataBaseTest", "testFlightRecord_findRecords_userId_proSN u112 p111 size " + size1);

        int size2 = flightRecordTable.findRecords("u111", "p112").size();
        IxtetoLog.d("DataBaseTest", "testFlightRecord_findRecords_userId_proSN u111 p112 size " + size2);
    }


    /**
     * Writes one row with the explicit create time 1000789L so that the companion method below has
     * a stored long value to read back.
     */
    private void testFlightRecord_createTime_change_type_before(FlightRecordTable flightRecordTable) {
        FlightRecordBean flightRecordBean = new FlightRecordBean();
        flightRecordBean.setUserId("u11111");
        flightRecordBean.setProSN("p111");
        flightRecordBean.setCreateTime(1000789L);
        flightRecordTable.save(flightRecordBean);
    }

    /**
     * Reads every row back with findAll, so rows written by the method above are decoded again,
     * and logs how many were returned.
     */
    private void testFlightRecord_createTime_change_type(FlightRecordTable flightRecordTable) {
        List<FlightRecordBean> orderByCollectAndCreateTimeDESC = flightRecordTable.findAll();
        IxtetoLog.d("DataBaseTest", "findOrderByCollectAndCreateTimeDESC " + orderByCollectAndCreateTimeDESC.size());
    }


    /**
     * Saves the same bean twice with the serial "123" and the time 345L. The count from
     * findRecordsBySNAndTime then shows whether the second save added a row: 2 if it did, 1 if it
     * did not, assuming no older matching rows.
     */
    private void testFlightRecord_findRecordsBySNAndTime(FlightRecordTable flightRecordTable) {

        FlightRecordBean flightRecordBean = new FlightRecordBean();
        flightRecordBean.setProSN("123");
        flightRecordBean.setCreateTime(345L);
        flightRecordTable.save(flightRecordBean);

        flightRecordBean.setProSN("123");
        flightRecordBean.setCreateTime(345L);
        flightRecordTable.save(flightRecordBean);

        List<FlightRecordBean> recordBeanList = flightRecordTable.findRecordsBySNAndTime("123", 345L);
        IxtetoLog.d("DataBaseTest", "testFlightRecord_findRecordsBySNAndTime prosn 123 createtime 345 " + recordBeanList.size());

    }


    private void testNFZAirportTable() {
        NFZAirportTable nfzAirportTable = IxtetoDatabaseManager.instance().getNFZAirportTable();
        IxtetoLog.d("DataBaseTest", "nfzAirportTable init success " + (nfzAirportTable != null));
        testNFZAirportTable_query(nfzAirportTable);
        nfzAirportTable.close();
    }

    private void testNFZAirportTable_query(NFZAirportTable nfzAirportTable) {
        // Fixed coordinates in decimal degrees; only the number of airports that query returns for
        // this point is logged.
        double lat = 22.639258;
        double lon = 113.810664;
        List<Airport> airports = nfzAirportTable.query(lat, lon);
        IxtetoLog.d("DataBaseTest", "testNFZAirportTable_query (" + lat + ", " + lon + ") size  " + airports.size());
    }

    /**
     * Runs save, findAll, deleteAll and findAll in that order, so the first count includes the row
     * just saved and the second should be 0 when deleteAll succeeds.
     */
    private void testWPCollectTable() {
        WPCollectTable wpCollectTable = IxtetoDatabaseManager.instance().getWPCollectTable();
        IxtetoLog.d("DataBaseTest", "wpCollectTable init success " + (wpCollectTable != null));
        testWPCollectTable_save(wpCollectTable);
        testWPCollectTable_findAll(wpCollectTable);
        testWPCollectTable_deleteAll(wpCollectTable);
        testWPCollectTable_findAll(wpCollectTable);
        wpCollectTable.close();
    }

    private void testWPCollectTable_save(WPCollectTable wpCollectTable) {
        WayPointBean wayPointBean = new WayPointBean();
        // Sets a waypoint count of 8 and a placeholder entity string; these are the only fields
        // given values before the save.
        wayPointBean.setWayPointNum(8);
        wayPointBean.setWayPointEntity("setWayPointEntity");
        // save returns a number rather than a boolean; any value of zero or more is counted as
        // success, so 0 passes, and only a negative value is logged as failure.
        boolean isSuccess = wpCollectTable.save(wayPointBean) >= 0;
        IxtetoLog.d("DataBaseTest", "testWPCollectTable_save success " + isSuccess);
    }

    private void testWPCollectTable_deleteAll(WPCollectTable wpCollectTable) {
        boolean isSuccess = wpCollectTable.deleteAll();
        IxtetoLog.d("DataBaseTest", "testWPCollectTable_deleteAll success " + isSuccess);
    }

    private void testWPCollectTable_findAll(WPCollectTable wpCollectTable) {
        List<WayPointBean> wayPointBeanList = wpCollectTable.findAll();
        IxtetoLog.d("DataBaseTest", "testWPCollectTable_findAll size " + wayPointBeanList.size());
    }


    /**
     * Order matters: rows are saved first, then queried and updated, then b2222 is deleted by its
     * md5 and a1111 by object, so only c3333 from this run remains afterwards.
     */
    private void testAlbumInfoTable() {
        AlbumInfoTable albumInfoTable = IxtetoDatabaseManager.instance().getAlbumItemInfoTable();
        IxtetoLog.d("DataBaseTest", "albumInfoTable init success " + (albumInfoTable != null));
        testAlbum_save(albumInfoTable);
        testAlbum_findAll(albumInfoTable);
        testAlbum_findAllByDeletedState(albumInfoTable);
        testAlbum_update(albumInfoTable);
        testAlbum_findById(albumInfoTable);
        testAlbum_updateDeletedState(albumInfoTable);
        testAlbum_deleteMD5(albumInfoTable);
        testAlbum_deleteObject(albumInfoTable);
    }

    private void testAlbum_save(AlbumInfoTable albumInfoTable) {
        // One object is reused for three saves under different md5 values. All three keep photo
        // true and the name "not modify"; a1111 and b2222 are saved as deleted, c3333 as not
        // deleted.
        AlbumItemInfoHttp albumInfo = new AlbumItemInfoHttp();
        albumInfo.setPhoto(true);
        albumInfo.setMd5("a1111");
        albumInfo.setName("not modify");
        albumInfo.setDate("1998-01-11");
        albumInfo.setDeleted(true);
        boolean isSuccess = albumInfoTable.save(albumInfo);
        IxtetoLog.d("DataBaseTest", "testAlbum_save a1111 success " + isSuccess);

        albumInfo.setMd5("b2222");
        albumInfo.setDate("1997-01-11");
        albumInfo.setDeleted(true);
        boolean isSuccess1 = albumInfoTable.save(albumInfo);
        IxtetoLog.d("DataBaseTest", "testAlbum_save b2222 success " + isSuccess1);

        albumInfo.setMd5("c3333");
        albumInfo.setDate("1999-01-11");
        albumInfo.setDeleted(false);
        boolean isSuccess2 = albumInfoTable.save(albumInfo);
        IxtetoLog.d("DataBaseTest", "testAlbum_save c3333 success " + isSuccess2);
    }

    private void testAlbum_update(AlbumInfoTable albumInfoTable) {
        AlbumItemInfoHttp albumInfo = new AlbumItemInfoHttp();
        albumInfo.setMd5("a1111");
        albumInfo.setName("has modify");
        // The update object is new and has only its md5 and name set; findById then reads a1111
        // back, and its name shows "has modify" when the update took effect.
        boolean isSuccess = albumInfoTable.update(albumInfo);
        IxtetoLog.d("DataBaseTest", "testAlbum_update a1111 success " + isSuccess);

        AlbumItemInfoHttp albumInfoHttp = albumInfoTable.findById("a1111");
        // A missing row is logged by concatenating the null reference, so the log line ends in
        // "null".
        if (albumInfoHttp == null) {
            IxtetoLog.d("DataBaseTest", "testAlbum_update findById a1111 updated found " + albumInfoHttp);
        } else {
            IxtetoLog.d("DataBaseTest", "testAlbum_update findById a1111 updated " + albumInfoHttp.getName());
        }
    }

    private void testAlbum_deleteObject(AlbumInfoTable albumInfoTable) {
        AlbumItemInfoHttp albumInfo = new AlbumItemInfoHttp();
        albumInfo.setMd5("a1111");
        // Deletes with an object that carries only the md5 a1111, the same value used to find that
        // row elsewhere in this class.
        boolean isSuccess = albumInfoTable.delete(albumInfo);
        IxtetoLog.d("DataBaseTest", "testAlbum_deleteObject a1111 success " + isSuccess);
    }

    private void testAlbum_deleteMD5(AlbumInfoTable albumInfoTable) {
        boolean isSuccess = albumInfoTable.delete("b2222");
        IxtetoLog.d("DataBaseTest", "testAlbum_deleteMD5 b2222 success " + isSuccess);
    }

    private void testAlbum_findAll(AlbumInfoTable albumInfoTable) {
        // Passes true, the same value that every save in testAlbum_save gives to setPhoto, and
        // logs the md5 of each row returned.
        List<AlbumItemInfoHttp> albumInfoHttps = albumInfoTable.findAll(true);
        IxtetoLog.d("DataBaseTest", "testAlbum_findAll is photo success " + albumInfoHttps.size());
        for (AlbumItemInfoHttp albumInfoHttp : albumInfoHttps) {
            IxtetoLog.d("DataBaseTest", "testAlbum_findAll is photo md5 " + albumInfoHttp.getMd5());
        }
    }

    private void testAlbum_findAllByDeletedState(AlbumInfoTable albumInfoTable) {
        // Of the three rows saved in this run, only a1111 and b2222 were saved with deleted set to
        // true, and the md5 log lists exactly which rows the two-flag query returned.
        List<AlbumItemInfoHttp> albumItemInfoHttpList = albumInfoTable.findAll(true, true);
        IxtetoLog.d("DataBaseTest", "testAlbum_findAll is deleted success " + albumItemInfoHttpList.size());
        for (AlbumItemInfoHttp albumInfoHttp : albumItemInfoHttpList) {
            IxtetoLog.d("DataBaseTest", "testAlbum_findAll is deleted md5 " + albumInfoHttp.getMd5());
        }
    }

    private void testAlbum_findById(AlbumInfoTable albumInfoTable) {
    }

    private void testAlbum_updateDeletedState(AlbumInfoTable albumInfoTable) {
        // a1111 was saved as deleted, so the first read shows true either way; the second read,
        // after the reset to false, shows whether updateDeletedState actually writes the flag.
        albumInfoTable.updateDeletedState("a1111", true);
        AlbumItemInfoHttp albumInfoHttp = albumInfoTable.findById("a1111");
        if (albumInfoHttp == null) {
            IxtetoLog.d("DataBaseTest", "testAlbum_update findById a1111 updated found " + albumInfoHttp);
        } else {
            IxtetoLog.d("DataBaseTest", "testAlbum_updateDeletedState findById a1111 isDeleted " + albumInfoHttp.isDeleted());
            albumInfoTable.updateDeletedState("a1111", false);
            albumInfoHttp = albumInfoTable.findById("a1111");
            if (albumInfoHttp == null) {
                IxtetoLog.d("DataBaseTest", "testAlbum_update findById a1111 updated found " + albumInfoHttp);
            } else {
                IxtetoLog.d("DataBaseTest", "testAlbum_updateDeletedState findById a1111 isDeleted " + albumInfoHttp.isDeleted());
            }
        }
    }

    /**
     * Inserts seven rows, reads and updates the first four, deletes one row by id and finally
     * clears the table, so each step depends on the rows the previous step left.
     */
    private void testUserEmailTable() {
        UserEmailTable userEmailTable = IxtetoDatabaseManager.instance().getUserEmailTable();
        IxtetoLog.d("DataBaseTest", "userEmailTable init success " + (userEmailTable != null));
        testUEmail_insert(userEmailTable);
        testUEmail_getEmailCacheOrderBy(userEmailTable);
        testUEmail_updateEmailCache(userEmailTable);
        testUEmail_deleteEmailCache(userEmailTable);
        testUEmail_cleanEmailCache(userEmailTable);
    }

    private void testUEmail_insert(UserEmailTable userEmailTable) {
        // Writes seven rows whose order values run from 0 to 6 and whose emails read "email index
        // 0" to "email index 6".
        for (int index = 0; index < 7; index++) {
            EmailCache emailCache = new EmailCache();
            emailCache.setEmail("email index " + index);
            emailCache.setOrder(index);
            emailCache.setSpare1("empty");
            userEmailTable.insertEmailCache(emailCache);
        }
    }

    private void testUEmail_getEmailCacheOrderBy(UserEmailTable userEmailTable) {
        // Logs each email together with its order value, so the log shows which four rows the
        // limit keeps and in what order they come back.
        List<EmailCache> emailCaches = userEmailTable.getEmailCacheLimitBy(4);
        for (EmailCache emailCache : emailCaches) {
            IxtetoLog.d("DataBaseTest", "getEmailCacheLimitBy(4) " + emailCache.getEmail() + "  order  " + emailCache.getOrder());
        }
    }

    private void testUEmail_updateEmailCache(UserEmailTable userEmailTable) {
        List<EmailCache> emailCaches = userEmailTable.getEmailCacheLimitBy(4);
        for (EmailCache emailCache : emailCaches) {
            // Prefixes "update " to each of up to four rows and writes each one back, logging one
            // success flag per row.
            emailCache.setEmail("update " + emailCache.getEmail());
            boolean isUpdateSuccess = userEmailTable.updateEmailCache(emailCache);
            IxtetoLog.d("DataBaseTest", "updateEmailCache success " + isUpdateSuccess);
        }
    }

    private void testUEmail_deleteEmailCache(UserEmailTable userEmailTable) {
        // The limit of 100 is large enough to fetch all seven rows inserted in this run; if the
        // table were empty, get(0) below would throw IndexOutOfBoundsException.
        List<EmailCache> emailCaches = userEmailTable.getEmailCacheLimitBy(100);
        IxtetoLog.d("DataBaseTest", "deleteEmailCache before " + emailCaches.size());
        EmailCache emailCache = emailCaches.get(0);
        // Deletes the first returned row by its id; on a table holding only this run's rows, the
        // after count would drop from 7 to 6.
        boolean isDeleteSuccess = userEmailTable.deleteEmailCache(emailCache.getId());
        IxtetoLog.d("DataBaseTest", "deleteEmailCache success " + isDeleteSuccess);
        emailCaches = userEmailTable.getEmailCacheLimitBy(100);
        IxtetoLog.d("DataBaseTest", "deleteEmailCache after " + emailCaches.size());
    }

    private void testUEmail_cleanEmailCache(UserEmailTable userEmailTable) {
        // Reads up to four rows after cleanEmailCache, so the logged size is 0 when the clean
        // removed every row.
        boolean isUpdateSuccess = userEmailTable.cleanEmailCache();
        IxtetoLog.d("DataBaseTest", "cleanEmailCache  success " + isUpdateSuccess);
        List<EmailCache> emailCaches = userEmailTable.getEmailCacheLimitBy(4);
        IxtetoLog.d("DataBaseTest", "cleanEmailCache  result size " + emailCaches.size());
    }



}
