/*
 * Compresses and decompresses whole byte arrays in memory with the JDK's GZIP streams, rethrowing
 * any IOException after closing the streams it opened.
 */
package com.autonavi.jalnovio.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP 压缩与解压缩工具类<br/>
 *
 */
public class GzipUtil {

    /**
     * 压缩数据
     *
     * @param data
     *            需要压缩的数据
     * @return 压缩之后的数据，如果要得到可读性的压缩结果，需要用base64进行编码
     * @throws IOException
     */
    public static byte[] compress(byte[] data) throws IOException {
        byte[] output = null;
        ByteArrayOutputStream bosTempt = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gos = new GZIPOutputStream(bosTempt);
            try {
                gos.write(data);
                gos.flush();
            } finally {
                // Closing the GZIP stream writes the remaining deflated data and the trailer, so
                // the buffer is complete only after this.
                gos.close();
            }
        } catch (IOException e) {
            throw e;
        } finally {
            bosTempt.close();
        }

        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read after the
        // finally block.
        output = bosTempt.toByteArray();
        return output;
    }

    /**
     * gzip解压缩
     * @param data 压缩数据
     *
     * @return  解压数据
     * @throws IOException
     */
    public static byte[] deCompress(byte[] data) throws IOException {
        byte[] buffer;

        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        try {
            // The constructor reads the GZIP header at once, so input that is not GZIP data fails
            // here with an IOException.
            GZIPInputStream gis = new GZIPInputStream(bis);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                byte[] bufferTemp = new byte[1024];
                int len = 0;
                // Reads up to 1024 bytes at a time until read returns -1 at the end of the stream.
                while ((len = gis.read(bufferTemp)) > -1) {
                    bos.write(
                            bufferTemp,
                            0,
                            len);
                }
                bos.flush();
            } finally {
                bos.close();
                gis.close();
            }
            buffer = bos.toByteArray();
        } catch (IOException e) {
            throw e;
        } finally {
            bis.close();
        }
        return buffer;
    }
}
