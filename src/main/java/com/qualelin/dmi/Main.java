/*
 * Sets up a full-screen activity with no title bar whose only content is a MyGallery fed by a
 * GalleryAdapter. It then stores the display size in static fields, and MyGallery compares scaled
 * image sizes against them to choose between panning and paging.
 */
package com.qualelin.dmi;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import unnamed.GalleryAdapter;

public class Main extends Activity implements View.OnTouchListener{
	private MyGallery gallery;
	public static  int screenWidth;
	public static int screenHeight;
    float minScale = 0f;

    float maxScale = 1f;    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, which runs a few lines
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //全隐藏无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                                    WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		gallery = new MyGallery(this, null);
		setContentView(gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);		
		//设置adapter
		gallery.setAdapter(new GalleryAdapter(this));	
		//屏幕宽度
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();	   
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
