/*
 * Reads, merges and rewrites binary flight-record files, and offers small helpers for names,
 * times, coordinates and record images. parseFlightRecordData turns a file into a head model plus
 * a list of typed records. mergeFile(File, File, callback) parses two pieces, shifts the later
 * piece's spans and journey by the time and distance gap between them, and appends that piece. It
 * then writes the result back into the first file through writeRecord and listToBytes, and moves
 * the second piece's media directory into the first one's. mergeFile(boolean) scans the temp
 * directory and copies, merges or moves fragments depending on how many it finds. The class keeps
 * no mutable fields; calls share only files, the database and the singleton parser managers.
 */
package com.ixteto.starlink.flightrecord.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.ixteto.R;
import com.ixteto.log.IxtetoLog;
import com.ixteto.sdk.IxtetoCommunity.utils.IxtetoMD5Util;
import com.ixteto.starlink.aircraft.mission.engine.IxtetoLatLng;
import com.ixteto.starlink.common.sharedpreference.SharedPreferencesStore;
import com.ixteto.starlink.common.utils.DirectoryPath;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.datamodel.IxtetoDatabaseManager;
import com.ixteto.starlink.flightrecord.engine.FlightRecordBean;
import com.ixteto.starlink.flightrecord.engine.FlightRecordData;
import com.ixteto.starlink.flightrecord.engine.FlightRecordHeadModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordInSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordInSideFullModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideBaseModel;
import com.ixteto.starlink.flightrecord.engine.FlightRecordOutSideFullModel;
import com.ixteto.starlink.flightrecord.engine.ParserFlightRecordManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordHeadManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordImageInfoManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordInSideBaseManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordInSideFullManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordOutSideBaseManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordOutSideFullManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordVideoInfoManager;
import com.ixteto.starlink.flightrecord.interfaces.IFlightRecordMergeCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 功能：飞行记录相关工具类
 */
public class FlightRecordTools {

    public static final String USER_DEFAULT = "user_default";

    public static final String FILE_DATA_KEY = "FILE_DATA_KEY";

    public static final String FLIGHT_SN_MAP_KEY = "flightSn";
    public static final String POSITION_DATA_KEY = "POSITION_DATA_KEY";
    public static final String BEAN_DATA_KEY = "BEAN_DATA_KEY";
    private static final String TAG = "FlightRecordTools";

    /**
     * Operation names for record requests; this class only declares them and never sends them
     * itself.
     */
    public static final String FETCH_USER_RECORDS_INFO = "fetchUserRecordsInfo";
    public static final String FETCH_FLY_RECORD = "fetchFlyrecord";
    public static final String DOWNLOAD_FLY_RECORD_FILE = "downloadFlyrecordFile";
    public static final String REQ_UPLOAD_FLY_RECORD = "reqUploadFlyrecordTask";
    public static final String UPLOAD_FLY_RECORD = "uploadFlyRecord";
    public static final String QUERY_PRODUCTS = "queryProducts";
    public static final String DEL_HISTORIES = "delHistories";
    public static final String MARK_FLYID_FAVORITE = "markFlyidFavorite";
    public static final String UNMARK_FLYID_FAVORITE = "unmarkFlyidFavorite";

    public static final String DB_NAME = "flight_record_table";

    /**
     * 飞行记录文件头长度: the 9-byte "IXTETO_FR" magic and the 4-byte version
     */
    public static final int FR_HEAD_SIZE = 13;

    /**
     * 飞行记录文件头字符串
     */
    public static final String FR_HEAD = "IXTETO_FR";

    /**
     * Upper bound on the difference between the two pieces' getFlightAt values; mergeFile refuses
     * a merge above it. That difference is divided by 1000 before it is added to the flight time,
     * so in those units the bound is 1500.
     */
    private static final long TIME_OUT = 1500000;

    /**
     * Matches the shape getFlightRecordName produces: the prefix, a four-digit year, then month
     * and day, the bracketed hour-minute-second-millisecond group, and a one-to-three-digit
     * suffix.
     */
    public static final String COMPARE_STRING = "ixteto_[0-9]{4}-[0,1][0-9]-[0-3][0-9]_\\[[0-2][0-9]-[0-6][0-9]-[0-6][0-9]-[0-9]{3}\\]_[0-9]{1,3}";

    public static final String IMAGE_SUFFIX_ANDROID = ".jpg";
    public static final String IMAGE_SUFFIX_IOS = ".JPG";

    public static final double FILE_SIZE_TIME = 1.05;

