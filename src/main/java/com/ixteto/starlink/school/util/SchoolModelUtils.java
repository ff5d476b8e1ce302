/*
 * Holds the school module's shared settings and file helpers: the local download directory under
 * external storage, a product group with one change listener, and parsing of the course list JSON
 * into beans with their local paths. It also lists the names already in a directory and formats
 * sizes for display. JsonParser places each file under path only after checking that its decoded
 * name stays inside that directory.
 */
package com.ixteto.starlink.school.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.ixteto.starlink.school.lib.model.bean.SchoolCommonBean;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学院模块文件处理
 */

public class SchoolModelUtils {
    private static final int STOREUNIT = 1024;
    public static final String formalAddress = "http://app.example:8080";
    public static final String urlAddress = formalAddress;
    private static String testAddress = "http://192.168.1.101";
    /**
     * Evaluated once when the class loads, so it follows the external storage directory as it was
     * at that moment.
     */
    public static final String path = Environment.getExternalStorageDirectory() + "/StarLink/School";
    public static String countryCode = "CN";
    public static String SCHOOL_SP_NAME = "school_data";
    public static String SCHOOL_JSON_DATA = "school_json_data";
    public static String productgroup = "2";

    public static String getProductgroup() {
        return productgroup;
    }

    public static void setProductgroup(String pg) {
        // The new value is stored before the listener runs, so a listener calling getProductgroup
        // sees it; only the one listener last set is told.
        productgroup = pg;
        if (mchangeListener != null) {
            mchangeListener.onChange(productgroup);
        }

    }

    /**
     * Appends to the given list and returns that same list. Items are read from the first entry of
     * the top-level data array. A missing key or wrong type anywhere stops parsing and prints the
     * JSONException, but items added before that stay in the list.
     */
    public static List<SchoolCommonBean> JsonParser(String json, List<SchoolCommonBean> beans) {

        try {
            JSONObject job = new JSONObject(json);
            // A missing or non-numeric total-items throws here, so no item is read.
            job.getInt("total-items");

            JSONArray jarray = job.getJSONArray("data").getJSONObject(0).getJSONArray("data");
            final int size = jarray.length();
            for (int i = 0; i < size; i++) {
                SchoolCommonBean bean = new SchoolCommonBean();

                JSONObject item = jarray.getJSONObject(i);
                bean.setVersion(item.getString("version"));
                bean.setFileSize(item.getString("file-size"));
                bean.setType(item.getString("type"));
                bean.setLanguage(item.getString("language"));
                bean.setSummaryZh(item.getString("summary_zh"));
                bean.setSummaryEN(item.getString("summary_en"));
                bean.setMd5(item.getString("md5"));
                String url = item.getString("downurl");
                bean.setUrl(url);
                // The file name is the URL-decoded text after the last slash, e.g. a URL ending in
                // my%20guide.pdf gives my guide.pdf.
                String name = Uri.decode(url.substring(url.lastIndexOf("/") + 1));
                // Items whose name would resolve outside path are skipped and never added.
                if (!isInsideDir(path, name)) {
                    continue;
                }
                bean.setFilename(name);
                bean.setLocalPath(path + File.separator + name);

                beans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;

    }


    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            // Compares canonical paths with a trailing separator. A name like ../x resolves above
            // the directory and fails. An empty name resolves to the directory itself and fails. A
            // sibling directory whose name merely begins with the same text cannot match either.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static interface productgroupChange {
        void onChange(String group);
    }

    public static String getLocalLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    public static SchoolModelUtils.productgroupChange mchangeListener;

    public static void setOnProductGroupChangeListener(SchoolModelUtils.productgroupChange pc) {
        mchangeListener = pc;
    }

    /**
     * 获得本地某目录下的文件名LIST-HashSet
     *
     * @param path
     * @return
     */
    public static HashSet<String> getLocalFileName(String path) {
        // Holds the bare names of both files and subdirectories, without paths; a path that names
        // a file rather than a directory also yields an empty set.
        HashSet<String> fileNames = new HashSet<>();
        File file = new File(path);
        File files[] = file.listFiles();
        // listFiles returns null when the directory does not exist
        if (files == null) {
            return fileNames;
        }
        for (File f : files) {
            fileNames.add(f.getName());
        }
        return fileNames;
    }

    /**
     * Divides by 1024 per unit until the value is below one of the next unit, then rounds half up
     * to two places: 1536 gives 1.50 KB. Anything under 1024 is printed unrounded, e.g. 512.0
     * Byte.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / STOREUNIT;
        if (kiloByte < 1) {
            return size + " Byte";
        }
        double megaByte = kiloByte / STOREUNIT;
        if (megaByte < 1) {
            // Built from Double.toString so the rounding applies to the printed decimal and not to
            // the binary expansion of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " KB";
        }
        double gigaByte = megaByte / STOREUNIT;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " MB";
        }
        double teraBytes = gigaByte / STOREUNIT;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + " GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + " TB";
    }
}
