/*
 * A bottom bar of three buttons that works as a single-choice tab selector. The attribute
 * constructor inflates the bar and makes this view the click handler of all three buttons. Each
 * click reports a number from 1 to 3 to the registered BottomListener, then restyles the bar so
 * only the clicked button has the highlighted background and white text. The listener must be set
 * through setmBottomListener before the first click, because onClick calls it directly.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melbevex.streetgold.sdk.R;
import com.melbevex.taojin.sdk.utils.ContextCompat;

public class BottomButtonView extends LinearLayout implements View.OnClickListener{

	private Button mTimeButton,mTypeButton,mStatusButton;
	private Context mContext;
	private BottomListener mBottomListener;
	
	/**
	 * Inflates nothing, so mContext and the three buttons stay null when the view is built through
	 * this constructor.
	 */
	public BottomButtonView(Context context) {
		super(context);
	}

	public BottomButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}
	
	public void setmBottomListener(BottomListener bottomListener){
		this.mBottomListener=bottomListener;
	}

	private void initView() {
		LayoutInflater factory = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates with this view as the parent, so the findViewById calls below find the inflated
		// children.
		factory.inflate(R.layout.bottombutton_layout, this);
		
		this.mTimeButton=(Button) this.findViewById(R.id.id_time);
		this.mTypeButton=(Button) this.findViewById(R.id.id_type);
		this.mStatusButton=(Button) this.findViewById(R.id.id_status);
		
		this.mTimeButton.setOnClickListener(this);
		this.mTypeButton.setOnClickListener(this);
		this.mStatusButton.setOnClickListener(this);

	}
	
	/**
	 * Receives the index of the picked tab: 1 for id_time, 2 for id_type and 3 for id_status.
	 */
	public interface BottomListener{
		public void bottom(int i);
	}

	@Override
	public void onClick(View v) {
		// At most one branch matches a given id. The listener is called before the styles are
		// swapped, so if it throws, the previous highlight stays in place.
		int Id=v.getId();
		if(Id==R.id.id_time){
			this.mBottomListener.bottom(1);
			this.mTimeButton.setBackgroundResource(R.drawable.bluebutton_background);
			this.mTypeButton.setBackgroundResource(R.drawable.blue_button);
			this.mStatusButton.setBackgroundResource(R.drawable.blue_button);
			this.mTimeButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
			this.mTypeButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			this.mStatusButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			
		}
		if(Id==R.id.id_type){
			this.mBottomListener.bottom(2);
			this.mTimeButton.setBackgroundResource(R.drawable.blue_button);
			this.mTypeButton.setBackgroundResource(R.drawable.bluebutton_background);
			this.mStatusButton.setBackgroundResource(R.drawable.blue_button);
			this.mTimeButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			this.mTypeButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
			this.mStatusButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
		}
		if(Id==R.id.id_status){
			this.mBottomListener.bottom(3);
			this.mTimeButton.setBackgroundResource(R.drawable.blue_button);
			this.mTypeButton.setBackgroundResource(R.drawable.blue_button);
			this.mStatusButton.setBackgroundResource(R.drawable.bluebutton_background);
			this.mTimeButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			this.mTypeButton.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
			this.mStatusButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
		}
		
	}
	
	
}
