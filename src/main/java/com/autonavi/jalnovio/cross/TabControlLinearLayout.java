/*
 * Lays out a row of equally weighted tab buttons, each inside an inflated frame, and marks the
 * selected one blue and the others dark gray. Each frame's tag holds its button, and each button's
 * tag holds the caller's tab tag. The loops therefore find a tab by walking the recorded frames
 * and comparing button tags. Clicking an unselected button, or calling changeTab, reselects by tag
 * and then reports that tag to the registered listener. The marker methods only show or hide a
 * tab's dot image.
 */
package com.autonavi.jalnovio.cross;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

import java.util.ArrayList;
import java.util.List;

public class TabControlLinearLayout extends LinearLayout {
    /**
     * Frames in the order they were added. Only the addView override fills this list, so it
     * mirrors the children that are FrameLayouts.
     */
    private final List<FrameLayout> mChildFrameLayout = new ArrayList<>();

    /**
     * Both colors are read from resources when the view is constructed: blue marks the selected
     * tab, dark gray the rest.
     */
    private final int blue_color = getResources().getColor(R.color.v5_blue);

    private final int black_color = getResources().getColor(R.color.darkgray_color);

    private OnTabControlListener mOnTabControlListener;

    public void setOnTabControlListener(OnTabControlListener mOnTabControlListener) {
        this.mOnTabControlListener = mOnTabControlListener;
    }

    private final View.OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the tab that is already selected does nothing, so the listener is not
            // called again for the same tab.
            if(!v.isSelected()){
                resetChildView(v.getTag());
            }
        }
    };

    public TabControlLinearLayout(Context context) {
        super(context);
    }

    public TabControlLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param tag :按钮中保存的标记，点击之后通过监听回调该TAG
     * @param label :文字内容
     * 增加一个Tab 项目
     */
    public void addTab(String tag, String label) {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.tab_button_layout, null);
        Button clickButton = (Button) frameLayout.findViewById(R.id.tab_layout_inner_button);
        clickButton.setText(label);
        clickButton.setTextSize(16);
        clickButton.setTag(tag);
        clickButton.setOnClickListener(mClickListener);
        clickButton.setTextColor(black_color);
        frameLayout.setTag(clickButton);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,1);
        addView(frameLayout, layoutParams);
        // The first tab added starts out selected, and the listener is not notified.
        if (getChildCount()==1) {
            clickButton.setSelected(true);
            clickButton.setTextColor(blue_color);
        }
    }

    /**
     * @param tag :需要改变到的位置的tag
     */
    public void changeTab(String tag){
        resetChildView(tag);
    }

    private void resetChildView(Object tag){
        for (int i = 0; i < mChildFrameLayout.size(); i++) {
            FrameLayout current = mChildFrameLayout.get(i);
            Button nextButton = (Button) current.getTag();
            // A button matches when its tag is the same object as the given tag or equal to it. A
            // null tag matches only buttons whose tag is null. A tag with no match deselects every
            // tab but is still passed to the listener.
            if (nextButton.getTag()!= tag && (tag == null || !tag.equals(nextButton.getTag()))) {
                nextButton.setSelected(false);
                nextButton.setTextColor(black_color);
            } else {
                nextButton.setSelected(true);
                nextButton.setTextColor(blue_color);
            }
        }
        if(mOnTabControlListener!=null){
            mOnTabControlListener.onTabChanged(tag);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children that are not FrameLayouts are ignored and never shown. The two-argument addView
        // used by addTab reaches this overload through ViewGroup.
        if(child instanceof FrameLayout){
            super.addView(child, index, params);
            mChildFrameLayout.add((FrameLayout) child);
        }
    }

    public void displayMarkOnTab(String tabId){
        for (int i = 0; i < mChildFrameLayout.size(); i++) {
            FrameLayout current = mChildFrameLayout.get(i);
            Button currentButton = (Button) current.getTag();
            if(currentButton.getTag() == tabId || (tabId != null && tabId.equals(currentButton.getTag()))) {
                // Uses the same tag match as resetChildView, so every matching tab shows its
                // marker.
                ImageView dot = (ImageView)current.findViewById(R.id.tab_layout_inner_marker);
                dot.setVisibility(VISIBLE);
            }
        }
    }

    public void hideMarkOnTab(String tabId){
        for (int i = 0; i < mChildFrameLayout.size(); i++) {
            FrameLayout current = mChildFrameLayout.get(i);
            Button currentButton = (Button) current.getTag();
            if(currentButton.getTag() == tabId || (tabId != null && tabId.equals(currentButton.getTag()))) {
                ImageView dot = (ImageView)current.findViewById(R.id.tab_layout_inner_marker);
                dot.setVisibility(GONE);
            }
        }
    }

    public interface OnTabControlListener{
        void onTabChanged(Object tag);
    }  
}
