/*
 * Uploads a portrait bitmap as Base64 on a background thread while a cancellable waiting dialog is
 * shown, then reports to a listener on the UI thread. onPreExecute creates the dialog.
 * doInBackground builds the requester and maps the response to 0 for success or 1 for failure.
 * onPostExecute dismisses the dialog and calls onSuccess or onFailed. The requester field is
 * written on the worker thread and read by the dialog's cancel handler.
 */
package com.autonavi.jalnovio.task;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.requester.road_live.EditorPortraitRoadLiveRequester;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.BitmapConverter;

import java.io.IOException;

public class UploadUserPotraitTask extends AsyncTask<Void, Void, Integer> {
    Context mContext = null;
    Bitmap mPotraitBitmap = null;
    private CustomWaitingDialog mWaitingDialog = null;
    private EditorPortraitRoadLiveRequester mRequester = null;
    OnUploadUserPotraitListenner mUploadUserPotraitListenner = null;

    public UploadUserPotraitTask(Context context, Bitmap potraitBitmap, OnUploadUserPotraitListenner uploadUserPotraitListenner) {
        mContext = context;
        mPotraitBitmap = potraitBitmap;
        mUploadUserPotraitListenner = uploadUserPotraitListenner;
    }

    public void setUploadUserPotraitListenner(OnUploadUserPotraitListenner listenner) {
        mUploadUserPotraitListenner = listenner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Cancelling the dialog flags the task as cancelled and aborts any request in flight;
        // mRequester is still null if the user cancels before doInBackground creates it.
        mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.headimage_loading, true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
                if (mRequester != null) {
                    mRequester.abort();
                }
            }
        });
        mWaitingDialog.show();
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        super.onPostExecute(errorCode);

        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }

        // A cancelled task notifies no listener, though the dialog has already been dismissed
        // above.
        if (isCancelled()) {
            return;
        }

        if (null != mUploadUserPotraitListenner) {
            if (errorCode == 0) {
                // Hands back the same bitmap that was uploaded.
                mUploadUserPotraitListenner.onSuccess(mPotraitBitmap);
            } else {
                mUploadUserPotraitListenner.onFailed();
            }
        }

    }

    @Override
    protected Integer doInBackground(Void... params) {
        int errorCode = 0;
        String base64Portrait = BitmapConverter.bitmapToBase64(mPotraitBitmap, false);
        mRequester = new EditorPortraitRoadLiveRequester(mContext, base64Portrait);
        try {
            HttpResponseAp<Void> response = mRequester.request();
            // Only a status of exactly "success" counts; a null response or any other status
            // yields 1.
            if (response != null && "success".equals(response.getStatus())) {
                errorCode = 0;
            } else {
                errorCode = 1;
            }

        } catch (IOException e) {
            errorCode = 1;
            e.printStackTrace();
        }

        return errorCode;
    }

    public interface OnUploadUserPotraitListenner {
        public void onSuccess(Bitmap potraitbitmap);

        public void onFailed();
    }

}
