/*
 * A FrameLayout that inflates navi_arrive_view into itself and shows four trip values through
 * plain setters. Its finish-feedback button forwards clicks to a single registered listener, and
 * the button's visibility is set by the caller.
 */
package com.autonavi.minimap.navi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class NaviArriveView extends FrameLayout implements View.OnClickListener {
    private TextView mDistanceText;
    private TextView mTimeText;
    private TextView mSpeedText;
    private TextView mMaxSpeedText;
    private View mFinishFeedbackBtn;
    private OnFeedbackClickListener mOnFeedbackClickListener;

    /**
     * Inflation happens in the constructor, so the setters work as soon as the view has been
     * created from XML.
     */
    public NaviArriveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setUpView();
    }

    public void setUpView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true puts the inflated children directly under this FrameLayout, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.navi_arrive_view, this, true);
        mDistanceText = (TextView) findViewById(R.id.arrive_distance);
        mTimeText = (TextView) findViewById(R.id.arrive_time);
        mSpeedText = (TextView) findViewById(R.id.arrive_speed);
        mMaxSpeedText = (TextView) findViewById(R.id.arrive_max_speed);
        mFinishFeedbackBtn = findViewById(R.id.bt_finish_feedback);
        // Only this button uses this view as its click listener, which is why onClick does not
        // check which view was clicked.
        mFinishFeedbackBtn.setOnClickListener(this);
    }

    public void setDistance(String distance) {
        mDistanceText.setText(distance);
    }

    public void setTime(String time) {
        mTimeText.setText(time);
    }

    public void setSpeed(String speed) {
        mSpeedText.setText(speed);
    }

    public void setMaxSpeed(String maxSpeed) {
        mMaxSpeedText.setText(maxSpeed);
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is registered are dropped.
        if (mOnFeedbackClickListener != null) {
            mOnFeedbackClickListener.onFeedbackClick();
        }
    }

    public void setFeedbackVisible(int visible) {
        mFinishFeedbackBtn.setVisibility(visible);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnFeedbackClickListener {
        void onFeedbackClick();
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setOnFeedbackClickListener(OnFeedbackClickListener onFeedbackClickListener) {
        mOnFeedbackClickListener = onFeedbackClickListener;
    }
}
