/*
 * Decodes the big-endian integers, single bytes and length-prefixed strings that the request
 * classes read from server responses. Each stream reader takes a fixed byte count and passes it to
 * the matching array decoder. getHmpString chains a four-byte length, exactly that many bytes and
 * getString, which falls back to UTF-8 when no charset is named.
 */
package com.autonavi.jalnovio.net.hmp;

import android.text.TextUtils;

import com.autonavi.baselib.util.InputStreamHelper;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 协议辅助类
 */
public class ProtocolHelper {

    private static final String DEFAULT_ENCODING = "UTF-8";

    private static final int READ_CHUNK_SIZE = 8192;

    /**
     * Reads exactly len bytes and grows the output as data arrives, so a large declared length
     * allocates at most an 8192-byte buffer up front. A len of 0 returns an empty array, and a
     * stream that ends early throws EOFException instead of yielding partial data.
     */
    private static byte[] readDeclaredLen(InputStream in, int len) throws IOException {
        int chunk = Math.min(len, READ_CHUNK_SIZE);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(remaining, buf.length));
            if (n < 0) {
                throw new EOFException("Stream ended before " + len + " bytes were read.");
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public static int getNetInt(InputStream in) throws IOException {
        byte[] buf = InputStreamHelper.readCertainLen(in, 4);

        return getNetInt(buf, 0);
    }

    /**
     * Big-endian: each byte is masked to 0-255 and shifted left by 24, 16, 8, then 0 bits, and
     * since the parts share no bits, adding them equals OR-ing. Bytes 00 00 01 02 give 258, while
     * FF FF FF FF overflow to -1.
     */
    public static int getNetInt(byte[] buffer, int offset) {
        int number = 0;
        int size = 8;
        int byteCount = 4;
        int shift = 0x000000FF;

        for (int i = 0; i < byteCount; ++i) {
            int temp = (buffer[offset + i] & shift) << (size * (byteCount - i - 1));
            number = number + temp;
        }

        return number;
    }

    public static String getHmpString(InputStream in) throws IOException {
        return getHmpString(in, null);
    }

    public static String getHmpString(InputStream in, String encode)
            throws IOException {
        int strLen = getNetInt(in);
        // Lengths come from getNetInt, so bytes FF FF FF FF arrive as -1 and are rejected here
        // before any further read.
        if (strLen < 0) {
            throw new IOException("Invalid string length: " + strLen);
        }
        byte[] b = readDeclaredLen(in, strLen);

        return getString(b, 0, strLen, encode);
    }

    public static String getString(byte[] buffer, int offset, int length) {
        return getString(buffer, offset, length, null);
    }

    public static String getString(byte[] buffer, int offset, int length,
                                   String encode) {
        if (TextUtils.isEmpty(encode)) {
            encode = DEFAULT_ENCODING;
        }

        String str;

        try {
            str = new String(buffer, offset, length, encode);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Cannot convert string to " + encode + " byte array.");
        }

        return str;
    }

    public static byte getByte(InputStream in) throws IOException {
        byte[] b = InputStreamHelper.readCertainLen(in, 1);

        return b[0];
    }


    public static short getNetShort(InputStream in) throws IOException {
        byte[] buf = InputStreamHelper.readCertainLen(in, 2);

        return getNetShort(buf, 0);
    }

    public static short getNetShort(byte[] buffer, int offset) {
        int number = 0;
        int size = 8;
        int byteCount = 2;
        int shift = 0x000000FF;

        for (int i = 0; i < byteCount; ++i) {
            int temp = (buffer[offset + i] & shift) << (size * (byteCount - i - 1));
            number = number + temp;
        }

        // Turns the unsigned 0-65535 sum into a signed value: bytes FF FE sum to 65534, and
        // subtracting 65536 gives -2.
        if (number > Short.MAX_VALUE) {
            number -= 0x10000;
        }

        return (short) number;
    }
}
