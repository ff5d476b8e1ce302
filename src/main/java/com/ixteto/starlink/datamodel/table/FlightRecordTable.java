package com.ixteto.starlink.datamodel.table;

import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;

import java.util.List;

/**
 * Access to stored flight records as FlightRecordBean objects: save, update and delete by bean or
 * id, bulk delete by uniqFilename and collect flag, and queries by file name prefix, by user, by
 * user and serial number, or by serial number and creation time.
 */
public interface FlightRecordTable extends BaseTable {
    List<FlightRecordBean> findAll();

    List<FlightRecordBean> findAll(String uniqIFilename, boolean isCollect);

    boolean save(FlightRecordBean flightRecordBean);

    boolean update(FlightRecordBean flightRecordBean);

    boolean delete(FlightRecordBean flightRecordBean);

    boolean delete(String flightRecordId);

    boolean delete(String uniqFilename, boolean isCollect);

    List<FlightRecordBean> findAllByFileName(String prifix);

    List<FlightRecordBean> findAllByUserId(String userId);

    List<FlightRecordBean> findRecords(String userId, String sn);

    List<FlightRecordBean> findRecordsBySNAndTime(String proSn, long createTime);
}
