/*
 * Downloads a region's offline navigation data as an ordered list of parts, one part at a time.
 * mDownloadIndex points at the current part, and the byte counts of the parts before it are cached
 * in mDownloadedSize so that progress covers the whole list. createDownload must run first,
 * because it stores the Context that startDownload passes to each part. Each part reports through
 * the shared downloadBeanListener: its finish starts the next part, and the last finish notifies
 * the registered BeanDownloaderListener and the data manager. Percentages are measured against the
 * sum of all parts' zip sizes.
 */
package com.autonavi.jalnovio.offlinenavi.data;

import android.content.Context;

import java.io.IOException;
import java.util.List;

public class OfflineNaviBeanDownloader {

    private List<OfflineNaviDownloadBean> mDownloadBeans;
    private OfflineNaviDownloadBean mCurDownloadBean;
    /**
     * Index of the part being downloaded; the parts before it count as complete in the progress
     * figures.
     */
    private int mDownloadIndex;
    private Context mContext;
    private long mTotalSize;
    private long mDownloadedSize;
    private BeanDownloaderListener mDownloaderListener;

    public List<OfflineNaviDownloadBean> getDownloadBeans() {
        return mDownloadBeans;
    }

    public void setDownloadBeans(List<OfflineNaviDownloadBean> downloadBeans) {
        this.mDownloadBeans = downloadBeans;
    }

    /**
     * Adds every part's zip size onto mTotalSize rather than onto a fresh sum, so callers run it
     * only while mTotalSize is still 0.
     */
    private long calTotalSize() {
        if (mDownloadBeans != null) {
            for (OfflineNaviDownloadBean info : mDownloadBeans) {
                mTotalSize += info.getZipSize();
            }
        }
        return mTotalSize;
    }

    /**
     * Sums the zip sizes of the parts before index; for sizes 40 and 60 at index 1 this gives 40,
     * and at index 0 it gives 0.
     */
    private void calDownloadedSize(int index) {

        mDownloadedSize = 0;
        if (index == 0 || mDownloadBeans == null) {
            return;
        }
        for (int i = 0; i < index; i++) {
            OfflineNaviDownloadBean info = mDownloadBeans.get(i);
            mDownloadedSize += info.getZipSize();
        }
    }

    /**
     * Resumes at the first unfinished part, but only once some part has a download task and no
     * nonzero index is already set.
     */
    void setDownloadIndex() {
        if (mDownloadIndex > 0) {
            return;
        }
        mDownloadIndex = 0;
        if (mDownloadBeans == null) {
            return;
        }
        if (hasDownloadTask()) {
            // Counts the finished parts from the front and stops at the first unfinished one, so
            // for [finished, finished, unfinished] the index becomes 2.
            for (OfflineNaviDownloadBean info : mDownloadBeans) {
                if (info.getFinish()) {
                    mDownloadIndex++;
                } else {
                    break;
                }
            }
        }

        // If every part is already finished, the index would fall past the end; the data is
        // deleted instead and the download restarts from part 0.
        if (mDownloadIndex >= mDownloadBeans.size()) {
            deleteOfflineNaviData();
            mDownloadIndex = 0;
        }
    }

    void createDownload(Context context) {
        // Only the first call takes effect; later calls keep the stored Context and return.
        if (mContext != null) {
            return;
        }
        mContext = context;

        if (mDownloadBeans == null || mDownloadBeans.size() <= 0) {
            return;
        }

        setDownloadIndex();
        OfflineNaviDownloadBean info = mDownloadBeans.get(mDownloadIndex);
        info.createDownload(mContext);
    }

    void startDownload() {
        // Detaches the listener from every part first, so that only the part started below feeds
        // callbacks into this downloader.
        unRegisterAllListener();

        if (mDownloadBeans == null) {
            return;
        }

        // Caches the bytes of the earlier parts once per part, because each progress callback
        // reports only the current part's bytes.
        calDownloadedSize(mDownloadIndex);

        mCurDownloadBean = mDownloadBeans.get(mDownloadIndex);
        mCurDownloadBean.createDownload(mContext);
        mCurDownloadBean.startDownload();
        mCurDownloadBean.registerDownloadListener(downloadBeanListener);

    }

    void pauseDownload() {

        if (mCurDownloadBean != null) {
            mCurDownloadBean.pauseDownload();
        }
    }

    void cancelDownload() {

        for (OfflineNaviDownloadBean info : mDownloadBeans) {
            info.cancelDownload();
        }
        mDownloadIndex = 0;
        mDownloadedSize = 0;
    }

    void finishDownload() {
        completeDownload();
    }

    void completeDownload() {
        // The current part is the last one when the index reaches size - 1; otherwise the index
        // advances and the next part starts, so three parts finish after indexes 0, 1 and 2.
        if (mDownloadIndex >= mDownloadBeans.size() - 1) {
            if (mDownloaderListener != null) {
                mDownloaderListener.onFinished();
            }
            OfflineNaviDataManager.instance().autoDownload();
            return;
        } else {
            mDownloadIndex += 1;
            startDownload();
        }
    }

