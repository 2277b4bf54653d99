/*
 * A LinearLayout that, under an AT_MOST limit from its parent, clamps its width and height to
 * fractions of the current screen size, with separate min and max fractions for portrait and
 * landscape. onMeasure picks the fractions for the orientation, then calls measureWidth and
 * measureHeight. Each of these runs a full LinearLayout measure and stores an EXACTLY spec, for
 * the measured or clamped size, in shared fields. When one dimension is clamped, the other is
 * measured again under that fixed spec, and a last pass under both fixed specs sets the final
 * size.
 */
package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

public class WeightedLinearLayout extends LinearLayout {

    /**
     * EXACTLY specs written by measureWidth and measureHeight, holding either the measured size or
     * the clamped size; onMeasure feeds them into the next pass.
     */
    private int mFixedWidthMeasureSpec;
    private int mFixedHeightMeasureSpec;
    /**
     * Screen size in pixels, read again at the start of every onMeasure so the orientation choice
     * follows the current display.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Set true by a helper when it clamps a dimension; onMeasure uses them to decide whether
     * another pass is needed.
     */
    private boolean mWidthMeasure;
    private boolean mHeightMeasure;
    private boolean mPortrait;
    /**
     * Fractions for the current orientation, copied from the configured weights in onMeasure; a
     * fraction of 0 or less turns that bound off.
     */
    private float mMinWidth;
    private float mMaxWidth;
    private float mMinHeight;
    private float mMaxHeight;

    private float mPortraitWidthMinWeight;
    private float mPortraitWidthMaxWeight;
    private float mLandscapeWidthMinWeight;
    private float mLandscapeWidthMaxWeight;
    private float mPortraitHeightMinWeight;
    private float mPortraitHeightMaxWeight;
    private float mLandscapeHeightMinWeight;
    private float mLandscapeHeightMaxWeight;

    /**
     * Used when an attribute is absent. The one-argument constructor never applies them and leaves
     * every weight at 0, so no bound applies and the view measures like a plain LinearLayout.
     */
    private static final float DEFAULT_PORTRAIT_WIDTH_MIN_WEIGHT = 0.65f;
    private static final float DEFAULT_PORTRAIT_WIDTH_MAX_WEIGHT = 0.85f;
    private static final float DEFAULT_LANDSCAPE_WIDTH_MIN_WEIGHT = 0.45f;
    private static final float DEFAULT_LANDSCAPE_WIDTH_MAX_WEIGHT = 0.65f;

    private static final float DEFAULT_PORTRAIT_HEIGHT_MIN_WEIGHT = 0.375f;
    private static final float DEFAULT_PORTRAIT_HEIGHT_MAX_WEIGHT = 0.725f;
    private static final float DEFAULT_LANDSCAPE_HEIGHT_MIN_WEIGHT = 0.375f;
    private static final float DEFAULT_LANDSCAPE_HEIGHT_MAX_WEIGHT = 0.725f;

    public WeightedLinearLayout(Context context) {
        super(context);
    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices 0 to 7 are read as portrait then landscape width min and max, then the same four
        // for height, so the styleable's attribute order must match.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WeightedLinearLayout);
        mPortraitWidthMinWeight = a.getFloat(0, DEFAULT_PORTRAIT_WIDTH_MIN_WEIGHT);
        mPortraitWidthMaxWeight = a.getFloat(1, DEFAULT_PORTRAIT_WIDTH_MAX_WEIGHT);
        mLandscapeWidthMinWeight = a.getFloat(2, DEFAULT_LANDSCAPE_WIDTH_MIN_WEIGHT);
        mLandscapeWidthMaxWeight = a.getFloat(3, DEFAULT_LANDSCAPE_WIDTH_MAX_WEIGHT);

        mPortraitHeightMinWeight = a.getFloat(4, DEFAULT_PORTRAIT_HEIGHT_MIN_WEIGHT);
        mPortraitHeightMaxWeight = a.getFloat(5, DEFAULT_PORTRAIT_HEIGHT_MAX_WEIGHT);
        mLandscapeHeightMinWeight = a.getFloat(6, DEFAULT_LANDSCAPE_HEIGHT_MIN_WEIGHT);
        mLandscapeHeightMaxWeight = a.getFloat(7, DEFAULT_LANDSCAPE_HEIGHT_MAX_WEIGHT);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        // The comparison is strict, so a square screen counts as landscape.
        mPortrait = mScreenWidth < mScreenHeight;

        mMinWidth = mPortrait ? mPortraitWidthMinWeight : mLandscapeWidthMinWeight;
        mMaxWidth = mPortrait ? mPortraitWidthMaxWeight : mLandscapeWidthMaxWeight;
        mMinHeight = mPortrait ? mPortraitHeightMinWeight : mLandscapeHeightMinWeight;
        mMaxHeight = mPortrait ? mPortraitHeightMaxWeight : mLandscapeHeightMaxWeight;

        // Width goes first; if it was clamped, height is measured under the fixed width, because
        // height can depend on width, and a clamped height then gets a final pass with both specs
        // fixed.
        measureWidth(widthMeasureSpec, heightMeasureSpec);
        if (mWidthMeasure) {
            measureHeight(mFixedWidthMeasureSpec, heightMeasureSpec);
            if (mHeightMeasure) {
                measureHeight(mFixedWidthMeasureSpec, mFixedHeightMeasureSpec);
            }
        } else {
            // Width needed no clamp, so height is checked. A clamped height makes width measure
            // again under the fixed height, with a final pass if width then clamps.
            measureHeight(widthMeasureSpec, heightMeasureSpec);
            if (mHeightMeasure) {
                measureWidth(widthMeasureSpec, mFixedHeightMeasureSpec);
                if (mWidthMeasure) {
                    measureWidth(mFixedWidthMeasureSpec, mFixedHeightMeasureSpec);
                }
            }
        }
    }

