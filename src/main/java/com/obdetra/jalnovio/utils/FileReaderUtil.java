/*
 * Reads a whole file into memory and returns it as Base64 text, or null if the file cannot be
 * opened or read.
 */
package com.obdetra.jalnovio.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileReaderUtil {
    public static String encodeBase64(byte[] input){
        // Base64.DEFAULT wraps the output into lines and ends it with a line break; callers that
        // need one unbroken string must strip those.
        return new String(Base64.encodeToString(input, Base64.DEFAULT));
    }
    public static String readFileAsBase64(File file) {
        String fileString = null;


        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return fileString;
        }

        // Copies the file in 1024-byte chunks until read returns -1; the result is encoded only
        // after the whole file is in memory.
        byte[] buffer = new byte[1024];
        int n = 0;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while (true){
                n = fileInputStream.read(buffer);
                if (n != -1){
                    byteArrayOutputStream.write(buffer,0,n);
                }else{
                    break;
                }
            }
        } catch (IOException e) {
            try {
                fileInputStream.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            // A read error closes the stream and returns null, never a partly encoded result.
            return fileString;
        }

        fileString = new String(encodeBase64(byteArrayOutputStream.toByteArray()));

        try {
            fileInputStream.close();
            byteArrayOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }


        return fileString;

    }
}
