/*
 * Sends a road-live share in the background. It records the share as a draft, compresses and
 * Base64-encodes each picture, and then posts everything through a share requester. The
 * singleton's sendRoadLiveShare wraps the arguments in an AsyncTask that AsyncTaskExecutor runs.
 * The optional listener hears start first, then end, then either success or error, all from
 * AsyncTask's UI-thread hooks. On success the draft is removed; on every failure path the draft
 * stays and its state is changed to 3.
 */
package com.autonavi.jalnovio.roadlive.server;

import android.graphics.Bitmap;
import android.content.Context;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.road_live.ShareRoadLiveRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.ShareRoadLiveResultBean;
import com.autonavi.cmccmap.net.ap.requester.road_live.ShareRoadLiveRequester;
import com.autonavi.jalnovio.roadlive.cache.RoadLiveDraft;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.jalnovio.util.BitmapConverter;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.util.Log;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * description :路况直播相关类
 */
public class RoadLiveSender {

    private static final Logger logger = LoggerFactory.getLogger("RoadLiveSender");

    /**
     * Eager singleton; the constructor is private, so getSender is the only way to reach it.
     */
    private static final RoadLiveSender _SENDER = new RoadLiveSender();

    private RoadLiveSender() {

    }

    public static RoadLiveSender getSender() {
        return _SENDER;
    }

    /**
     * Returns at once, and the outcome arrives only through the listener. The context and the path
     * list must be non-null, because the task reads resources from the context and iterates the
     * list directly.
     */
    public void sendRoadLiveShare(Context context, String desc, String mSelectRoadid,

                                  String selectRoadName, String selectedSectionRoadName, List<String> listFilePath,
                                  String lineString,

                                  OnRoadLiveShareListenner listenner) {

        sendRoadLiveShareRequest(context, desc, mSelectRoadid, selectRoadName, selectedSectionRoadName,
                listFilePath,

                lineString,

                listenner);
    }

    private void sendRoadLiveShareRequest(Context context, String desc, String roadId, String roadName,
                                          String sectionName, List<String> listFilePath, String lineString,
                                          OnRoadLiveShareListenner listenner) {

        // A single null Void is passed as the params array, and doInBackground never reads it.
        AsyncTaskExecutor.execute(new SendAsyncTask(context, desc, roadId, roadName, sectionName,
                listFilePath, lineString, listenner), (Void) null);
    }

    /**
     * Fields are set once in the constructor on the caller's thread and then read in
     * doInBackground on a worker thread.
     */
    static class SendAsyncTask extends AsyncTask<Void, Void, SendAsyncTask.SendResult> {
        Context mContext;

        String mDesc;

        String mRoadID;

        String mRoadName;

        String mSectionName;

        List<String> mFilePaths;

        String mLineString;
        /**
         * The listener is optional, and every callback site checks it for null.
         */
        OnRoadLiveShareListenner mOnRoadLiveShareListenner = null;

        public SendAsyncTask(Context context, String desc, String roadId, String roadName,
                             String sectionName, List<String> listFilePath, String lineString,
                             OnRoadLiveShareListenner listenner) {
            this.mContext = context;
            this.mDesc = desc;
            this.mRoadID = roadId;
            this.mRoadName = roadName;
            this.mSectionName = sectionName;
            this.mFilePaths = listFilePath;
            this.mLineString = lineString;
            this.mOnRoadLiveShareListenner = listenner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mOnRoadLiveShareListenner != null) {
                mOnRoadLiveShareListenner.onRoadLiveSendStart();
            }
        }

