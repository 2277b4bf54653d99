/*
 * Shows a single horizontal card that summarises a driving route: the start and end names, the
 * total time and length from the MapNavi path, and three buttons for the detail layout, the
 * segment list and starting navigation. The POI constructor converts each POI's pixel position to
 * a LatLng and keeps both POIs. The name constructor takes the LatLngs directly and leaves the POI
 * fields null. The path and guide list are read from the MapNavi instance once, at construction,
 * and each click forwards the stored route ends to the listener for that button.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.jalnovio.ui.NaviDescriptionHelper;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.util.List;

public class DriveRouteResultAdapter extends
		HorizontalAdapter<DriveRouteResultAdapter.CarRouteViewHolder> {

	private OnDriveRouteDetailListener mDriveListListener = null;
	private OnDriveRouteDetaiParklListener mOnDriveRouteDetaiParklListener = null;
	private OnDriveRouteSegmentListener mDriveSegmentListener = null;
	private OnDriveNaviStartListener mOnDriveNaviStartListener = null;

	private PoiList mParkList = null; // 停车场ITEM列表

	private String mPyFangan = "";// 全过程的的概述
	private String mPyAbout = "";// 全过程的文字概述
	private String mLenDes = "";

	private String mStartName = null;
	private String mEndName = null;

	private LatLng mEndPoint = null;
	private LatLng mStartPoint = null;

	private POI mStartPoi;
	private POI mEndPoi;
	private NaviStartLayout mNaviStartLayout = null;

	private MapNaviPath mPath = null;
	private List<MapNaviGuide> mGuides = null;

	private Activity mActivity = null;
	
	/**
	 * Keeps both POIs and derives their LatLngs through getLatLng, so the segment callback
	 * receives real POIs.
	 */
	public DriveRouteResultAdapter(POI startPoi,
			POI endPoi, String routefangan,
			String routeAbout, String segDes,OnDriveRouteDetaiParklListener oNaviStartLayout,
			OnDriveRouteSegmentListener segmentListener,OnDriveNaviStartListener naviStartListener, Activity activity) {
		super();
		mActivity = activity;
		mOnDriveRouteDetaiParklListener = oNaviStartLayout;
		mDriveSegmentListener = segmentListener;
		mOnDriveNaviStartListener = naviStartListener;
		mPyFangan = routefangan;
		mPyAbout = routeAbout;
		mLenDes = segDes;

		mStartName = startPoi.mName;
		mStartPoint = getLatLng(startPoi);

		mEndName = endPoi.mName;
		mEndPoint = getLatLng(endPoi);

		mStartPoi = startPoi;
		mEndPoi = endPoi;

		MapNavi mAmapNavi = MapNavi.getInstance(mActivity);
		mPath = mAmapNavi.getNaviPath();
		mGuides = mAmapNavi.getNaviGuideList();

	}
	
	/**
	 * Sets no POI fields, so a segment click on an adapter built here passes null for both POIs.
	 */
	public DriveRouteResultAdapter(String startName, LatLng startPoint,
			String endName, LatLng endPoint, String routefangan,
			String routeAbout, String segDes,OnDriveRouteDetaiParklListener oNaviStartLayout,
			OnDriveRouteSegmentListener segmentListener,OnDriveNaviStartListener naviStartListener, Activity activity) {
		super();
		mActivity = activity;
		mOnDriveRouteDetaiParklListener = oNaviStartLayout;
		mDriveSegmentListener = segmentListener;
		mOnDriveNaviStartListener = naviStartListener;
		mPyFangan = routefangan;
		mPyAbout = routeAbout;
		mLenDes = segDes;

		mStartName = startName;
		mStartPoint = 	startPoint;
		
		mEndName = endName;
		mEndPoint = endPoint;

		MapNavi mAmapNavi = MapNavi.getInstance(mActivity);
		mPath = mAmapNavi.getNaviPath();
		mGuides = mAmapNavi.getNaviGuideList();
	}

	@Override
	public int getRealItemCount() {
		// Always one card, whatever the route holds.
		return 1;
	}

	@Override
	public void onRealBindViewHolder(CarRouteViewHolder holder,
			int position) {

		// setStationName concatenates each name with an empty string, so a null name is shown as
		// the text "null".
		holder.setStationName(mStartName, mEndName);

		String time = "";
		String length = "";
		// When MapNavi had no path at construction, both texts stay empty. Otherwise the time gets
		// an "approximately" prefix and both values are formatted by RouteHelper.
		if (mPath != null) {
			time = "约" + RouteHelper.formatTime(mPath.getAllTime());
			length = RouteHelper.formatDistance(mPath.getAllLength());
		}
		holder.setRouteDesc(time, length);

		holder.bindDetailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDriveRouteDetaiParklListener != null) {

					mOnDriveRouteDetaiParklListener.onDriveRouteParkList(mStartName, mStartPoint, mEndName, mEndPoint);

				}
			}
		});
		
		holder.bindDegDetailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDriveSegmentListener != null) {

					// The segment texts are built from mGuides at click time, not when the card is
					// bound.
					mDriveSegmentListener.onDriveRouteSegment(mStartPoi, mStartPoint, mEndPoi, mEndPoint, NaviDescriptionHelper.getNaviTexts(mGuides));

				}
			}
		});
		
		holder.bindNaviClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the end point is passed on; unlike the other two buttons, this call has no
				// listener null check.
				mOnDriveNaviStartListener.onDriveNaviStart(mEndPoint);
			}
		});

	}

	@Override
	public CarRouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.car_route_inmap_item_layout, null);
		return new CarRouteViewHolder(view);
	}

	public static class CarRouteViewHolder extends RecyclerView.ViewHolder {

		private TextView mTextStart = null, mTextEnd = null, mTextDesc = null, mTextDesctan = null;
		private View mDetailLayout = null;
		private Button mStartNavi = null;
		
		private View mSegment = null;

		public CarRouteViewHolder(View itemView) {
			super(itemView);

			mTextStart = (TextView) itemView.findViewById(R.id.txt_car_route_fromname);
			mTextEnd = (TextView) itemView.findViewById(R.id.txt_car_route_toname);
			mTextDesc = (TextView) itemView.findViewById(R.id.txt_car_route_desc);
			mTextDesctan = (TextView) itemView.findViewById(R.id.txt_car_route_desc_tan);
			mDetailLayout = itemView.findViewById(R.id.layout_carroute_detail);
			mStartNavi = (Button)itemView.findViewById(R.id.btn_navi);
			mSegment = itemView.findViewById(R.id.layout_segprev);
		}

		public void toggleViewVisible(int id, boolean visible) {
			itemView.findViewById(id).setVisibility(
					visible ? View.VISIBLE : View.GONE);
		}

		public void setStationName(String nameStart, String nameEnd) {
			mTextStart.setText("" + nameStart);
			mTextEnd.setText("" + nameEnd);
		}

		public void setRouteDesc(String routeTime, String desTan) {
			mTextDesc.setText(routeTime);
			mTextDesctan.setText(desTan);
		}

		public void bindDetailClickListener(View.OnClickListener detailListener) {
			mDetailLayout.setOnClickListener(detailListener);
		}

		public void bindDegDetailClickListener(View.OnClickListener detailListener) {
			mSegment.setOnClickListener(detailListener);
		}
		
		public void bindNaviClickListener(View.OnClickListener detailListener) {
			mStartNavi.setOnClickListener(detailListener);
		}
	}

	public interface OnDriveRouteDetailListener {
		void onDriveRouteList(String mStartName, LatLng mStartPoint, String mEndName,
				LatLng mEndPoint);
	}

	public interface OnDriveRouteDetaiParklListener {
		void onDriveRouteParkList(String mStartName, LatLng mStartPoint, String mEndName,
				LatLng mEndPoint);
	}

	public interface OnDriveRouteSegmentListener {
		void onDriveRouteSegment(POI mStartName, LatLng mStartPoint, POI mEndName,
				LatLng mEndPoint,String[] mTextSegmentation);
	}
	
	public interface OnDriveNaviStartListener {
		void onDriveNaviStart(LatLng mEnd);
	}

	/**
	 * Converts the POI's pixel x and y with the fixed argument 20. CDPoint keeps longitude in x
	 * and latitude in y, so they are swapped into LatLng's latitude-first order.
	 */
	private LatLng getLatLng(POI poi) {
		CDPoint point = VirtualEarthProjection.PixelsToLatLong(poi.getPoint().x, poi.getPoint().y, 20);
		return new LatLng(point.y, point.x);
	}

	@Override
	public HorizontalAdapter clearAllData() {
		return DriveRouteResultAdapter.this;
	}
}
