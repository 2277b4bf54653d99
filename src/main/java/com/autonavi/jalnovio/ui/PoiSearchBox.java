/*
 * Search box variant that supplies its own layout through getLayoutResource and can switch text
 * input on or off.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.jalnovio.R;

public class PoiSearchBox extends RealSearchBox {
	
	public PoiSearchBox(Context context) {
		super(context);
	}

	public PoiSearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Disabling hides the delete control and makes the text unfocusable, so the box then shows
	 * only text set through setDisAbleSearchText.
	 */
	public void setInputEnble(boolean enable) {
		if(!enable){
			mSboxDel.setVisibility(View.GONE);
			mSboxText.setFocusable(false);
		}else{
			mSboxDel.setVisibility(View.VISIBLE);
			mSboxText.setFocusable(true);
		}
	}

	public void setDisAbleSearchText(CharSequence text) {
		mSboxText.setText(text);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.poi_searchbox;
	}

}
