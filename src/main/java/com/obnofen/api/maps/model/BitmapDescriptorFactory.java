package com.obnofen.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.obnofen.internal.driver.base.GlobalSettings;

/**
 * Makes icons from bitmaps, drawable resources and views. Each call returns null when no bitmap
 * can be made.
 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    /**
     * Decodes with the context the map view registered, so a map view must exist first.
     */
    public static BitmapDescriptor fromResource(int resId) {
        Context context = GlobalSettings.getInstance().getContext();
        return context == null ? null : fromBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    /**
     * Measures the view at its wanted size, lays it out and draws it into a new bitmap.
     */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}
