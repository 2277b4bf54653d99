/*
 * Base holder that keeps a context, an optional name, a click listener and a bound view.
 * Subclasses store widget values and copy them onto the view when apply is called.
 */
package com.autonavi.framecommon.holder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

public class ViewHolder {
    private Context mContext;
    /**
     * Starts null, and each apply shown here returns early until setView binds a view.
     */
    private View mView;
    private String mName;
    private OnClickListener mOnClickListener;
    
    public ViewHolder(Context context ) {
        mContext = context;
    }
    
    public ViewHolder(Context context,String name ) {
        mContext = context;
        mName = name;
    }

    public Context getContext() {
        return mContext;
    }
    
    
    public void setContext(Context context) {
         mContext = context;
    }

    public View getView() {
        return mView;
    }
    
    public void setView(View view) {
        mView = view;
    }
    
    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        mName = name;
    }
    
    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }
    
    /**
     * Base step for subclass apply calls: makes a bound view VISIBLE. The image and list holders
     * may then switch it to GONE.
     */
    public void apply() {
    	View view = getView();
    	if ( view == null ) {
    		return ;
    	}
    	
    	view.setVisibility( View.VISIBLE );
    }
}
