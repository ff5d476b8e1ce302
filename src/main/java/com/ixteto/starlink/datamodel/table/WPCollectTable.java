package com.ixteto.starlink.datamodel.table;

import com.ixteto.starlink.aircraft.mission.engine.WayPointBean;

import java.util.List;

/**
 * Stores WayPointBean entries; save returns a long id that update later takes, alongside listing
 * and deleting everything.
 */
public interface WPCollectTable extends BaseTable {

    long save(WayPointBean wayPoint);

    boolean update(long id, WayPointBean wayPoint);

    List<WayPointBean> findAll();

    boolean deleteAll();
}
