package com.autonavi.jalnovio.roadlive.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * 头像、分享图的裁剪与圆角处理
 */
public class ImageClipUtil {
    private static final String ACTION_CROP = "com.android.camera.action.CROP";
    /**
     * 分享缩略图的最长边
     */
    private static final int SHARE_THUMB_SIZE = 150;

    public static RoundedBitmapDrawable getCircleBitmap(Context context, Bitmap bitmap, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCornerRadius(radius);
        drawable.setAntiAlias(true);
        return drawable;
    }

    public static Intent getCropImageIntentByUri(Uri uri, int outputX, int outputY) {
        Intent intent = createCropIntent(outputX, outputY);
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    public static Intent getCropImageIntentByBitmap(Bitmap bitmap, int outputX, int outputY) {
        Intent intent = createCropIntent(outputX, outputY);
        intent.setType("image/*");
        intent.putExtra("data", bitmap);
        return intent;
    }

    /**
     * 裁剪相册图片，输出150x150
     */
    public static Intent cropRawPhoto(Uri uri) {
        return getCropImageIntentByUri(uri, 150, 150);
    }

    /**
     * 裁剪拍照所得图片，输出150x150
     */
    public static Intent getCropImageIntent(Bitmap bitmap) {
        return getCropImageIntentByBitmap(bitmap, 150, 150);
    }

    private static Intent createCropIntent(int outputX, int outputY) {
        Intent intent = new Intent(ACTION_CROP);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        return intent;
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 按比例缩小为分享缩略图，最长边不超过150像素
     */
    public static Bitmap matrixBitMap(Bitmap bitmap) {
        int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (max <= SHARE_THUMB_SIZE) {
            return bitmap;
        }
        float scale = (float) SHARE_THUMB_SIZE / max;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