    /**
     * These are color resource ids, not ARGB values, so they must be resolved through the
     * resources before a map line is drawn.
     */
    public static final int FLIGHT_MAP_BASE_LINE_COLOR_AMAP = R.color.flight_record_no_fly_color_amap;
    public static final int FLIGHT_MAP_BASE_LINE_COLOR_GMAP = R.color.flight_record_no_fly_color_gmap;
    public static final int FLIGHT_MAP_FLY_LINE_COLOR = R.color.flight_record_fly_color;
    public static final int FLIGHT_MAP_LINE_WIDTH = 4;

    /**
     * 生成飞行记录文件的名字
     */
    public static String getFlightRecordName() {
        // One timestamp feeds both formatters, so the date part and the time part always come from
        // the same instant, even across midnight; Locale.US keeps the digits ASCII so the name
        // fits COMPARE_STRING.
        long currentTime = new Date().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = formatter.format(currentTime);
        SimpleDateFormat formatter2 = new SimpleDateFormat("HH-mm-ss-SSS", Locale.US);
        String time = formatter2.format(currentTime);
        // Math.random() is below 1, so the suffix is 0 to 999 and is not zero-padded; for example
        // 0.0421 gives 42, which fits the one-to-three-digit tail of COMPARE_STRING.
        int random = (int) (Math.random() * 1000);
        return "ixteto_" + date + "_[" + time + "]_" + random;
    }

