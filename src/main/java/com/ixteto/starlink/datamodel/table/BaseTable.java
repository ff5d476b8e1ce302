package com.ixteto.starlink.datamodel.table;

/**
 * Common base for the table interfaces; close is the one shared operation.
 */
public interface BaseTable {
    void close();
}
