/*
 * Sends the WeChat message to Moments instead of to a friend. It keeps the message built by
 * WechatShareInner.buildMessage and overrides both share and fillExtras to send a request with
 * scene 1, so neither path reaches the parent's scene-0 send.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;

import com.jalnovio.share.util.BaseShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 微信朋友圈分享的内部实现，请勿直接使用
 */
class WechatMomentsShareInner extends WechatShareInner{

    // region Overrides of WechatShareInner
    @Override
    public BaseShare share() {
        return sendToMoments() ;
    }

    @Override
    public WechatShareInner fillExtras() {
        return sendToMoments() ;
    }
    // endregion



    public static WechatMomentsShareInner create(Context context){
        return new WechatMomentsShareInner(context) ;
    }

    protected WechatMomentsShareInner(Context context){
        super(context) ;
    }

    public WechatMomentsShareInner sendToMoments(){
        // 构建分享请求
        SendMessageToWX.Req req = new SendMessageToWX.Req() ;
        // transaction and mediaMessage are set by buildMessage, so that must run before this
        // method.
        req.transaction = transaction ;
        req.message = mediaMessage ;
        // 分享到朋友圈
        req.scene = 1 ;

        api.sendReq(req) ;

        return this ;
    }

    @Override
    protected String getShareType() {
        return "WECHAT" ;
    }
}
