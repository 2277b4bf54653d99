/*
 * Shares a road-live report. doShare converts the result bean to a share bean and runs
 * RoadLiveShareTask with it. The task posts the bean as JSON through a short-URL requester off the
 * main thread and, on success, appends the returned text as the ugcid parameter of the configured
 * share page. The listener built in doShare shows its own waiting dialog, then passes the link,
 * time, place and first picture URL to ShareBuilder. The task calls every listener callback from
 * onPreExecute or onPostExecute, so they all run on the main thread.
 */
package com.autonavi.jalnovio.roadlive;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.RoadLiveShareHtmlConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.commen.GetShortURLRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.RoadLiveShareBean;
import com.autonavi.jalnovio.net.ap.dataentry.road_live.SingleRoadLiveResultBean;
import com.autonavi.cmccmap.net.ap.utils.commen.RoadLiveShareConverter;
import com.autonavi.jalnovio.roadlive.util.ImageUrlGetter;
import com.autonavi.jalnovio.roadlive.util.ShareBuilder;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.regex.Pattern;

public class RoadLiveShareUtil {

    /**
     * Shared across calls: set in onGetStart and dismissed by the end, cancel and error callbacks.
     */
    static CustomWaitingDialog mDialog = null;

    /**
     * From the task, onGetStart fires before the request; onGetEnd is followed by one of
     * onGetCancle, onGetError or onUrlGet.
     */
    public static interface OnRoadUrlGetListenner {

        public void onGetStart();

        public void onGetEnd();

        public void onGetCancle();

        public void onGetError();

        public void onUrlGet(String url);

    }

    /**
     * params[0] is the object sent as JSON; the String result is the raw response text.
     */
    public static class RoadLiveShareTask extends AsyncTask<Object, Void, String> {

        private CustomWaitingDialog mWatingDialog = null;

        private Context mContext;

        OnRoadUrlGetListenner mRoadUrlGetListenner = null;

        public RoadLiveShareTask(Context context, OnRoadUrlGetListenner roadUrlGetListenner) {
            mContext = context;
            mRoadUrlGetListenner = roadUrlGetListenner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mContext != null) {
                // The dialog is cancelable, and cancelling it calls cancel(true), which interrupts
                // the background request.
                mWatingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.rdlv_wating_share, true,
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                RoadLiveShareTask.this.cancel(true);
                            }
                        });
                mWatingDialog.show();
            }
            if (mRoadUrlGetListenner != null) {
                mRoadUrlGetListenner.onGetStart();
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            GetShortURLRequesterBuilder builder = new GetShortURLRequesterBuilder(mContext);
            try {
                // Only params[0] is used; an IOException or a null response both return null,
                // which onPostExecute reports as an error.
                HttpResponseAp<String> response = builder.setDataForJson(params[0]).build().request();
                if (response != null) {
                    return response.getInput();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mWatingDialog != null) {
                mWatingDialog.dismiss();
            }
            if (mRoadUrlGetListenner != null) {
                mRoadUrlGetListenner.onGetEnd();
            }
            if (isCancelled()) {
                if (mRoadUrlGetListenner != null) {
                    mRoadUrlGetListenner.onGetCancle();
                }
            } else if (StringUtils.isBlank(result)) {
                if (mRoadUrlGetListenner != null) {
                    mRoadUrlGetListenner.onGetError();
                }
            } else {
                // If the configured page is P and the response is 123, the link is P?ugcid=123;
                // the response is appended without encoding.
                String urlString = RoadLiveShareHtmlConfig.getInstance().getConfig() + "?ugcid=" + result;
                if (mRoadUrlGetListenner != null) {
                    mRoadUrlGetListenner.onUrlGet(urlString);
                }
            }
        }
    }

    /**
     * Written in onUrlGet and read right after in the same callback.
     */
    private static String mImageUrl = "";
    private static String mTime = "";
    private static String mAddress = "";
    private static String mLinkUrl = "";

    public static void doShare(final Context context, int style, SingleRoadLiveResultBean fullBean) {
        final RoadLiveShareBean shareBean = RoadLiveShareConverter.convertToRoadLiveShareBean(fullBean, style);
        AsyncTaskExecutor.execute(new RoadLiveShareTask(context, new OnRoadUrlGetListenner() {

            @Override
            public void onUrlGet(String url) {

                mLinkUrl = url;

                String time = shareBean.getTime();

                String address = shareBean.getRoadName() + shareBean.getSectionName();

                String picIds = shareBean.getPicIds();

                // "a,b" gives first id "a"; an empty picIds gives [""], so imageUrl stays null and
                // the share is skipped.
                String[] picIdArray = picIds.split("\\,");

                String imageUrl = (picIdArray.length > 0 && !picIdArray[0].equals("")) ? ImageUrlGetter
                        .getApOriginPicUrl(picIdArray[0]) : null;

                mImageUrl = imageUrl;

                mTime = time;

                mAddress = address;

                // Sharing needs a non-empty link and an image URL; otherwise only a toast is
                // shown.
                if (mLinkUrl != null && !mLinkUrl.equals("") && mImageUrl != null) {
                    String showTime = splitTime(mTime, context);
                    // Strips every '|' from the road name plus section name.
                    String place = mAddress.replace("|", "");
                    ShareBuilder builder = new ShareBuilder();
                    builder.setmRefLink(mLinkUrl)
                            .setmTitle(context.getResources().getString(R.string.tj_andmapstreetshow))
                            .setmImageBitmap(null).setmImageUrl(mImageUrl).setmTime(showTime)
                            .setmPlace(place);
                    // The cast requires the context passed to doShare to be an Activity.
                    builder.doShare((Activity) context);

                } else {
                    Toast.makeText(context, R.string.rdlv_imgrequestfaired, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onGetStart() {
                // Cancelling this dialog goes to onGetCancle, which only dismisses it; the task
                // keeps running.
                mDialog = CmccWaitingDialogBuilder.buildWaitingDialog(context, "正在获取图片信息", true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                onGetCancle();
                            }
                        });
                mDialog.show();
            }

            @Override
            public void onGetEnd() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onGetCancle() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onGetError() {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Toast.makeText(context, R.string.rdlv_requesterror, Toast.LENGTH_SHORT).show();
            }
        }), shareBean);
    }

    private static String splitTime(String oldTime, Context context) {

        if (oldTime == null) {
            return "";
        }
        // Splits on runs of '-', ' ' or ':', so "1-2-3 4:5" becomes five parts and "1" and "2"
        // fill the format; the input needs at least two parts.
        String[] result = Pattern.compile("[- :]+").split(oldTime);
        String time = context.getResources().getString(R.string.rdlv_show_time_info, result[0], result[1]);
        return time;
    }

}
