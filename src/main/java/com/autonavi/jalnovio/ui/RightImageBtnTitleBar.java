/*
 * Adds a right-hand image button, its container and a red dot indicator to the MineTitleBarLayout
 * title bar. All three views are looked up in the inherited root layout. The image can come from
 * index 2 of the MineTitleBar attributes, and clicks on it go to a listener that can be set at any
 * time. Setters change the image, its enabled state, the container's visibility and the red dot's
 * visibility.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.autonavi.jalnovio.R;

public class RightImageBtnTitleBar extends MineTitleBarLayout {

    private View mImgLayout = null;
    private ImageView mRedPoint = null;
    private ImageView mRightImg = null;
    private OnRightBtnClickedListener mRightClick = null;

    public RightImageBtnTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public RightImageBtnTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Only the image is forced visible here; the container and the red dot keep the visibility
        // given in the layout.
        mImgLayout = getRootLayout().findViewById(R.id.img_layout);
        mRedPoint = (ImageView) getRootLayout().findViewById(R.id.img_redpoint);
        mRightImg = (ImageView) getRootLayout().findViewById(R.id.img_right);
        mRightImg.setVisibility(View.VISIBLE);

        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineTitleBar);
            // index 2: right button image
            Drawable mDrawable = a.getDrawable(2);
            a.recycle();

            // Without the attribute, the layout's own image is kept.
            if (mDrawable != null) {
                mRightImg.setImageDrawable(mDrawable);
            }
        }

        // The listener is read at click time; while it is null, clicks are ignored, and the image
        // view is passed as the clicked view.
        mRightImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mRightClick) {
                    mRightClick.onRightBtnClicked(mRightImg);
                }
            }
        });
    }

    public void setImageBtnSrc(int resId) {
        if (mRightImg != null) {
            mRightImg.setImageResource(resId);
        }
    }

    public void setImageBtnEnable(boolean enable) {
        if (mRightImg != null) {
            mRightImg.setEnabled(enable);
        }
    }
    
    /**
     * The container and the image get the same value, e.g. GONE collapses the whole block; without
     * the container nothing changes, not even the image.
     */
    public void setImageBtnVisible(int visible) {
        if (mImgLayout != null) {
            mImgLayout.setVisibility(visible);
            if (mRightImg != null) {
                mRightImg.setVisibility(visible);
            }
        }
    }
    
    /**
     * The red dot is set on its own, independent of the image's visibility.
     */
    public void setRedPointVisible(int visible) {
        if (mRedPoint != null) {
            mRedPoint.setVisibility(visible);
        }
    }

    public void setImageBtnOnclickListenner(OnRightBtnClickedListener rightClick) {
        this.mRightClick = rightClick;
    }
}
