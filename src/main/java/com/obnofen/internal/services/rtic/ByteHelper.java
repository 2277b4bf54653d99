package com.obnofen.internal.services.rtic;

/**
 * Byte and version helpers for the engine's binary replies. Ints are read big-endian.
 */
public class ByteHelper {

    /**
     * The four bytes of a version number, highest first: 0x01020003 gives "1.2.0.3".
     */
    public static String getVersionByInt(int version) {
        return (version >>> 24) + "." + ((version >> 16) & 0xFF) + "." + ((version >> 8) & 0xFF) + "." + (version & 0xFF);
    }

    public static int byteArray2Int(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16
                | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF);
    }
}
