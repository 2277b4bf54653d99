/*
 * Extends Gallery so that a MyImageView larger than the screen is panned through its own matrix
 * rather than paged away. The gallery only moves once the image edge in the drag direction is on
 * screen. onScroll makes that choice on each drag step, onTouchEvent eases the image vertically on
 * release so no gap shows above or below it, and currentView follows the selected view.
 */
package com.qualelin.dmi;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import unnamed.GalleryGestureListener;
import com.qualelin.truevision.MyImageView;
import unnamed.GalleryTouchListener;

/**
 * Gallery that pans an oversized MyImageView itself and only lets the gallery scroll to
 * another item once an image edge is reached.
 */
public class MyGallery extends Gallery{
	private GestureDetector gestureDetector;
	private MyImageView currentView;

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(new GalleryGestureListener(this, null));
    }
	
	/**
	 * Only this two-argument constructor also installs a GalleryTouchListener; Main creates the
	 * gallery through it with null attributes.
	 */
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new GalleryGestureListener(this, null));
        setOnTouchListener(new GalleryTouchListener(this));  
	}
	
	public static MyImageView getCurrentView(MyGallery gallery){
		return gallery.currentView;
	}
	
	public static void setCurrentView(MyGallery gallery, MyImageView view){
		gallery.currentView = view;
	}
	
	public MyGallery(Context context) {
		super(context);
		gestureDetector = new GestureDetector(new GalleryGestureListener(this, null));
	}	

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		View view = this.getSelectedView();
		if(view instanceof MyImageView){//当前view是自己图片view对象的时候则要进行判断才调用父类的方法
			currentView = (MyImageView)view;
			//得到当前图片的大小
			float[] values = new float[9];
			currentView.getImageMatrix().getValues(values);
			float currentWidth = currentView.getImageWidth()*currentView.getScale(); //imgae scroll width
			float currentHeight = currentView.getImageHeight()*currentView.getScale();
			
			// Sizes are truncated to int before comparing, and an image that fits both screen
			// dimensions lets the gallery scroll as usual.
			if((int)currentWidth <= Main.screenWidth && (int)currentHeight <= Main.screenHeight){
				super.onScroll(e1, e2, distanceX, distanceY);
			}else{
			//image is larger than the screen
				float right = values[Matrix.MTRANS_X] + currentWidth;
				Rect rect = new Rect();
				currentView.getGlobalVisibleRect(rect);
				// distanceX is the previous x minus the current x, so a positive value is a
				// leftward drag. Example: with a screen width of 1080, an image width of 1200 and
				// MTRANS_X of -100, right is 1100 and the image pans; at MTRANS_X of -150, right
				// is 1050 and the gallery scrolls instead.
				if(distanceX > 0){//left
					if(rect.left>0){
						super.onScroll(e1, e2, distanceX, distanceY);
					}else{//touch image edge 
						if(right<Main.screenWidth)
							super.onScroll(e1, e2, distanceX, distanceY);
						else
							currentView.translate(-distanceX, -distanceY);
					}					
				}else if(distanceX<0){
					//right
					if(rect.right<Main.screenWidth){
						super.onScroll(e1, e2, distanceX, distanceY);
					}else{
						// A positive MTRANS_X means the image's left edge is already inside the
						// screen, so the drag goes to the gallery; otherwise the image pans by the
						// negated distances.
						if(values[Matrix.MTRANS_X] > 0)
							super.onScroll(e1, e2, distanceX, distanceY);
						else
							currentView.translate(-distanceX, -distanceY);
					}					
				}
			} 
		}else{
			super.onScroll(e1, e2, distanceX, distanceY);
		}
		// A step with distanceX of 0 is neither panned nor scrolled, and false is returned
		// whichever branch ran.
		return false;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		if(event.getAction() == MotionEvent.ACTION_UP){
			View view = this.getSelectedView();
			if(view instanceof MyImageView){//思路先过滤到不是图片的view对象
				currentView = (MyImageView)view;				
				float currentWidth = currentView.getImageWidth()*currentView.getScale(); //imgae scroll width
				float currentHeight = currentView.getImageHeight()*currentView.getScale();
				if((int)currentWidth > Main.screenWidth || (int)currentHeight > Main.screenHeight){
					float[] values = new float[9];
					currentView.getImageMatrix().getValues(values);
					// The top and bottom checks run independently. Example: a screen height of
					// 1920, an image height of 2400 and MTRANS_Y of -600 give a bottom of 1800, so
					// the image eases down by 120.
					float top = values[Matrix.MTRANS_Y];
					float bottom =  values[Matrix.MTRANS_Y] + currentHeight;
					//released with bounce to top
					if(top>0){
						currentView.smoothTranslateY(-top,200);
						
					}
					Log.i("manga", "bottom:"+bottom);
					if(bottom<Main.screenHeight){
						currentView.smoothTranslateY(Main.screenHeight-bottom,200);					
					}    
				}			
			}
		}		
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Gallery's own fling handling never runs, because this returns false without calling
		// super.
		return false;
	}   
	
	
}
