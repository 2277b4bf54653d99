/*
 * Shows a row of page indicator dots with one separate dot that slides over them as pages scroll.
 * When the view is built, initView inflates the dot_indicator layout, reads the count, size,
 * margin and two drawables from XML attributes if any, fills back_layout with background dots, and
 * sizes the sliding dot_sign image. setDotPosition is fed the values from a pager's scroll
 * callback and moves the sliding dot with a horizontal translation. The step width is worked out
 * on the first usable call and cached in mRealWidth and mUnitWidth, so the view must already be
 * measured by then.
 */
package com.autonavi.minimap.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.autonavi.jalnovio.R;

/**
 * 指示点view类
 */
public class DotIndicatorView extends RelativeLayout {
    private final int DEFAULT_DOT_COUNT = 1;// 默认的指示点个数
    private final int DEFAULT_DOT_SIZE = LinearLayout.LayoutParams.WRAP_CONTENT;// 默认的指示点size
    private final int DEFAULT_DOT_MARGIN = 48;// 默认的指示点margin
    private final int DEFAULT_DOT_DRAWABLE = R.drawable.icon_p;// 默认的指示滑块图片
    private final int DEFAULT_DOT_BACKGROUND_DRAWABLE = R.drawable.icon_n;// 默认的指示背景图片

    /**
     * Read by setDotPosition; changing it later through the setter does not add or remove the dots
     * already built.
     */
    private int mDotIndicatorCount = DEFAULT_DOT_COUNT;
    private int mDotSize = DEFAULT_DOT_SIZE;
    private int mDotMargin = DEFAULT_DOT_MARGIN;

    private int mDotBackDrawableID = DEFAULT_DOT_BACKGROUND_DRAWABLE;
    private int mDotDrawableID = DEFAULT_DOT_DRAWABLE;

    /**
     * Cached measured width; non-positive means the step width has not been computed yet.
     */
    private int mRealWidth = -1;
    private float mUnitWidth = -1;

    /**
     * The sliding dot, found in the inflated layout; setDotPosition moves only this view.
     */
    public ImageView mDotView = null;

    /**
     * When true, offsets close to a whole page snap to that page.
     */
    private boolean mIsAutoFix = true;

    public DotIndicatorView(Context context) {
        super(context);
        initView(null);
    }

    public DotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DotIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    @SuppressLint("NewApi")
    public DotIndicatorView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(attrs);
    }

    public int getDotIndicatorCount() {
        return mDotIndicatorCount;
    }

    public void setDotIndicatorCount(int count) {
        mDotIndicatorCount = count;
    }

    /**
     * 初始化指示点view的布局文件
     */
    public void initView(AttributeSet attrs) {
        View view = View.inflate(getContext(), R.layout.dot_indicator, null);
        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DotIndicatorView);
            // Attribute indexes 0 to 4 follow the order of the DotIndicatorView styleable; each
            // falls back to its default when not set.
            mDotIndicatorCount = ta.getInt(2, DEFAULT_DOT_COUNT);
            mDotSize = ta.getDimensionPixelSize(3, DEFAULT_DOT_SIZE);
            mDotMargin = ta.getDimensionPixelSize(4, DEFAULT_DOT_MARGIN);
            mDotBackDrawableID = ta
                    .getResourceId(1, DEFAULT_DOT_BACKGROUND_DRAWABLE);
            mDotDrawableID = ta.getResourceId(0, DEFAULT_DOT_DRAWABLE);
            // Recycled only after every value has been read, since the array cannot be used
            // afterwards.
            ta.recycle();
        }

        LinearLayout backLayout = (LinearLayout) view.findViewById(R.id.back_layout);
        ImageView dotImage = null;

        // The first dot gets no left margin, so margins fall only between dots, for example 3 dots
        // with margin 48 give two 48 pixel gaps.
        for (int i = 0; i < mDotIndicatorCount; i++) {
            if (i == 0) {
                dotImage = getDotImageView(mDotSize, mDotSize, 0, mDotBackDrawableID);
            } else {
                dotImage = getDotImageView(mDotSize, mDotSize, mDotMargin, mDotBackDrawableID);
            }

            backLayout.addView(dotImage);
        }
        mDotView = (ImageView) view.findViewById(R.id.dot_sign);
        mDotView.setImageResource(mDotDrawableID);
        // Reuses the layout params from the inflated layout, so dot_sign must have params there.
        ViewGroup.LayoutParams params = mDotView.getLayoutParams();
        params.width = mDotSize;
        params.height = mDotSize;
        mDotView.setLayoutParams(params);
    }

    /**
     * 获得默认view
     */
    private ImageView getDotImageView(int width, int height, int leftMargin, int resID) {
        ImageView image = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        // Equal weight shares any spare width in back_layout evenly among the dots.
        params.weight = 1.0f;
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(resID);
        return image;
    }

    /**
     * 设置指示点view
     *
     * @param position onPageScrolled的第一个参数
     * @param positionOffset onPageScrolled的第二个参数
     */
    public void setDotPosition(int position, float positionOffset) {
        // Only positions from 0 to count minus 2 move the dot; with one dot or fewer, or on the
        // last page, the call does nothing.
        if (mDotIndicatorCount > 1 && position < mDotIndicatorCount - 1 && position >= 0) {

            // Measured width is 0 before layout, so the cache is retried until a positive width is
            // seen.
            if (mRealWidth <= 0) {
                mRealWidth = getMeasuredWidth();
                int itemWidth = mDotView.getMeasuredWidth();
                // The division is done on ints, so for width 300, dot width 20 and 4 dots the step
                // is 280 / 3 = 93, not 93.33.
                mUnitWidth = (mRealWidth - itemWidth) / (mDotIndicatorCount - 1);
            }

            if (mIsAutoFix) {
                // At position 1, offset 0.95 becomes position 2 with offset 0; offset 0.03 becomes
                // position 1 with offset 0.
                if (positionOffset > 0.94) {
                    position++;
                    positionOffset = 0.0f;
                } else if (positionOffset < 0.06) {
                    positionOffset = 0.0f;
                }
            }

            // For position 1, offset 0.5 and step 93, the dot moves 139.5 pixels from its start.
            float pos = (position + positionOffset) * mUnitWidth;
            mDotView.setTranslationX(pos);
        }
    }

    public boolean isAutoFix() {
        return mIsAutoFix;
    }

    public void setAutoFix(boolean isAutoFix) {
        this.mIsAutoFix = isAutoFix;
    }
}
