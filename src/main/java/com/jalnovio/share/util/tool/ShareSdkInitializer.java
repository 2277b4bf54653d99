/*
 * Reads the WeChat, QQ and Weibo app keys from the application's manifest meta-data, stores them
 * in BaseConstant, then installs the Weibo SDK and registers the app with WeChat. Call it before
 * any share starts, since the share classes read their keys from BaseConstant. If the package
 * lookup fails, the exception is printed and none of this setup happens.
 */
package com.jalnovio.share.util.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 初始化微博、微信、QQ三个分享的SDK信息
 */
public class ShareSdkInitializer {
	

    /**
     *  此类主要是完成微信、QQ、微博三个分享所需要的分享key的加载和一些初始化的工作
     * @param context 上下文
     */
     public static void initShareSdks(Context context){
         try {
             ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                     context.getPackageName(), PackageManager.GET_META_DATA);

             // Missing meta-data, or a missing entry, yields "" rather than null.
             String wechatKey = appInfo.metaData == null ? "" : appInfo.metaData.getString("com.jalnovio.share.wechat.key", "");
             String qqKey = appInfo.metaData == null ? "" : appInfo.metaData.getString("com.jalnovio.share.qq.key", "");
             String weiboKey = appInfo.metaData == null ? "" : appInfo.metaData.getString("com.jalnovio.share.weibo.key", "");

             BaseConstant.init(wechatKey, qqKey, weiboKey);

             {// 初始化新浪空间SDK
                 // The Weibo key is read back from BaseConstant rather than the local variable, so
                 // this block has to run after init.
                 WbSdk.install(context, new AuthInfo(context, BaseConstant.getWeiboKey(),
                         "http://www.share-sample.example", "email,direct_messages_read," +
                         "direct_messages_write," +
                         "friendships_groups_read," +
                         "friendships_groups_write," +
                         "statuses_to_me_read," +
                         "follow_app_official_microblog," + "invitation_write"));
             }

             { // 微信
                 // The API is created without an app id and registered with the key afterwards.
                 WXAPIFactory.createWXAPI(context, null).registerApp(wechatKey);  // 微信
             }
         } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
         }
     }


}
