/*
 * Static helpers that read signed and unsigned integers of one to eight bytes from a ByteBuffer's
 * current position, each advancing the position by the bytes consumed. The one-, two-, four- and
 * eight-byte reads use the buffer's own byte order. The three-, five-, six- and seven-byte forms
 * are built byte by byte, lowest byte first, whatever order the buffer is set to. The signed
 * odd-width results are sign-extended by subtracting 2 to the width when the value exceeds the
 * largest positive one.
 */
package com.jalnovio.navi.matching.geometry;

import java.nio.ByteBuffer;

public class ByteBufferReader {
    public static int readUnsignedByte(ByteBuffer in) {
        int val = (int)in.get();
        // get() is signed, so a stored 0xFF arrives as -1 and is lifted to 255.
        if(val < 0) val += 256;
        return val;
    }

    public static int readByte(ByteBuffer in) {
        return (int)in.get();
    }

    public static int readShort(ByteBuffer in) {
        return (int)in.getShort();
    }

    public static int readUnsignedInt24(ByteBuffer in) {
        int val = readUnsignedByte(in);
        val += 256 * readUnsignedByte(in);
        val += 256 * 256 * readUnsignedByte(in);
        return val;
    }

    public static int readInt24(ByteBuffer in) {
        int val = readUnsignedByte(in);
        val += 256 * readUnsignedByte(in);
        val += 256 * 256 * readUnsignedByte(in);
        // A value above 2^23 - 1 has its top bit set, and subtracting 2^24 sign-extends it, so
        // bytes FF FF FF give 16777215 - 16777216 = -1.
        if (val > 8388607)
            val = val - 16777216;
        return val;
    }

    public static int readInt(ByteBuffer in) {
        return in.getInt();
    }

    public static long readInt40(ByteBuffer in) {
        long val = (long)readUnsignedByte(in);
        val += 256 * readUnsignedByte(in);
        val += 256 * 256 * readUnsignedByte(in);
        // From the fourth byte on, the multiplier starts with 256L so the product is computed in
        // long, because an int product of 256^3 times 255 would overflow.
        val += 256L * 256 * 256 * readUnsignedByte(in);
        val += 256L * 256 * 256 * 256 * readUnsignedByte(in);
        if (val > 549755813887L)
            val = val - 1099511627776L;
        return val;
    }

    public static long readInt48(ByteBuffer in) {
        long val = (long)readUnsignedByte(in);
        val += 256 * readUnsignedByte(in);
        val += 256 * 256 * readUnsignedByte(in);
        val += 256L * 256 * 256 * readUnsignedByte(in);
        val += 256L * 256 * 256 * 256 * readUnsignedByte(in);
        val += 256L * 256 * 256 * 256 * 256 * readUnsignedByte(in);
        if (val > 140737488355327L)
            val = val - 281474976710656L;
        return val;
    }

    public static long readInt56(ByteBuffer in) {
        long val = (long)readUnsignedByte(in);
        val += 256 * readUnsignedByte(in);
        val += 256 * 256 * readUnsignedByte(in);
        val += 256L * 256 * 256 * readUnsignedByte(in);
        val += 256L * 256 * 256 * 256 * readUnsignedByte(in);
        val += 256L * 256 * 256 * 256 * 256 * readUnsignedByte(in);
        val += 256L * 256 * 256 * 256 * 256 * 256 * readUnsignedByte(in);
        if (val > 36028797018963967L)
            val = val - 72057594037927936L;
        return val;
    }

    public static long readLong(ByteBuffer in) {
        return in.getLong();
    }
}
