/*
 * Keeps a local set of launch splash images in step with a server and picks the one to show now.
 * requestSplashyImages, at most once per REQUESTTIMESPAN, posts work to a single background
 * HandlerThread. That work fetches the current splash IDs and reconciles them with DbContext
 * records in checkSplashyId. It then fills in missing metadata in checkSplashyInfo, and downloads,
 * crops and saves each image as a PNG under the app's files directory in checkImage.
 * getCurrentTimeSplashyBitMap reads those records and files back, caching the chosen file and its
 * end time. init(DbContext) must run before the first instance(), because the constructor and the
 * IMAGEPATH initializer read the static mContext.
 */
package com.autonavi.jalnovio.splashy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.db.DbRTException;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.jalnovio.net.msp.SplashyImageCheckReuqester;
import com.autonavi.jalnovio.net.msp.SplashyImageObtainRequester;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SplashyImageManager {

    public static final String LOG_TAG = "SplashyImageManager";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static final byte[] lock_byte = new byte[0];
    private static final String FOLDERNAME = "splashy";

    public static final String SPLASHY_ENDTIME_TAG = "EndTime";
    public static final String SPLASHY_STARTTIME_TAG = "StartTime";
    public static final String SPLASHY_TAG = "Splash";
    public static final String SPLASHY_ID_TAG = "SplashID";
    public static final String SPLASHY_URL_TAG = "SplashURL";

    /***不可用**/
    public static final int SPLASHY_STATE_UNAVAILABLE = 0;
    /***可用**/
    public static final int SPLASHY_STATE_AVAILABLE = 1;
    /**有可用的未下载闪屏*/
    public static final int SPLASHY_STATE_UNDOWNLOAD = 2;
    /***已下载**/
    public static final int SPLASHY_STATE_DOWNLOADED = 3;

    /****new 一个启动页的最小请求时间 单位 ms */
    public static final int REQUESTTIMESPAN = 86400000;

    /**
     * Field initializers run before the constructor body, so this reads mContext during
     * construction; a null mContext here throws before the constructor runs.
     */
    private final String IMAGEPATH = getImagePath();

    private static SplashyImageManager instance;
    private static Context mContext;
    private static DbContext mDbContext;
    /**
     * Zero means no request yet in this process; the value lives only in memory, so a new process
     * requests again.
     */
    private long lastRequestTimeMillis = 0L;

    /**
     * End time of the cached splash; zero forces getCurrentTimeSplashyBitMap to query the database
     * again.
     */
    private long mLastSplashyEndTime = 0;

    /**
     * Set together with mLastSplashyEndTime, so a nonzero end time means this is non-null.
     */
    private File mSplashyFile;
    /**
     * Screen size in pixels, captured once at construction and used as the target aspect ratio
     * when cropping downloaded images.
     */
    private int mWidth;
    private int mHeight;

    private UserInfo mUserInfo = null;

    private RequestInfo mRequestInfo = null;

    /**
     * Singleton worker thread that is started lazily on the first post, so no thread exists until
     * splash work is requested.
     */
    static class SplashyHandlerThread extends HandlerThread {

        private Handler mHandler;
        private static SplashyHandlerThread instance = new SplashyHandlerThread(
                "SplashyHandlerThread");

        private SplashyHandlerThread(String name) {
            super(name);
        }

        public static SplashyHandlerThread instance() {
            return instance;
        }

        /**
         * isAlive is false before start, so the first post starts the thread and later posts reuse
         * it.
         */
        private void init() {
            if (!isAlive()) {
                start(); // start myself, this thread
            }
        }

        @Override
        protected void onLooperPrepared() {
            // Creates the Handler on the worker thread as soon as its looper exists, so later
            // posts find it ready.
            getHandler();
        }

        /**
         * getLooper waits until the started thread has prepared its looper, so a Handler built
         * here from another thread is still bound to the worker.
         */
        private Handler getHandler() {
            if (mHandler == null) {
                mHandler = new Handler(getLooper());
            }
            return mHandler;
        }

        public boolean post(Runnable r) {
            init();
            // Messages posted before the looper runs are queued and handled once it starts.
            return getHandler().post(r);
        }
    }

    /**
     * The user and request info references are captured once, and every later requester is built
     * from these same references.
     */
    private SplashyImageManager() {
        mUserInfo = UserInfoManager.instance().getUserInfo();
        mRequestInfo = LoginManager.instance().getRequestInfo();

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
    }

    // Init the class.
    public static void init(DbContext dbContext) {
        // Calling this again after the instance exists changes the DbContext used by later calls,
        // but not the screen size or image path already captured.
        mDbContext = dbContext;
        mContext = dbContext.getContext();
    }

    /**
     * Double-checked creation: the unsynchronized check skips locking once the instance exists,
     * and the second check inside the lock stops two threads from both constructing it.
     */
    public static SplashyImageManager instance() {
        if (instance == null) {
            synchronized (lock_byte) {
                if (instance == null) {
                    instance = new SplashyImageManager();
                }
            }
        }
        return instance;
    }

    private String getImagePath() {
        return new File(mContext.getFilesDir(), FOLDERNAME).getAbsolutePath();
    }

    /**
     * Returns the file named name inside dirPath, or null when name is null, canonicalisation
     * fails, or the resolved path leaves the directory. For example, a name of "../x" resolves
     * beside the folder and yields null.
     */
    private static File resolveSplashyFile(String dirPath, String name) {
        if (name == null) {
            return null;
        }
        File dir = new File(dirPath);
        File file = new File(dir, name);
        try {
            // Appending the separator stops a sibling such as "splashy2/..." from passing the
            // prefix test.
            String base = dir.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /**
     * Throttles server checks to one per 86400000 ms (24 hours). For example, after a request at
     * time T, a call at T plus one hour does nothing. The timestamp is recorded before the request
     * runs, so a failed request also waits a full span before retrying.
     */
    public void requestSplashyImages() {
        long currentTime = System.currentTimeMillis();
        if (lastRequestTimeMillis == 0L || currentTime - lastRequestTimeMillis >= REQUESTTIMESPAN) {
            //记录新请求新闪屏的时间戳
            lastRequestTimeMillis = currentTime;
            // Clears the cached end time so the next getCurrentTimeSplashyBitMap re-reads the
            // database, which this run may change.
            mLastSplashyEndTime = 0;

            logger.debug("start request SplashyIds");
            //请求所有的闪屏ID
            SplashyHandlerThread.instance().post(new Runnable() {

                @Override
                public void run() {
                    // Runs on the worker thread, so the requester and the later download steps
                    // stay off the caller's thread.
                    SplashyImageCheckReuqester reuqester = new SplashyImageCheckReuqester(mContext,
                            mUserInfo,
                            mRequestInfo);

                    // Looper.myLooper() here is the worker thread's looper, since run() executes
                    // on that thread.
                    reuqester.request(new HttpTaskMsp.MspListener<ArrayList<String>>() {

                        @Override
                        public void onFinished(
                                HttpResponseMsp<ArrayList<String>> ret) {
                            ResultCode resultCode = ret.getResultCode();
                            ArrayList<String> resultList = ret.getInput();
                            logger.debug("SplashyImageCheckReuqester resultCode = "
                                    + resultCode.getValue() + "; resultList = "
                                    + resultList);

                            // Only a successful, non-empty ID list triggers reconciliation; an
                            // error or an empty list leaves the existing records and files
                            // untouched.
                            if (resultCode == ResultCode.ok) {
                                if (resultList != null && resultList.size() > 0) {
                                    checkSplashyId(resultList);
                                }
                            }
                        }

                        @Override
                        public void onIOException(IOException e) {
                            logger.debug("request IOException; e = "
                                    + e.getMessage());
                        }
                    }, Looper.myLooper());
                }
            });
        }
    }

    /**
     * Splits the available database records against the server's IDs. Records whose ID is absent
     * are marked unavailable and their image deleted; matched IDs are removed from idList so that
     * what remains are new IDs. idList is modified in place. If an ID appears twice in it, only
     * one copy is removed, and the other becomes an extra new record.
     */
    private void checkSplashyId(ArrayList<String> idList) {
        ArrayList<SplashyImage> splashyImageList = new ArrayList<SplashyImage>();
        //获取可用闪屏
        SplashyImage condition = new SplashyImage();
        condition.setAvailableState(SPLASHY_STATE_AVAILABLE);

        List<SplashyImage> dbList = mDbContext.getList(condition);

        List<SplashyImage> delImageList = new ArrayList<SplashyImage>();
        for (SplashyImage splashyImage : dbList) {
            int index = idList.indexOf(splashyImage.getSplashID());
            if (index == -1) {
                splashyImage.setAvailableState(SPLASHY_STATE_UNAVAILABLE);

                File delImage = resolveSplashyFile(IMAGEPATH, splashyImage.getSplashID());
                // A failed or refused delete is only logged; the record is still marked
                // unavailable below.
                boolean deleteState = delImage != null && delImage.delete();

                delImageList.add(splashyImage);
                logger.debug("splashyImage has depressed, splashyId = "
                        + splashyImage.getSplashID() + "delete success = "
                        + deleteState);
            } else {
                splashyImageList.add(splashyImage);
                idList.remove(index);
                logger.debug("db has this splashyImage info, splashyId = "
                        + splashyImage.getSplashID());
            }
        }
        //更新数据库中多余的闪屏记录
        if (delImageList.size() != 0) {
            // All dropped records are written back in one update call, and only when there are
            // any.
            mDbContext.update(delImageList);
        }

        //为新的闪屏ID创建记录
        for (String splashyId : idList) {
            // New records are not stored yet; they are added to the database after their metadata
            // arrives in checkSplashyInfo.
            SplashyImage splashyImage = new SplashyImage();
            logger.debug("create new splashyiamge, id = " + splashyId);
            splashyImage.setSplashID(splashyId);
            splashyImage.setAvailableState(SPLASHY_STATE_AVAILABLE);
            splashyImage.setDownloadState(SPLASHY_STATE_UNDOWNLOAD);

            splashyImageList.add(splashyImage);
        }
        checkSplashyInfo(splashyImageList);
    }

    /**
     * A record lacking a URL or either time first fetches its metadata from the server and
     * continues to checkImage from the callback. A complete record goes to checkImage directly, on
     * the calling thread.
     */
    private void checkSplashyInfo(ArrayList<SplashyImage> splashyImageList) {
        for (final SplashyImage splashyImage : splashyImageList) {
            if (TextUtils.isEmpty(splashyImage.getSplashURL()) || splashyImage.getStartTime() == null
                    || splashyImage.getEndTime() == null) {
                logger.debug("SplashyImage start SplashyImageObtainRequester, id = "
                        + splashyImage.getSplashID());

                SplashyImageObtainRequester requester = new SplashyImageObtainRequester(mContext, mUserInfo,
                        mRequestInfo, splashyImage);
                requester.request(new HttpTaskMsp.MspListener<SplashyImage>() {

                    @Override
                    public void onFinished(HttpResponseMsp<SplashyImage> ret) {
                        ResultCode resultCode = ret.getResultCode();
                        SplashyImage resultSplashyImage = ret.getInput();

                        if (resultCode == ResultCode.ok) {
                            logger.debug("SplashyImageObtainRequester ResultCode = "
                                    + resultCode.getValue()
                                    + "; SplashyImage = "
                                    + resultSplashyImage);
                            try {
                                // The record is added first; if the database rejects it with
                                // DbRTException, it is updated instead, so both new and existing
                                // IDs are stored.
                                mDbContext.add(resultSplashyImage);
                            } catch (DbRTException e) {
                                logger.debug("can not add into db, SplashyImage = "
                                        + resultSplashyImage);
                                mDbContext.update(resultSplashyImage);
                            }

                            // Uses the object returned by the server, not the loop variable, so
                            // the download works from the fetched URL and state.
                            checkImage(resultSplashyImage);
                        } else {
                            logger.debug("SplashyImageObtainRequester ResultCode = "
                                    + resultCode.getValue() + "; Splashyid = "
                                    + splashyImage.getSplashID());
                        }
                    }

                    @Override
                    public void onIOException(IOException e) {
                        logger.debug("SplashyImageObtainRequester IOException, Splashyid = "
                                + splashyImage.getSplashID()
                                + "; e = "
                                + e.getMessage());
                    }
                }, Looper.myLooper());
            } else {
                logger.debug("not need request SplashyImageObtainRequester, splashyImage = "
                        + splashyImage);

                checkImage(splashyImage);
            }
        }
    }

    /**
     * Downloads the image synchronously on the calling thread. It writes the bytes to a temp file,
     * decodes it, crops it to the screen ratio, and saves a PNG at the final path. Only then does
     * it mark the record downloaded. On any failure the record keeps its state, so the next check
     * tries again.
     */
    private void checkImage(SplashyImage splashyImage) {
        //如果图片文件夹不存在就创建
        File dir = new File(IMAGEPATH);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }

        //创建或获得闪屏的图片文件
        File file = resolveSplashyFile(IMAGEPATH, splashyImage.getSplashID());
        if (file == null) {
            logger.debug("invalid splashy id, image = " + splashyImage);
            return;
        }
        // A file that exists while the record still says not downloaded counts as incomplete, so
        // it is deleted and fetched again.
        if (!file.exists() || splashyImage.getDownloadState().intValue() == SplashyImageManager.SPLASHY_STATE_UNDOWNLOAD) {
            if (file.exists()) {
                file.delete();
            }
            logger.debug("start request imageurl, url = "
                    + splashyImage.getSplashURL());

            IHttpTask mTask = HttpTaskFactoryOM.instance().createAutoHttpTask(
                    mContext, splashyImage.getSplashURL());
            IHttpResponse response = null;
            InputStream input = null;
            OutputStream output = null;
            try {

                response = mTask.request();
                // Only status 200 proceeds; any other status returns with the database unchanged.
                if (response.getStatusCode() != 200) {
                    logger.debug("request imageurl false, StatusCode = "
                            + response.getStatusCode() + "; image = "
                            + splashyImage);
                    return;
                }
                input = response.getInputStream();

                //启动页保存为临时文件
                File tempfile = resolveSplashyFile(IMAGEPATH, splashyImage.getSplashID()
                        + ".temp");
                if (tempfile == null) {
                    logger.debug("invalid splashy id, image = " + splashyImage);
                    return;
                }
                output = new FileOutputStream(tempfile);

                byte buf[] = new byte[4096];
                int len = -1;
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
                // Closed before decoding so every written byte is on disk when BitmapFactory reads
                // the file.
                output.close();

                logger.debug("download temp, id = " + splashyImage.getSplashID() + " file size = "
                        + tempfile.length());

                long start = System.currentTimeMillis();
                //解析为bitmap
                Bitmap tempBitmap = BitmapFactory.decodeFile(tempfile.getAbsolutePath());
                // The temp file is removed whether or not decoding produced a bitmap.
                boolean deleteResult = tempfile.delete();
                logger.debug("delete temp file : " + tempfile.getAbsolutePath() + ", success = " + deleteResult);

                if (tempBitmap != null) {
                    Bitmap bitmap = adjustBitmap(tempBitmap, mWidth, mHeight);//bitmap 自适应裁剪处理
                    long end = System.currentTimeMillis();
                    logger.error("adjust cost = " + (end - start));
                    output = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality argument for this format.
                    bitmap.compress(Bitmap.CompressFormat.PNG,
                            100, output);
                    bitmap.recycle();
                    // The state changes only after the PNG has been written, so a crash mid-write
                    // leaves the record to be downloaded again.
                    splashyImage.setDownloadState(SplashyImageManager.SPLASHY_STATE_DOWNLOADED);
                    mDbContext.update(splashyImage);

                    logger.debug("download finish, id = " + splashyImage.getSplashID() + " file size = "
                            + file.length());
                } else {
                    logger.debug("download image bitmap decode is empty, splashyImage = "
                            + splashyImage);
                }
            } catch (IOException e) {
                logger.debug("request imageurl error, url = "
                        + splashyImage.getSplashURL() + "; e = " + e.getMessage());
            } catch (OutOfMemoryError e) {
                logger.debug("request imageurl error, url = "
                        + splashyImage.getSplashURL() + "; e = " + e.getMessage());
            } finally {
                // Each close swallows its own IOException, so a failure closing one stream does
                // not stop the other from being closed.
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                    } finally {
                        try {
                            if (output != null) {
                                output.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
        } else {
            logger.debug("image is exist, not need request, image = "
                    + splashyImage);
        }
    }

    /**
     * Center-crops, without scaling, to the screen's aspect ratio. temp compares the ratios by
     * cross-multiplying, and is positive when the image is relatively wider. For a 1080x1920
     * screen and a 1200x1920 image, temp = 1920*1200 - 1080*1920 > 0 and moveTemp = 120, so 60 px
     * are cut from each side, leaving 1080 wide. For a 1080x2400 image, moveTemp = 480, so 240 px
     * are cut from the top and the bottom. Equal ratios return the input unchanged.
     */
    private Bitmap adjustBitmap(Bitmap tempBitmap, int screenWidth, int screenHeight) {
        int widthDownload = tempBitmap.getWidth();
        int heightDownload = tempBitmap.getHeight();
        int temp = screenHeight * widthDownload - screenWidth * heightDownload;
        Bitmap bitmap = tempBitmap;
        int moveTemp;
        if (temp > 0) {
            moveTemp = widthDownload - screenWidth * heightDownload / screenHeight;
            // The input is recycled once the crop exists; callers must use only the returned
            // bitmap.
            bitmap = Bitmap.createBitmap(tempBitmap, moveTemp / 2, 0, widthDownload - moveTemp, heightDownload);
            tempBitmap.recycle();
        } else if (temp < 0) {
            moveTemp = heightDownload - screenHeight * widthDownload / screenWidth;
            bitmap = Bitmap.createBitmap(tempBitmap, 0, moveTemp / 2, widthDownload, heightDownload - moveTemp);
            tempBitmap.recycle();
        }

        StringBuilder sb = new StringBuilder();
        // Sizes are logged height first, then width.
        sb.append("windom = ").append(screenHeight).append(" x ").append(screenWidth).append("; ");
        sb.append("download bitmap = ").append(heightDownload).append(" x ").append(widthDownload).append("; ");
        sb.append("adjust bitmap = ").append(bitmap.getHeight()).append(" x ").append(bitmap.getWidth()).append(";");
        logger.debug(sb.toString());
        return bitmap;
    }

    /**
     * Returns null when the file is missing, cannot be opened, or does not decode.
     */
    private Bitmap decodeFile(File file) {
        Bitmap bm = null;
        if (file.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                bm = BitmapFactory.decodeStream(is);
            } catch (FileNotFoundException e) {
                bm = null;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return bm;
    }

    /**
     * When the cached end time is still in the future and its file exists, that file is decoded
     * without a database query. Otherwise it takes the first available, downloaded record whose
     * start-to-end window includes now, caches its end time and file, and decodes it. Returns null
     * when nothing matches.
     */
    public Bitmap getCurrentTimeSplashyBitMap() {
        Bitmap bitmap = null;

        long start = System.currentTimeMillis();
        long currentTime = start;

        if (mLastSplashyEndTime != 0L && mLastSplashyEndTime > currentTime
                && mSplashyFile.exists()) {
            bitmap = decodeFile(mSplashyFile);
        } else {
            SplashyImage condition = new SplashyImage();
            condition.setAvailableState(SPLASHY_STATE_AVAILABLE);
            condition.setDownloadState(SPLASHY_STATE_DOWNLOADED);

            List<SplashyImage> splashyImageList = mDbContext.getList(condition);
            if (splashyImageList != null && splashyImageList.size() > 0) {
                for (SplashyImage splashyImage : splashyImageList) {
                    long endTime = splashyImage.getEndTime();
                    // Both bounds are inclusive, so a splash is still shown at exactly its end
                    // time.
                    if (splashyImage.getStartTime() <= currentTime
                            && endTime >= currentTime) {
                        File splashyFile = resolveSplashyFile(IMAGEPATH,
                                splashyImage.getSplashID());
                        // A record whose ID does not resolve inside the image folder is skipped,
                        // and the search moves on to the next one.
                        if (splashyFile == null) {
                            continue;
                        }
                        //记录最新的当前时间可用的启动页的截至时间
                        mLastSplashyEndTime = endTime;
                        //获取启动页文件
                        mSplashyFile = splashyFile;
                        bitmap = decodeFile(mSplashyFile);
                        break;
                    }
                }
            }
        }

        long end = System.currentTimeMillis();
        logger.error("check splashy cost mills " + (end - start));

        return bitmap;
    }
}
