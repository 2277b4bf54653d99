/*
 * Launches a QZone share as soon as the activity is created and closes once a result comes back.
 * onCreate reads title, text, link, image URL and a bitmap index from the intent extras. It then
 * feeds them into the QZoneShareInner builder, which builds the parameters and shares. The bitmap
 * itself is fetched from ShareBitmapCacher by that index. onActivityResult passes the outcome to
 * the Tencent SDK with a listener that does nothing and finishes the activity.
 */
package com.jalnovio.share.util.qq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.qq.QZoneShareInner;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QZoneShareActivity extends BaseShareActivity {

    public static final String QZone_KEY_REFLINK = "reflink";
    public static final String QZone_KEY_TEXT = "text";
    public static final String QZone_KEY_TITLE = "title";
    public static final String QZone_KEY_IMAGEBITMAP = "imagebitmap";
    public static final String QZone_KEY_IMAGEURL = "imageurl";

    public QZoneShareInner mQZoneShareAPI;
    public Tencent mTencent;

    private String qRefLink = "";
    private String qText = "";
    private String qTitle = "";
    private Bitmap qImageBitmap = null;
    private String qImageUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mQZoneShareAPI = QZoneShareInner.newInstance(this);

        handleData(getIntent().getExtras());

        doShare();
    }

    /**
     * Expects the launching intent to carry extras; if getExtras returns null, the first getString
     * throws. A key that is absent yields null instead of the empty-string default.
     */
    private void handleData(Bundle data) {

        qRefLink = data.getString(QZone_KEY_REFLINK);

        qText = data.getString(QZone_KEY_TEXT);

        qTitle = data.getString(QZone_KEY_TITLE);

        qImageUrl = data.getString(QZone_KEY_IMAGEURL);

        // An index of -1, the value used when the key is absent, leaves qImageBitmap null. A value
        // such as 0 takes that slot from the cacher.
        int bitMapIndex = data.getInt(QZone_KEY_IMAGEBITMAP, -1);
        if (bitMapIndex > -1) {
            qImageBitmap = ShareBitmapCacher.getInstance().takeBitmap(bitMapIndex);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareListener shareListener = new ShareListener();
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        // Runs after the SDK callback on every result, so the screen closes whether the share
        // completed, failed or was cancelled.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Adds no handling of its own, so key events behave as in BaseShareActivity.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Calls the setters in a different order from the QQ activity, but every one of them comes
     * before buildParams, which must run before share.
     */
    public void doShare() {
        mQZoneShareAPI.setTitle(qTitle)
                .setSummary(qText)
                .setImage(qImageBitmap)
                .setTargetUrl(qRefLink)
                .setImageUrl(qImageUrl)
                .buildParams()
                .share();
    }

    public class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

}
