/*
 * A map control panel combining zoom-in and zoom-out buttons with an embedded MapLocationView. It
 * registers itself as the click handler for the zoom buttons and as the location view's listener.
 * It relays all three actions to a single MapToolListener, which must be set before any of them is
 * used. setLineLength writes into the location view's label.
 */
package com.melbevex.taojin.sdk.views.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melbevex.streetgold.sdk.R;
import com.melbevex.taojin.sdk.utils.ContextCompat;

public class MapToolsView extends LinearLayout implements View.OnClickListener, MapLocationView.LocationListener{

	private ImageButton mZoomOut,mZoomIn;
	private MapToolListener mMapToolListener;
	private MapLocationView mLocation;
	private Context mContext;

	public MapToolsView(Context context) {
		super(context);
	}
	
	public MapToolsView(Context context,AttributeSet attrs){
		super(context, attrs);
		this.mContext=context;
		initView();
	}

	private void initView() {
		LayoutInflater factory = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.maptools_layout, this);
		this.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
		mZoomOut=(ImageButton) this.findViewById(R.id.id_zoomout);
		mZoomIn=(ImageButton) this.findViewById(R.id.id_zoomin);
		// The location view is declared in this layout, so its own attribute constructor has
		// already inflated its button and label at this point.
		mLocation=(MapLocationView) this.findViewById(R.id.id_location);
		mZoomOut.setOnClickListener(this);
		mZoomIn.setOnClickListener(this);
		mLocation.setmLocationListener(this);
	}

	public interface MapToolListener{
		public void zoomin();
		public void zoomout();
		public void location();
	}
	
	public void setmMapToolListener(MapToolListener mMapToolListener){
		this.mMapToolListener=mMapToolListener;
	}
	
	public ImageButton getmZoomOut() {
		return mZoomOut;
	}

	public ImageButton getmZoomIn() {
		return mZoomIn;
	}

	public void setLineLength(String length){
		mLocation.getmLineLengthView().setText(length);
	}

	@Override
	public void onClick(View v) {
		// Only the two zoom buttons reach this method; the locate action arrives through
		// location() instead.
		int Id=v.getId();
		
		if(Id==R.id.id_zoomin){
			mMapToolListener.zoomin();
		}
		if(Id==R.id.id_zoomout){
			mMapToolListener.zoomout();
		}
		
	}

	/**
	 * Called by the embedded MapLocationView when its button is tapped, and passed straight on to
	 * the map listener.
	 */
	@Override
	public void location() {
		mMapToolListener.location();
	}
	
}
