/*
 * Static file helpers for the template downloader: recursive copy and delete on the file system,
 * recursive copy out of the APK assets, and an HTTP download that saves a response body to a path
 * and inflates it when it is gzip. The downloader calls deleteRecursively, copyDirectory or
 * copyAssetDirectory to rebuild its staging folder, then downloadFile for each changed template.
 * copyFile and copyDirectory let IOException propagate, while copyAssetDirectory and downloadFile
 * swallow I/O errors and leave the target incomplete.
 */
package com.obdetra.jalnovio.html_template;

import android.content.Context;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.zip.GZIPInputStream;

public class HtmlTemplateHelper {
    /**
     * Streams src into dst through a 5 KB buffer, overwriting dst. Both streams are closed in
     * finally even when a read or write throws.
     */
    public static void copyFile(File src, File dst) throws IOException { 
        BufferedInputStream in = null; 
        BufferedOutputStream out = null; 
        try { 
            in = new BufferedInputStream(new FileInputStream(src)); 
            out = new BufferedOutputStream(new FileOutputStream(dst)); 
            byte[] buf = new byte[5 * 1024]; 
            for(int len; (len = in.read(buf)) != -1; ) { 
                out.write(buf, 0, len); 
            } 
            out.flush(); 

        } finally { 
            if(in != null) { 
                in.close(); 
            } 
            if(out != null) { 
                out.close(); 
            } 
        } 
    } 

    /**
     * Creates the target first, then copies each file and recurses into each subfolder, so the
     * tree shape is reproduced at any depth.
     */
    public static void copyDirectory(String sourceDir, String targetDir) throws IOException { 
        new File(targetDir).mkdirs(); 
        File[] files = new File(sourceDir).listFiles(); 
        for(int i = 0; i < files.length; i++) { 
            if(files[i].isFile()) { 
                copyFile(files[i], new File(new File(targetDir).getAbsolutePath() 
                        + File.separator + files[i].getName())); 
            } 
            if(files[i].isDirectory()) { 
                copyDirectory(sourceDir + "/" + files[i].getName(), targetDir 
                        + "/" + files[i].getName()); 
            } 
        } 
    }

    /**
     * Depth-first: children are removed before their folder because File.delete only removes empty
     * directories.
     */
    public static void deleteRecursively(File directoryOrFile) {
        if (directoryOrFile.exists()) {
            if (directoryOrFile.isFile()) {
                directoryOrFile.delete();
            } else if (directoryOrFile.isDirectory()) {
                File[] children = directoryOrFile.listFiles();
                for (int i = 0; i < children.length; ++i) {
                    deleteRecursively(children[i]);
                }
            }
            // This also runs for plain files, where a second delete on an already removed file
            // just returns false.
            directoryOrFile.delete();
        }
    } 

    public static void copyAssetDirectory(Context papaContext, String asset,
            String targetdir) {
        // Returns silently when any argument is null or empty, or when the asset list cannot be
        // read.
        if (asset == null || asset.equals("") || targetdir == null
                || targetdir.equals("") || papaContext == null) {
            return;
        }
        String[] resList = null;
        try {
            resList = papaContext.getAssets().list(asset);
        } catch (IOException e) {
            return;
        }

        if (resList == null) {
            return;
        }

        for (String string : resList) {
            // Names without a dot are treated as folders and recursed into, and names with a dot
            // are copied as files, so the choice rests on the name alone.
            if (!string.contains(".")) {
                String chileChild = targetdir + File.separator
                        + string;
                File file = new File(chileChild);
                if (!file.exists()) {
                    file.mkdirs();
                }
                copyAssetDirectory(papaContext, asset + File.separator
                        + string, chileChild);
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = papaContext.getAssets().open(
                        asset + File.separator + string);
                // If opening or copying one asset fails, the error is swallowed and the loop
                // continues with the next entry.
                out = new FileOutputStream(new File(targetdir
                        + File.separator + string));
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                }
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }

        }
    }

    /**
     * 下载文件
     * 
     * @param sourceUrl
     * @param localSavePath
     */
    public static void downloadFile(Context papaContext, String sourceUrl,
            String localSavePath) {
        InputStream asinput = null;
        FileOutputStream outStream = null;
        try {
            // Both timeouts are 30 s and gzip is requested. A status other than 200 writes nothing
            // and leaves any existing file in place.
            IHttpTask httpTask = HttpTaskFactoryOM.instance()
                    .createAutoHttpTask(papaContext, sourceUrl);
            httpTask.setConnectionTimeOut(30000);
            httpTask.setSocketTimeOut(30000);
            httpTask.getHttpRequest().getHeader().put("Accept-Encoding", "gzip");
            IHttpResponse response = httpTask.request();
            int sc = response.getStatusCode();
            if (sc == HttpURLConnection.HTTP_OK) {
                BufferedInputStream bis = null;
                asinput = response.getInputStream();
                bis = new BufferedInputStream(asinput);
                // mark(2) with reset lets the first two bytes be read for the check and then
                // handed back to whichever stream reads the body.
                bis.mark(2);
                // 取前两个字节
                byte[] header = new byte[2];
                int result = bis.read(header);
                // reset输入流到开始位置
                bis.reset();
                // 判断是否是GZIP格式
                int headerData = ((int) header[0] & 0xff) | ((header[1] << 8) & 0xff00);
                if (result != -1 && headerData == 0x8b1f) {
                    asinput = new GZIPInputStream(bis);
                } else {
                    asinput = bis;
                }

                File nf = new File(localSavePath);
                if (nf.exists()) {
                    nf.createNewFile();
                }
                // a template may come in a folder the local copy does not have yet
                nf.getParentFile().mkdirs();
                outStream = new FileOutputStream(nf);
                // Copies through a 300 KB buffer until read returns -1. The file is truncated on
                // open, so an interrupted transfer leaves a partial file.
                byte[] data = new byte[300 * 1024];
                int len = -1;
                while ((len = asinput.read(data)) > -1) {
                    outStream.write(data, 0, len);
                }
            }
        } catch (SocketException e) {
            // TODO 需要埋点处理
        } catch (IOException e) {
            // TODO 需要埋点处理
        } finally {
            // Closing asinput also closes the buffered and response streams it wraps.
            try {
                if (asinput != null) {
                    asinput.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
            }
        }
    } 
}
