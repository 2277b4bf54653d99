/*
 * Adds a right-hand text button to the MineTitleBarLayout title bar. The button is looked up in
 * the inherited root layout and made visible. Its label can come from index 1 of the MineTitleBar
 * attributes, and its clicks go to a listener that can be set at any time. The remaining setters
 * change its text, background, colour, visibility and enabled state.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class RightBtnTitleBar extends MineTitleBarLayout {
    protected TextView mRightButton = null;
    private OnRightBtnClickedListener mRightClick = null;

    public RightBtnTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public RightBtnTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Runs after the superclass constructor, which must already have built a root layout
        // containing btn_right; otherwise setVisibility below throws.
        mRightButton = (TextView) getRootLayout().findViewById(R.id.btn_right);
        mRightButton.setVisibility(View.VISIBLE);

        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineTitleBar);
            // index 1: right button text
            String mRightBtnString = a.getString(1);
            a.recycle();

            // Without the attribute, the layout's own button text is kept.
            if (mRightBtnString != null) {
                mRightButton.setText(mRightBtnString);
            }
        }

        // The listener field is read at click time, so one set later still receives clicks; while
        // it is null, clicks are ignored.
        mRightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mRightClick) {
                    mRightClick.onRightBtnClicked(mRightButton);
                }
            }
        });
    }
    
    public void setRightBtnVisibility(int visiblity) {
        mRightButton.setVisibility(visiblity);
    }
    
    public int getRightBtnVisibility() {
        return mRightButton.getVisibility();
    }

    /**
     * redId is a string resource id.
     */
    public void setRightBtnText(int redId) {
        if (mRightButton != null) {
            mRightButton.setText(redId);
        }
    }

    public void setRightBtnText(CharSequence text) {
        if (mRightButton != null) {
            mRightButton.setText(text);
        }
    }

    public void setRightBtnBackground(int redId) {
        if (mRightButton != null) {
            // Saves the current padding before the background is replaced.
            int l = mRightButton.getPaddingLeft();
            int t = mRightButton.getPaddingTop();
            int r = mRightButton.getPaddingRight();
            int b = mRightButton.getPaddingBottom();
            mRightButton.setBackgroundResource(redId);
            //避免背景改变了 padding也变了
            mRightButton.setPadding(l, t, r, b);
        }
    }

    /**
     * TextView.setTextColor(int) expects a packed colour value such as 0xFF000000, not a resource
     * id.
     */
    public void setRightBtnTextColor(int id) {
        mRightButton.setTextColor(id);
    }

    public void setRightBtnTextStateColor(ColorStateList colors) {
        mRightButton.setTextColor(colors);
    }
    
    public void setRightBtnEnable(boolean enable) {
        if (mRightButton != null) {
            mRightButton.setEnabled(enable);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off.
     */
    public void setBtnOnclickListenner(OnRightBtnClickedListener rightClick) {
        this.mRightClick = rightClick;
    }
    
    public TextView getmRightButton() {
        return mRightButton;
    }
}
