/*
 * A compound LinearLayout that inflates R.layout.gpsopen into itself and registers itself as the
 * click listener for the cancel and here text views. Both constructors share initialize, so code
 * and XML creation wire the same way.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class GpsIsOpenView extends LinearLayout implements View.OnClickListener {

    public static final String BROADCAST_ACTION = "GpsIsOpenView";
    private TextView mImgCancel;
    private TextView mImgHere;
    Context mContext;

    public GpsIsOpenView(Context context) {
        super(context);
        initialize(context);
    }

    public GpsIsOpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        this.mContext = context;
        LayoutInflater layout = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children to this view, and the
        // returned panel is this view itself.
        LinearLayout panel = (LinearLayout) layout
                .inflate(R.layout.gpsopen, this);
        mImgCancel = (TextView) panel.findViewById(R.id.gps_cancel);
        mImgHere = (TextView) panel.findViewById(R.id.gps_here);
        mImgHere.setOnClickListener(this);
        mImgCancel.setOnClickListener(this);
    }

    /**
     * Both registered text views route here, and the body is empty.
     */
    @Override
    public void onClick(View v) {
    }
}
