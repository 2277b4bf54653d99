/*
 * Builds a WeChat WXMediaMessage from the share fields and sends it through the WeChat SDK, to a
 * friend by default. buildParams picks text, image or webpage content in buildMessage, and share
 * then sends it in fillExtras; subclasses reuse the message and change only the scene. The IWXAPI
 * is created in the constructor with the key from BaseConstant, so the SDK keys must be loaded
 * before an instance is made.
 */
package com.jalnovio.share.util.wechat;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.tool.BaseConstant;
import com.jalnovio.share.util.tool.ShareStringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享的核心实现, 在{@link WechatShareActivity}内启动
 */
class WechatShareInner extends BaseShare{

    // region Overrides of BaseShare
    @Override
    public BaseShare buildParams() {
        return buildMessage();
    }

    @Override
    public BaseShare share() {
        return fillExtras();
    }
    // endregion

    protected IWXAPI api = null ;

    protected WechatShareInner(Context context) {
        super(context);
        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this.context, BaseConstant.getWechatKey(), true);
    }


    public static WechatShareInner create(Context context){
        return new WechatShareInner(context) ;
    }

    // 根据分享的参数，拼接出一个分享对象
    protected WXMediaMessage mediaMessage = null ;
    /**
     * Default id used when buildMessage matches no case; each matching case replaces it with a
     * type-prefixed one.
     */
    protected String transaction = String.valueOf(System.currentTimeMillis()) ;

    /**
     * The three checks are not exclusive: each later match overwrites mediaMessage and
     * transaction, so webpage wins over text. Example: summary "hi", no image, and both title and
     * targetUrl set matches text first, then webpage, which is what gets sent. If none match,
     * mediaMessage keeps its previous value.
     */
    public WechatShareInner buildMessage(){


        // 仅分享文字消息
        if(!ShareStringUtils.isBlank(summary) && image == null){
            WXTextObject textObject = new WXTextObject() ;
            textObject.text = summary ;
            mediaMessage = new WXMediaMessage() ;
            mediaMessage.mediaObject = textObject ;
            mediaMessage.description = summary ;

            transaction = createTransaction("text") ;
        }

        // 仅分享图片，Bitmap对象
        if(image != null && summary == null && ShareStringUtils.isBlank(targetUrl) && ShareStringUtils.isBlank(title)){
            WXImageObject imageObject = new WXImageObject(image) ;
            mediaMessage = new WXMediaMessage() ;
            mediaMessage.mediaObject = imageObject ;

            // The thumbnail is scaled to 150x180 whatever the source's aspect ratio.
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(image, 150, 180, true);
            mediaMessage.thumbData = toThumbBytes(thumbBitmap);

            transaction = createTransaction("image") ;
        }

        // 分享网页的缩略图，链接和网页的标题
        if(!ShareStringUtils.isBlank(targetUrl) && !ShareStringUtils.isBlank(title)){
            WXWebpageObject webpageObject = new WXWebpageObject() ;
            webpageObject.webpageUrl = targetUrl ;
            mediaMessage = new WXMediaMessage(webpageObject) ;
            mediaMessage.title = title ;
            // The summary is passed as it is, so the description may be null.
            mediaMessage.description = summary ;
            if(image != null){
                Bitmap thumbBitmap = Bitmap.createScaledBitmap(image, 150, 180, true);
                mediaMessage.thumbData = toThumbBytes(thumbBitmap) ;
            }

            transaction = createTransaction("webpage") ;
        }

        return this ;
    }

    public WechatShareInner fillExtras(){
        // 构建分享请求
        SendMessageToWX.Req req = new SendMessageToWX.Req() ;
        req.transaction = transaction ;
        req.message = mediaMessage ;
        // 分享给微信好友
        req.scene = 0 ;

        api.sendReq(req) ;

        return this ;
    }

    private String createTransaction(String type){
        // Example: type "webpage" at millis 123 gives "webpage123", while a blank type gives just
        // "123".
        return ShareStringUtils.isBlank(type)? (String.valueOf(System.currentTimeMillis())) : (type + String.valueOf(System.currentTimeMillis())) ;
    }

    private byte[] toThumbBytes(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        // JPEG at quality 70. The byte size depends on the bitmap's pixel size, and callers
        // scale the bitmap first.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream) ;
        byte[] bytes = stream.toByteArray() ;
        try {
            stream.close() ;
        } catch (Exception ex){
            ex.printStackTrace() ;
        }
        return bytes ;
    }
    // region Overrides of BaseShare
    @Override
    protected String buildShareKey() {
        return "WECHAT" ;
    }

    @Override
    protected String getShareType() {
        return "" ;
    }
    // endregion
}
