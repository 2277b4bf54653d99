package com.obnofen.api.navi.model;

import android.graphics.Bitmap;

/**
 * 路口放大图：类型（5 表示隐藏）与图片。
 */
public final class MapNaviCross {
    private final int type;
    private final Bitmap bitmap;

    public MapNaviCross(int type, Bitmap bitmap) {
        this.type = type;
        this.bitmap = bitmap;
    }

    public int getType() {
        return type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