    /**
     * 将时间字符串解析为毫秒值，解析失败返回0
     */
    public static long parseCreateTimeToLong(String createTime) {
        // A result of 0 means the text could not be parsed, which callers cannot tell apart from
        // the epoch itself. Only ParseException is caught, so other failures, such as a null
        // argument, still propagate.
        long milliseconds = 0l;
        try {
            // The pattern ends with a time-zone name, the same layout timeToDate writes, so its
            // output can be read back here.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US);
            Date date = format.parse(createTime);
            milliseconds = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Formats with the device's default locale and time zone, unlike parseCreateTimeToLong, which
     * fixes Locale.US for parsing.
     */
    public static String timeToDate(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
        return sdf.format(timeStamp);
    }

    /**
     * Works on a whole file image that has already been read into memory. It reads the version and
     * head length, then lets FlightRecordHeadManager pick the parser for that version.
     */
    public static FlightRecordHeadModel getHeadData(byte[] data) {
        // 读取FlightRecordModel头类
        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(data);
        FlightRecordHeadModel headModel = null;
        // Returns null when data is 13 bytes or shorter.
        if (data.length > FR_HEAD_SIZE) {
            // The 9-byte magic is skipped without being checked. Bytes 9 to 12 hold the version
            // and bytes 13 and 14 hold the head length, which counts only the head bytes that
            // follow.
            byteBuffer.position(FR_HEAD.getBytes().length);
            int version = byteBuffer.getInt();
            short headSize = byteBuffer.getShort();
            byte[] headBytes = new byte[headSize];
            byteBuffer.get(headBytes);
            headModel = FlightRecordHeadManager.getInstance().parserHeadModel(version, headBytes);
        }
        return headModel;
    }

    /**
     * Both ranges are inclusive, so (90, 180) and (0, 0) pass. Double.compare ranks NaN above
     * every number, so a NaN latitude or longitude fails the upper-bound test and the method
     * returns false.
     */
    public static boolean isValidPosition(double lat, double lng) {
        if ((Double.compare(lat, -90.0) >= 0 && Double.compare(lat, 90.0) <= 0)
                && (Double.compare(lng, -180.0) >= 0 && Double.compare(lng, 180.0) <= 0)) {
            return true;
        }
        return false;
    }


    /**
     * Location.distanceBetween writes the distance in metres to index 0 and the bearings to
     * indexes 1 and 2; only the distance is returned.
     */
    public static float getDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
        float[] distance = new float[3];
        Location.distanceBetween(lat_a, lng_a, lat_b, lng_b, distance);
        return distance[0];
    }

    /**
     * Splits a six-segment, slash-separated path into four parts. For example,
     * "s0/s1/s2/dir/sub/name&x&tag" gives "/dir/sub/name&x&tag", "name", "/dir/sub/name" and
     * "tag". Any other segment count returns an array of four nulls.
     */
    public static String[] filterUrl(String url) {
        String[] params = new String[4];
        String[] strings = url.split("/");
        if (strings.length == 6) {
            // Only " bytes" is removed here; the rest of the last segment, including its &- or
            // |-separated fields, stays in the first element.
            params[0] = "/" + strings[3] + "/" + strings[4] + "/" + strings[5].replace(" bytes", "");
            params[1] = strings[5].replace("/", "");
            // Bars are turned into ampersands first, so both characters act as field separators in
            // the last segment.
            String[] string = params[1].replace("|", "&").split("&");
            params[1] = string[0].replace(" bytes", "");
            params[2] = "/" + strings[3] + "/" + strings[4] + "/" + params[1];
            // The fourth element is the third field when there is one; otherwise it repeats the
            // first field, for example "name" for "name&x".
            if (string.length >= 3) {
                params[3] = string[2];
            } else {
                params[3] = string[0];
            }


        }
        return params;
    }

    /**
     * 获取飞行记录的图片，如果未传入图片名字，默认取第一张
     */
    public static Bitmap getRecordImageBitmap(String fileNameStr, String imageName) {
        // Looks in a subdirectory of the flight-record path named by the trimmed record name. The
        // result is null when that directory does not exist, when it is empty, or when
        // BitmapFactory cannot decode the chosen file.
        Bitmap bitmap = null;
        String fileName = fileNameStr.trim();
        File recordImageParent = new File(DirectoryPath.getFlightRecordPath() + fileName + "/");
        if (recordImageParent.exists()) {
            if (imageName == null || imageName.length() == 0 || imageName.equals("")) {
                if (recordImageParent.listFiles().length > 0) {
                    // "First" is the first entry File.list returns, and File.list guarantees no
                    // order, so which image this is depends on the file system.
                    bitmap = BitmapFactory.decodeFile(DirectoryPath.getFlightRecordPath() + fileName + "/" + recordImageParent.list()[0]);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(DirectoryPath.getFlightRecordPath() + fileName + "/" + imageName.trim());
            }
        }
        return bitmap;
    }


    /**
     * 获取飞行记录的图片路径，如果未传入图片名字，默认取第一张
     */
    public static String getRecordImagePath(String fileNameStr, String imageName) {
        // Builds the path the same way as getRecordImageBitmap, but when a name is given it
        // returns the path without checking that the file exists. It returns null only when the
        // directory is missing or, with no name given, empty.
        String imageFilePath = null;
        String fileName = fileNameStr.trim();
        File recordImageParent = new File(DirectoryPath.getFlightRecordPath() + fileName + "/");
        if (recordImageParent.exists()) {
            if (imageName == null || imageName.length() == 0 || imageName.equals("")) {
                if (recordImageParent.listFiles().length > 0) {
                    imageFilePath = DirectoryPath.getFlightRecordPath() + fileName + "/" + recordImageParent.list()[0];
                }
            } else {
                imageFilePath = DirectoryPath.getFlightRecordPath() + fileName + "/" + imageName.trim();
            }
        }
        return imageFilePath;
    }

    /**
     * Passes a null image name, so this always picks the first listed file in the record's
     * directory.
     */
    public static Bitmap getRecordImageBitmap(String flightAt) {
        return getRecordImageBitmap(flightAt, null);
    }

    /**
     * The long span is narrowed to int, so values outside int range wrap around; for example,
     * 3,000,000,000 becomes negative. Record types other than these four model classes, such as
     * photo and video entries, are left unchanged.
     */
    public static void setFlightSpan(long span, FlightRecordData flightRecordData) {
        if (flightRecordData instanceof FlightRecordInSideBaseModel) {
            ((FlightRecordInSideBaseModel) flightRecordData).setFlightSpan((int) span);
        } else if (flightRecordData instanceof FlightRecordInSideFullModel) {
            ((FlightRecordInSideFullModel) flightRecordData).setFlightSpan((int) span);
        } else if (flightRecordData instanceof FlightRecordOutSideBaseModel) {
            ((FlightRecordOutSideBaseModel) flightRecordData).setFlightSpan((int) span);
        } else if (flightRecordData instanceof FlightRecordOutSideFullModel) {
            ((FlightRecordOutSideFullModel) flightRecordData).setFlightSpan((int) span);
        }
    }

    public static void mergeFile(final File file, File mFile, IFlightRecordMergeCallback listener) {
        ArrayList<FlightRecordData> flightRecordDataList = new ArrayList<>();
        ArrayList<FlightRecordData> mFlightRecordDataList = new ArrayList<>();
        try {
            // Both pieces are read fully into memory. Any parse failure, or a null serial read
            // later, lands in the catch block and is reported as false.
            FlightRecordHeadModel flightRecordHead = parseFlightRecordData(file, flightRecordDataList);
            FlightRecordHeadModel mFlightRecordHead = parseFlightRecordData(mFile, mFlightRecordDataList);
            long startTime = flightRecordHead.getFlightAt();
            float journey = flightRecordHead.getDistance();
            String flySn = flightRecordHead.getAircraftSn();
            long mStartTime = mFlightRecordHead.getFlightAt();
            float mJourney = mFlightRecordHead.getDistance();
            String mFlySn = mFlightRecordHead.getAircraftSn();
            // Serials are compared case-insensitively. A second piece with an empty serial is
            // accepted whatever the first piece's serial is; for example, "A1" with "" goes on to
            // merge.
            if (!flySn.equalsIgnoreCase(mFlySn) && mFlySn.length() != 0) {
                listener.onMergeResult(false);
                return;
            }
            // Only an offset above TIME_OUT is rejected, so zero and negative offsets also
            // continue.
            long offsetTime = mStartTime - startTime;
            if (offsetTime > TIME_OUT) {
                listener.onMergeResult(false);
                return;
            }
            // setMaxAltitude keeps the higher value, so the merged head gets the larger of the two
            // pieces' maximum altitudes.
            flightRecordHead.setMaxAltitude(mFlightRecordHead.getMaxAltitude());
            // The first piece's own flight time is replaced, not added to. The new value is the
            // gap up to the second start plus the second piece's flight time; for example, an
            // offset of 90500 and a second flight time of 120 give 90 + 120 = 210, because the
            // integer division drops the remainder.
            flightRecordHead.setFlightTime((int) (offsetTime / 1000) + mFlightRecordHead.getFlightTime());
            flightRecordHead.setVideoTime(flightRecordHead.getVideoTime() + mFlightRecordHead.getVideoTime());
            // The counts are summed as ints and then cast back to short, so totals above 32767
            // wrap.
            flightRecordHead.setImageCount((short) (flightRecordHead.getImageCount() + mFlightRecordHead.getImageCount()));
            flightRecordHead.setVideoCount((short) (flightRecordHead.getVideoCount() + mFlightRecordHead.getVideoCount()));
            // This must run before the second list is appended; otherwise the backward search
            // would stop at the second piece's last record instead of the first piece's.
            setDisconnectData(flightRecordDataList, offsetTime);

            // Scans the first piece backward for its last record that carries a drone position (an
            // outside base or full record), giving the point where that piece ends.
            IxtetoLatLng lastPoint = null;
            for (int i = flightRecordDataList.size() - 1; i >= 0; i--) {
                FlightRecordData flightRecordData = flightRecordDataList.get(i);
                byte type = flightRecordData.getDataType();
                if (type == FlightRecordData.TYPE_OUT_SIDE_FULL) {
                    FlightRecordOutSideFullModel flightOutsideBaseRecord = (FlightRecordOutSideFullModel) flightRecordData;
                    lastPoint = new IxtetoLatLng(flightOutsideBaseRecord.getDroneLatitude(), flightOutsideBaseRecord.getDroneLongitude());
                    break;
                } else if (type == FlightRecordData.TYPE_OUT_SIDE_BASE) {
                    FlightRecordOutSideBaseModel flightOutsideBaseRecord = (FlightRecordOutSideBaseModel) flightRecordData;
                    lastPoint = new IxtetoLatLng(flightOutsideBaseRecord.getDroneLatitude(), flightOutsideBaseRecord.getDroneLongitude());
                    break;
                }
            }

            // Scans the second piece forward for its first positioned record, giving the point
            // where that piece resumes.
            IxtetoLatLng newPoint = null;
            for (FlightRecordData flightRecordData : mFlightRecordDataList) {
                byte type = flightRecordData.getDataType();
                if (type == FlightRecordData.TYPE_OUT_SIDE_BASE) {
                    FlightRecordOutSideBaseModel flightOutsideBaseRecord = (FlightRecordOutSideBaseModel) flightRecordData;
                    newPoint = new IxtetoLatLng(flightOutsideBaseRecord.getDroneLatitude(), flightOutsideBaseRecord.getDroneLongitude());
                    break;
                } else if (type == FlightRecordData.TYPE_OUT_SIDE_FULL) {
                    FlightRecordOutSideFullModel flightRecordOutSideFullData = (FlightRecordOutSideFullModel) flightRecordData;
                    newPoint = new IxtetoLatLng(flightRecordOutSideFullData.getDroneLatitude(), flightRecordOutSideFullData.getDroneLongitude());
                    break;
                }
            }

            // The gap stays 0 when either piece has no positioned record, so no distance is added
            // for the break.
            float distance = 0;
            if (lastPoint != null && newPoint != null) {
                distance = FlightRecordTools.getDistance(lastPoint.getLatitude(), lastPoint.getLongitude(), newPoint.getLatitude(), newPoint.getLongitude());
            }

            // Each record of the second piece is shifted onto the first piece's timeline. Only
            // full outside records hold a journey; for example, a first journey of 500, a gap of
            // 20 and a record journey of 30 give 550. Base outside records keep their journey.
            for (FlightRecordData flightRecordData : mFlightRecordDataList) {
                int time = flightRecordData.getFlightSpan();
                setFlightSpan(time + offsetTime, flightRecordData);
                if (flightRecordData.getDataType() == FlightRecordData.TYPE_OUT_SIDE_FULL) {
                    FlightRecordOutSideFullModel flightOutsideFullRecord = (FlightRecordOutSideFullModel) flightRecordData;
                    flightOutsideFullRecord.setJourney(flightOutsideFullRecord.getJourney() + journey + distance);
                }
            }
            flightRecordDataList.addAll(mFlightRecordDataList);

            // The total is the first distance plus the bridged gap plus the second distance; for
            // example, 500 + 20 + 800 = 1320.
            flightRecordHead.setDistance(journey + distance + mJourney);

            // The merged records overwrite the first file, and writeRecord always writes them as
            // version 1.
            writeRecord(file, flightRecordHead, flightRecordDataList);

            // Each media directory is named by the MD5 of the record file name followed by the
            // trimmed serial. The second piece's directory contents are copied into the first
            // piece's directory, and the second directory is then removed.
            mergeMediaFile(DirectoryPath.getFlightRecordPath() +
                    IxtetoMD5Util.getMD5String(filterFileName(file.getName() + flySn.trim()))
                    , DirectoryPath.getFlightRecordPath() +
                            IxtetoMD5Util.getMD5String(filterFileName(mFile.getName() + mFlySn.trim())));

            // The second file is deleted only after the merged data and media are in place, and
            // success is reported last. An exception thrown after writeRecord still reports false,
            // even though the first file already holds the merged data.
            mFile.delete();
            listener.onMergeResult(true);
        } catch (Exception e) {
            listener.onMergeResult(false);
            e.printStackTrace();
        }
    }

    /**
     * Treats the input as seconds: 125 gives "2m5s", 120 gives "2min" and 45 gives "45s". Values
     * below 60, including negative ones, take the plain seconds form.
     */
    public static String getFlightRecordFlyTime(int flyTime) {
        String flyTimeString;
        if (flyTime >= 60) {
            int minuteTime = flyTime / 60;
            int secondTime = flyTime % 60;
            if (secondTime != 0) {
                flyTimeString = "" + minuteTime + "m" + secondTime + "s";
            } else {
                flyTimeString = "" + minuteTime + "min";
            }
        } else {
            flyTimeString = flyTime + "s";
        }
        return flyTimeString;
    }

    /**
     * Uses the same 60 threshold as getFlightRecordFlyTime, so the unit matches the form chosen
     * there.
     */
    public static String getFlightRecordFlyTimeUnit(int flyTime) {
        if (flyTime >= 60) {
            return "min";
        } else {
            return "sec";
        }
    }

    /**
     * Stops at the last record of one of the four flight types and stores offset minus that
     * record's span as its offline duration; for example, an offset of 60000 and a last span of
     * 58000 give 2000. An empty list, or one holding only photo and video entries, is left
     * unchanged.
     */
    private static void setDisconnectData(ArrayList<FlightRecordData> flightRecordDataList, long offset) {
        // 从后往前找到最后一条飞行数据，写入断连时长
        for (int i = flightRecordDataList.size() - 1; i >= 0; i--) {
            FlightRecordData flightRecordData = flightRecordDataList.get(i);
            byte type = flightRecordData.getDataType();
            switch (type) {
                case FlightRecordData.TYPE_OUT_SIDE_FULL:
                    FlightRecordOutSideFullModel flightRecordOutSideFullData = (FlightRecordOutSideFullModel) flightRecordData;
                    flightRecordOutSideFullData.setOffLineDuration((int) offset - flightRecordOutSideFullData.getFlightSpan());
                    break;
                case FlightRecordData.TYPE_IN_SIDE_FULL:
                    FlightRecordInSideFullModel flightRecordInSideFullData = (FlightRecordInSideFullModel) flightRecordData;
                    flightRecordInSideFullData.setOffLineDuration((int) offset - flightRecordInSideFullData.getFlightSpan());
                    break;
                case FlightRecordData.TYPE_IN_SIDE_BASE:
                    FlightRecordInSideBaseModel flightInsideBaseRecord = (FlightRecordInSideBaseModel) flightRecordData;
                    flightInsideBaseRecord.setOffLineDuration((int) offset - flightInsideBaseRecord.getFlightSpan());
                    break;
                case FlightRecordData.TYPE_OUT_SIDE_BASE:
                    FlightRecordOutSideBaseModel flightRecordOutSideBaseData = (FlightRecordOutSideBaseModel) flightRecordData;
                    flightRecordOutSideBaseData.setOffLineDuration((int) offset - flightRecordOutSideBaseData.getFlightSpan());
                    break;
                default:
                    // Photo, video and unknown types skip the break below, so the search goes on
                    // to the previous record.
                    continue;
            }
            break;
        }
    }


    /**
     * Layout: the "IXTETO_FR" magic, a little-endian int version (13 bytes so far), a short head
     * length, the head, then records made of one type byte and a fixed-size body whose size
     * depends on version. Records are appended to the caller's list, and a truncated body throws
     * out of this method.
     */
    public static FlightRecordHeadModel parseFlightRecordData(File file, ArrayList<FlightRecordData> flightRecordData) throws Exception {
        // 读取FlightRecordModel头类
        byte[] randomAccessFileBytes;
        // Mode "rw" creates the file when it is absent and needs write access. An empty file then
        // makes the position call below throw, and the exception reaches the caller.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
            // 将文件中的数据全部读进来
            randomAccessFileBytes = new byte[(int) randomAccessFile.length()];
            randomAccessFile.readFully(randomAccessFileBytes);
        }
        ByteBuffer fileByteBuffer = ByteBuffer.wrap(randomAccessFileBytes).order(ByteOrder.LITTLE_ENDIAN);
        // The magic bytes are skipped, not verified, so any file of the right shape parses.
        fileByteBuffer.position(FR_HEAD.getBytes().length);
        int version = fileByteBuffer.getInt();
        short headSize = fileByteBuffer.getShort();
        byte[] headBytes = new byte[headSize];
        fileByteBuffer.get(headBytes);
        FlightRecordHeadModel flightRecordHead = FlightRecordHeadManager.getInstance().parserHeadModel(version, headBytes);

        // 跳过文件头、头长度字段（2字节）和头数据，取出后面的数据部分
        byte[] flightRecordDataListBytes = new byte[randomAccessFileBytes.length - FR_HEAD_SIZE - headSize - 2];
        // For example, a 1000-byte file with a 100-byte head has 1000 - 13 - 100 - 2 = 885 record
        // bytes, starting at offset 115.
        fileByteBuffer.position(FR_HEAD_SIZE + headSize + 2);
        fileByteBuffer.get(flightRecordDataListBytes);

        // 读取FlightRecordDataList
        ByteBuffer byteBuffer = ByteBuffer.wrap(flightRecordDataListBytes).order(ByteOrder.LITTLE_ENDIAN);
        while (byteBuffer.position() < flightRecordDataListBytes.length) {
            // Each record begins with a one-byte type. The body length comes from the matching
            // manager for this file's version, so every record of a given type has the same size
            // within a file.
            switch (byteBuffer.get()) {
                case FlightRecordData.TYPE_IN_SIDE_BASE:
                    byte[] insideBaseData = new byte[FlightRecordInSideBaseManager.getInstance().getDataSize(version)];
                    byteBuffer.get(insideBaseData);
                    flightRecordData.add(FlightRecordInSideBaseManager.getInstance().parserInSideBaseModel(version, insideBaseData));
                    break;
                case FlightRecordData.TYPE_OUT_SIDE_BASE:
                    byte[] outsideBaseData = new byte[FlightRecordOutSideBaseManager.getInstance().getDataSize(version)];
                    byteBuffer.get(outsideBaseData);
                    flightRecordData.add(FlightRecordOutSideBaseManager.getInstance().parserOutSideBaseModel(version, outsideBaseData));
                    break;
                case FlightRecordData.TYPE_IN_SIDE_FULL:
                    byte[] insideFullData = new byte[FlightRecordInSideFullManager.getInstance().getDataSize(version)];
                    byteBuffer.get(insideFullData);
                    flightRecordData.add(FlightRecordInSideFullManager.getInstance().parserInSideFullModel(version, insideFullData));
                    break;
                case FlightRecordData.TYPE_OUT_SIDE_FULL:
                    byte[] outsideFullData = new byte[FlightRecordOutSideFullManager.getInstance().getDataSize(version)];
                    byteBuffer.get(outsideFullData);
                    flightRecordData.add(FlightRecordOutSideFullManager.getInstance().parserOutSideFullModel(version, outsideFullData));
                    break;
                case FlightRecordData.TYPE_PHOTO_DATA:
                    byte[] imageData = new byte[FlightRecordImageInfoManager.getInstance().getDataSize(version)];
                    byteBuffer.get(imageData);
                    flightRecordData.add(FlightRecordImageInfoManager.getInstance().parserImageInfoModel(version, imageData));
                    break;
                case FlightRecordData.TYPE_VIDEO_DATA:
                    byte[] videoData = new byte[FlightRecordVideoInfoManager.getInstance().getDataSize(version)];
                    byteBuffer.get(videoData);
                    flightRecordData.add(FlightRecordVideoInfoManager.getInstance().parserVideoInfoModel(version, videoData));
                    break;
                // An unknown type byte consumes only itself, and the scan goes on at the next
                // byte, which is then read as a type byte.
                default:
                    break;
            }
        }

        return flightRecordHead;
    }


    /**
     * Appends the file's head to the list when it matches the serial filter and returns whether it
     * did. Files of 13 bytes or fewer, or a null list, give false without parsing. The
     * unknown-serial label is turned into "" so it matches heads with an empty serial, and the
     * all-devices label matches every head.
     */
    public static boolean parseHeadData(File file, ArrayList<FlightRecordHeadModel> headArrayList, String flySn) {
        boolean contain = false;
        try {
            if (headArrayList != null) {
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
                    if (randomAccessFile.length() > FR_HEAD_SIZE) {
                        byte[] randomAccessFileBytes = new byte[(int) randomAccessFile.length()];
                        randomAccessFile.readFully(randomAccessFileBytes);
                        FlightRecordHeadModel flightRecordHead = FlightRecordTools.getHeadData(randomAccessFileBytes);
                        if (flySn.equalsIgnoreCase(ResourcesUtils.getString(R.string.flight_record_unknown_sn))) {
                            flySn = "";
                        }
                        if (flySn.equalsIgnoreCase(ResourcesUtils.getString(R.string.flight_record_all_device))) {
                            headArrayList.add(flightRecordHead);
                            contain = true;
                        } else if (flySn.equalsIgnoreCase(flightRecordHead.getAircraftSn())) {
                            headArrayList.add(flightRecordHead);
                            contain = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return contain;
    }

    /**
     * Nothing is written when the file does not exist. RandomAccessFile writes from offset 0 and
     * does not truncate, so bytes beyond the new length stay as they were.
     */
    private static void writeRecord(File file, FlightRecordHeadModel head, ArrayList<FlightRecordData> list) throws IOException {
        if (file.exists()) {
            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
                byte[] infoBytes = listToBytes(head, list);
                randomAccessFile.write(infoBytes, 0, infoBytes.length);
            }
        }
    }

    /**
     * Serializes everything as version 1, whatever version the records were parsed from, so
     * getSize(1), toBytes(1) and the version written below must stay consistent. The head is
     * serialized twice, so both calls must give the same length.
     */
    private static byte[] listToBytes(FlightRecordHeadModel head, ArrayList<FlightRecordData> flightRecordDatas) {
        int len = 0;
        for (FlightRecordData flightRecordData : flightRecordDatas) {
            // Each record takes its body size plus one type byte.
            len += flightRecordData.getSize(1) + 1;
        }
        int headLegth = head.toBytes(1).length;
        // The 18 covers the 9-byte magic, the 4-byte version and the 2-byte head length, which
        // come to 15, plus 3 spare bytes. For example, a 50-byte head and two 20-byte records give
        // len 42 and t 110, of which 107 are filled.
        int t = len + (headLegth + 18);
        ByteBuffer byteBuffer = ByteBuffer.allocate(t);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(FlightRecordTools.FR_HEAD.getBytes());
        byteBuffer.putInt(1);
        byteBuffer.putShort((short) headLegth);
        byteBuffer.put(head.toBytes(1));
        for (FlightRecordData flightRecordData : flightRecordDatas) {
            byte type = flightRecordData.getDataType();
            byteBuffer.put(type);
            byteBuffer.put(flightRecordData.toBytes(1));
        }
        // Only the bytes actually written are returned, so the spare bytes at the end of the
        // buffer are dropped.
        byte[] bytes = new byte[byteBuffer.position()];
        byteBuffer.position(0);
        byteBuffer.get(bytes);
        return bytes;
    }

    /**
     * Moves every entry of the source directory into the destination by copying it, then deletes
     * the source tree. Files with the same name are overwritten. An exception on any entry stops
     * the loop and skips the delete, so the source remains.
     */
    private static void mergeMediaFile(String dest, String source) {
        IxtetoLog.e(TAG, "dest:" + dest + "    source:" + source);
        // 合并媒体文件
        File dir = new File(dest);
        File mDir = new File(source);
        if (mDir.exists()) {
            if (!dir.exists()) {
                // mkdir creates only the last path level; the flight-record directory itself must
                // already exist.
                dir.mkdir();
            }
            if (mDir.exists()) {
                File[] files = mDir.listFiles();
                int sum = files.length;
                try {
                    for (File file : files) {
                        String sourceStr = source + File.separator + file.getName();
                        String destStr = dest + File.separator + file.getName();
                        IxtetoLog.e(TAG, "sourceStr:" + sourceStr + "    destStr:" + destStr);
                        copyFile(new File(sourceStr), new File(destStr));
                    }
                    deleteFile(source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes one trailing separator and then keeps the last path segment; for example, "a/b/"
     * becomes "a/b" and then "b". A name without a separator is returned unchanged.
     */
    private static String filterFileName(String name) {
        if (name.endsWith(File.separator)) {
            name = name.substring(0, name.lastIndexOf(File.separator));
        }
        name = name.substring(name.lastIndexOf(File.separator) + 1);
        return name;
    }

    /**
     * FileOutputStream creates or truncates the destination. Closing the channels in
     * try-with-resources also closes their streams.
     */
    public static void copyFile(File source, File dest) throws IOException {
        try (FileChannel inputChannel = new FileInputStream(source).getChannel();
             FileChannel outputChannel = new FileOutputStream(dest).getChannel()) {
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails to delete. The return value is
     * the result of deleting the path itself, so a path that does not exist gives false.
     */
    public static boolean deleteFile(String path) {
        boolean childDeleted = true;
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                if (file1.isFile()) {
                    childDeleted = file1.delete();
                } else if (file1.isDirectory()) {
                    childDeleted = deleteFile(file1.getAbsolutePath());
                }
                if (!childDeleted) {
                    break;
                }
            }
        }
        return file.delete();
    }

    /**
     * 将临时目录中的飞行记录碎片合并并拷贝到飞行记录目录
     */
    public static void mergeFile(final boolean disconnect) {
        File recordTemp = new File(DirectoryPath.getRecordTempPath());
        if (recordTemp.isDirectory()) {
            File[] files = recordTemp.listFiles();
            if (files != null) {
                int sum = files.length;
                if (sum == 1) {
                    File file = files[0];
                    final String name = file.getName();
                    try {
                        copyFile(file, new File(DirectoryPath.getFlightRecordPath() + name));
                        if (!disconnect) {
                            deleteFile(file.getAbsolutePath());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (sum == 2) {
                    File file1 = files[0];
                    File file2 = files[1];
                    long time, mTime;
                    time = file1.lastModified();
                    mTime = file2.lastModified();
                    // 较早的文件在前，较晚的文件合并进来
                    final File file;
                    final File mFile;
                    if (time <= mTime) {
                        file = file1;
                        mFile = file2;
                    } else {
                        file = file2;
                        mFile = file1;
                    }
                    // The callback runs synchronously inside mergeFile, so all copying and cleanup
                    // has finished before this method returns.
                    mergeFile(file, mFile, new IFlightRecordMergeCallback() {
                        @Override
                        public void onMergeResult(boolean result) {
                            IxtetoLog.e(TAG, "onMergeResult:" + result);
                            if (result) {
                                String fileName = file.getName();
                                // The base file's name is kept, so any parsed copy cached under
                                // that name is released, and the matching database row has its
                                // record id cleared.
                                ParserFlightRecordManager.getInstance().releaseRecord(fileName);
                                // Reads the current user id from the "sp_mycenter" preferences.
                                // Only that user's rows are searched, and only the first row whose
                                // file name matches case-insensitively is updated.
                                String ixtetoId = SharedPreferencesStore.getString("sp_mycenter", "ixtetoId");
                                List<FlightRecordBean> flightRecordBeanList = IxtetoDatabaseManager.instance().getFlightRecordTable().findAllByUserId(ixtetoId);
                                if (flightRecordBeanList != null && flightRecordBeanList.size() > 0) {
                                    for (FlightRecordBean flightRecordBean : flightRecordBeanList) {
                                        if (flightRecordBean.getFileName().equalsIgnoreCase(fileName)) {
                                            flightRecordBean.setFlightRecordId("");
                                            IxtetoDatabaseManager.instance().getFlightRecordTable().update(flightRecordBean);
                                            break;
                                        }
                                    }
                                }
                                try {
                                    copyFile(file, new File(DirectoryPath.getFlightRecordPath() + file.getName()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The merged base stays in the temp directory when disconnect
                                    // is true. The second file is normally deleted already by
                                    // mergeFile; this is a second attempt.
                                    if (file.exists() && !disconnect) {
                                        file.delete();
                                    }
                                    if (mFile.exists()) {
                                        mFile.delete();
                                    }
                                }
                            } else {
                                // On failure both pieces are copied as they are, so neither is
                                // lost. The base is always removed from temp, and the second piece
                                // is kept when disconnect is true.
                                try {
                                    copyFile(file, new File(DirectoryPath.getFlightRecordPath() + file.getName()));
                                    copyFile(mFile, new File(DirectoryPath.getFlightRecordPath() + mFile.getName()));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    if (mFile.exists() && !disconnect) {
                                        mFile.delete();
                                    }
                                }
                            }
                        }
                    });
                } else if (sum > 2) {
                    // Each fragment is deleted only after its copy succeeds; a failed copy leaves
                    // that fragment in the temp directory.
                    for (File recFile : files) {
                        try {
                            copyFile(recFile, new File(DirectoryPath.getFlightRecordPath() + recFile.getName()));
                            recFile.delete();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
