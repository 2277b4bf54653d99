/*
 * A transparent map overlay holding a locate button and a text label. A click on the button is
 * forwarded to the LocationListener, which must be set before the first click. The label is
 * exposed through getmLineLengthView so a parent such as MapToolsView can set its text. Only the
 * attribute constructor inflates the layout.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.streetgold.sdk.R;
import com.melbevex.taojin.sdk.utils.ContextCompat;

public class MapLocationView extends LinearLayout implements View.OnClickListener{

	private ImageButton mImageButton;
	private LocationListener mLocationListener;
	private TextView mLineLengthView;
	
	public MapLocationView(Context context) {
		super(context);
	}

	public MapLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context);
	}

	public void setmLocationListener(LocationListener mLocationListener){
		this.mLocationListener=mLocationListener;
	}
	
	private void initView(Context context) {
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a root returns that root, so view is this layout and both
		// transparent-background calls apply to the same view.
		View view=factory.inflate(R.layout.maplocation_layout, this);
		view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
		
		mLineLengthView=(TextView) view.findViewById(R.id.id_linelength);
		mImageButton=(ImageButton) view.findViewById(R.id.id_locationbutton);
		mImageButton.setOnClickListener(this);
		
		this.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
	}
	
	public TextView getmLineLengthView(){
		return mLineLengthView;
	}
 
	@Override
	public void onClick(View v) {
		mLocationListener.location();
		
	}
	
	public interface LocationListener{
		public void location();
	}
	
	
}
