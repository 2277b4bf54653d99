/*
 * Keeps recorded navigation tracks in a file named after the SIM subscriber and uploads them. Both
 * save and upload post their work to the single UploadTrackThread, so file appends, the read for
 * upload and the trimming after a successful upload run one at a time, in the order they were
 * posted. save encrypts the tracks into one ";"-terminated record and appends it to the file.
 * upload gzips the whole file in memory and sends it with NaviRouteUploadRequester. After a
 * "success" reply it posts a task that removes exactly the bytes that were sent. mIsUploading is
 * set while an upload task runs and makes an overlapping task return at once.
 */
package com.autonavi.minimap.navi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import com.obnofen.api.navi.model.NaviLatLng;
import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.requester.navitrack_log.NaviRouteUploadRequester;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.obdetra.jalnovio.utils.StringUtils;
import com.autonavi.minimap.MapStatic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NaviTrackFileManager {
    /**
     * Key passed to AESUtil.encrypt for every record that getDataBytes builds.
     */
    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    private static final String LOG_TAG = NaviTrackFileManager.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Created eagerly when the class loads, and instance() always returns this object.
     */
    private static NaviTrackFileManager mInstance = new NaviTrackFileManager();
    private volatile boolean mIsUploading;
    private NaviRouteUploadRequester mUploadRequester;

    public static NaviTrackFileManager instance() {
        return mInstance;
    }

    private NaviTrackFileManager() {

    }

    public void save(final Context context, final List<NaviTrackRecorder.NaviTrack> result) {
        UploadTrackThread.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                // The path is <storage>/jalnovio/naviTrack/<IMSI>. Without READ_PHONE_STATE the tag
                // is empty, so the path ends at the directory separator.
                final String fileName = getInfoFileAbsolutePath(getFileImsiName(context));
                // An existing file is reused. A new file, along with its parent directories, is
                // made only when the file is absent.
                File file = detectionFileExist(fileName);
                if (file == null) {
                    file = createInfoFile(fileName);
                }
                // createInfoFile returns null when createNewFile throws, and then nothing is
                // written.
                if (file == null) {
                    logger.debug("save: failed to create file");
                    return;
                }
                FileOutputStream fileOutputStream = null;
                try {
                    // Append mode means each save adds another ";"-terminated record after the
                    // earlier ones, which stay until a successful upload removes them.
                    fileOutputStream = new FileOutputStream(file, true);
                    fileOutputStream.write(getDataBytes(result));
                    fileOutputStream.flush();
                } catch (IOException e) {
                    logger.debug(e.getMessage());
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            logger.debug(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    public void upload(final Context context) {
        UploadTrackThread.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                // The flag is checked and set on the worker thread, at the start of each upload
                // task.
                if (mIsUploading) {
                    return;
                }

                mIsUploading = true;
                final String fileName = getInfoFileAbsolutePath(getFileImsiName(context));
                final File file = detectionFileExist(fileName);
                // With no file there is nothing to send. The flag is cleared here because this
                // path returns before the final reset.
                if (file == null) {
                    logger.debug("upload: failed to create file");
                    mIsUploading = false;
                    return;
                }

                FileInputStream fileInputStream = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                GZIPOutputStream gZIPOutputStream = null;

                try {
                    fileInputStream = new FileInputStream(file);

                    byteArrayOutputStream = new ByteArrayOutputStream();
                    gZIPOutputStream = new GZIPOutputStream(byteArrayOutputStream);

                    byte buf[] = new byte[1024];

                    int len;
                    int index = 0;
                    // Copies the file in 1024-byte chunks into a gzip stream held in memory. index
                    // counts the uncompressed bytes read, not the compressed size.
                    while ((len = fileInputStream.read(buf)) > -1) {
                        index += len;
                        gZIPOutputStream.write(buf, 0, len);
                    }
                    // Records how many bytes of the file this upload covers, so trimming later
                    // leaves anything appended afterwards. For example, the file has 300 bytes
                    // when read, a save appends 120 more before the reply arrives, and
                    // removeUploadedBytes(300) keeps those 120.
                    final int uploadedLength = index;
                    gZIPOutputStream.flush();
                    // finish writes the gzip trailer, so toByteArray returns a complete stream.
                    gZIPOutputStream.finish();
                    final byte[] dst = byteArrayOutputStream.toByteArray();

                    // A requester still held from earlier is aborted before a new one is made.
                    if (mUploadRequester != null) {
                        mUploadRequester.abort();
                        mUploadRequester = null;
                    }

                    logger.debug("upload begin");
                    mUploadRequester = new NaviRouteUploadRequester(context, dst);
                    mUploadRequester.request(new HttpTaskAp.ApListener<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinished(HttpResponseAp<String> input) {
                            // The uploaded bytes are removed only when the response body is exactly
                            // "success". On any other reply or an error they are kept, and they are sent
                            // again on the next upload with newer records appended.
                            if (input != null && input.getInput() != null &&
                                    input.getInput().equals("success")) {
                                // The trim is posted to the worker thread instead of running in
                                // the callback, so it is ordered with any pending save tasks that
                                // append to the same file.
                                UploadTrackThread.getInstance().postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeUploadedBytes(fileName, uploadedLength);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onEnd() {

                        }

                        @Override
                        public void onError(Exception e, int code) {

                        }
                    });
                } catch (IOException e) {
                    logger.debug(e.getMessage());
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            logger.debug(e.getMessage());
                        }
                    }
                    if (gZIPOutputStream != null) {
                        try {
                            gZIPOutputStream.close();
                        } catch (IOException e) {
                            logger.debug(e.getMessage());
                        }
                    }
                    mUploadRequester = null;
                }

                mIsUploading = false;
            }
        });
    }

    /**
     * Gives the subscriber ID used as the file name, but only when READ_PHONE_STATE is granted.
     * Otherwise it returns the initial value.
     */
    private String getFileImsiName(Context context) {
        TelephonyManagerEx telephonyManagerEx = TelephonyManagerEx.instance();
        String imsi = "";
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imsi = telephonyManagerEx.getSubscriberId();
        }
        return imsi;
    }

    private File detectionFileExist(String infoFileAbsolutePath) {
        File file = new File(infoFileAbsolutePath);
        return file.exists() ? file : null;
    }

    private File createInfoFile(String infoFileAbsolutePath) {
        logger.debug("createInfoFile: " + infoFileAbsolutePath);
        File infoFile = new File(infoFileAbsolutePath);
        File parent = infoFile.getParentFile();
        // Creates any missing directories on the path so that createNewFile can succeed.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        try {
            infoFile.createNewFile();
        } catch (IOException e) {
            infoFile = null;
            logger.debug(e.getMessage());
        }
        return infoFile;
    }

    private void deleteFile(String absolutePath) {
        logger.debug("deleteFile: " + absolutePath);
        File file = new File(absolutePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Drops the first uploadedLength bytes by moving the remainder to the start of the file and
     * truncating it. If the file is no longer than uploadedLength, it is deleted instead. For
     * example, with a 500-byte file and 300 bytes uploaded, it reads 200 bytes from offset 300,
     * writes them at offset 0, and sets the length to 200.
     */
    private void removeUploadedBytes(String absolutePath, long uploadedLength) {
        File file = new File(absolutePath);
        if (!file.exists()) {
            return;
        }
        if (file.length() <= uploadedLength) {
            deleteFile(absolutePath);
            return;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            // The remainder is held in memory in one array sized by an int cast of the difference.
            byte[] rest = new byte[(int) (randomAccessFile.length() - uploadedLength)];
            randomAccessFile.seek(uploadedLength);
            randomAccessFile.readFully(rest);
            randomAccessFile.seek(0);
            randomAccessFile.write(rest);
            randomAccessFile.setLength(rest.length);
        } catch (IOException e) {
            logger.debug(e.getMessage());
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    logger.debug(e.getMessage());
                }
            }
        }
    }

    private String getInfoFileAbsolutePath(String tag) {
        String dir;
        // Uses external storage when it is mounted, otherwise the app's files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            dir = MapStatic.app.getFilesDir().getAbsolutePath();
        }
        // The tag is appended directly to the directory, with nothing between it and the
        // separator.
        String infoFileAbsolutePath = dir + "/jalnovio/naviTrack/" + tag;
        return infoFileAbsolutePath;
    }

    /**
     * Writes each track as "[beginTime,endTime,roadName,count,lng,lat,...]" with coordinates
     * scaled by 1e6, AES-encrypts the text and appends ";". Returns an empty array when
     * encryption yields nothing.
     */
    private byte[] getDataBytes(List<NaviTrackRecorder.NaviTrack> res) {
        StringBuilder result = new StringBuilder("");
        for (NaviTrackRecorder.NaviTrack item : res) {
            result.append("[");
            result.append(item.beginTime + ",");
            result.append(item.endTime + ",");
            result.append(item.roadName + ",");
            result.append("" + item.coords.size());
            for (NaviLatLng coord : item.coords) {
                // Each value is scaled by a million and cast to int, which cuts off the rest. For
                // example, 116.397128 becomes 116397128.
                result.append("," + (int) (coord.getLongitude() * 1e6) + ",");
                result.append("" + (int) (coord.getLatitude() * 1e6));
            }
            result.append("]");
        }
        String value = AESUtil.encrypt(result.toString(), ENCRYPT_KEY);
        // An empty array means the save task appends nothing to the file.
        if (StringUtils.isBlank(value)) {
            return new byte[0];
        }

        result = new StringBuilder();
        result.append(value);
        result.append(";");

        // The ";" marks the end of each encrypted record, because records from successive saves
        // sit back to back in one file.
        return result.toString().getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Packs cycleId into a new 8-byte array at offset 0, in the layout ConvertHelper.writeNetLong
     * produces.
     */
    private byte[] getNetLongData(long cycleId) {
        byte[] results = new byte[8];
        ConvertHelper.writeNetLong(results, cycleId, 0);
        return results;
    }

    // 合并多个byte[]数组
    private byte[] margeBytes(List<byte[]> resou) {
        int dstNum = 0;
        for (byte[] bytes : resou) {
            dstNum += bytes.length;
        }
        byte[] dst = new byte[dstNum];
        int beforLen = 0;
        for (byte[] bytes : resou) {
            System.arraycopy(bytes, 0, dst, beforLen, bytes.length);
            beforLen += bytes.length;
        }
        return dst;
    }

    /**
     * One shared HandlerThread that is started on the first post and then runs every save, upload
     * and trim task in order.
     */
    static class UploadTrackThread extends HandlerThread {
        private static UploadTrackThread instance =
                new UploadTrackThread("UploadTrackThread");
        private Handler mHandler;

        private UploadTrackThread(String name) {
            super(name);
        }

        public static UploadTrackThread getInstance() {
            return instance;
        }

        private void init() {
            // Starts the thread only if it is not running.
            if (!isAlive()) {
                start();
            }
        }

        @Override
        protected void onLooperPrepared() {
            if (mHandler == null) {
                // Runs on the new thread once its looper exists. getHandler may create the handler
                // first from the caller's thread, which is why both places check for null.
                mHandler = new Handler(getLooper());
            }
        }

        private Handler getHandler() {
            if (mHandler == null) {
                mHandler = new Handler(getLooper());
            }
            return mHandler;
        }

        public boolean postRunnable(Runnable run) {
            init();
            // getLooper waits for a started thread's looper, so posting right after start still
            // reaches this thread. The boolean from Handler.post is passed back to the caller.
            return getHandler().post(run);
        }
    }
}
