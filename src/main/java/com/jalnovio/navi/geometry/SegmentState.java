/*
 * Carries one segment's offset, index range, count, kind, speed and flags. copy duplicates all
 * seven fields and reset zeroes them, which includes startIndex and endIndex, whose field defaults
 * are -1. readFrom fills only some of the fields from a ByteReader.
 */
package com.jalnovio.navi.geometry;

import com.jalnovio.navi.dataprocessing.MessageCallback;

/**
 * 路段状态
 *
 */
public final class SegmentState {

    public SegmentState copy() {
        SegmentState copy = new SegmentState();
        copy.offset = offset;
        copy.startIndex = startIndex;
        copy.endIndex = endIndex;
        copy.count = count;
        copy.kind = kind;
        copy.speed = speed;
        copy.flags = flags;
        return copy;
    }

    public void reset() {
        offset = 0;
        startIndex = 0;
        endIndex = 0;
        count = 0;
        kind = 0;
        speed = 0;
        flags = 0;
    }

    /**
     * Reads offset, kind, speed and flags, in that order; startIndex, endIndex and count are
     * untouched. On any exception it prints the trace and returns false, and fields read before
     * the failure keep their new values.
     */
    public boolean readFrom(ByteReader reader, MessageCallback callback) {
        try {
            offset = reader.readInt();
            // The unsigned byte is narrowed to a signed byte, so stored values of 128..255 become
            // negative. For example, 200 becomes -56.
            kind = (byte) reader.readUnsignedByte();
            speed = reader.readInt();
            flags = reader.readInt();
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
        return true;
    }

    public int startIndex = -1;
    public int endIndex = -1;
    public int offset;
    public int count;
    public byte kind = -1;
    public int speed = 0;
    public int flags = 0;
}
