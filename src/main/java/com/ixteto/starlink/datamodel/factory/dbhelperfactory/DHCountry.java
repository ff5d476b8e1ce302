/*
 * Reads the whole t_country table into Country objects, one per row, for the CountryTable
 * interface.
 */
package com.ixteto.starlink.datamodel.factory.dbhelperfactory;

import android.database.Cursor;

import com.ixteto.database.DbHelper;
import com.ixteto.starlink.datamodel.table.CountryTable;
import com.ixteto.starlink.mycentre.engine.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Country Table
 */
public class DHCountry extends DbHelperTable implements CountryTable {

    public DHCountry(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public List<Country> findAll() {
        List<Country> countries = new ArrayList<Country>();
        Cursor c = null;
        // Every column read below by name must be listed here, or getColumnIndexOrThrow throws.
        String[] projection = {"id", "address_format_id", "code_2", "code_3", "name_en", "name_zh", "pinyin",};
        // Locked before the try, and unlike the album helper no exception is caught here, so a
        // failing query reaches the caller after the unlock in finally.
        dbHelper.readLock();
        try {
            // No selection or ordering: all rows, in whatever order the database returns them.
            c = checkReadOpened().query("t_country", projection, null, null,
                    null, null, null);
        } finally {
            dbHelper.readUnlock();
        }
        // An empty table returns the initial empty list rather than null.
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                countries = new ArrayList<Country>(c.getCount());
                do {
                    Country country = new Country();
                    country.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                    country.setAddress_format_id(c.getInt(c.getColumnIndexOrThrow("address_format_id")));
                    country.setCode_2(c.getString(c.getColumnIndexOrThrow("code_2")));
                    country.setCode_3(c.getString(c.getColumnIndexOrThrow("code_3")));
                    country.setName_en(c.getString(c.getColumnIndexOrThrow("name_en")));
                    country.setName_zh(c.getString(c.getColumnIndexOrThrow("name_zh")));
                    country.setPinyin(c.getString(c.getColumnIndexOrThrow("pinyin")));
                    countries.add(country);
                } while (c.moveToNext());
            }
        }
        // Closed after the rows are copied, whether or not the table had any rows.
        if (c != null)
            c.close();
        return countries;
    }

    @Override
    public void close() {
        closeDb();
    }
}
