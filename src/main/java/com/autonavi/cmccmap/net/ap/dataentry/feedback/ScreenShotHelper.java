package com.autonavi.cmccmap.net.ap.dataentry.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 截屏反馈：startShot 请求系统的录屏授权，授权结果由页面的 onActivityResult 交给
 * handlerScreenBitmap，截下当前屏幕存成 png，再回调 onShootEnd。
 */
public class ScreenShotHelper {

    public interface OnScreenStateListener {
        void onShootStart();

        void onShootEnd(int resultCode, Bitmap bitmap, String filePath);
    }

    private final Activity mActivity;
    private final OnScreenStateListener mListener;
    private final MediaProjectionManager mProjectionManager;

    private ScreenShotHelper(Activity activity, OnScreenStateListener listener) {
        mActivity = activity;
        mListener = listener;
        mProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public static ScreenShotHelper newInstance(Activity activity, OnScreenStateListener listener) {
        return new ScreenShotHelper(activity, listener);
    }

    public void startShot(int requestCode) {
        mActivity.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), requestCode);
    }

    /**
     * 用授权结果截一帧屏幕
     */
    public void handlerScreenBitmap(final int resultCode, Intent data) {
        mListener.onShootStart();
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        final MediaProjection projection = mProjectionManager.getMediaProjection(resultCode, data);
        if (projection == null) {
            mListener.onShootEnd(resultCode, null, null);
            return;
        }
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        final VirtualDisplay display = projection.createVirtualDisplay("screenshot", width, height, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        reader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader r) {
                Image image = r.acquireLatestImage();
                if (image == null) {
                    return;
                }
                r.setOnImageAvailableListener(null, null);
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                int rowWidth = plane.getRowStride() / plane.getPixelStride();
                Bitmap padded = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
                padded.copyPixelsFromBuffer(buffer);
                Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, width, height);
                image.close();
                display.release();
                reader.close();
                projection.stop();
                mListener.onShootEnd(resultCode, bitmap, save(bitmap));
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /** 存到缓存目录，返回文件路径；失败时为 null */
    private String save(Bitmap bitmap) {
        File file = new File(mActivity.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
