/*
 * Four-option selector built from an inflated layout that keeps exactly one of four radio buttons
 * checked and highlighted in blue, and reports each selection to a RadioListener as a string code.
 * setType picks one of two label sets and resets the selection to the first button. mType, stored
 * there, decides which code each button maps to in the click handler. Callers must register the
 * listener with setmRadioListener before setType or any click, because every path calls it without
 * a null check.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.utils.ContextCompat;

public class RadioGroupView extends LinearLayout implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private Context mContext;
	private RadioButton mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4;
	private RadioListener mRadioListener;
	/**
	 * Label set chosen by setType: 1 selects the report-type labels and codes, any other value the
	 * report-state ones; it stays 0 until setType runs.
	 */
	private int mType = 0;
	
	public RadioGroupView(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor, the one used when inflating from XML, builds the child buttons, and
	 * later methods dereference them.
	 */
	public RadioGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	/**
	 * 初始化UI界面
	 */
	private void initView(){
		// Inflates with this view as root, so the four buttons become children and can be found
		// with findViewById. Only click listeners are attached here, so onClick drives checking,
		// colours and callbacks.
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.radiogroup_layout, this);
		mRadioButton1 = (RadioButton)findViewById(R.id.id_radiobutton1);
		mRadioButton2 = (RadioButton)findViewById(R.id.id_radiobutton2);
		mRadioButton3 = (RadioButton)findViewById(R.id.id_radiobutton3);
		mRadioButton4 = (RadioButton)findViewById(R.id.id_radiobutton4);
		mRadioButton1.setOnClickListener(this);
		mRadioButton2.setOnClickListener(this);
		mRadioButton3.setOnClickListener(this);
		mRadioButton4.setOnClickListener(this);
	}
	
	/***
	 * 根据TYPE 设置数据
	 */
	public void setType(int type){
		// Resets to a fresh state before the labels are applied: all four buttons enabled, only
		// the first checked and blue. A call therefore discards any earlier selection.
		mRadioButton1.setEnabled(true);
		mRadioButton1.setChecked(true);
		mRadioButton2.setEnabled(true);
		mRadioButton2.setChecked(false);
		mRadioButton3.setEnabled(true);
		mRadioButton3.setChecked(false);
		mRadioButton4.setEnabled(true);
		mRadioButton4.setChecked(false);
		mRadioButton1.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
		mRadioButton2.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
		mRadioButton3.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
		mRadioButton4.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
		this.mType = type;
		// Reports the first button's code right away so the listener matches the reset selection:
		// "1" for type 1, "0" otherwise. These are the same codes onClick sends for that button.
		if(type == 1){
			mRadioButton1.setText(mContext.getResources().getString(R.string.myreporttype1));
			mRadioButton2.setText(mContext.getResources().getString(R.string.myreporttype2));
			mRadioButton3.setText(mContext.getResources().getString(R.string.myreporttype3));
			mRadioButton4.setText(mContext.getResources().getString(R.string.myreporttype4));
			mRadioListener.radio("1");
		}else{
			mRadioButton1.setText(mContext.getResources().getString(R.string.myreportstate1));
			mRadioButton2.setText(mContext.getResources().getString(R.string.myreportstate2));
			mRadioButton3.setText(mContext.getResources().getString(R.string.myreportstate3));
			mRadioButton4.setText(mContext.getResources().getString(R.string.myreportstate4));
			mRadioListener.radio("0");
		}
		
	}

	/**
	 * Returns the last value passed to setType, or 0 before any call.
	 */
	public int getmType() {
		return mType;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if(isChecked){
			int id = button.getId();
			if(id == R.id.id_radiobutton1){
				mRadioButton1.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
				mRadioButton2.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				mRadioButton3.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				mRadioButton4.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				if(mType == 1){
					mRadioListener.radio("1");
				}else{
					mRadioListener.radio("0");
				}
			}
			if(id == R.id.id_radiobutton2){
				mRadioButton1.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				mRadioButton2.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
				mRadioButton3.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				mRadioButton4.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				if(mType == 1){
					mRadioListener.radio("4");
				}else{
					mRadioListener.radio("1");
				}
			}
			if(id == R.id.id_radiobutton3){
				mRadioButton1.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				mRadioButton2.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				mRadioButton3.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
				mRadioButton4.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				if(mType == 1){
					mRadioListener.radio("3");
				}else{
					mRadioListener.radio("3");
				}
			}
			if(id == R.id.id_radiobutton4){
				mRadioButton1.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				mRadioButton2.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				mRadioButton3.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
				mRadioButton4.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
				if(mType == 1){
					mRadioListener.radio("2");
				}else{
					mRadioListener.radio("2");
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch sets the checked state of all four buttons itself, so only the clicked one
		// stays checked, then recolours them and reports the code. Clicking the button that is
		// already selected sends the same callback again.
		int id = view.getId();
		if(id == R.id.id_radiobutton1){
			mRadioButton1.setChecked(true);
			mRadioButton2.setChecked(false);
			mRadioButton3.setChecked(false);
			mRadioButton4.setChecked(false);
			mRadioButton1.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
			mRadioButton2.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			mRadioButton3.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			mRadioButton4.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			// Codes per button depend on the type. Type 1 maps buttons 1 to 4 to "1", "4", "3",
			// "2"; any other type maps them to "0", "1", "3", "2". For example, with mType 0 a
			// click on the second button sends "1".
			if(mType == 1){
				mRadioListener.radio("1");
			}else{
				mRadioListener.radio("0");
			}
		}
		if(id == R.id.id_radiobutton2){
			mRadioButton1.setChecked(false);
			mRadioButton2.setChecked(true);
			mRadioButton3.setChecked(false);
			mRadioButton4.setChecked(false);
			mRadioButton1.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			mRadioButton2.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
			mRadioButton3.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			mRadioButton4.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			if(mType == 1){
				mRadioListener.radio("4");
			}else{
				mRadioListener.radio("1");
			}
		}
		if(id == R.id.id_radiobutton3){
			mRadioButton1.setChecked(false);
			mRadioButton2.setChecked(false);
			mRadioButton3.setChecked(true);
			mRadioButton4.setChecked(false);
			mRadioButton1.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			mRadioButton2.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			mRadioButton3.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
			mRadioButton4.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			// Both branches send "3", so buttons 3 and 4 report the same code whatever the type.
			if(mType == 1){
				mRadioListener.radio("3");
			}else{
				mRadioListener.radio("3");
			}
		}
		if(id == R.id.id_radiobutton4){
			mRadioButton1.setChecked(false);
			mRadioButton2.setChecked(false);
			mRadioButton3.setChecked(false);
			mRadioButton4.setChecked(true);
			mRadioButton1.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			mRadioButton2.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			mRadioButton3.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			mRadioButton4.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
			if(mType == 1){
				mRadioListener.radio("2");
			}else{
				mRadioListener.radio("2");
			}
		}
	}

	/**
	 * Stores the single receiver of selection codes; a later call replaces it.
	 */
	public void setmRadioListener(RadioListener radioListener){
		this.mRadioListener = radioListener;
	}
	
	/**
	 * Receives the selection code as a string, "0" to "4" depending on the button and the type.
	 */
	public interface RadioListener{
		public void radio(String type);
	}
	
}
