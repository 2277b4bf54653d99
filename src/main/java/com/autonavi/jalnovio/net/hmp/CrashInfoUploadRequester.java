/*
 * Uploads a crash file. serialize gzips the whole file in memory and builds a body of session key,
 * a type byte block from TYPE, the uncompressed size, the compressed size, and then the compressed
 * bytes. Both sizes are network-order 4-byte ints. The server's reply is read as a single string.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class CrashInfoUploadRequester extends HttpTaskHmp<File,String> {

    private final int TYPE = 4;//crashinfo固定值

    public CrashInfoUploadRequester(Context context, File input) {
        super(context, input);
    }

    @Override
    public short getCommandId() {
        return 0x00EE;
    }

    @Override
    protected byte[] serialize(File file, String sessionKey) throws IOException {
        FileInputStream fis = null;
        GZIPOutputStream out = null;

        try {
            fis = new FileInputStream(file);
            ByteArrayOutputStream fos = new ByteArrayOutputStream();
            out = new GZIPOutputStream(fos);
            // The file is read in 1024-byte chunks, and total counts uncompressed bytes; a
            // 2500-byte file takes three reads of 1024, 1024 and 452.
            byte[] buffer = new byte[1024];
            int len;
            int total=0;
            while ((len = fis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
            }
            out.flush();
            // finish() writes the gzip trailer into fos, so it must come before toByteArray or the
            // compressed bytes would be incomplete.
            out.finish();

            byte[] fileContent = fos.toByteArray();
            byte[] sessionKeyData = ConvertHelper.getBstrData(sessionKey);
            int stringLength = sessionKeyData.length;
            byte[] stringLengthData = ConvertHelper.getByteData(TYPE);
            int typeLength = stringLengthData.length;
            byte[] fileSizeData = ConvertHelper.getNetIntData(total);
            // Both size fields are copied with a fixed length of 4, which relies on getNetIntData
            // returning exactly 4 bytes.
            int contenteSizeDataLen = 4;
            byte[] contentLengthData = ConvertHelper.getNetIntData(fileContent.length);
            int contentLength = 4;
            int fileContentLen = fileContent.length;
            // The offsets below advance by the same lengths used here, so the copies fill the
            // array exactly.
            byte[] data = new byte[stringLength + typeLength + contenteSizeDataLen + contentLength + fileContentLen];
            int startIndex = 0;
            System.arraycopy(sessionKeyData, 0, data, startIndex, sessionKeyData.length);
            startIndex += stringLength;
            System.arraycopy(stringLengthData, 0, data, startIndex, stringLengthData.length);
            startIndex += typeLength;
            System.arraycopy(fileSizeData, 0, data, startIndex, contenteSizeDataLen);
            startIndex += contenteSizeDataLen;
            System.arraycopy(contentLengthData, 0, data, startIndex, contentLength);
            startIndex += contentLength;
            System.arraycopy(fileContent, 0, data, startIndex, fileContentLen);
            startIndex += fileContentLen;
            return data;
        } finally {
            // The nested finally still closes the file stream if closing the gzip stream throws.
            try {
                if (out != null) out.close();
            } finally {
                if (fis != null) fis.close();
            }
        }
    }

    @Override
    protected String deserialize(InputStream inputStream) throws IOException, HmpProtocolException {
        return ProtocolHelper.getHmpString(inputStream);
    }
}