        @Override
        protected SendResult doInBackground(Void... params) {

            // Paths are stored in the draft as one comma-joined string, e.g. ["a.jpg", "b.jpg"]
            // becomes "a.jpg,b.jpg".
            String picPaths = StringUtils.joinIterable(mFilePaths, ",");

            // Stays empty when no located city is known; the same value goes to both the draft and
            // the request.
            String cityCode = "";
            City city = SwitchedCurrentCityHelp.getInstance().getLocCityInfo();
            if (city != null) {
                cityCode = city.getAdcode();
            }

            // The draft is saved before any picture is encoded, so a send that fails later still
            // leaves a record; keyID lets onPostExecute remove it or change its state.
            long keyID = RoadLiveDraft.getInstance().addDraft(mDesc, mRoadID, mRoadName, mSectionName,
                    picPaths, mLineString, cityCode);

            List<String> bas64Strs = new ArrayList<String>();

            String base64Str = null;
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // Fallback caps used when display metrics are unavailable.
            int maxWidth = 720;
            int maxHeight = 1280;
            if (dm != null) {
                // Each dimension is capped at the smaller of the screen size and the constant. A
                // 1080x2340 screen gives 720x1280, while a 480x800 screen keeps 480x800.
                maxWidth = dm.widthPixels > PictureConstant.MAX_PIC_WIDTH ? PictureConstant.MAX_PIC_WIDTH
                        : dm.widthPixels;
                maxHeight = dm.heightPixels > PictureConstant.MAX_PIC_HEIHT ? PictureConstant.MAX_PIC_HEIHT
                        : dm.heightPixels;
            }

            for (String filePath : mFilePaths) {
                try {
                    if (!StringUtils.isBlank(filePath) && filePath.startsWith("file://")) {
                        filePath = filePath.replace("file://", "");
                    }

                    Bitmap b = BitmapConverter.compressBitmapFileInBytes(maxWidth, maxHeight,
                            PictureConstant.QUALITY_RATION, filePath, false);
                    base64Str = BitmapConverter.bitmapToBase64(b, false);

                    bas64Strs.add(base64Str);
                } catch (Exception e) {
                    logger.debug("picture read failed: " + e.toString());
                    // One unreadable picture aborts the whole send. The null response then takes
                    // the error path in onPostExecute, and the draft is kept.
                    return new SendResult(keyID, null);
                }
            }

            // Encoded pictures are sent in the same order as the input paths.
            ShareRoadLiveRequester sSRLRequester = new ShareRoadLiveRequesterBuilder(mContext)
                    .setRoadId(mRoadID)
                    .setPicStrs(bas64Strs)
                    .setDesc(mDesc)
                    .setRoadName(mRoadName)
                    .setSectionName(mSectionName)
                    .setLineString(mLineString)
                    .setAdCode(cityCode)
                    .build();

            HttpResponseAp<ShareRoadLiveResultBean> response = null;
            // On IOException the response stays null, which onPostExecute reports as an error.
            try {
                response = sSRLRequester.request();
            } catch (IOException e) {
            }

            return new SendResult(keyID, response);
        }

        @Override
        protected void onPostExecute(SendResult sendResult) {
            // End is signalled before the success or error callback.
            if (mOnRoadLiveShareListenner != null) {
                mOnRoadLiveShareListenner.onRoadLiveSendEnd();
            }

            if (sendResult.response != null) {
                String status = sendResult.response.getStatus();
                // Only the exact status "success" counts, and it also needs a non-null input,
                // which is what the listener receives.
                if (status.equals("success")) {
                    if (sendResult.response.getInput() != null) {
                        RoadLiveDraft.getInstance().removeFromDraft(sendResult.keyID);
                        Log.d("httptaskap", status);
                        if (mOnRoadLiveShareListenner != null) {
                            mOnRoadLiveShareListenner.onRoadLiveSendSucess(sendResult.response.getInput());
                        }
                        // Returning here skips the state change below, so the removed draft is not
                        // touched again.
                        return;
                    } else {
                        logger.debug("getInput() is null");
                        Log.d("httptaskap", "getInput() is null");
                        if (mOnRoadLiveShareListenner != null) {
                            mOnRoadLiveShareListenner.onRoadLiveSendError();
                        }
                    }
                } else {
                    logger.debug("ststus：" + status);
                    Log.d("httptaskap", status);
                    if (mOnRoadLiveShareListenner != null) {
                        mOnRoadLiveShareListenner.onRoadLiveSendError();
                    }
                }
            } else {
                logger.debug("response is null");
                Log.d("httptaskap", "response is null");
                if (mOnRoadLiveShareListenner != null) {
                    mOnRoadLiveShareListenner.onRoadLiveSendError();
                }
            }

            // Reached on every failure path: null response, non-success status, or missing input.
            RoadLiveDraft.getInstance().changeState(sendResult.keyID, 3);

        }

        /**
         * Pairs the draft key with the response so the UI thread can update the draft; the
         * response is null when reading a picture or the request failed.
         */
        public static class SendResult {
            long keyID;

            HttpResponseAp<ShareRoadLiveResultBean> response;

            public SendResult(long keyID, HttpResponseAp<ShareRoadLiveResultBean> response) {
                this.keyID = keyID;
                this.response = response;
            }
        }
    }

    /**
     * The task calls start from onPreExecute, and calls end followed by exactly one of success or
     * error from onPostExecute.
     */
    public interface OnRoadLiveShareListenner {
        void onRoadLiveSendStart();

        void onRoadLiveSendSucess(ShareRoadLiveResultBean shareRoadLiveResultBean);

        void onRoadLiveSendError();

        void onRoadLiveSendEnd();
    }

}
