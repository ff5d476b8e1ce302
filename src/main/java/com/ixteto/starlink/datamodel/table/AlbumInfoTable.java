package com.ixteto.starlink.datamodel.table;

import com.ixteto.starlink.multimedia.engine.AlbumItemInfoHttp;

import java.util.List;

/**
 * Stores AlbumItemInfoHttp records keyed by a String id, with a deleted flag that can be set by id
 * and used to filter lookups and listings, which can optionally be sorted; close comes from
 * BaseTable.
 */
public interface AlbumInfoTable extends BaseTable {

    boolean save(AlbumItemInfoHttp itemInfo);

    boolean updateDeletedState(String id, boolean deletedState);

    boolean update(AlbumItemInfoHttp itemInfo);

    boolean delete(AlbumItemInfoHttp itemInfo);

    boolean delete(String id);


    AlbumItemInfoHttp findById(String id);

    AlbumItemInfoHttp findById(String id, boolean deletedState);

    List<AlbumItemInfoHttp> findAll(boolean deletedState);

    List<AlbumItemInfoHttp> findAll(boolean deletedState, boolean sort);
}
