package com.ixteto.starlink.datamodel.table;

import com.ixteto.starlink.mycentre.engine.Country;

import java.util.List;

/**
 * Table interface whose one query lists every stored Country.
 */
public interface CountryTable extends BaseTable {

    List<Country> findAll();
}
