/*
 * A compound LinearLayout that inflates a zoom-in and zoom-out button pair into itself and
 * forwards their clicks to an OnZoomClickListener. A long-click listener set on this view is
 * applied to both buttons instead. Both constructors call init first, because the setters
 * dereference the button fields.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

public class ZoomView extends LinearLayout implements View.OnClickListener {

    // 缩小按钮和放大按钮
    private View mZoomIn = null;
    private View mZoomOut = null;

    private OnZoomClickListener mOnZoomClickListener = null;

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void onClick(View view) {

        // Clicks are ignored until a listener has been set.
        if (mOnZoomClickListener != null) {
            switch (view.getId()) {
                case R.id.btn_zoomin:
                    mOnZoomClickListener.onZoomIn();
                    break;
                case R.id.btn_zoomout:
                    mOnZoomClickListener.onZoomOut();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // Inflating with attachToRoot set to true returns this layout itself, so the buttons are
        // found among its new children.
        View viewRoot = LayoutInflater.from(context).inflate(
                R.layout.show_map_zoom, this, true);
        mZoomIn = viewRoot.findViewById(R.id.btn_zoomin);
        mZoomOut = viewRoot.findViewById(R.id.btn_zoomout);
        initOnClickListener();
    }

    private void initOnClickListener() {
        mZoomIn.setOnClickListener(this);
        mZoomOut.setOnClickListener(this);
    }

    /**
     * Does not call super, so the container itself gets no long-click listener; only the two
     * buttons do.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        mZoomIn.setOnLongClickListener(onLongClickListener);
        mZoomOut.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Disabling a button stops its clicks, so onZoomIn is not called, for example, at a zoom
     * limit.
     */
    public void setZoomInEnable(boolean enable) {
        mZoomIn.setEnabled(enable);
    }

    public void setZoomOutEnable(boolean enable) {
        mZoomOut.setEnabled(enable);
    }

    public void setOnZoomClickListener(
            OnZoomClickListener mOnZoomClickListener) {
        this.mOnZoomClickListener = mOnZoomClickListener;
    }

    public static interface OnZoomClickListener {

        public void onZoomIn();

        public void onZoomOut();
    }
}
