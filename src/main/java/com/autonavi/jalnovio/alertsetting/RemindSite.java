/*
 * A counter widget: once inflated from XML it adds its own layout, sets the count to 1, and wires
 * a plus and a minus button. Each button parses the shown text, changes it by one and writes it
 * back, and the minus button never takes the count below 1.
 */
package com.autonavi.jalnovio.alertsetting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class RemindSite extends LinearLayout{
	
	private TextView mEditText;
	
	private Button bAdd;
	private Button bReduce;

	public RemindSite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		// The children must be attached to this view before init_widget runs, or its findViewById
		// lookups would find nothing.
		inflater.inflate(R.layout.remindsite, this);
		
		init_widget();
		
		addListener();
	}
	
	public void init_widget(){
		
		mEditText = (TextView)findViewById(R.id.tv);
		bAdd = (Button)findViewById(R.id.bt02);
		bReduce = (Button)findViewById(R.id.bt01);
		
		mEditText.setText("1");
	}
	
	public void addListener(){
		
		bAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(mEditText.getText().toString());
				num++;
				mEditText.setText(Integer.toString(num));
			}
		});
		
		bReduce.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int num = Integer.valueOf(mEditText.getText().toString());
				// 最小值为1
				if(num>=2){
					num--;
					mEditText.setText(Integer.toString(num));
				}
				
			}
		});
	}

}
