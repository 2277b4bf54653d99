/*
 * Builds one settings row by inflating a row layout into this LinearLayout and keeping references
 * to its texts, icons, checkbox, divider, red dot and right-hand status text. Callers configure
 * the row only through setters that change the text, image or visibility of those cached children.
 * The text setters also make their view visible.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

/**
 * A settings row that inflates moresetting_itembase into itself. Clicks go to the inner layout_id
 * layout, the row itself, not to this view.
 */
public class SettingItemView extends LinearLayout {
	LinearLayout mlayout;
	TextView txt_top, txt_bottom;
	ImageView mImgarrow, mImgleft, mRedpot;
	CheckBox mCheckBox;
	LinearLayout mlayouclick;
	ImageView mitemDivider;
	View topview;
	// 用于item 右侧状态显示
	TextView mShareStatetxt;

	public SettingItemView(Context context) {
		super(context);
		// Inflating with this view as root attaches the layout and returns this view, so mlayout
		// is the row itself and every lookup searches its children.
		mlayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.moresetting_itembase, this);
		// Full width, with the height following the content.
		mlayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		mlayouclick = (LinearLayout) mlayout.findViewById(R.id.layout_id);
		mitemDivider = (ImageView) mlayout.findViewById(R.id.item_divider);
		topview = mlayout.findViewById(R.id.view_top);
		mRedpot = (ImageView) mlayout.findViewById(R.id.img_redpot);
		// The red dot starts hidden; setRedPotVisible is the only way to show it.
		mRedpot.setVisibility(GONE);

		txt_top = (TextView) mlayout.findViewById(R.id.txt_top);
		txt_bottom = (TextView) mlayout.findViewById(R.id.txt_bottom);
		mImgarrow = (ImageView) mlayout.findViewById(R.id.img_arrow);
		mCheckBox = (CheckBox) mlayout.findViewById(R.id.chck_right);
		mImgleft = (ImageView) mlayout.findViewById(R.id.img_left);
		mShareStatetxt = (TextView) mlayout.findViewById(R.id.share_statetxt);
	}

	public TextView getTextTopView() {
		return txt_top;
	}

	public void setTopViewVisible(boolean isShow) {
		if (isShow) {
			topview.setVisibility(VISIBLE);
		} else {
			topview.setVisibility(GONE);
		}
	}

	public void setRedPotVisible(boolean isShow) {
		if (isShow) {
			mRedpot.setVisibility(VISIBLE);
		} else {
			mRedpot.setVisibility(GONE);
		}
	}

	public void setTextTopText(String text) {
		// Setting the text also makes the view visible, so a caller need not show it separately.
		txt_top.setText(text);
		txt_top.setVisibility(VISIBLE);
	}

	public void setTextTopText(int resStringId) {
		// Resolves the string resource and goes through the String version, so this also shows the
		// view.
		setTextTopText(getContext().getString(resStringId));
	}

	public void setTextBottomText(String text) {
		txt_bottom.setText(text);
		txt_bottom.setVisibility(VISIBLE);
	}

	/**
	 * 设置右侧状态文字控件的显示和隐藏
	 * 
	 * @param visibity
	 */
	public void setRdlvTextViewVisibity(int visibity) {
		// Takes a View visibility constant such as VISIBLE or GONE.
		mShareStatetxt.setVisibility(visibity);
	}

	/**
	 * 设置状态text
	 * 
	 * @param id
	 */
	public void setRdlvStatetxt(int id) {
		mShareStatetxt.setText(getContext().getString(id));
	}

	/**
	 * 设置状态text
	 * 
	 * @param text
	 */
	public void setRdlvStatetxt(String text) {
		mShareStatetxt.setText(text);
	}

	/**
	 * 设置状态text color
	 * 
	 * @param colorId
	 */
	public void setRdlvStatetxtColor(int colorId) {
		// colorId is a color resource id, which is resolved here; it is not a packed color value.
		mShareStatetxt.setTextColor(getContext().getResources().getColor(colorId));
	}
	
	/**
	 * 设置图片显示和隐藏
	 * 
	 * @param visibity
	 */
	public void setRdlvImageLeftVisibity(int visibity) {
		mImgleft.setVisibility(visibity);
	}
	
	/**
	 * 设置状态text background
	 * 
	 * @param backgroundRes
	 */
	public void setRdlvStatetxtBackground(int backgroundRes) {
		mShareStatetxt.setBackgroundResource(backgroundRes);
	}

	public void setTextBottomText(int resStringId) {
		setTextBottomText(getContext().getString(resStringId));
	}

	public void setRightCheckVisible() {
		// Swaps the arrow for the checkbox; no method here swaps them back.
		mImgarrow.setVisibility(GONE);
		mCheckBox.setVisibility(VISIBLE);
	}

	public void setItemDividerVisible(boolean isVisible) {
		if (isVisible) {
			mitemDivider.setVisibility(VISIBLE);
		} else {
			mitemDivider.setVisibility(GONE);
		}
	}

	/**
	 * The listener goes to the inner clickable layout, so taps on the spacer above it or the divider
	 * below it are not delivered.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mlayouclick.setOnClickListener(l);
	}

	public CheckBox getCheckBox() {
		return mCheckBox;
	}
	
	public void setLeftImg(int resourceId){
		mImgleft.setImageResource(resourceId);
	}
	
	public void setBackImage(int resourceId){
		// The background goes on the inner clickable layout, so the spacer and the divider keep
		// their own.
		mlayouclick.setBackgroundResource(resourceId);
	}
	
	/**
	 * Returns the same view as getTextTopView.
	 */
	public TextView getTextTopText(){
		return txt_top;
	}
	
	public TextView getTextBottomText(){
		return txt_bottom;
	}
}
