/*
 * Appends encrypted navigation distance records to a per-subscriber file, and uploads the file
 * gzip-compressed, deleting it when the server answers "success". Writes and upload preparation
 * run as Runnables on the single UploadThread, so they execute one at a time in posting order. The
 * upload callback runs on the main looper. isUploading stops a second upload from starting while
 * one is being prepared, and mUploadRequester holds the latest HTTP request so it can be aborted.
 */
package com.autonavi.navi;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.requester.distance_log.NaviDistanceUploadRequester;
import com.autonavi.common.jni.JniNative;
import com.obdetra.jalnovio.utils.StringUtils;
import com.autonavi.minimap.MapStatic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class NaviInfoFileManager {

    private static final String LOG_TAG = NaviInfoFileManager.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Eagerly created singleton, so every caller shares the same upload flag and requester.
     */
    private static final NaviInfoFileManager instance = new NaviInfoFileManager();
    private NaviDistanceUploadRequester mUploadRequester = null;
    /**
     * Set on the caller's thread and cleared either at once when no file exists or at the end of
     * the posted upload task.
     */
    private boolean isUploading = false;

    private NaviInfoFileManager() {
    }

    public static NaviInfoFileManager instance() {
        return instance;
    }

    /**
     * One shared background HandlerThread, started lazily on first post.
     */
    static class UploadThread extends HandlerThread {
        private Handler mHandler;
        private static UploadThread instance = new UploadThread("UploadThread");

        private UploadThread(String name) {
            super(name);
        }

        public static UploadThread getInstance() {
            return instance;
        }

        private void init() {
            // Starts the thread only when it is not already alive; isAlive stays true for a
            // running thread, so later posts reuse it.
            if (!this.isAlive()) {
                this.start();
            }
        }

        @Override
        protected void onLooperPrepared() {
            if (mHandler == null) {
                // Creates the handler as soon as the looper exists; getHandler below covers the
                // case where a post arrives first.
                mHandler = new Handler(getLooper());
            }
        }

        private Handler getHandler() {
            // getLooper waits until the started thread has prepared its looper, so the Handler is
            // always bound to this thread's looper.
            if (mHandler == null) {
                mHandler = new Handler(getLooper());
            }
            return mHandler;
        }

        /**
         * Starts the thread if needed, then queues r; returns Handler.post's result.
         */
        public boolean postRunnable(Runnable r) {
            this.init();
            return getHandler().post(r);
        }
    }

    private String getFileImsiName(Context ctx) {
        // The subscriber ID from TelephonyManagerEx is the file name, so each subscriber's records
        // go to a separate file.
        return TelephonyManagerEx.instance().getSubscriberId();
    }

    /**
     * Returns null when nothing exists at the path, so callers can tell "missing" from "present".
     */
    private File detectionFileExist(String absolutePath) {
        File file = new File(absolutePath);
        if (!file.exists()) {
            file = null;
        }
        return file;
    }

    private File createInfoFile(String absolutePath) {
        logger.debug("createInfoFile :" + absolutePath);
        File file = new File(absolutePath);

        File parent = file.getParentFile();
        // Creates missing parent directories first, because createNewFile fails when the directory
        // is absent.
        if (!parent.exists()) {
            parent.mkdirs();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            logger.debug(e.getMessage());
            // Returns null on an I/O failure; an already existing file is still returned, since
            // createNewFile then returns false without throwing.
            file = null;
        }

        return file;
    }

    private void deleteFile(String absolutePath) {
        logger.debug("deleteFile :" + absolutePath);

        File file = new File(absolutePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * External storage when mounted, otherwise the data directory, giving
     * <root>/jalnovio/naviInfo/<name>.
     */
    private String getInfoFileAbsolutePath(String name) {
        String rootPath = "";
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // Falls back to the app's private files directory when external storage is not
            // mounted, so the same name can resolve to two different files.
            rootPath = MapStatic.app.getFilesDir().getAbsolutePath();
        }

        return rootPath + "/jalnovio/naviInfo/" + name;
    }

    /**
     * Builds one record: for fileTime 1000, curTime 1300 and mil 250 the plain text is
     * "[1000,1300,250]". It is encrypted with AESUtil, given a trailing ";" as the record
     * separator, and encoded as UTF-8. A blank result yields zero bytes, so nothing is appended.
     */
    private byte[] getDataBytes(long fileTime, long curTime, int mil) {
        String plainText = "[" + fileTime + ",";
        plainText += curTime + ",";
        plainText += mil + "]";

        String key = "trackinfo";
        String encryptedText = AESUtil.encrypt(plainText, key);

        if( !StringUtils.isBlank(encryptedText) ) {
            //有内容
            //增加分号分隔符
            encryptedText = encryptedText + ";";
            return encryptedText.getBytes(Charset.forName("UTF-8"));
        } else {
            return new byte[0];
        }
    }

    /**
     * Runs on UploadThread, so it never overlaps the file read in upLoadNaviInfoFile. The file is
     * created on first use; if creation fails the record is dropped.
     */
    public void writeNaviInfo(final Context ctx, final long fileTime, final long curTime, final int mil) {

        UploadThread.getInstance().postRunnable(new Runnable() {

            @Override
            public void run() {
                String absolutePath = getInfoFileAbsolutePath(getFileImsiName(ctx));
                File file = detectionFileExist(absolutePath);
                if (file == null) {
                    file = createInfoFile(absolutePath);
                    if (file == null) {
                        return;
                    }
                }

                FileOutputStream fos = null;
                try {
                    // Opened in append mode, so each call adds one ";"-terminated record after the
                    // earlier ones.
                    fos = new FileOutputStream(file, true);
                    byte[] bytes = getDataBytes(fileTime, curTime, mil);
                    fos.write(bytes);
                    fos.flush();
                } catch (IOException e1) {
                    logger.debug(e1.getMessage());
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            logger.debug(e1.getMessage());
                        }
                    }
                }
            }
        });
    }

    public void upLoadNaviInfoFile(final Context ctx) {
        // Checks and sets the flag in two steps on the calling thread. The existence check also
        // runs on that thread before anything is posted.
        if (!isUploading) {

            isUploading = true;

            final String absolutePath = getInfoFileAbsolutePath(getFileImsiName(ctx));
            final File file = detectionFileExist(absolutePath);
            if (file == null) {
                logger.debug("there is not a file");
                isUploading = false;
                return;
            }

            UploadThread.getInstance().postRunnable(new Runnable() {

                @Override
                public void run() {
                    FileInputStream fis = null;
                    ByteArrayOutputStream baos = null;
                    GZIPOutputStream gzip = null;
                    try {
                        // Streams the whole file through GZIPOutputStream into memory in 1024-byte
                        // chunks.
                        fis = new FileInputStream(file);
                        baos = new ByteArrayOutputStream();
                        gzip = new GZIPOutputStream(baos);

                        byte[] buff = new byte[1024];
                        int len = 0;
                        long length = 0;
                        while ((len = fis.read(buff)) > -1) {
                            length += len;

                            gzip.write(buff, 0, len);
                        }


                        gzip.flush();

                        // finish writes the gzip trailer; it must come before toByteArray, or the
                        // uploaded data would be an incomplete gzip stream.
                        gzip.finish();
                        byte[] strData = baos.toByteArray();
                        JniNative.getBufCid(strData);


                        // Aborts any earlier request still held before the new one replaces it.
                        if (mUploadRequester != null) {
                            mUploadRequester.abort();
                            mUploadRequester = null;
                        }

                        logger.debug("NaviDistanceUploadRequester begin");

                        mUploadRequester = new NaviDistanceUploadRequester(ctx, strData);
                        // Callbacks are delivered on the main looper. onStart, onEnd and onError
                        // do nothing, so after a failed request the file stays in place for a
                        // later upload.
                        mUploadRequester.request(new HttpTaskAp.ApListener<String>() {


                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinished(HttpResponseAp<String> response) {
                                // Deletes the file only when the response body is exactly
                                // "success"; a null response or body keeps it.
                                if (response != null && response.getInput() !=null && response.getInput().equals("success")) {
                                    //成功则删除文件
                                    deleteFile(absolutePath);
                                }
                            }

                            @Override
                            public void onEnd() {

                            }

                            @Override
                            public void onError(Exception e, int errorCode) {

                            }

                        }, Looper.getMainLooper());


                    } catch (IOException e) {
                        logger.debug(e.getMessage());
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                logger.debug(e.getMessage());

                            }
                        }
                        if (gzip != null) {
                            try {
                                gzip.close();
                            } catch (IOException e) {
                                logger.debug(e.getMessage());

                            }
                        }
                    }
                    // Cleared once the request has been handed off, not when it completes. A later
                    // call can therefore start a new upload while this response is still pending,
                    // and that call aborts this request first.
                    isUploading = false;
                }
            });
        }

    }

    /**
     * Cancels the current HTTP request, if any, and drops the reference.
     */
    public void abortUploadNaviInfoFile() {
        if (mUploadRequester != null) {
            mUploadRequester.abort();
            mUploadRequester = null;
        }
    }
}
