/*
 * Overlay prompt with a confirm button and two guide graphics. show, showLeft and showRight make
 * one guide visible along with the whole view. Pressing the button only notifies the registered
 * listener with this view and the button. Hiding is left to the listener, which must call
 * dismiss().
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.autonavi.jalnovio.R;

public class OneKeyPromptView extends RelativeLayout implements View.OnClickListener {
    private View mBtn_Ikown = null;

    private View mLeftLead = null;
    private View mRightLead = null;
    OnOneKeyPromptListenner mOneKeyPromptListenner = null;

    public OneKeyPromptView(Context context) {
        super(context);
        init(context, null);
    }

    public OneKeyPromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * @return void
     * @Title: init
     * @Description:初始化
     */
    private void init(Context context, AttributeSet attrs) {
        // Attaching to this makes the inflate call return this view as the root, so the touch
        // listener below is set on the overlay itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_onekey_lead, this, true);
        mBtn_Ikown = view.findViewById(R.id.btn_ikown);
        mLeftLead = view.findViewById(R.id.left_lead);
        mRightLead = view.findViewById(R.id.right_lead);

        mBtn_Ikown.setOnClickListener(this);
        // Consumes every touch that no child handles, so touches do not pass through the visible
        // overlay to views behind it. The button still receives its own clicks.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ikown:
                if (mOneKeyPromptListenner != null) {
                    // The view is not hidden here, and without a listener the button has no
                    // effect.
                    mOneKeyPromptListenner.onSure(this, mBtn_Ikown);
                }
                break;
            default:
                break;
        }
    }

    public void setOneKeyPromptListenner(OnOneKeyPromptListenner mOneKeyPromptListenner) {
        this.mOneKeyPromptListenner = mOneKeyPromptListenner;
    }

    /**
     * @return void
     * @Title: show
     * @Description:显示
     */
    public void show() {
        // The default placement is the left guide.
        showLeft();
    }

    public void showLeft() {
        mLeftLead.setVisibility(View.VISIBLE);
        mRightLead.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void showRight() {
        mLeftLead.setVisibility(View.GONE);
        mRightLead.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }

    public interface OnOneKeyPromptListenner {
        void onSure(OneKeyPromptView view, View button);
    }
}
