/*
 * Gzips a string and posts the compressed bytes to one URL on a worker thread. The text is encoded
 * with the given charset, compressed through GZip.compress, and sent with PostFile, using the
 * https method when the URL starts with lowercase "https". Every failure is only logged, and
 * nothing is retried.
 */
package com.belratix.mandroid.thread;

import com.belratix.mandroid.tools.GZip;
import com.belratix.mandroid.tools.PostFile;
import com.belratix.mandroid.tools.TLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 功能描述:发送线程，将数据 gzip 之后发送
 */
public class HttpPostGzipThread implements Runnable
{
    private String toUrl		= "";
    private String strCnt	 	= "";
    private String charset 		= "UTF-8";// 默认字符集
    public HttpPostGzipThread(String toUrl,String strCnt,String charset)
    {
        this.toUrl 		= toUrl;
        this.strCnt 	= strCnt;
        // The "UTF-8" default holds only until this line; a null argument replaces it, and
        // getBytes then throws inside run(), where the error is logged.
        this.charset    = charset;
    }

    @Override
    public void run()
    {
        ByteArrayOutputStream byteOutput=null;
        try {
            //gzip压缩
            byteOutput	= GZip.compress(new ByteArrayInputStream(this.strCnt.getBytes(charset)), charset);
            byte[] output			= byteOutput.toByteArray();
            if(output!=null){
                if (this.toUrl.startsWith("https")) {
                    PostFile.httpsPostFile(this.toUrl, output);
                } else {
                    PostFile.postFile(this.toUrl, output);
                }
            }

        } catch (UnsupportedEncodingException e) {
            TLog.logError("HttpPostGzipThread UnsupportedEncodingException", e);
        } catch (Throwable e) {
            TLog.logError("HttpPostGzipThread IOException", e);
        }finally{
            try{if (byteOutput != null){byteOutput.close();}}catch(Exception e){}
        }
    }
}
