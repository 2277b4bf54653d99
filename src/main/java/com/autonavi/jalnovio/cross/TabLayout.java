/*
 * Base class for a tab page. A subclass supplies a layout resource id, the constructor inflates it
 * into the content view, and the subclass may override showLayout(Object) and finishLayout as
 * hooks. getContentViewId runs inside this constructor, so a subclass's implementation must not
 * rely on its own instance fields, which are not yet initialized then. The layout tag and change
 * listener are only stored here for subclasses and callers.
 */
package com.autonavi.jalnovio.cross;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class TabLayout {
    protected Context mContext;

    protected View mContentView;
    //标记当前布局的唯一的TAG 定位识别
    private String mLayoutTag;
    protected OnTabLayoutChangeListener mListener;

    public TabLayout(Context context) {
        mContext = context;
        setUpView();
    }

    protected abstract int getContentViewId();

    protected void setUpView(){
        mContentView = LayoutInflater.from(mContext).inflate(getContentViewId(),null);
    }

    public View getContentView(){
        return mContentView;
    }
    /**
     * Layout 显示时调用
     */
    public void showLayout(){
        showLayout(null);
    }

    public void showLayout(Object innerArgs){
    }
    /**
     * Layout finish 的时候会调用
     */
    public void finishLayout(){
    }

    public void setOnTabLayoutChangeListener(OnTabLayoutChangeListener listener){
        mListener = listener;
    }

    public void setLayoutTag(String tag){
        mLayoutTag = tag;
    }

    public String getLayoutTag(){
        return mLayoutTag;
    }


    public interface OnTabLayoutChangeListener{
        void onTabLayoutChangeListener(String tag, Object innerArgs);
        void onLayoutViewShow(String tag);
    }
}
