/*
 * Builds a junction image from two encoded byte buffers and caches it as a mutable Bitmap. For
 * format 1, the first buffer is decoded as the base image. Every pixel of the second buffer that
 * differs from its top-left pixel is then painted over the base. The result is kept until
 * gcCrossBmp recycles it, and the next call decodes it again from the same buffers.
 */
package com.autonavi.navi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.autonavi.framecommon.utils.Logger;

public class CrossPicture {
    private static final String LOG_TAG = CrossPicture.class.getSimpleName();
    private byte[] mPicBuf1 = null;

    private byte[] mPicBuf2 = null;

    private int mPicSize1 = 0;

    private int mPicSize2 = 0;

    private int mPicFormat = 0;

    private int mWidth = 0;

    private int mHeight = 0;
    private Bitmap mCrossPictureBitmap;

    /**
     * Keeps references to the caller's arrays and the given sizes; decoding reads each array's
     * full length, not picSize1 or picSize2.
     */
    public CrossPicture(int picFormat, byte[] picBuf1, byte[] picBuf2, int picSize1, int picSize2) {
        Logger.debug(LOG_TAG, "(" + picFormat + ","
                + picSize1 + ","+ picSize2 +",)");
        mPicFormat = picFormat;
        mPicBuf1 = picBuf1;
        mPicBuf2 = picBuf2;
        mPicSize1 = picSize1;
        mPicSize2 = picSize2;
    }

    public int getPicFormat() {
        return mPicFormat;
    }

    /**
     * Returns the cached bitmap when there is one. Otherwise only format 1 builds an image, and
     * any other format returns null.
     */
    public Bitmap getCrossPictureBitmap() {
        if (mCrossPictureBitmap != null) {
            // 已经Decode成功，直接返回
            return mCrossPictureBitmap;
        }

        if (mPicFormat == 1) {// png

            // decodeByteArray can return an immutable bitmap, so it is copied to a mutable
            // ARGB_8888 bitmap for setPixel and the decoded original is recycled.
            Bitmap bg = BitmapFactory.decodeByteArray(mPicBuf1, 0, mPicBuf1.length);
            mCrossPictureBitmap=bg.copy(Bitmap.Config.ARGB_8888, true);
            bg.recycle();
            bg=null;

            //如果结合图对应的bmp信息
            Bitmap databg = BitmapFactory.decodeByteArray(mPicBuf2, 0, mPicBuf2.length);
            // The overlay's pixel at (0,0) is taken as its background key, and only pixels of a
            // different color are copied. The overlay must be no larger than the base, because
            // setPixel rejects coordinates outside the bitmap.
            int backgroundColor = databg.getPixel(0, 0);
            for (int i = 0; i < databg.getWidth(); i++) {
                for (int j = 0; j < databg.getHeight(); j++) {
                    int color = databg.getPixel(i, j);
                    if (backgroundColor == color) {
                        continue;
                    }
                    mCrossPictureBitmap.setPixel( i,  j, color);
                }
            }
            databg.recycle();
            databg = null;
            System.gc();
        }


        return mCrossPictureBitmap;
    }

    public int getHeight() {
        return mHeight;
    }


    public int getWidth() {
        return mWidth;
    }

    /**
     * Recycles and drops the cached bitmap. A later getCrossPictureBitmap call then decodes both
     * buffers again instead of returning a recycled bitmap.
     */
    public void gcCrossBmp(){
        if (mCrossPictureBitmap != null ) {
            mCrossPictureBitmap.recycle();
            mCrossPictureBitmap=null;
        }
        System.gc();
    }

}
