/*
 * Stand-in for the MAVLink library (com.MAVLink): a little-endian payload reader and writer.
 */
package com.MAVLink.Messages;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads a wrapped byte array or writes into a growing stream, little-endian; unlike the library's
 * single shared buffer, a payload built for writing cannot be read and one built from bytes cannot
 * be written.
 */
public class MAVLinkPayload {
    private final ByteBuffer in;
    private final ByteArrayOutputStream out;

    public MAVLinkPayload() {
        in = null;
        out = new ByteArrayOutputStream();
    }

    public MAVLinkPayload(byte[] data) {
        in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        out = null;
    }

    public int getUnsignedByte() { return in.get() & 0xFF; }
    public int getShort() { return in.getShort(); }
    public int getUnsignedShort() { return in.getShort() & 0xFFFF; }
    public int getInt() { return in.getInt(); }
    public long getUnsignedInt() { return in.getInt() & 0xFFFFFFFFL; }
    public float getFloat() { return in.getFloat(); }

    /** A fixed-size text field, cut at its first zero byte. */
    public String getString(int size) {
        byte[] b = new byte[size];
        in.get(b);
        int n = 0;
        while (n < size && b[n] != 0) n++;
        return new String(b, 0, n, StandardCharsets.US_ASCII);
    }

    public void putByte(int v) { out.write(v); }
    public void putShort(int v) { out.write(v); out.write(v >> 8); }
    public void putInt(long v) { putShort((int) v); putShort((int) (v >> 16)); }
    public void putFloat(float v) { putInt(Float.floatToIntBits(v)); }

    public void putString(String s, int size) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < size; i++) out.write(i < b.length ? b[i] : 0);
    }

    public byte[] toBytes() { return out.toByteArray(); }
}
