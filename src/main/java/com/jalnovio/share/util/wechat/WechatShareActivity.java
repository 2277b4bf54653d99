/*
 * Receives the Bundle from WechatShare, rebuilds the share in this activity with WechatShareInner
 * or WechatMomentsShareInner, sends it to WeChat and finishes at once. Progress reaches the rest
 * of the app as local broadcasts from ShareIntentFactory, tagged with this activity's share key,
 * through the WechatShareKey listener.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.ShareBitmapCacher;
import com.jalnovio.share.util.tool.ShareIntentFactory;

/**
 * 微信分享的中转Activity
 */
public class WechatShareActivity extends BaseShareActivity{

    /**
     * These fields are static and are overwritten on every launch. shareHelper is dropped when
     * the activity is destroyed.
     */
    private static BaseShare shareHelper = null ;
    private static String shareKey = "" ;

    private String refLink = "" ;
    private String text = "" ;
    private String title = "" ;
    private Bitmap image = null ;
    private String imageUrl = "" ;
    private int shareType = 1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras() ;
        readArguments(bundle) ;
        // readArguments must run first, because it creates the shareHelper that doShare uses.
        doShare() ;

        // finish is called right after the request is sent, so the activity does not stay on
        // screen.
        WechatShareActivity.this.finish() ;
    }

    @Override
    protected void onDestroy() {
        shareHelper = null ;
        super.onDestroy();
    }

    private void readArguments(Bundle bundle){
        // getString returns null for a missing key, replacing the "" defaults above.
        text = bundle.getString("Wechat.text") ;
        title = bundle.getString("Wechat.title") ;
        imageUrl = bundle.getString("Wechat.imageurl") ;
        refLink = bundle.getString("Wechat.reflink") ;
        shareType = bundle.getInt("Wechat.sharetype", 1) ;

        // -1 marks a missing id; WechatShare stores an id from 1 upward, and takeBitmap removes
        // the cache entry, so the bitmap is read only once.
        int imageBitmapID = bundle.getInt("Wechat.imagebitmap", -1) ;
        if (imageBitmapID > -1) {
            image = ShareBitmapCacher.getInstance().takeBitmap(imageBitmapID) ;
        }

        // 2 为朋友圈，其余按微信好友分享
        shareHelper = shareType == 2 ? WechatMomentsShareInner.create(this) : WechatShareInner.create(this) ;
        shareKey  = getShareKey() ;

        // The listener keeps the application context rather than this activity, so it does not
        // hold on to the finished activity.
        shareHelper.setShareListener(new WechatShareKey(getShareKey(), getApplicationContext())) ;
    }

    private void doShare(){
        // The setters chain on BaseShare; buildParams builds the WXMediaMessage and share then
        // sends the request, in that order.
        shareHelper.setTitle(title)
                .setSummary(text)
                .setImageUrl(imageUrl)
                .setImage(image)
                .setTargetUrl(refLink)
                .buildParams()
                .share() ;
    }

    /**
     * Turns each BaseShare callback into a local broadcast carrying the share key, so receivers
     * registered with LocalBroadcastManager in this process can match it to the share they
     * started; onShareError also adds the message as "share.error".
     */
    static class WechatShareKey implements BaseShare.OnShareListenner {

        private String shareKey = "" ;
        private Context context = null ;

        public WechatShareKey(String key, Context context){
            this.shareKey = key ;
            this.context = context ;
        }
        @Override
        public void onShareStart() {
            LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createStartIntent(shareKey)) ;
        }

        @Override
        public void onShareEnd() {
            LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createEndIntent(shareKey)) ;
        }

        @Override
        public void onShareSuccess() {
            LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createSuccessIntent(shareKey)) ;
        }

        @Override
        public void onShareError(String errorMessage) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createErrorIntent(shareKey, errorMessage)) ;
        }

        @Override
        public void onShareCancel() {
            LocalBroadcastManager.getInstance(context).sendBroadcast(ShareIntentFactory.createCancelIntent(shareKey)) ;
        }
    }

}
