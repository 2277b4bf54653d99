/*
 * Shows a street name, two section labels and a TextProgressBar. setProgress forwards the value to
 * the bar and tells the listener whether it equals exactly 100. Views are bound in onCreateView,
 * so setView and setProgress need the view first, and setProgress also needs a listener.
 */
package com.melbevex.taojin.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;

/**
 * 当前街道/点位信息
 */
public class StreetSectionFragment extends Fragment {
	private View view;

	private TextView mStreet;
	private TextView mSection1;
	private TextView mSection2;
	private TextProgressBar mTextProgressBar;
	private StreetSectionListener mStreetSectionListener;
	public interface StreetSectionListener{
		void Progress(boolean isCompleted);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.streetsection_layout, container, false);

		mStreet = (TextView) view.findViewById(R.id.id_street);
		mSection1 = (TextView) view.findViewById(R.id.id_streetsection1);
		mSection2 = (TextView) view.findViewById(R.id.id_streetsection2);
		
		mTextProgressBar = (TextProgressBar) view.findViewById(R.id.pb_progressbar);
		
		return view;
	}

	public void setView(String street,String section1,String section2) {
		mStreet.setText(street);
		mSection1.setText(section1);
		mSection2.setText(section2);
	}
	
	public void setProgress(int size){
		mTextProgressBar.setProgress(size);
		// Only exactly 100 counts as complete; 99 or 101 report false.
		if(size==100){
			mStreetSectionListener.Progress(true);
		}else{
			mStreetSectionListener.Progress(false);
		}
	}
	
	public void setmStreetSectionListener(StreetSectionListener listener) {
		this.mStreetSectionListener = listener;
	}
	@Override
	public View getView() {
		return view;
	}

}
