// Stand-in for the maker's database library com.ixteto.database (not served): the called members only.
// A table's column declarations and its CREATE TABLE statement.
package com.ixteto.database;

import java.util.ArrayList;
import java.util.List;

public class DBTable {
    private final String tableName;
    private final List<String> columns = new ArrayList<>();

    public DBTable(String tableName) {
        this.tableName = tableName;
    }

    public void addTextKey(String column) {
        addTextKey(column, false);
    }

    public void addTextKey(String column, boolean primaryKey) {
        addColumn(column, "TEXT", primaryKey);
    }

    public void addIntegerKey(String column) {
        addIntegerKey(column, false);
    }

    /**
     * An INTEGER PRIMARY KEY is the row id: inserts leave it out and get it from insert().
     */
    public void addIntegerKey(String column, boolean primaryKey) {
        addColumn(column, "INTEGER", primaryKey);
    }

    public void addLongKey(String column) {
        addColumn(column, "INTEGER", false);
    }

    /** Stored as 0 or 1. */
    public void addBooleanKey(String column) {
        addColumn(column, "INTEGER", false);
    }

    public void addDoubleKey(String column) {
        addColumn(column, "REAL", false);
    }

    public void addVCharKey(String column) {
        addColumn(column, "VARCHAR", false);
    }

    private void addColumn(String column, String type, boolean primaryKey) {
        columns.add(column + " " + type + (primaryKey ? " PRIMARY KEY" : ""));
    }

    public void join2List(List<DBTable> tables) {
        tables.add(this);
    }

    public String toSQL() {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(tableName).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columns.get(i));
        }
        return sql.append(")").toString();
    }
}