    OfflineNaviDownloadBean.DownloadBeanListener downloadBeanListener = new OfflineNaviDownloadBean.DownloadBeanListener() {

        @Override
        public void onZipping() {

        }

        @Override
        public void onStartDownload() {
            // Forwarded only for part 0, so the outer listener sees one start for the whole list
            // rather than one start per part.
            if (mDownloaderListener != null && mDownloadIndex == 0) {
                mDownloaderListener.onStartDownload();
            }
        }

        @Override
        public void onPause() {
            if (mDownloaderListener != null) {
                mDownloaderListener.onPause();
            }
        }

        @Override
        public void onNetworkError(IOException e, Integer reCode) {
            if (mDownloaderListener != null) {
                mDownloaderListener.onNetworkError(e, reCode);
            }
        }

        @Override
        public void onFinished() {
            // Moves on to the next part, or ends the whole download.
            completeDownload();
        }

        @Override
        public void onFileError(IOException e) {
            if (mDownloaderListener != null) {
                mDownloaderListener.onFileError(e);
            }
        }

        @Override
        public void onDownloading(long downLoadSize) {
            if (mDownloaderListener != null) {
                // With parts of 40 and 60 bytes, 30 bytes into the second part gives (40 + 30) /
                // 100 * 100 = 70.
                int percent = getDownloadPercent(downLoadSize);
                mDownloaderListener.onDownloading(percent);
            }
        }
    };

    /**
     * Works out progress without a live callback, by re-deriving the current index and the earlier
     * parts' bytes and then adding the current part's stored downloaded size.
     */
    public int getDownloadPercent() {
        int percent = 0;
        if (mDownloadBeans == null) {
            percent = 0;
        } else {
            if (mTotalSize == 0) {
                calTotalSize();
            }
            setDownloadIndex();

            calDownloadedSize(mDownloadIndex);
            long downLoadSize = mDownloadBeans.get(mDownloadIndex).getDownloadedSize();

            percent = (int) ((mDownloadedSize + downLoadSize) / (float) mTotalSize * 100);
            if (percent > 100) {
                percent = 100;
            }
        }
        return percent;
    }

    public int getDownloadPercent(long downLoadSize) {
        int percent = 0;
        if (mDownloadBeans == null) {
            percent = 0;
        } else {
            if (mTotalSize == 0) {
                calTotalSize();
            }

            percent = (int) ((mDownloadedSize + downLoadSize) / (float) mTotalSize * 100);
            if (percent > 100) {
                percent = 100;
            }
        }
        return percent;
    }

    private void unRegisterAllListener() {
        if (mDownloadBeans == null) {
            return;
        }
        for (OfflineNaviDownloadBean info : mDownloadBeans) {
            info.unRegisterDownloadListener(downloadBeanListener);
        }
    }

    private boolean hasDownloadTask() {
        boolean hasDownloadTask = false;
        for (OfflineNaviDownloadBean info : mDownloadBeans) {
            if (info.hasDownloadTask()) {
                hasDownloadTask = true;
                break;
            }
        }
        return hasDownloadTask;
    }

    public void deleteOfflineNaviData() {
        if (mDownloadBeans == null) {
            return;
        }
        for (OfflineNaviDownloadBean info : mDownloadBeans) {
            info.deleteOfflineNaviData();
        }
    }

    public OfflineNaviDataBeanState getState() {
        OfflineNaviDataBeanState state = OfflineNaviDataBeanState.undownload;
        if (mDownloadBeans == null) {
            return state;
        }
        OfflineNaviDataBeanState resultState = OfflineNaviDataBeanState.undownload;

        // Returns downloading or paused as soon as any part has that state. An undownloaded part
        // that follows a downloaded one makes the result undownload. Otherwise the result is the
        // last part's state, and undownload for an empty list.
        for (OfflineNaviDownloadBean info : mDownloadBeans) {
            resultState = info.getState();

            if (resultState == OfflineNaviDataBeanState.downloading) {
                return OfflineNaviDataBeanState.downloading;
            } else if (resultState == OfflineNaviDataBeanState.paused) {
                return OfflineNaviDataBeanState.paused;
            } else if (resultState == OfflineNaviDataBeanState.undownload
                    && state == OfflineNaviDataBeanState.downloaded) {
                return OfflineNaviDataBeanState.undownload;
            }
            state = resultState;
        }
        return resultState;
    }

    public void registerDownloaderListener(BeanDownloaderListener listener) {
        if (listener == null) {
            return;
        }

        mDownloaderListener = listener;
    }

    /**
     * Clears the listener whatever non-null listener is passed, because only one is held.
     */
    public void unRegisterDownloaderListener(BeanDownloaderListener listener) {
        if (listener == null) {
            return;
        }

        mDownloaderListener = null;
    }

    public interface BeanDownloaderListener {
        void onStartDownload();

        void onPause();

        void onNetworkError(IOException e, Integer reCode);

        void onFinished();

        void onFileError(IOException e);

        void onDownloading(int percent);
    }

}
