/*
 * Row that reveals a delete menu when the user swipes left, by scrolling its own content
 * horizontally. The caller passes touch events to onSwipe, which tracks the finger offset from
 * ACTION_DOWN, scrolls along during ACTION_MOVE, and on ACTION_UP either snaps open or closes with
 * a Scroller animation. computeScroll moves the view one frame at a time while that animation
 * runs. isMenuShowing records the open state between gestures and is also changed by
 * smoothCloseMenu.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.util.BaseTools;

public class SlidingDelete extends RelativeLayout {
	private Scroller mScroller;
	private int mMenuWidth,mScreenWidth;
	private int downX;
	private int moveX;
	/**
	 * Signed finger offset from downX: negative means the finger moved left.
	 */
	private int scrollX;
	private boolean isMenuShowing;
	
	public SlidingDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SlidingDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlidingDelete(Context context) {
		super(context);
		init(context);
	}	
	
	
	private void init(Context context){	
		mScroller = new Scroller(context);
		View view = LayoutInflater.from(context).inflate(R.layout.listview_sliding_item, null);
		mScreenWidth = BaseTools.getWindowWidth(context);
		this.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// Fixed at 400 pixels, not converted from dp, so the reveal width in dp depends on screen
		// density.
		mMenuWidth = 400;
		this.addView(view, new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Always returns true, so the caller treats every event passed in as consumed.
	 */
	public boolean onSwipe(MotionEvent event) {
		
		    switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		    	downX = (int) event.getX();
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	moveX = (int) event.getX();
		    	scrollX = moveX - downX;

			    int delX = downX - moveX;
		    	//当手指向左移动时，开始显示删除菜单
		    	if(scrollX < 0){
		    		// Once the content has scrolled a full menu width, the offset is held at 400;
		    		// a left drag of 150 px scrolls to 150.
		    		if(Math.abs(getScrollX()) >= mMenuWidth){
		    			scrollX = -mMenuWidth;
		    		}
		    		if(isMenuShowing == false){
		    			scrollTo(Math.abs(scrollX),0);
		    		}
		    	}
		    	//当手指向右移动时
		    	else{
		    		if(getScrollX() <= 0){
		    			scrollTo(0,0);
		    		}
		    		// When the menu is already open, the drag is measured from the open position;
		    		// a right drag of 100 scrolls to 400 - 100 = 300.
		    		if(isMenuShowing == true)
		    			scrollTo(mMenuWidth-scrollX,0);
		    	}
		    	
		        
		        break;

		    case MotionEvent.ACTION_UP:
		    	//手指抬起时
		    	if(scrollX < 0){
		    		//如果抬起时该图滑动距离不小于菜单的1/6则显示，否则收起
		    		if(Math.abs(getScrollX()) >= mMenuWidth/6){
		    			isMenuShowing = true;
		    			startScrollAnim(getScrollX(),mMenuWidth - getScrollX(),300);
		    		}else{
		    			isMenuShowing = false;
		    			startScrollAnim(getScrollX(),-getScrollX(),300);
		    		}
		    		
		    	}else{
		    		if(isMenuShowing){
		    			// While open, closing happens at or below half the width, 200 px,
		    			// otherwise the row snaps back to fully open.
		    			if(Math.abs(getScrollX()) <= mMenuWidth/2){
			    			
			    			isMenuShowing = false;
			    			startScrollAnim(getScrollX(), -getScrollX(),200);
		    			}else{
		    				isMenuShowing = true;
			    			startScrollAnim(getScrollX(), mMenuWidth - getScrollX(),200);
		    			}
		    		}else if(scrollX > 0){
		    			if(isMenuShowing){
		    				startScrollAnim(getScrollX(), getScrollX(),65);
		    			}
		    		}
		    		
		    	}
		    	
		    	break;
		    }
		    return true;
		
		
	}
	
	public boolean isOpen(){
		return isMenuShowing;
	}
	
	/**
	 * Scroller.startScroll takes a start position and a delta, not a target, which is why callers
	 * pass menuWidth minus the current scroll.
	 */
	private void startScrollAnim(int moveX,int scollerX,int duration){
    	mScroller.startScroll(moveX, 0, scollerX, 0,duration);
    	postInvalidate();
   
	}
	
	@Override
    public void computeScroll() {
        // While the animation has frames left, each frame applies the position and requests
        // another redraw, which calls this method again.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            
            postInvalidate();
        }
        super.computeScroll();
    }

	public boolean isMenuShowing() {
		return isMenuShowing;
	}
	
	/**
	 * Has no effect when the menu is closed; otherwise it animates back to 0 and clears the flag.
	 */
	public void smoothCloseMenu(){
		if(isMenuShowing){
			startScrollAnim(getScrollX(), -getScrollX(),300);
			isMenuShowing = false;
		}
	}
}
