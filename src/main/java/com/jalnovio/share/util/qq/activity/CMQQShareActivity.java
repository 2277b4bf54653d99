/*
 * Launches a QQ share as soon as the activity is created and closes once a result comes back.
 * onCreate reads the share fields from the launching intent's extras, passes them into the
 * CMQQShareInner builder, and starts the share. The image bitmap does not travel in the bundle; an
 * int index is sent and resolved through ShareBitmapCacher. onActivityResult hands the result to
 * the Tencent SDK with a listener that does nothing, then finishes.
 */
package com.jalnovio.share.util.qq.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.qq.CMQQShareInner;
import com.jalnovio.share.util.tool.BaseConstant;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class CMQQShareActivity extends BaseShareActivity {

    public static final String CMQQ_KEY_REFLINK = "reflink";
    public static final String CMQQ_KEY_TEXT = "text";
    public static final String CMQQ_KEY_TITLE = "title";
    public static final String CMQQ_KEY_IMAGEBITMAP = "imagebitmap";
    public static final String CMQQ_KEY_IMAGEURL = "imageurl";

    public CMQQShareInner mShareInner;
    private Tencent mTencent;

    private String mRefLink = "";
    private String mText = "";
    private String mTitle = "";
    private Bitmap mImageBitmap = null;
    private String mImageUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTencent = Tencent.createInstance(BaseConstant.getQQAppId(), this);
        mShareInner = CMQQShareInner.newInstance(this);
        handleData(getIntent().getExtras());
        doshare();
    }

    /**
     * Requires non-null extras, since a null bundle throws NullPointerException on the first
     * getString. A missing key returns null, which replaces the empty-string default.
     */
    private void handleData(Bundle data) {

        mRefLink = data.getString(CMQQ_KEY_REFLINK);

        mText = data.getString(CMQQ_KEY_TEXT);

        mTitle = data.getString(CMQQ_KEY_TITLE);

        mImageUrl = data.getString(CMQQ_KEY_IMAGEURL);

        // -1 is the default and means no cached bitmap, so mImageBitmap stays null. Any index of 0
        // or more, such as 2, is passed to takeBitmap(2).
        int bitMapIndex = data.getInt(CMQQ_KEY_IMAGEBITMAP,-1);
        if(bitMapIndex > -1){
            mImageBitmap = ShareBitmapCacher.getInstance().takeBitmap(bitMapIndex);
        }

    }

    /**
     * Every setter must run before buildParams, because share sends whatever buildParams assembled
     * from the values set so far.
     */
    private void doshare() {
        mShareInner.setImageUrl(mImageUrl)
                .setImage(mImageBitmap)
                .setTargetUrl(mRefLink)
                .setSummary(mText)
                .setTitle(mTitle)
                .buildParams()
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CMQQShareActivity.ShareUiListenner shareUiListenner = new CMQQShareActivity.ShareUiListenner();
        Tencent.onActivityResultData(requestCode, resultCode, data, shareUiListenner);
        // Finishes on every result, whatever its requestCode, so the activity never stays open
        // after the SDK returns.
        finish();
    }

    public class ShareUiListenner implements IUiListener {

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
