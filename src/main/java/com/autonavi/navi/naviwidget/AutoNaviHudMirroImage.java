package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 抬头显示（HUD）的内容区：镜像打开时左右翻转绘制，放在挡风玻璃下可从反光里正读。
 */
public class AutoNaviHudMirroImage extends FrameLayout {
    private boolean mIsHudMirror;

    public AutoNaviHudMirroImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setIsHudMirror(boolean isHudMirror) {
        mIsHudMirror = isHudMirror;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mIsHudMirror) {
            super.dispatchDraw(canvas);
            return;
        }
        canvas.save();
        canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
