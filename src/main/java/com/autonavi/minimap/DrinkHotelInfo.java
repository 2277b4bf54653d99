/*
 * Appends one inflated row per entry to a LinearLayout, each showing the entry key in colour
 * inside a fixed phrase, then makes every row of the layout clickable and passes taps to the
 * registered listener; with no listener set, taps are dropped.
 */
package com.autonavi.minimap;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

import java.util.List;
import java.util.Map;

public class DrinkHotelInfo implements View.OnClickListener{
	
	private Activity mActivity;
    /**
     * Id counter for rows; it is never reset, so later calls continue the numbering.
     */
    int id = 0;
	private LinearLayout drinkinfoLinearLayout;
	private OnDrinkClickListener mdrinkClickListener = null;
	public DrinkHotelInfo(Activity activity,  LinearLayout linearLayout){
		mActivity = activity;
		drinkinfoLinearLayout = linearLayout;
	}
	
	
	public void drinkHotelInfo(List<Map.Entry<String, String>> mData){
		String str = "去";
        for(int i = 0;i < mData.size();i++){
        	str = "去" + mData.get(i).getKey() + "了解更多信息";        	
        	SpannableStringBuilder style=new SpannableStringBuilder(str); 
        	// Spans run from index 1 to key length + 1, covering only the key after the leading 去;
        	// for key "Bar" that is [1,4).
        	style.setSpan(new RelativeSizeSpan(1f),1, mData.get(i).getKey().length()+1 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        	style.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.drink_blue)),1, mData.get(i).getKey().length()+1 ,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        	
        	 View mInfoLayout = LayoutInflater.from(mActivity).inflate(R.layout.drink_list_info, null, true);
             TextView infoTextView= (TextView) mInfoLayout.findViewById(R.id.drink_textView);
        	infoTextView.setText(style);
        	
        	
        	// Only the last entry's row hides its split image, so no divider trails the list.
        	if(i == mData.size() -1 ){
                 ImageView split_img = (ImageView) mInfoLayout.findViewById(R.id.split_drink_);
                 split_img.setVisibility(View.GONE);
        	}
        	if(drinkinfoLinearLayout != null){
        		drinkinfoLinearLayout.addView(mInfoLayout);
        	}
		}
        if(drinkinfoLinearLayout != null){
        	// Walks every child of the layout, including rows added by earlier calls, giving each
        	// a new id from the counter.
        	for(int i = 0; i < drinkinfoLinearLayout.getChildCount(); i++){
        		View view = drinkinfoLinearLayout.getChildAt(i);
        		view.setId(id++);
        		if(view != null){
        			view.setOnClickListener(this);
        		}
        	}
        }
       
	}

	@Override
	public void onClick(View v) {
		if(!v.equals(this)){
			if(mdrinkClickListener != null){
				// The tapped row view is passed on, so its counter-assigned id identifies the row.
				mdrinkClickListener.ondrinkClick(v);
			}
		}
		
	}
	public void setOnDrinkClickListener(OnDrinkClickListener listener){		
		mdrinkClickListener = listener;
	}
	
	public interface OnDrinkClickListener{
		void ondrinkClick(View v);
	}

}
