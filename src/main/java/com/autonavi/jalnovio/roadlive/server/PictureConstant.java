/*
 * Fixed limits for compressing road-live pictures before upload: pixel caps and a quality factor.
 */
package com.autonavi.jalnovio.roadlive.server;

/**
 * description :路况直播相关类
 */
public class PictureConstant {

    public static final float QUALITY_RATION = 0.36f;

    public static final float SIZE_RATION = 0.80f;

    // 允许的最大图片像素
    public static final int MAX_PIC_WIDTH = 720;

    // 允许的最大图片像素
    public static final int MAX_PIC_HEIHT = 1280;

}
