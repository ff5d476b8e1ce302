/*
 * Keeps a shared registry of flight record files: parserFile reads each file's header once, caches
 * the result by trimmed file name, and adds it to a list only when its aircraft serial matches the
 * requested one. parserFlightRecord later re-reads a listed file from the saved position past the
 * header and splits its typed records into flight data and media lists on a single background
 * thread. Each record's version and fixed payload size come from the header and the matching
 * factory manager. The list and cache are plain collections shared across these calls without
 * locking.
 */
package com.ixteto.starlink.flightrecord.engine;

import com.ixteto.R;
import com.ixteto.starlink.common.utils.ResourcesUtils;
import com.ixteto.starlink.flightrecord.factory.FlightRecordHeadManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordImageInfoManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordInSideBaseManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordInSideFullManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordOutSideBaseManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordOutSideFullManager;
import com.ixteto.starlink.flightrecord.factory.FlightRecordVideoInfoManager;
import com.ixteto.starlink.flightrecord.interfaces.IFlightRecordParserCallback;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParserFlightRecordManager {

    private static final String TAG = ParserFlightRecordManager.class.getSimpleName();
    /**
     * Beans whose header passed the serial filter in parserFile; calling parserFile twice for the
     * same file adds it twice unless clearDataList runs in between.
     */
    private ArrayList<FlightParseBean> flightParseBeanArrayList = new ArrayList<FlightParseBean>();//飞行记录文件列表
    /**
     * Keyed by the trimmed file name; a key can map to null after releaseRecord, which makes the
     * next parserFile call parse that header again.
     */
    private HashMap<String, FlightParseBean> flightParseBeanHashMap = new HashMap<String, FlightParseBean>();//飞行记录文件缓存列表
    /**
     * One worker thread, so record parses run one at a time in submission order.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile ParserFlightRecordManager instance = null;

    private ParserFlightRecordManager() {

    }

    /**
     * The first null check skips the lock once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static ParserFlightRecordManager getInstance() {
        if (instance == null) {
            synchronized (ParserFlightRecordManager.class) {
                if (instance == null) {
                    instance = new ParserFlightRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * parser flight record file header
     */
    public void parserFile(File file, String flySn) {
        // Trimmed so the cache key ignores surrounding spaces.
        String nameStr = file.getName().trim();
        FlightParseBean flightParseBean = flightParseBeanHashMap.get(nameStr);
        if (flightParseBean == null) {
            flightParseBean = new FlightParseBean(file);
            // Only a header parse that returns true is cached; a failed parse is retried on the
            // next call for the same name.
            if (parserHead(file, flightParseBean)) {
                flightParseBeanHashMap.put(nameStr, flightParseBean);
            }
        }
        // The unknown-serial label is turned into an empty string so it matches headers whose
        // aircraft serial is empty.
        if (flySn.equalsIgnoreCase(ResourcesUtils.getString(R.string.flight_record_unknown_sn))) {
            flySn = "";
        }
        // An empty file parses as true but never gets header data, so it is cached yet never
        // listed.
        if (flightParseBean.getFlightRecordHeadData() != null) {
            if (flightParseBean.getFlightRecordHeadData().getAircraftSn().equalsIgnoreCase(flySn)
                    || flySn.equalsIgnoreCase(ResourcesUtils.getString(R.string.flight_record_all_device))) {
                flightParseBeanArrayList.add(flightParseBean);
            }
        }

    }

    /**
     * 释放文件
     */
    public void releaseRecord(String fileNameStr) {
        // Stores null instead of removing the key, so getFlightParseBean returns null for it; the
        // key is used as given, not trimmed.
        flightParseBeanHashMap.put(fileNameStr, null);
    }

    /**
     * 获取缓存的文件
     */
    public FlightParseBean getFlightParseBean(String fileName) {
        return flightParseBeanHashMap.get(fileName);
    }

    /**
     * 清除 flightParseBeanArrayList数据
     */
    public void clearDataList() {
        flightParseBeanArrayList.clear();
    }

    /**
     * 获取飞行记录列表
     */
    public ArrayList<FlightParseBean> getFlightParseBeanArrayList() {
        // Returns the same list the manager fills, so later parserFile or clearDataList calls show
        // up in it.
        return flightParseBeanArrayList;
    }

    /**
     * Returns a new list of the listed beans' files in list order; empty when nothing is listed.
     */
    public ArrayList<File> getFiles() {
        ArrayList<File> files = new ArrayList<>();
        if (flightParseBeanArrayList.size() > 0) {
            for (FlightParseBean flightParseBean : flightParseBeanArrayList) {
                files.add(flightParseBean.getFile());
            }
        }
        return files;
    }

    /**
     * 解析头
     *
     * @param file            文件
     * @param flightParseBean 飞行记录解析实体
     */
    private boolean parserHead(File file, FlightParseBean flightParseBean) {
        // Returns false and deletes the file when it is 12 bytes or shorter or any read fails.
        boolean b = false;
        // Mode rw creates the file if it does not exist.
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {// 可读写模式
            if (randomAccessFile.length() > 0) {
                // The whole file is read into memory, so its length must fit in an int.
                byte[] temper = new byte[(int) randomAccessFile.length()];
                randomAccessFile.readFully(temper);
                ByteBuffer buf = ByteBuffer.wrap(temper).order(ByteOrder.LITTLE_ENDIAN);
                if (temper.length <= 12) {
                    file.delete();
                    return b;
                }
                // skip the file flag
                buf.position("IXTETO_FR".getBytes().length);
                int version = buf.getInt();
                flightParseBean.setVersion(version);
                // A two-byte header length; a negative value or one larger than the bytes left
                // throws, and the catch then deletes the file.
                short size = buf.getShort();
                byte[] dataBytes = new byte[size];
                buf.get(dataBytes);
                flightParseBean.setFlightRecordHeadData(FlightRecordHeadManager.getInstance().parserHeadModel(version, dataBytes));
                // Records start after marker, version, length and header, for example 9 + 4 + 2 +
                // 100 = 115 when the header is 100 bytes.
                flightParseBean.setSeekPosition(buf.position());
            }
            b = true;
        } catch (Exception e) {
            // Any failure deletes the file, so it will not be offered again.
            file.delete();
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 解析记录数据
     */
    public void parserFlightRecord(FlightParseBean flightParseBean, IFlightRecordParserCallback iFlightRecordParserCallback) {
        // The callback runs on the pool thread, not the caller's.
        pool.execute(parserData(flightParseBean, iFlightRecordParserCallback));
    }

    /**
     * get parser data runnable
     */
    private Runnable parserData(final FlightParseBean flightParseBean, final IFlightRecordParserCallback iFlightRecordParserCallback) {
        return new Runnable() {
            @Override
            public void run() {
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(flightParseBean.getFile(), "rw")) {// 可读写模式
                    if (randomAccessFile.length() > 0) {
                        byte[] temper = new byte[(int) randomAccessFile.length()];
                        randomAccessFile.readFully(temper);
                        ByteBuffer buf = ByteBuffer.wrap(temper).order(ByteOrder.LITTLE_ENDIAN);
                        // When no data follows the header, or the file is empty, the parse fails.
                        if (temper.length > flightParseBean.getSeekPosition()) {
                            buf.position(flightParseBean.getSeekPosition());
                            ArrayList<FlightRecordData> flightDataList = new ArrayList<>();//flight run data
                            ArrayList<FlightRecordData> flightRecordMediaList = new ArrayList<>();//flight photo or video data

                            int version = flightParseBean.getVersion();

                            // Each pass reads a one-byte record type and then the fixed payload
                            // size the matching manager gives for this file's version.
                            int limit = buf.limit();
                            // An unrecognized type consumes only its own byte, and a payload too
                            // short to read is skipped, so later bytes are read as type bytes
                            // until the end.
                            while (buf.position() < limit) {
                                byte type = buf.get();
                                int size = 0;
                                switch (type) {
                                    case FlightRecordData.TYPE_OUT_SIDE_FULL:
                                        size = FlightRecordOutSideFullManager.getInstance().getDataSize(version);
                                        int bytesLen = buf.position();
                                        if (limit - bytesLen >= size) {
                                            byte[] dataBytes = new byte[size];
                                            buf.get(dataBytes);
                                            flightDataList.add(FlightRecordOutSideFullManager.getInstance().
                                                    parserOutSideFullModel(version, dataBytes));
                                        }
                                        break;
                                    case FlightRecordData.TYPE_OUT_SIDE_BASE:
                                        size = FlightRecordOutSideBaseManager.getInstance().getDataSize(version);
                                        int bytesLen1 = buf.position();
                                        if (limit - bytesLen1 >= size) {
                                            byte[] dataBytes = new byte[size];
                                            buf.get(dataBytes);
                                            flightDataList.add(FlightRecordOutSideBaseManager.getInstance().
                                                    parserOutSideBaseModel(version, dataBytes));
                                        }
                                        break;
                                    case FlightRecordData.TYPE_IN_SIDE_FULL:
                                        size = FlightRecordInSideFullManager.getInstance().getDataSize(version);
                                        int bytesLen2 = buf.position();
                                        if (limit - bytesLen2 >= size) {
                                            byte[] dataBytes = new byte[size];
                                            buf.get(dataBytes);
                                            flightDataList.add(FlightRecordInSideFullManager.getInstance().
                                                    parserInSideFullModel(version, dataBytes));
                                        }
                                        break;
                                    case FlightRecordData.TYPE_IN_SIDE_BASE:
                                        size = FlightRecordInSideBaseManager.getInstance().getDataSize(version);
                                        int bytesLen3 = buf.position();
                                        if (limit - bytesLen3 >= size) {
                                            byte[] dataBytes = new byte[size];
                                            buf.get(dataBytes);
                                            flightDataList.add(FlightRecordInSideBaseManager.getInstance().
                                                    parserInSideBaseModel(version, dataBytes));
                                        }
                                        break;
                                    // The flight records above go to the flight data list; photo
                                    // and video records go to the media list.
                                    case FlightRecordData.TYPE_PHOTO_DATA:
                                        size = FlightRecordImageInfoManager.getInstance().getDataSize(version);
                                        int bytesLen4 = buf.position();
                                        if (limit - bytesLen4 >= size) {
                                            byte[] dataBytes = new byte[size];
                                            buf.get(dataBytes);
                                            flightRecordMediaList.add(FlightRecordImageInfoManager.getInstance().
                                                    parserImageInfoModel(version, dataBytes));
                                        }
                                        break;
                                    case FlightRecordData.TYPE_VIDEO_DATA:
                                        size = FlightRecordVideoInfoManager.getInstance().getDataSize(version);
                                        int bytesLen5 = buf.position();
                                        if (limit - bytesLen5 >= size) {
                                            byte[] dataBytes = new byte[size];
                                            buf.get(dataBytes);
                                            flightRecordMediaList.add(FlightRecordVideoInfoManager.getInstance().
                                                    parserVideoInfoModel(version, dataBytes));
                                        }
                                        break;
                                }

                            }
                            // Called even when no records were recognized, passing two empty
                            // lists.
                            iFlightRecordParserCallback.onParserDataComplete(flightDataList, flightRecordMediaList);
                        } else {
                            iFlightRecordParserCallback.onParserDataFailed();
                        }
                    } else {
                        iFlightRecordParserCallback.onParserDataFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception mid-scan drops every record parsed so far and reports failure
                    // instead.
                    iFlightRecordParserCallback.onParserDataFailed();
                }
            }
        };
    }


}
