/*
 * Splits one source image into normal and pressed icon states: a square image serves as both, a
 * wider image is halved into left and right, and a taller one into top and bottom. The split runs
 * lazily on the first getter call and is cached in mCutBitmaps.
 */
package com.autonavi.jalnovio.locversion.data;

import android.graphics.Bitmap;

/**
 * 定制图标的切图
 *
 */
public class CustomIconBitmap {

    private Bitmap mSrcBitmap = null;
    private Bitmap[] mCutBitmaps = null;
    
    /**
     * Rejects a null source, so cutBitmap can read its size without a check.
     */
    public CustomIconBitmap(Bitmap srcBmp) {
        mSrcBitmap = srcBmp;
        if (mSrcBitmap == null) {
            throw new IllegalArgumentException("srcBmp can not be null");
        }
    }
    
    private void cutBitmap() {
        if (mCutBitmaps == null) {
            int width = mSrcBitmap.getWidth();
            int height = mSrcBitmap.getHeight();
            if (height == width) {
                mCutBitmaps = new Bitmap[1];
                mCutBitmaps[0] = mSrcBitmap;
            }else if (height < width) {
                mCutBitmaps = new Bitmap[2];
                // Halves are rounded down, so an odd size drops one pixel: width 101 gives two
                // 50-pixel pieces at x 0 and x 50.
                int cutWidth = (int) Math.floor((double)width/2);
                for (int i = 0; i< 2; i++) {
                    mCutBitmaps[i] = Bitmap.createBitmap(mSrcBitmap, cutWidth*i, 0, cutWidth, height);
                }
            }else {
                mCutBitmaps = new Bitmap[2];
                int cutHeight = (int) Math.floor((double)height/2);
                for (int i = 0; i< 2; i++) {
                    mCutBitmaps[i] = Bitmap.createBitmap(mSrcBitmap, 0, cutHeight*i, width, cutHeight);
                }
            }
            
        }
    }
    
    /**
     * 获取平时的图
     * @return
     */
    public Bitmap getNormalBitmap() {
        cutBitmap();
        return mCutBitmaps[0];
    }
    
    /**
     * 获取选中的图
     * @return
     */
    public Bitmap getPressedBitmap() {
        cutBitmap();
        // The cache holds one or two bitmaps, so the last element is returned: the second half, or
        // the source itself for a square image.
        if (mCutBitmaps.length > 2) {
            return mCutBitmaps[1];
        }else {
            return mCutBitmaps[mCutBitmaps.length-1];
        }
    }
}
