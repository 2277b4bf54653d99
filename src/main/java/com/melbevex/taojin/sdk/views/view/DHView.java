/*
 * An input row with a digits-only field and a submit button, which is enabled only while the
 * entered whole number passes a set of checks. After each edit, afterTextChanged re-evaluates the
 * rules against the text, the current day of the month and mKDMoney, which callers set with
 * setmKDMoney. A click passes the text to the DHListener and hides the soft keyboard. Set both the
 * listener and mKDMoney before the user types, since mKDMoney starts at 0 and that keeps the
 * button disabled.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melbevex.streetgold.sdk.R;

import java.util.Calendar;

public class DHView extends LinearLayout implements View.OnClickListener, TextWatcher{
	
	private Context mContext;
	private Button mDHButton;
	private EditText mDHEdit;
	private DHListener mDHListener;
	/**
	 * Amount supplied by the caller. The button stays disabled while this is below 5, including
	 * the default of 0.
	 */
	private float mKDMoney;

	public DHView(Context context) {
		super(context);
	}
	
	public DHView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}
	
	private void initView() {
		LayoutInflater factory = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.duihuan_layout, this);
		
		this.mDHButton=(Button) this.findViewById(R.id.id_dhbutton);
		// Starts disabled, with the disabled background, until an edit passes every rule.
		this.mDHButton.setBackgroundResource(R.drawable.button_enabled);
		this.mDHButton.setEnabled(false);
		this.mDHEdit=(EditText) this.findViewById(R.id.id_dhedit);
		this.mDHEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER); //只能整数
		// Accepts only the ten digit characters, so the text never holds a sign or a decimal
		// point, and Float.valueOf below can parse any non-empty text.
		this.mDHEdit.setKeyListener(new NumberKeyListener(){

			@Override
			public int getInputType() {			
				return InputType.TYPE_CLASS_PHONE;
			}

			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8','9','0'};
				return numberChars;
			}

		});
		mDHButton.setOnClickListener(this);
		this.mDHEdit.addTextChangedListener(this);
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable editable) {
		

		 // Enabled only when all of these hold: the text is non-empty, its value is from 5 to 100
		 // inclusive, it has no leading zero, today is day 1 to 25 of the month, and mKDMoney is
		 // at least 5. For example, "50" on day 10 with mKDMoney 20 enables the button, while
		 // "050", or "50" on day 26, disables it.
		 if(editable!=null&&!editable.toString().equalsIgnoreCase("")&&
				 Float.valueOf(editable.toString())>=Float.valueOf("5")&&
				 Float.valueOf(editable.toString())<=Float.valueOf("100")&&
				 getDay()>=1&&
				 getDay()<=25&&
				 mKDMoney>=5.0F&&
				 !editable.toString().startsWith("0")){
		 this.mDHButton.setBackgroundResource(R.drawable.bluebutton_background);
		 this.mDHButton.setEnabled(true);
		 }else{
		 this.mDHButton.setBackgroundResource(R.drawable.button_enabled);
		 this.mDHButton.setEnabled(false);
		 }
		
	}
	
	@Override
	public void onClick(View v) {
		// Empty text is not reported, but the keyboard is hidden in either case.
		if(!this.mDHEdit.getText().toString().equals("")){
		this.mDHListener.dhmoney(this.mDHEdit.getText().toString());
		}
		EditText edit = (EditText) findViewById(R.id.id_dhedit);
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
	
	/**
	 * Returns the day of the month, from 1 to 31, in the device's default time zone.
	 */
	public int getDay() {
		Calendar   calendar   =   Calendar.getInstance();  
		return calendar.get(Calendar.DATE);
	}
	
	public interface DHListener{
		public void dhmoney(String money);
	}
	
	public void setmDHListener(DHListener mDHListener){
		this.mDHListener=mDHListener;
	}
	
	public void setmKDMoney(float kdmoney){
		this.mKDMoney=kdmoney;
	}
	
	
}
