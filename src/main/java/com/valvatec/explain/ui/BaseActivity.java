/*
 * Base screen that wraps each layout in a toolbar, tints the status bar on KitKat and later,
 * reports resume and pause to an analytics agent, and hides the soft keyboard when a touch starts
 * outside the focused text field. Subclasses call setContentView with a layout id to get the
 * toolbar and back icon. They can override topMargin, fitsWindows and getStatusBarColor to change
 * the wrapper and the tint.
 */
package com.valvatec.explain.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatec.explain.help.MResource;
import com.valvatec.explain.help.ToolBarHelper;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends ActionBarActivity {

	protected Toolbar toolbar;
    protected SystemBarTintManager tintManager;


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on, so the tap still reaches
		// its target after the keyboard closes.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	protected int getStatusBarColor(){
		// The color resource is looked up by its name, "primaryDark", through MResource rather
		// than by a compiled id.
		return getResources().getColor(MResource.getIdByName(getApplication(), "color", "primaryDark"));
	}

	@SuppressLint("InlinedApi")
	protected void initStatusBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status lets content draw under the bar, and the tint manager paints a
            // view behind it in the getStatusBarColor color.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(getStatusBarColor());
        }
	}
	
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置  
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict: a field at (100, 200) sized 300x50 keeps the keyboard for 100 < x
            // < 400 and 200 < y < 250, so a tap exactly on an edge hides it. Event coordinates
            // arrive here in window space, matching getLocationInWindow.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件  
                return false;
            } else {
                return true;
            }
        }
        // Returns false when nothing has focus or the focus is not an EditText, so the keyboard is
        // left alone.
        return false;
    } 
    
    /**
     * 获取InputMethodManager，隐藏软键盘
     * 
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Because automatic activity timing is switched off next, the onResume and onPause
	    // overrides below are what report this screen to the agent.
	    MobclickAgent.setDebugMode(true);
	    // 关闭SDK自带的Activity页面时长统计
	    MobclickAgent.openActivityDurationTrack(false);
	    MobclickAgent.updateOnlineConfig(this);
		// Runs after super.onCreate, so the window exists before its flags are changed.
		initStatusBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's navigation icon posts android.R.id.home, so tapping it closes the
			// screen.
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setContentView(int layoutResID) {
		// ToolBarHelper builds the toolbar and the content view from the layout id. The anonymous
		// subclass routes its top-margin and fitsSystemWindows queries to this activity's
		// overridable topMargin and fitsWindows.
		ToolBarHelper mToolBarHelper = new ToolBarHelper(this,layoutResID){
			@Override
			public int getTopMargin(){
				return topMargin();
			}

			@Override
			public boolean fitsSystemWindows(){
				return fitsWindows();
			}
		};
		toolbar = mToolBarHelper.getToolBar();
		// This calls the View overload of setContentView, not this int one, so there is no
		// recursion.
		setContentView(mToolBarHelper.getContentView());
		setSupportActionBar(toolbar);
		// toolbar is only assigned here, so subclasses can use it only after calling
		// setContentView.
		toolbar.setNavigationIcon(MResource.getIdByName(getApplication(), "drawable", "ic_arrow_left_blue"));
	}

	protected int topMargin(){
		return -1;
	}

	protected boolean fitsWindows(){
		return true;
	}

	protected void setTitle(String title){
		// The current layout must contain a TextView whose id name is "tvTitle"; it is found by
		// that name at run time.
		TextView tvTitle = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "tvTitle"));
		tvTitle.setText(title);
	}

    @Override
    public void onResume() {
            super.onResume();
             //友盟
             MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    public void onPause() {
            super.onPause();
             //友盟
             MobclickAgent.onPause(getApplicationContext()); 
    }
}
