/*
 * A reusable input row made of one text field and one icon, inflated from a layout into this
 * LinearLayout. Setters pass content, hints, colors, icon image and icon click handling straight
 * through to those two child views, and getContent reads the text back. Every constructor calls
 * init, so the child views exist before any setter runs.
 */
package com.autonavi.jalnovio.routeplan.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class RoutePlanInput extends LinearLayout {
    TextView mTxtContent;
    ImageView mImgIcon;

    public RoutePlanInput(Context context) {
        super(context);
        init(context, null);
    }

    public RoutePlanInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoutePlanInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoutePlanInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Attaches the layout under this view. The two lookups below must match ids in that
        // layout, or later setter calls fail on a null view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.input_route_plan, this);
        mTxtContent = (TextView) contentView.findViewById(R.id.txt_content);
        mImgIcon = (ImageView) contentView.findViewById(R.id.icon);
    }

    public void setContentColor(int color) {
        mTxtContent.setTextColor(color);
    }


    /**
     * The CharSequence and resource-id overloads behave alike. The int form loads a string
     * resource, so a plain number passed here is treated as a resource id, not shown as text.
     */
    public void setContent(CharSequence content) {
        mTxtContent.setText(content);
    }

    public void setContent(@StringRes int contentId) {
        mTxtContent.setText(contentId);
    }

    public void setHintColor(int color) {
        mTxtContent.setHintTextColor(color);
    }

    /**
     * The hint is displayed only while the content text is empty.
     */
    public void setHint(CharSequence hint) {
        mTxtContent.setHint(hint);
    }

    public void setHint(@StringRes int hintId) {
        mTxtContent.setHint(hintId);
    }

    public CharSequence getContent() {
        return mTxtContent.getText();
    }

    /**
     * Only the icon receives this listener. Clicks on the text area are not routed to it.
     */
    public void setIconActionListener(OnClickListener clickListener) {
        mImgIcon.setOnClickListener(clickListener);
    }

    public void setIcon(@DrawableRes int res) {
        mImgIcon.setImageResource(res);
    }
}
