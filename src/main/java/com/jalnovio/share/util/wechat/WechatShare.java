/*
 * Public entry point for a WeChat share: buildParams packs title, summary, image, URLs, share key
 * and target type into a Bundle, and share starts WechatShareActivity with it. The Bitmap cannot
 * travel in the Bundle, so it is parked in ShareBitmapCacher and only its id is passed; the
 * activity takes it back. buildParams must run before share, or the activity receives an empty
 * Bundle.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.tool.ShareBitmapCacher;

/**
 * 微信、微信朋友圈分享辅助类
 */
public class WechatShare extends BaseShare {

    // region Overrides of BaseShare
    @Override
    public BaseShare buildParams() {
        return fillExtras();
    }

    @Override
    public BaseShare share() {
        return launch();
    }
    // endregion

    public WechatShare(Context context) {
        super(context);

    }


    public static WechatShare create(Context context){
        return new WechatShare(context) ;
    }


    private Bundle extras = new Bundle() ;
    public WechatShare fillExtras(){
        // Each call adds a new cache entry, even for a null image; the entry is removed only when
        // WechatShareActivity takes it.
        int bitid = ShareBitmapCacher.getInstance().addBitmap(image) ;
        extras.putInt("Wechat.imagebitmap", bitid) ;
        extras.putString("Wechat.imageurl", imageUrl) ;
        extras.putString("Wechat.reflink", targetUrl) ;
        extras.putString("Wechat.text" , this.summary) ;
        extras.putString("Wechat.title" , this.title) ;
        extras.putString("share.onlykey", buildShareKey()) ;
        // Subclasses override getWechatShareType to choose the target: 1 for a friend, 2 for Moments.
        extras.putInt("Wechat.sharetype", getWechatShareType()) ;
        return this ;
    }

    public WechatShare launch(){
        notifyShareStart() ;
        Intent intent = new Intent(context, WechatShareActivity.class) ;
        intent.putExtras(extras) ;
        context.startActivity(intent) ;
        return this ;
    }

    // region Overrides of BaseShare
    @Override
    protected String getShareType() {
        return "WECHAT" ;
    }
    // endregion

    /**
     * 分享类型：1 为微信好友，2 为朋友圈
     */
    protected int getWechatShareType(){
        return 1 ;
    }
}
