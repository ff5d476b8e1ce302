/*
 * Converts primitive values and strings to and from little-endian byte arrays of fixed width. The
 * transformData overloads pass each value to the shared transform with a width that matches its
 * type: 1, 2, 4 or 8 bytes, or a width the caller gives for strings. The getData overloads look up
 * a byte array in a map by key and decode it, returning the caller's default when the key is
 * missing. The two transformTimeOffset methods format a millisecond timestamp shifted by an
 * offset. The class keeps no state.
 */
package com.ixteto.starlink.flightrecord.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 数据转换工具类
 */
public class FlightRecordTransformTools {

    /**
     * The buffer wraps the caller's array in little-endian order. An empty array returns null, so
     * getData callers keep their default. A null array throws NullPointerException, which every
     * getData method catches.
     */
    public static ByteBuffer transformData(byte[] dataBytes) {
        ByteBuffer readBuffer = null;
        if (dataBytes.length != 0) {
            readBuffer = ByteBuffer.wrap(dataBytes).order(ByteOrder.LITTLE_ENDIAN);
        }
        return readBuffer;
    }

    /**
     * Each encoding overload boxes its value into transform, and the width it passes must match
     * the put chosen there. For example, int 1 becomes {1, 0, 0, 0}, and short 0x0102 becomes
     * {0x02, 0x01}.
     */
    public static byte[] transformData(byte data) {
        return transform(1, data);
    }

    public static byte[] transformData(short data) {
        return transform(2, data);
    }

    public static byte[] transformData(int data) {
        return transform(4, data);
    }

    public static byte[] transformData(float data) {
        return transform(4, data);
    }

    public static byte[] transformData(double data) {
        return transform(8, data);
    }

    public static byte[] transformData(long data) {
        return transform(8, data);
    }

    /**
     * The string is UTF-8 encoded into exactly length bytes. A longer string is cut at length, a
     * shorter one is padded with zero bytes, and a null or empty string gives all zeros.
     */
    public static byte[] transformData(String data, int length) {
        return transform(length, data);
    }

    /**
     * Returns the first stored byte. A missing key or a null map throws NullPointerException,
     * which is caught so the default is returned.
     */
    public static byte getData(HashMap<String, byte[]> data, String key, byte defaultValue) {
        byte value = defaultValue;
        try {
            value = data.get(key)[0];
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Decodes the stored bytes as UTF-8 and trims the result. trim also drops the zero padding
     * that transform adds, so "ab" written at width 4 as {'a','b',0,0} reads back as "ab". A
     * missing key yields the default, trimmed if it is not empty.
     */
    public static String getData(HashMap<String, byte[]> data, String key, String defaultValue) {
        String value = defaultValue;
        try {
            byte[] dataByte = data.get(key);
            value = new String(dataByte, "UTF-8");
        } catch (NullPointerException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(value)) {
            value = value.trim();
        }
        return value;
    }

    /**
     * Reads a little-endian int from the first four stored bytes, which must be present; any
     * further bytes are ignored. An empty array or a missing key returns the default.
     */
    public static int getData(HashMap<String, byte[]> data, String key, int defaultValue) {
        int value = defaultValue;
        try {
            byte[] dataByte = data.get(key);
            ByteBuffer byteBuffer = transformData(dataByte);
            if (byteBuffer != null) {
                byteBuffer.position(0);
                value = byteBuffer.getInt();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as the int version, but reads the first two bytes as a short.
     */
    public static short getData(HashMap<String, byte[]> data, String key, short defaultValue) {
        short value = defaultValue;
        try {
            byte[] dataByte = data.get(key);
            ByteBuffer byteBuffer = transformData(dataByte);
            if (byteBuffer != null) {
                byteBuffer.position(0);
                value = byteBuffer.getShort();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as the int version, but reads the first eight bytes as a long.
     */
    public static long getData(HashMap<String, byte[]> data, String key, long defaultValue) {
        long value = defaultValue;
        try {
            byte[] dataByte = data.get(key);
            ByteBuffer byteBuffer = transformData(dataByte);
            if (byteBuffer != null) {
                byteBuffer.position(0);
                value = byteBuffer.getLong();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as the int version, but reads the first four bytes as a float.
     */
    public static float getData(HashMap<String, byte[]> data, String key, float defaultValue) {
        float value = defaultValue;
        try {
            byte[] dataByte = data.get(key);
            ByteBuffer byteBuffer = transformData(dataByte);
            if (byteBuffer != null) {
                byteBuffer.position(0);
                value = byteBuffer.getFloat();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup as the int version, but reads the first eight bytes as a double.
     */
    public static double getData(HashMap<String, byte[]> data, String key, double defaultValue) {
        double value = defaultValue;
        try {
            byte[] dataByte = data.get(key);
            ByteBuffer byteBuffer = transformData(dataByte);
            if (byteBuffer != null) {
                byteBuffer.position(0);
                value = byteBuffer.getDouble();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Fills a little-endian buffer of exactly length bytes and copies it out. The put is chosen by
     * the runtime type of data and must fit within length, or BufferOverflowException is thrown. A
     * type not listed leaves the result all zeros.
     */
    private static byte[] transform(int length, Object data) {
        byte[] dataByte = new byte[length];
        ByteBuffer byteBuffer = ByteBuffer.allocate(length);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        if (data instanceof String) {
            String dataStr = (String) data;
            if (!TextUtils.isEmpty(dataStr)) {
                // Truncation counts bytes, not characters, so a multi-byte UTF-8 character at the
                // cut can be split.
                byte[] valueByte = dataStr.getBytes(Charset.forName("UTF-8"));
                if (valueByte.length > length) {
                    byteBuffer.put(valueByte, 0, length);
                } else
                    byteBuffer.put(valueByte);
            }
        } else if (data instanceof Integer) {
            byteBuffer.putInt((int) data);
        } else if (data instanceof Float) {
            byteBuffer.putFloat((float) data);
        } else if (data instanceof Long) {
            byteBuffer.putLong((long) data);
        } else if (data instanceof Short) {
            byteBuffer.putShort((short) data);
        } else if (data instanceof Double) {
            byteBuffer.putDouble((double) data);
        } else if (data instanceof Byte) {
            byteBuffer.put((byte) data);
        }
        // The put calls moved the position forward, so it is reset to 0 to let get copy the whole
        // buffer, including any unwritten zero bytes.
        byteBuffer.position(0);
        byteBuffer.get(dataByte);
        return dataByte;
    }

    /**
     * The Date is built from time plus offset (both in milliseconds) minus the default zone's raw
     * offset. Formatting in that same zone adds the offset back, so the output shows time plus
     * offset as a UTC clock reading. With a zone of UTC+8 and time plus offset of 0, the Date
     * falls eight hours before the epoch and prints as 00:00. getRawOffset excludes daylight
     * saving, so during daylight saving the output is ahead by that amount.
     */
    public static String transformTimeOffset(long time, int offset, String formatStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr);
        TimeZone timeZone = TimeZone.getDefault();
        Date date = new Date((time + offset) - timeZone.getRawOffset());
        return simpleDateFormat.format(date);
    }

    /**
     * Same arithmetic as above, but formatted with SimpleDateFormat's default pattern for the
     * default locale.
     */
    public static String transformTimeOffset(long time, int offset) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        TimeZone timeZone = TimeZone.getDefault();
        Date date = new Date((time + offset) - timeZone.getRawOffset());
        return simpleDateFormat.format(date);
    }

}
