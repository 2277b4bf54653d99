/*
 * Builds a title bar by inflating a layout into itself that holds a back button, a title text, a
 * feedback button and a right-side button, all handled by one onClick. Feedback and right-button
 * clicks go to an OnBtnClickListener, and back clicks go to an OnBackClickListener; each is
 * optional and both can be set together. By default the root consumes all touches so they do not
 * reach views beneath the bar, and a subclass can turn this off through isInterceptTouch. The
 * title comes from the MineTitleBar styleable when the bar is inflated from XML, or from the
 * setters.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

/**
 * <p>Title:MineTitleBarLayout </p>
 */
public class MineTitleBarLayout extends LinearLayout implements View.OnClickListener {

    public interface OnBackClickListener {
        public void onGoBack();
    }

    public interface OnRightBtnClickedListener {
        public void onRightBtnClicked(View v);
    }

    /** 截屏反馈按钮和右侧按钮的点击 */
    public interface OnBtnClickListener {
        public void onFeedback();

        public void onBtnClick();
    }

    private OnBtnClickListener mBtnClickListener = null;
    private LinearLayout mLinearLayout;
    private OnBackClickListener mOnBackClickListener = null;
    private View mTitleLayout = null;
    private ImageView mTitleBackBtn = null;
    private TextView mTitleName = null;

    public MineTitleBarLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MineTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Inflating with a root attaches the layout to this view and returns this view, so the
        // cast to LinearLayout holds.
        mLinearLayout = (LinearLayout) LayoutInflater.from(getContext())
            .inflate(R.layout.mine_title_bar_layout, this);

        mTitleBackBtn = (ImageView) mLinearLayout.findViewById(R.id.title_goback);
        mTitleName = (TextView) mLinearLayout.findViewById(R.id.title_name);
        mTitleLayout = mLinearLayout.findViewById(R.id.title_layout);

        if (isInterceptTouch()) {
            // Returning true consumes every touch that reaches the root, so taps on empty areas of
            // the bar do not fall through to views behind it; the child buttons still receive
            // their clicks first.
            mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        mTitleBackBtn.setOnClickListener(this);
        mLinearLayout.findViewById(R.id.title_feedback).setOnClickListener(this);
        mLinearLayout.findViewById(R.id.btn_right).setOnClickListener(this);

        if (attrs != null) {
            // Index 0 is the first attribute of the MineTitleBar styleable, read here as the
            // title; recycle releases the TypedArray and must come after the read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineTitleBar);
            // 标题文字属性
            String titleName = a.getString(0);
            a.recycle();
            // A missing attribute gives null, which keeps the layout's default text.
            if (titleName != null) {
                mTitleName.setText(titleName);
            }
        }
    }

    /**
     * 返回回调监听器
     *
     * @param back
     */
    public void setOnBackClickListener(OnBackClickListener back) {
        this.mOnBackClickListener = back;
    }

    public void onClick(View v) {
        // Feedback and right-button clicks are dropped while no OnBtnClickListener is set; back
        // clicks are checked separately against mOnBackClickListener.
        if (mBtnClickListener != null) {
            if (v.getId() == R.id.title_feedback) {
                mBtnClickListener.onFeedback();
            } else if (v.getId() == R.id.btn_right) {
                mBtnClickListener.onBtnClick();
            }
        }
        if (null != mOnBackClickListener) {
            switch(v.getId()) {
                case R.id.title_goback:
                    mOnBackClickListener.onGoBack();
                    break;

                default:
                    break;
            }
        }
    }

    public void setBtnClickedListener(OnBtnClickListener listener) {
        this.mBtnClickListener = listener;
    }

    /** 截屏反馈按钮是否显示 */
    public void setFeedbackVisible(int visibility) {
        // The feedback view is looked up on each call; the method takes View.VISIBLE, INVISIBLE or
        // GONE.
        mLinearLayout.findViewById(R.id.title_feedback).setVisibility(visibility);
    }

    /**
     * 设置标题名
     *
     * @param titleName
     */
    public void setTitleName(String titleName) {
        if (mTitleName != null) {
            mTitleName.setText(titleName);
        }
    }

    public void setTitleName(int resourcedId) {
        if (mTitleName != null) {
            mTitleName.setText(resourcedId);
        }
    }

    /**
     * 获取标题名称
     *
     * @return titleName
     */
    public String getTitleName() {
        return mTitleName.getText().toString();
    }


    /**
     * 设置Title控件的背景
     *
     * @param drawable
     */
    public void setBkgDrawble(Drawable drawable) {
        // setBackground exists from API 16 onward, and older versions fall back to
        // setBackgroundDrawable; either way the background goes on the inner title_layout, not on
        // this view.
        if (Build.VERSION.SDK_INT >= 16) {
            mTitleLayout.setBackground(drawable);
        } else {
            mTitleLayout.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置Title控件的背景
     *
     * @param res
     */
    public void setBkgResource(int res) {
        mTitleLayout.setBackgroundResource(res);
    }

    protected LinearLayout getRootLayout() {
        return mLinearLayout;
    }

    /**
     * init calls this during construction, so an override runs before the subclass's own fields
     * are assigned and must not rely on them.
     */
    protected boolean isInterceptTouch() {
        return true;
    }
}
