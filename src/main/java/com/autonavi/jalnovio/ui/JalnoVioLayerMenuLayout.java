/*
 * Hosts a layer menu inflated from a layout and shows or hides it by adding itself to, or removing
 * itself from, a parent view group, optionally animating the inner menu. Animation start and end,
 * and taps on the area around the menu, are reported to one optional listener, which is copied
 * into a local before each call. Item visibility and selection, dynamic layer info and the enable
 * listener are all passed straight to the inner LayerMenuView, which holds that state.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.dataentry.walkout.DynamicLayerInfo;

public class JalnoVioLayerMenuLayout extends LinearLayout implements ILayerMenuStatus {
    
    private LayerMenuView mLayerMenuView = null;
    private ViewGroup mMenuContainer = null;
    /**
     * Show and hide callbacks fire only on the animated path; showing or hiding without animation
     * calls none of them.
     */
    public static interface OnLayerLayoutVisibleActionListenner{
	void onShowStart();

	void onHideStart();
	
	void onHideEnd();
	
	void onShowEnd();
	
	void onLayerLayoutClick(View view);
    }

    public JalnoVioLayerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JalnoVioLayerMenuLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
	// attachToRoot is true, so the inflated views become children of this layout and root is this
	// layout itself.
	View root = LayoutInflater.from(context).inflate(R.layout.maplayer, this,true);
        mLayerMenuView = (LayerMenuView)root.findViewById(R.id.layerMenu);
        mMenuContainer = (ViewGroup)root.findViewById(R.id.menucontainer);
        this.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		OnLayerLayoutVisibleActionListenner listener = mOnLayerLayoutVisibleListenner;// 进行一次本地缓存
		if(listener!=null){
			listener.onLayerLayoutClick(v);
		}
	    }
	});
        // The empty listener makes the menu clickable, so taps on it are consumed there and do not
        // reach the outer layout's click listener.
        mLayerMenuView.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {}});
    }

    public void showElecEyeItem(boolean show){
	// Looks the item up by id on every call; false hides it with GONE so it takes no space.
	mLayerMenuView.findViewById(R.id.layer_eleceye).setVisibility(show? View.VISIBLE:View.GONE);
    }

    private OnLayerLayoutVisibleActionListenner mOnLayerLayoutVisibleListenner;
    
    public OnLayerLayoutVisibleActionListenner getOnLayerLayoutVisibleActionListenner() {
        return mOnLayerLayoutVisibleListenner;
    }

    public void setOnLayerLayoutVisibleActionListenner(OnLayerLayoutVisibleActionListenner listenner) {
        this.mOnLayerLayoutVisibleListenner = listenner;
    }

    public void setLayoutVisiable(ViewGroup parent, float elemTop, boolean visiable, boolean animation){
	if(visiable){
	    if(animation){
		// The show animation is started before this layout is added, so it plays as soon as the
		// layout is attached.
		Animation showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.layermenushow);
		showAnim.setAnimationListener(new Animation.AnimationListener() {
		    @Override
		    public void onAnimationStart(Animation animation) {
			OnLayerLayoutVisibleActionListenner listenner = mOnLayerLayoutVisibleListenner;
			if(listenner!=null){
				listenner.onShowStart();
			}
		    }
		    @Override
		    public void onAnimationRepeat(Animation animation) {}						
		    @Override
		    public void onAnimationEnd(Animation animation) {
			OnLayerLayoutVisibleActionListenner listenner = mOnLayerLayoutVisibleListenner;
			if(listenner!=null){
				listenner.onShowEnd();
			}
		    }
		});
		mLayerMenuView.startAnimation(showAnim);						
	    }
	    // Removing first lets a repeated show move this layout to the end of parent, drawn above
	    // its siblings, without addView throwing for a view that already has a parent.
	    if(parent!=null){
	    parent.removeView(this);}
	    parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));								
	}else{
	    if(animation){
		Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.layermenuhide);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
		    @Override
		    public void onAnimationStart(Animation animation) {
			OnLayerLayoutVisibleActionListenner listenner = mOnLayerLayoutVisibleListenner;
			if(listenner!=null){
				listenner.onHideStart();
			}
		    }
		    @Override
		    public void onAnimationRepeat(Animation animation) {}						
		    @Override
		    public void onAnimationEnd(Animation animation) {
			OnLayerLayoutVisibleActionListenner listenner = mOnLayerLayoutVisibleListenner;
			if(listenner!=null){
				listenner.onHideEnd();
			}
			// Removal waits for the end of the hide animation so the menu stays on screen while it
			// plays.
			if(getParent()!=null){
			    ((ViewGroup)getParent()).removeView(JalnoVioLayerMenuLayout.this);
			}
		    }
		});
		mLayerMenuView.startAnimation(hideAnim);
	    }else{
		// Without animation the layout is detached at once.
		if(getParent()!=null){
		    ((ViewGroup)getParent()).removeView(this);
		}
	    }   
	}
    }
    
    public void invalidateDynamicLayerInfo(DynamicLayerInfo[] info){
	mLayerMenuView.invalidateDynamicLayerInfo(info);
    }
    
    public void invalidateLayerInfoState(){
    	mLayerMenuView.invalidateLayerInfoState();
        }
    
    private void setMenuTop(float top){
	mMenuContainer.setY(top);
    }
    public void setLayerEnableListenner(LayerMenuView.OnLayerEnableListenner listenner){
	if(mLayerMenuView!=null){
	    mLayerMenuView.setLayerEnableListenner(listenner);}
    }
    
    /**
     * Each ILayerMenuStatus method from here on delegates to the inner menu view with the same
     * item argument.
     */
    @Override
    public void setLayerItemVisibility(int item, int visibility) {
	mLayerMenuView.setLayerItemVisibility(item, visibility);
    }
    
    @Override
    public int getLayerItemVisibility(int item) {
	return mLayerMenuView.getLayerItemVisibility(item);
    }

    @Override
    public void setLayerItemSelected(int item, boolean selected) {
	mLayerMenuView.setLayerItemSelected(item, selected);
    }
    
    @Override
    public boolean isLayerItemSelected(int item) {
	return mLayerMenuView.isLayerItemSelected(item);
    }
}
