/*
 * A compound view for entering a graphic verification code. It inflates its layout into itself,
 * wires clicks and a text watcher, and reports to one OnRegisterRefreshListener. Tapping the
 * refresh row spins the refresh icon and asks the listener for a new code, while tapping the icon
 * asks without animating. The caller then hands the new image to setGraphicCode, and
 * clearImageAnimation stops the spin. The delete button is visible only while the field holds
 * text.
 */
package com.autonavi.jalnovio.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

/**
 * 定制特例 : 主要用于ui布局
 * 刷新验证码自定义控件
 */

public class RegisterRefreshLayout extends LinearLayout implements View.OnClickListener {

    private LinearLayout mRefreshLayout;
    private View mRefreshLinear;
    private ImageView mRefreshImage;
    private ImageView mDeleteImage;
    private EditText mInditifyEdit;
    private ImageView mIdentifyImage;
    /**
     * May stay null; every callback site checks it before calling.
     */
    private OnRegisterRefreshListener mRegisterRefreshListener;

    public RegisterRefreshLayout(Context context) {
        super(context);
        init(); 
    }

    public RegisterRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegisterRefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this. Each id must exist in the inflated layout, or the
     * setOnClickListener calls below throw a NullPointerException.
     */
    private void init() {
        // Because this view is passed as the root, inflate attaches the layout's children to this
        // view and returns the view itself. That is why the cast to LinearLayout holds and why
        // mRefreshLayout and this are the same object.
        mRefreshLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.register_refresh_code, this);
        mRefreshLinear = mRefreshLayout.findViewById(R.id.refresh_linear);
        mRefreshImage  = (ImageView) mRefreshLayout.findViewById(R.id.refresh_image);
        mInditifyEdit  = (EditText) mRefreshLayout.findViewById(R.id.identifyCode);
        // Looking the view up on this finds the same child as mRefreshLayout would, since both
        // refer to the same view.
        mIdentifyImage = (ImageView) findViewById(R.id.identifyImage);
        mDeleteImage   = (ImageView) mRefreshLayout.findViewById(R.id.btn_delcontent);

        mRefreshLinear.setOnClickListener(this);
        mDeleteImage.setOnClickListener(this);
        mInditifyEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Notifies only when the length is exactly 4. A text of 3 or 5 characters never
                // notifies, and every edit that lands back on 4 characters notifies again.
                if (s.length() == 4) {
                    if (mRegisterRefreshListener != null) {
                        mRegisterRefreshListener.textChanged(s, start, before, count);

                    }
                }
                // Runs on every change, including setText from the delete button or setEditeText.
                if (s.length()>0){
					mDeleteImage.setVisibility(View.VISIBLE);
                }else {
                    mDeleteImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        mRefreshImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_linear:
                // The animation is loaded fresh on each tap and keeps running until
                // clearImageAnimation or its own end.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ani_register_refresh);
                mRefreshImage.startAnimation(animation);

                if (mRegisterRefreshListener != null) {
                    mRegisterRefreshListener.onRefreshGraphicCode();
                }

                break;
            case R.id.refresh_image:
                if (mRegisterRefreshListener != null) {
                    mRegisterRefreshListener.onRefreshGraphicCode();
                }

                break;
            case R.id.btn_delcontent:
                // Setting empty text fires the watcher, which hides the delete button again.
                mInditifyEdit.setText("");
                break;
            default:
                break;
        }
    }

    public void setRegisterRefreshListener(OnRegisterRefreshListener registerRefreshListener) {
        this.mRegisterRefreshListener = registerRefreshListener;
    }


    public interface OnRegisterRefreshListener {
        public void onRefreshGraphicCode();

        public void textChanged(CharSequence s, int start, int before,
                                int count);

    }

    public void clearImageAnimation() {
        mRefreshImage.clearAnimation();
    }

    public String getEditText() {
        return mInditifyEdit.getText().toString();
    }
    public void setEditeText(String text){
        mInditifyEdit.setText(text);
    }

    /**
     * 设定验证码
     *
     * @param bitmap
     */
    public void setGraphicCode(Bitmap bitmap) {
        // The cast expects the image view to hold a BitmapDrawable or no drawable at all.
        BitmapDrawable drawable = (BitmapDrawable) mIdentifyImage.getDrawable();
        Bitmap recycBitmap = null;
        if (drawable != null) {
            recycBitmap = drawable.getBitmap();
        }

        mIdentifyImage.setImageBitmap(bitmap);

        // The old bitmap is recycled only after the new one is set, so the view is not left
        // pointing at a recycled bitmap. The identity check keeps the bitmap just passed in from
        // being recycled. A caller must not reuse the previous bitmap after this call.
        if (recycBitmap != null && recycBitmap != bitmap && !recycBitmap.isRecycled()) {
            recycBitmap.recycle();
        }

    }
}