    /**
     * Only an AT_MOST width is clamped; EXACTLY and UNSPECIFIED keep what super.onMeasure
     * produced. The clamp changes only mFixedWidthMeasureSpec, and the measured width stays as it
     * is until onMeasure runs another pass. Example: a portrait screen 1080 px wide with weights
     * 0.65 and 0.85 gives bounds of about 702 and 918 px. A measured 500 becomes an EXACTLY 702
     * spec, and 1000 becomes 918.
     */
    public void measureWidth(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        mFixedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (widthMode == MeasureSpec.AT_MOST) {
            int minWidth = (int) (mScreenWidth * mMinWidth);
            int maxWidth = (int) (mScreenWidth * mMaxWidth);
            // The minimum is tested first, so a layout narrower than the minimum ends at the
            // minimum even if the min fraction exceeds the max.
            if (mMinWidth > 0 && width < minWidth) {
                mFixedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(minWidth,
                        MeasureSpec.EXACTLY);
                mWidthMeasure = true;
            } else if (mMaxWidth > 0 && width > maxWidth) {
                mFixedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
                        MeasureSpec.EXACTLY);
                mWidthMeasure = true;
            }
        }
    }

    /**
     * Works like measureWidth, but for height. Example: a screen 1920 px high with weights 0.375
     * and 0.725 gives bounds of 720 and 1392 px, so an AT_MOST measure of 600 becomes an EXACTLY
     * 720 spec.
     */
    public void measureHeight(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        mFixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        if (heightMode == MeasureSpec.AT_MOST) {
            int minHeight = (int) (mScreenHeight * mMinHeight);
            int maxHeight = (int) (mScreenHeight * mMaxHeight);
            if (mMinHeight > 0 && height < minHeight) {
                mFixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(minHeight,
                        MeasureSpec.EXACTLY);
                mHeightMeasure = true;
            } else if (mMaxHeight > 0 && height > maxHeight) {
                mFixedHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                        MeasureSpec.EXACTLY);
                mHeightMeasure = true;
            }
        }
    }

    public float getPortraitWidthMinWeight() {
        return mPortraitWidthMinWeight;
    }

    /**
     * The setters only store the value and do not request layout; the new weight takes effect on
     * the next onMeasure.
     */
    public void setPortraitWidthMinWeight(float portraitWidthMinWeight) {
        mPortraitWidthMinWeight = portraitWidthMinWeight;
    }

    public float getPortraitWidthMaxWeight() {
        return mPortraitWidthMaxWeight;
    }

    public void setPortraitWidthMaxWeight(float portraitWidthMaxWeight) {
        mPortraitWidthMaxWeight = portraitWidthMaxWeight;
    }

    public float getLandscapeWidthMinWeight() {
        return mLandscapeWidthMinWeight;
    }

    public void setLandscapeWidthMinWeight(float landscapeWidthMinWeight) {
        mLandscapeWidthMinWeight = landscapeWidthMinWeight;
    }

    public float getLandscapeWidthMaxWeight() {
        return mLandscapeWidthMaxWeight;
    }

    public void setLandscapeWidthMaxWeight(float landscapeWidthMaxWeight) {
        mLandscapeWidthMaxWeight = landscapeWidthMaxWeight;
    }

    public float getPortraitHeightMinWeight() {
        return mPortraitHeightMinWeight;
    }

    public void setPortraitHeightMinWeight(float portraitHeightMinWeight) {
        mPortraitHeightMinWeight = portraitHeightMinWeight;
    }

    public float getPortraitHeightMaxWeight() {
        return mPortraitHeightMaxWeight;
    }

    public void setPortraitHeightMaxWeight(float portraitHeightMaxWeight) {
        mPortraitHeightMaxWeight = portraitHeightMaxWeight;
    }

    public float getLandscapeHeightMinWeight() {
        return mLandscapeHeightMinWeight;
    }

    public void setLandscapeHeightMinWeight(float landscapeHeightMinWeight) {
        mLandscapeHeightMinWeight = landscapeHeightMinWeight;
    }

    public float getLandscapeHeightMaxWeight() {
        return mLandscapeHeightMaxWeight;
    }

    public void setLandscapeHeightMaxWeight(float landscapeHeightMaxWeight) {
        mLandscapeHeightMaxWeight = landscapeHeightMaxWeight;
    }
}
