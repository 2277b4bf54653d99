/*
 * Lets the user flag a report as having a "no poi" error. Checking the checkbox shows a group of
 * four radio buttons, and the chosen button's label becomes the error description. Every change
 * reports the checkbox or selection state together with the current description to the
 * CheckListener. setReportVO puts back a saved report's state. The listener must be set, and the
 * views created, before either path runs, because both call mCheckListener and use the buttons
 * directly.
 */
package com.melbevex.taojin.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.utils.ContextCompat;

public class NoPoiFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

	private CheckBox mCheckBox;
	private RadioGroup mRadioGroup;
	private CheckListener mCheckListener;
	/**
	 * Stays empty until a button is chosen. It keeps its value when the checkbox is unchecked, so
	 * re-checking reports the earlier choice.
	 */
	private String mErrorDesc = "";
	private RadioButton mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4;
	
	/**
	 * Fragment needs a public no-argument constructor so the framework can recreate it.
	 */
	public NoPoiFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nopoi_layout, container, false);
		mCheckBox =(CheckBox) view.findViewById(R.id.id_checkbox);
		mRadioGroup =(RadioGroup) view.findViewById(R.id.id_noerror);
		mRadioButton1 =(RadioButton) view.findViewById(R.id.radiobutton1);
		mRadioButton2 =(RadioButton) view.findViewById(R.id.radiobutton2);
		mRadioButton3 =(RadioButton) view.findViewById(R.id.radiobutton3);
		mRadioButton4 =(RadioButton) view.findViewById(R.id.radiobutton4);
		// One listener serves all five buttons, and onCheckedChanged tells them apart by view id.
		mCheckBox.setOnCheckedChangeListener(this);
		mRadioButton1.setOnCheckedChangeListener(this);
		mRadioButton2.setOnCheckedChangeListener(this);
		mRadioButton3.setOnCheckedChangeListener(this);
		mRadioButton4.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		
		// Uncheck events (isChecked false) are skipped. For example, moving from button 1 to
		// button 3 fires an uncheck for 1, which is ignored, and a check for 3, which is handled.
		if(R.id.radiobutton1 == id && isChecked){
			mErrorDesc = mRadioButton1.getText().toString();
			// setChecked on a button that is already checked returns without firing the listener
			// again, so this does not recurse.
			mRadioButton1.setChecked(true);
			// Blue marks the chosen button, and the other three go back to the normal text colour.
			mRadioButton1.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			mRadioButton2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mRadioButton3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mRadioButton4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mCheckListener.checkErrorCode(isChecked,mErrorDesc);
		}
		if(R.id.radiobutton2 == id && isChecked){
			mErrorDesc = mRadioButton2.getText().toString();
			mRadioButton2.setChecked(true);
			mRadioButton1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mRadioButton2.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			mRadioButton3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mRadioButton4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mCheckListener.checkErrorCode(isChecked,mErrorDesc);
		}
		if(R.id.radiobutton3 == id && isChecked){
			mErrorDesc = mRadioButton3.getText().toString();
			mRadioButton3.setChecked(true);
			mRadioButton1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mRadioButton2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mRadioButton3.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			mRadioButton4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mCheckListener.checkErrorCode(isChecked,mErrorDesc);
		}
		if(R.id.radiobutton4 == id && isChecked){
			mErrorDesc = mRadioButton4.getText().toString();
			mRadioButton4.setChecked(true);
			mRadioButton1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mRadioButton2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mRadioButton3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			mRadioButton4.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			mCheckListener.checkErrorCode(isChecked,mErrorDesc);
		}
		// Checking the box without any earlier choice defaults the description to button 1's
		// label. Unchecking hides the group but still reports the kept description with false.
		if(R.id.id_checkbox == id){
			if(isChecked){
				if(mErrorDesc.equalsIgnoreCase("")){
					mErrorDesc = mRadioButton1.getText().toString();
				}
				mRadioGroup.setVisibility(View.VISIBLE);
			}else{
				mRadioGroup.setVisibility(View.GONE);
			}
			mCheckListener.checkErrorCode(isChecked,mErrorDesc);
		}
	}

	public void setmCheckListener(CheckListener mCheckListener) {
		this.mCheckListener = mCheckListener;
	}

	/**
	 * isCheck carries the checkbox or selection state, and error carries the label text of the
	 * chosen button.
	 */
	public interface CheckListener {
		void checkErrorCode(boolean isCheck,String error);
	}
	
	/**
	 * Only errorCode "1" changes the view; any other code leaves it as it is and notifies nobody.
	 */
	public void setReportVO(PreReportVo reportVO){
		if(reportVO.getErrorCode().equalsIgnoreCase("1")){
			// Checking the box here also runs onCheckedChanged, which shows the group and reports
			// the current mErrorDesc before the saved button is restored below.
			mCheckBox.setChecked(true);
			mRadioGroup.setVisibility(View.VISIBLE);
			// The saved description is matched against the button labels ignoring case. If none
			// match, no button gets selected and mErrorDesc keeps its value.
			if(reportVO.getErrorDesc().equalsIgnoreCase(mRadioButton1.getText().toString())){
				mErrorDesc = mRadioButton1.getText().toString();
				mRadioButton1.setChecked(true);
				mRadioButton1.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
				mRadioButton2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
				mRadioButton3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
				mRadioButton4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			}else if(reportVO.getErrorDesc().equalsIgnoreCase(mRadioButton2.getText().toString())){
				mErrorDesc = mRadioButton2.getText().toString();
				mRadioButton2.setChecked(true);
				mRadioButton1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
				mRadioButton2.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
				mRadioButton3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
				mRadioButton4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			}else if(reportVO.getErrorDesc().equalsIgnoreCase(mRadioButton3.getText().toString())){
				mErrorDesc = mRadioButton3.getText().toString();
				mRadioButton3.setChecked(true);
				mRadioButton1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
				mRadioButton2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
				mRadioButton3.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
				mRadioButton4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
			}else if(reportVO.getErrorDesc().equalsIgnoreCase(mRadioButton4.getText().toString())){
				mErrorDesc = mRadioButton4.getText().toString();
				mRadioButton4.setChecked(true);
				mRadioButton1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
				mRadioButton2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
				mRadioButton3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
				mRadioButton4.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue));
			}
			// Reports the saved description as stored, even when it matched none of the four
			// labels.
			mCheckListener.checkErrorCode(true,reportVO.getErrorDesc());
		}
	}
}
