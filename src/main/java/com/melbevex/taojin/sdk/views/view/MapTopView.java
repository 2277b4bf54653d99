/*
 * A top bar with a notice label and a MapNorthView. Tapping the north indicator resets it to angle
 * 0, which restores the unrotated image, and then tells the OnRotateListener, so the listener
 * should be set before the first tap. The getters expose the label and the indicator so callers
 * can update them, for example through setAngle.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevex.streetgold.sdk.R;

public class MapTopView extends LinearLayout implements View.OnClickListener{

	private TextView mNotice;
	private MapNorthView mMapNorthView;
	private Context mContext;

	private Bitmap bitmap = null;
	private Bitmap bitmapDisplay = null;
	private OnRotateListener mOnRotateListener;
	
	public MapTopView(Context context) {
		super(context);
	}

	public MapTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		initView();
	}

	private void initView() {
		LayoutInflater factory = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.north_layout, this);
		
		mNotice=(TextView) this.findViewById(R.id.id_notice);
		mMapNorthView=(MapNorthView) this.findViewById(R.id.id_northimage);
		mMapNorthView.setOnClickListener(this);
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.north_background);
		bitmapDisplay = bitmap;
	}
	
	public TextView getmNotice() {
		return mNotice;
	}
	
	public MapNorthView getmMapNorthView() {
		return mMapNorthView;
	}

	@Override
	public void onClick(View v) {

		// The reset runs before the listener, so a listener that sets a new angle overrides it.
		mMapNorthView.setAngle(0);
		mOnRotateListener.Rotate();
		
	}
	
	public interface OnRotateListener{
		public void Rotate();
	}
	
	public void setmOnRotateListener(OnRotateListener mOnRotateListener){
		this.mOnRotateListener=mOnRotateListener;
	}
	
}
