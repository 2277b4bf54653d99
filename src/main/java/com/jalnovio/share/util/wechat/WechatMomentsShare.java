/*
 * Public WeChat share that differs from WechatShare only in returning share type 2, which
 * WechatShareActivity turns into a Moments share.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;

/**
 * 用于分享至微信朋友圈
 */
public class WechatMomentsShare extends WechatShare {

    public static WechatMomentsShare create2(Context context){
        return new WechatMomentsShare(context) ;
    }

    protected WechatMomentsShare(Context context){
        super(context) ;
    }

    @Override
    protected int getWechatShareType(){
        return 2 ;
    }
}
