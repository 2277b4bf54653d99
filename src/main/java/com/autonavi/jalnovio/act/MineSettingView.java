/*
 * A LinearLayout row that inflates centerpage_item into itself, with one text, a right image and a
 * left image. When built from XML, the tv, iv and ivleft attributes in the app namespace set the
 * starting text and images, with fixed defaults when they are absent. The setters write straight
 * to the child views.
 */
package com.autonavi.jalnovio.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class MineSettingView extends LinearLayout {
	private TextView textView;

	private ImageView imageView,imageViewleft;
	private String tv;
	/**
	 * Resource ids read from XML or their defaults. setIv and setIvleft do not update them, so the
	 * resource getters keep returning the XML values.
	 */
	private int iv,ivleft;
	

	public String getTv() {
		return textView.getText().toString();
	}

	public void setTv(String textText) {
		this.textView.setText(textText);
	}

	public ImageView getIv() {
		return imageView;
	}

	public int getIvResource() {
		return iv;
	}

	public void setIv(int resid) {
		this.imageView.setImageResource(resid);
	}
	
	public ImageView getIvleft(int resid) {
		return imageViewleft;
	}

	public int getIvleftResource() {
		return ivleft;
	}

	public void setIvleft(int resid) {
		this.imageViewleft.setImageResource(resid);
	}
	

	public MineSettingView(Context context) {
		super(context);
		initView(context);

	}

	public MineSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

		// getAttributeValue yields null for a missing tv, which makes the text fall back to a
		// placeholder.
		tv = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/com.autonavi.jalnovio", "tv");
		iv = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/com.autonavi.jalnovio", "iv",
				R.drawable.channel_btn_pre_unenable);
		ivleft = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/com.autonavi.jalnovio", "ivleft",
				R.drawable.more_login_icon);
		textView.setText(tv == null ? "描述" : tv);
		imageView.setImageResource(iv);
		imageViewleft.setImageResource(ivleft);
	}

	@SuppressLint("NewApi")
	public MineSettingView(Context context, AttributeSet attrs, int defStyle) {
		// This constructor only inflates; XML attributes are not applied, so the row shows what
		// centerpage_item itself defines.
		super(context, attrs, defStyle);
		initView(context);

	}

	private void initView(Context context) {
		// Passing this as the root attaches the inflated children directly to this layout.
		View vi = View.inflate(context,R.layout.centerpage_item , this);
		textView = (TextView) vi.findViewById(R.id.tv);
		imageView = (ImageView) vi.findViewById(R.id.iv);
		imageViewleft = (ImageView) vi.findViewById(R.id.image);

	}

}
