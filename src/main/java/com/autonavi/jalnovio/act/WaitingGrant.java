/*
 * Shows a waiting page for a phone number passed in the "phoneSend" extra. onCreate copies that
 * number into phoneNum and builds the view, or leaves at once when the extra is absent. The call
 * button then dials the number, while the re-call button returns it to the caller as a "phone"
 * extra and closes the page.
 */
package com.autonavi.jalnovio.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;

/**
 * 授权等待页面
 * 
 * <p>
 * 通过Intent-Extra 中的"phoneSend"字段来决定使用什么号码进行授权.
 * 可直接拨打电话, 或将号码返回给调用方.
 * 
 */
public class WaitingGrant extends BaseActivity implements View.OnClickListener,MineTitleBarLayout.OnBackClickListener { 
    MineTitleBarLayout mTitleBar = null;
    
    private View call = null;
    private View reCall = null;
    private TextView textView= null;
    
    String phoneNum = "00000000000";
    
    // 通用方法实现
    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Any object in the extra is accepted and turned into text with toString; initView runs
        // only in the else branch, so a missing number closes the page before any layout or
        // listener is set up.
        Object drmStr =  getIntent().getExtras().get("phoneSend");
        if (drmStr == null) {
            goBack();
        } else {
        	phoneNum = drmStr.toString();
        	initView();
        }
    }
    
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
        setContentView(R.layout.waiting_grant);
        mTitleBar = (MineTitleBarLayout)findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);
        call=findViewById(R.id.call);
        if (call!=null){
        	call.setOnClickListener(this);
        }
        reCall=findViewById(R.id.re_call);
        if (reCall!=null){
        	reCall.setOnClickListener(this);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
  //实现OnBackClickListener接口
  	@Override
  	public void onGoBack() {
  		goBack();
  	}

	@Override
	public void onClick(View v) {
		if(v==call){
			// ACTION_CALL places the call directly instead of opening the dialer, so it depends on
			// the app holding the call permission.
			Intent myIntentDial=new Intent("android.intent.action.CALL",Uri.parse("tel:"+phoneNum));
			startActivity(myIntentDial);
		}
		else{
			if(v==reCall){
			Intent phone=new Intent();
			phone.putExtra("phone", phoneNum);
			// Result code 0 equals Activity.RESULT_CANCELED, so the caller gets the number from
			// the "phone" extra, not from the code.
			setResult(0, phone);
			goBack();
			}
		}
	}
}
