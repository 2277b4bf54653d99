package com.autonavi.jalnovio.act;

import android.content.Context;

import com.autonavi.jalnovio.handlers.SafeHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 实现分享功能的封装类
 * 
 */
public class ShareHelper
{
    // log标签
    public static final String LOG_TAG = "SHARE_HELPER";
    /**
     * Log output from this class goes through this SLF4J logger.
     */
    private Logger mShareLoger = LoggerFactory.getLogger(ShareHelper.class);
    // handler处理类
    private static SafeHandler<Context> mainHandler;
    // 上下文
    private Context mContext;

    public ShareHelper(Context context)
    {
        mContext = context;
        // mainHandler is static, so each new ShareHelper replaces it for every instance. It then
        // holds the most recent context.
        mainHandler = new SafeHandler<Context>(mContext);
    }
    
    /**
     * 分享新浪微博
     * @param title 标题
     * @param desc 描述
     */
    public void shareSinaWeibo(String title, String desc){
    	
    }
    
    /**
     * 分享QQ空间
     * @param title 标题
     * @param desc 描述
     * @param webUrl web链接
     * @param imageUrl 图片url
     * @param fmtype 不用
     * @param adcode 不用
     */
    public void shareQZone(String title, String desc, String webUrl, String imageUrl, String fmtype, String adcode){
    	
    }
    
    /**
     * 分享到qq
     * @param title 标题
     * @param desc 描述
     * @param webUrl web链接
     * @param imageUrl 图像链接
     * @param content 文本内容
     */
    public void shareQQ(String title, String desc, String webUrl ,String imageUrl, String content){
    	
    }

    /**
     * 分享到微信
     * @param title 标题
     * @param desc 描述
     * @param mp 图标属性
     * @param webUrl web链接
     * @param imageUrl 图标链接
     * @param content 分享内容
     */
    public void shareWechat(final String title ,String desc, int mp, String webUrl ,String imageUrl, String content){
    }

    /**
     * 分享到微信朋友圈
     * @param title 标题
     * @param desc 描述
     * @param mp 图标属性
     * @param webUrl web链接
     * @param imageUrl 图标链接
     * @param content 分享内容
     */
    public void shareWechatMoments(final String title ,String desc, int mp, String webUrl ,String imageUrl, String content){
    }
}
