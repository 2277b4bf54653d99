/*
 * Turns the stream of navigation updates into track segments, one per road. put keeps only the
 * latest coordinate and road name in mNaviItem. A Timer samples that item every two seconds in
 * process, adds the sample to the current track while the road name stays the same, and moves the
 * track into mResultTracks when the name changes. stop cancels the timer, may close the open
 * track, and hands the finished tracks to NaviTrackFileManager.save. init should come before start
 * so that saving and upload have a context, and upload is refused while recording.
 */
package com.autonavi.minimap.navi;

import android.content.Context;
import android.text.TextUtils;

import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NaviTrackRecorder {
    private static final String LOG_TAG = NaviTrackRecorder.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Sampling period in milliseconds. Updates that arrive between ticks overwrite each other, so
     * each tick adds at most one coordinate.
     */
    private static final int REPEAT_TIME_SPAN = 2000;

    private static NaviTrackRecorder mInstance = new NaviTrackRecorder();

    private Context mContext;
    /**
     * True while mNaviItem holds a sample that process has not yet used.
     */
    private boolean mNaviItemAvail;
    private NaviItem mNaviItem;
    private NaviTrack mCurrentTrack;
    private Timer mRecordTimer;
    private volatile boolean mIsRecording;
    private List<NaviTrack> mResultTracks = new ArrayList<>();

    public static NaviTrackRecorder instance() {
        return mInstance;
    }

    private NaviTrackRecorder() {
        mNaviItem = new NaviItem();
    }

    public void init(Context context) {
        logger.debug("init");
        mContext = context;
    }

    public void start() {
        // Calling start again while recording does nothing.
        if (mIsRecording) {
            return;
        }

        logger.debug("start");
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer.purge();
        }

        mRecordTimer = new Timer();
        // The first run happens at once, with a delay of 0. Each run takes the mResultTracks lock,
        // so it cannot interleave with the end-of-recording steps in stop.
        mRecordTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (mResultTracks) {
                    process();
                }
            }
        }, 0, REPEAT_TIME_SPAN);
        mIsRecording = true;
    }

    public void stop() {
        if (!mIsRecording) {
            return;
        }

        logger.debug("interruptTimer");
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer.purge();
            mRecordTimer = null;
        }

        synchronized (mResultTracks) {
            // The flag is cleared inside the lock, so a timer run waiting on the lock then returns
            // early in process.
            mIsRecording = false;
            forceProcess();
            save();
            // Resetting these makes the next start begin a new track and ignore a sample left over
            // from this session.
            mCurrentTrack = null;
            mNaviItemAvail = false;
        }
    }

    public void upload() {
        if (!mIsRecording) {
            logger.debug("upload");
            NaviTrackFileManager.instance().upload(mContext);
        } else {
            logger.debug("upload failed while recording");
        }
    }

    static class NaviItem {
        public NaviLatLng coord;
        public String roadName;

        private NaviItem() {}
    }

    public static class NaviTrack {
        public long beginTime;
        public long endTime;
        public String roadName = "";
        public List<NaviLatLng> coords = new ArrayList<>();
    }

    public void put(NaviInfo naviInfo) {
        if (!mIsRecording) {
            logger.debug("put: !mIsRecording");
            return;
        }

        if (naviInfo == null) {
            logger.debug("put: naviInfo == null");
            return;
        }

        NaviLatLng coord = naviInfo.getCoord();
        if (coord == null) {
            logger.debug("put: coord == null");
            return;
        }

        String roadName = naviInfo.getCurrentRoadName();
        if (TextUtils.isEmpty(roadName)) {
            logger.debug("put: roadName isEmpty");
            // A fixed default name is used instead, so nameless stretches still form their own
            // track.
            roadName = "无名道路";
        }

        // Locked on mNaviItem so that process never reads a coordinate and road name from two
        // different updates.
        synchronized (mNaviItem) {
            mNaviItem.coord = coord;
            mNaviItem.roadName = roadName;
            mNaviItemAvail = true;
        }
    }

    private void process() {
        if (!mIsRecording) {
            logger.debug("process: !mIsRecording");
            return;
        }

        synchronized (mNaviItem) {
            // Without a new sample since the last tick nothing is added, so a stalled feed does
            // not repeat points.
            if (!mNaviItemAvail) {
                return;
            }

            if (mCurrentTrack == null) {
                mCurrentTrack = new NaviTrack();
                mCurrentTrack.beginTime = System.currentTimeMillis();
                mCurrentTrack.roadName = mNaviItem.roadName;
                mCurrentTrack.coords.add(mNaviItem.coord);
            } else if (mCurrentTrack.roadName.equals(mNaviItem.roadName)) {
                mCurrentTrack.coords.add(mNaviItem.coord);
            } else {
                mCurrentTrack.endTime = System.currentTimeMillis();
                mResultTracks.add(mCurrentTrack);

                mCurrentTrack = new NaviTrack();
                mCurrentTrack.beginTime = System.currentTimeMillis();
                mCurrentTrack.roadName = mNaviItem.roadName;
                mCurrentTrack.coords.add(mNaviItem.coord);
            }
            mNaviItemAvail = false;
            logger.debug("process: roadName=" + mNaviItem.roadName + ";coord=" + mNaviItem.coord);
        }
    }

    private void forceProcess() {
        RequestInfo requestInfo = LoginManager.instance().getRequestInfo();
        // The open track is closed only for the billing bind type. Otherwise stop discards it when
        // it sets mCurrentTrack to null, but tracks that are already closed are still saved.
        if (requestInfo.getBindType() != RequestInfo.BindType.billing) {
            logger.debug("forceProcess : type != BindType.billing");
            return;
        }

        if (mCurrentTrack != null) {
            mCurrentTrack.endTime = System.currentTimeMillis();
            mResultTracks.add(mCurrentTrack);
            logger.debug("forceProcess: done");
        }
    }

    private void save() {
        if (mResultTracks.isEmpty()) {
            return;
        }
        // If any coordinate is not positive, nothing is saved and the tracks are discarded.
        if (!checkTracksCoords()) {
            // A new list is assigned rather than clearing the old one, because the old list may
            // already have been passed to NaviTrackFileManager.save.
            mResultTracks = new ArrayList<>();
            return;
        }
        NaviTrackFileManager.instance().save(mContext, mResultTracks);
        mResultTracks = new ArrayList<>();
        logger.debug("save");
    }

    /**
     * Returns false at the first coordinate whose latitude or longitude is zero or negative. An
     * empty list passes.
     */
    private Boolean checkTracksCoords() {
        int sizeTracks = mResultTracks.size();
        int sizeCoords = 0;
        int i = 0;
        int j = 0;

        for (i = 0; i < sizeTracks; i++) {
            sizeCoords = mResultTracks.get(i).coords.size();
            for (j = 0; j < sizeCoords; j++) {
                if (mResultTracks.get(i).coords.get(j).getLatitude() <= 0 || mResultTracks.get(i).coords.get(j).getLongitude() <= 0) {
                    return false;
                }
            }
        }

        return true;
    }
}
