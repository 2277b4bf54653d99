/*
 * Shows a menu of ten help topics. Each tap opens HelpSearchActivity with an int extra HELP_FLAG
 * from 1 to 10 that names the topic. All ten rows share one click listener that maps view ids to
 * those numbers. The title bar's back button leads to goBack().
 */
package com.autonavi.jalnovio.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;

/**
 * 帮助
 *
 */
public class HelpActivity extends BaseActivity implements MineTitleBarLayout.OnBackClickListener {
	private MineTitleBarLayout mTitleBar = null;
	private View mSearch;
	private View mNavigation;
	private View mCarLine;
	private View mBusLine;
	private View mOneKeyCall;
	private View mLayer;
	private View mWhereAreYou;
	private View mOfflineMap;
	private View mOtherFunctions;
	private View mTermsofservice;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView both inflates the layout and wires listeners, so it has to run after
		// super.onCreate.
		initView();
	}
	
	private void initView(){
		// setContentView must run before any findViewById, or the lookups return null.
		setContentView(R.layout.help);
		mSearch = findViewById(R.id.search);
		mNavigation = findViewById(R.id.navigation);
		mCarLine = findViewById(R.id.carline);
		mBusLine = findViewById(R.id.busline);
		mOneKeyCall = findViewById(R.id.onekeycall);
		mLayer = findViewById(R.id.layer);
		mWhereAreYou = findViewById(R.id.whereareyou);
		mOfflineMap = findViewById(R.id.offlinemap);
		mOtherFunctions = findViewById(R.id.otherfunctions);
		mTermsofservice = findViewById(R.id.termsofservice);
		mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(this);
		
		mSearch.setOnClickListener(mClickListener);
		mNavigation.setOnClickListener(mClickListener);
		mCarLine.setOnClickListener(mClickListener);
		mBusLine.setOnClickListener(mClickListener);
		mOneKeyCall.setOnClickListener(mClickListener);
		mLayer.setOnClickListener(mClickListener);
		mWhereAreYou.setOnClickListener(mClickListener);
		mOfflineMap.setOnClickListener(mClickListener);
		mOtherFunctions.setOnClickListener(mClickListener);
		mTermsofservice.setOnClickListener(mClickListener);
	}
	@Override
	protected void handleIntent(Intent intent) {
		
	}
	/**
	 * Declared after initView, but as a field it is set during construction, before onCreate uses
	 * it.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Topic numbers follow the screen order, for example search gives 1 and terms of
			// service gives 10. Unknown ids do nothing.
			switch(v.getId()){
			case R.id.search:
				gosub(1);
				break;
			case R.id.navigation:
				gosub(2);
				break;
			case R.id.carline:
				gosub(3);
				break;
			case R.id.busline:
				gosub(4);
				break;
			case R.id.onekeycall:
				gosub(5);
				break;
			case R.id.layer:
				gosub(6);
				break;
			case R.id.whereareyou:
				gosub(7);
				break;
			case R.id.offlinemap:
				gosub(8);
				break;
			case R.id.otherfunctions:
				gosub(9);
				break;
			case R.id.termsofservice:
				gosub(10);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * @param helpflag 帮助条目编号（1-10）
	 */
	private void gosub(int helpflag) {
		// The topic number is the only data passed to the target activity.
		Intent intent = new Intent();
		intent.putExtra("HELP_FLAG", helpflag);
		intent.setClass(this, HelpSearchActivity.class);
		startExistingActivity(intent);
	}
	
	protected void back() {
		goBack();
	}

	@Override
	public void onGoBack() {
		// Back from the title bar goes through back(), which calls goBack().
		back();
	}
	
	
}
