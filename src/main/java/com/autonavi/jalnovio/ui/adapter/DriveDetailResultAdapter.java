/*
 * Pages horizontally through driving manoeuvre cards built from the path and guide list that the
 * MapNavi instance holds when the adapter is constructed. There is one card more than there are
 * guides. Position 0 is the start card, the last position is the end card, and each position p in
 * between shows guide p-1 with the name of the guide after it. mTexts supplies the description
 * line for each card position, and every card's button sends the same start and end POIs and
 * points to the listener.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.route.RouteHelper;

import java.util.List;

public class DriveDetailResultAdapter extends
		HorizontalAdapter<DriveDetailResultAdapter.DriveRouteViewHolder> {

	private OnDriveRouteSegmentationListener mDriveHorizontalDetailListener = null;

	private MapNaviPath mPath = null;
	private List<MapNaviGuide> mGuides = null;
	/**
	 * Card index passed in by the caller; the constructor marks only this item as changed.
	 */
	private int mNode;// 传入的当前节点值
	private String mStartName = null;
	private String mEndName = null;

	private LatLng mEndPoint = null;
	private LatLng mStartPoint = null;

	private Activity mActivity = null;
	
	/**
	 * Description lines indexed by card position. Index 0 is appended to the start sentence, and
	 * later indexes are used only while they fall inside the array.
	 */
	private	String[] mTexts = null;
	
	POI mStartPOI ,mEndPOI;

	public DriveDetailResultAdapter(Activity activity,
			OnDriveRouteSegmentationListener listener,
			POI StartPOI, LatLng StartPoint, POI EndPOI,
			LatLng EndPoint, int node, String[] paramsTexts) {
		super();
		mActivity = activity;
		mDriveHorizontalDetailListener = listener;

		mStartPOI = StartPOI;
		mEndPOI = EndPOI;
		mStartName = StartPOI.mName;
		mStartPoint = StartPoint;

		mEndName = EndPOI.mName;
		mEndPoint = EndPoint;
		mNode = node;
		mTexts = paramsTexts;
		// The path and the guide list are read once, from the shared MapNavi instance.
		MapNavi mAmapNavi = MapNavi.getInstance(mActivity);
		mPath = mAmapNavi.getNaviPath();
		mGuides = mAmapNavi.getNaviGuideList();
		notifyItemChanged(mNode);
	}

	@Override
	public int getRealItemCount() {
		// For 5 guides this gives 6 cards: 0 is the start, 1 to 4 show guides 0 to 3 as current,
		// and 5 is the end.
		return mGuides.size() + 1;
	}

	@Override
	public void onRealBindViewHolder(DriveRouteViewHolder holder,
			int position) {
		// The start card reads mGuides.get(0), so it needs at least one guide; a null or empty
		// road name is replaced by the unnamed-road text.
		if (position == 0) {
			holder.setStartName(mStartName);
			holder.setNextName("从" + mStartName + "出发，" + mTexts[0].toString());
			if (mGuides.get(0).getName() == null || mGuides.get(0).getName().equals("")) {
				holder.setRouteDesc("无名道路");
			}else{
				holder.setRouteDesc(mGuides.get(0).getName());
			}
			
		} else if (position == getRealItemCount() - 1) {
			holder.setStartName("终点");
			holder.setRouteDesc("");
			holder.setNextName("达到终点");
		} else {

			MapNaviGuide curGuide = mGuides.get(position - 1);
			MapNaviGuide nextGuide = null;

			// With 5 guides, position 4 shows guide 3 as current and guide 4 as the next road.
			// When no following guide exists, the end-point label is used, and an empty name falls
			// back to the unnamed-road text.
			if (position < mGuides.size()) {
				nextGuide = mGuides.get(position);
			}
			String name = curGuide.getName();
			if(TextUtils.isEmpty(name)){
				name = "无名道路";
			}
			String nextNameString = "终点";
			if(nextGuide != null){
				nextNameString = nextGuide.getName();
			}
			if(TextUtils.isEmpty(nextNameString)){
				nextNameString = "无名道路";
			}
			String turnName = curGuide == null ? "" : RouteHelper.formatDriveTurn(curGuide.getIconType());
			String length = RouteHelper.formatDistance(curGuide.getLength());
			String turn = turnName + "行驶" + length;
			
			holder.setStartName(name);
			holder.setRouteDesc(nextNameString);
			// A card whose position is beyond mTexts gets no setNextName call in this branch.
			if(position < mTexts.length){
				holder.setNextName(mTexts[position]);
			}
		}

		// A new listener is attached on every bind, replacing the one a recycled holder carried.
		// Every card reports the same route ends, and nothing is sent when no listener was given.
		holder.bindDetailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mDriveHorizontalDetailListener != null) {

					mDriveHorizontalDetailListener.onDriveRouteOverview(
							mStartPOI, mStartPoint,
							mEndPOI, mEndPoint);
				}

			}
		});
	}

	@Override
	public DriveRouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflate = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.drive_lline_segment, null);

		return new DriveRouteViewHolder(inflate);
	}

	/**
	 * The view ids and field names cross: setRouteDesc writes to the txt_next_seg view, and
	 * setNextName writes to the txt_describe_seg view.
	 */
	public static class DriveRouteViewHolder extends RecyclerView.ViewHolder {

		private TextView mTextStart = null;
		private TextView mTextDescribe = null;
		private TextView mTextDesc = null;
		private Button mtextTip = null;

		public DriveRouteViewHolder(View itemView) {
			super(itemView);

			mTextStart = (TextView) itemView
					.findViewById(R.id.txt_current_seg);
			mTextDesc = (TextView) itemView.findViewById(R.id.txt_describe_seg);
			mTextDescribe = (TextView) itemView.findViewById(R.id.txt_next_seg);
			mtextTip = (Button) itemView.findViewById(R.id.txt_allline_seg);
		}

		/**
		 * Looks the id up on each call; true gives VISIBLE and false gives GONE, so a hidden view
		 * frees its space.
		 */
		public void toggleViewVisible(int id, boolean visible) {
			itemView.findViewById(id).setVisibility(
					visible ? View.VISIBLE : View.GONE);
		}

		public void setStartName(String name) {
			mTextStart.setText(name);
		}

		public void setRouteDesc(String desc) {
			mTextDescribe.setText(desc);
		}

		public void setNextName(String nextName) {
			mTextDesc.setText(nextName);
		}

		public void bindDetailClickListener(View.OnClickListener detailListener) {
			mtextTip.setOnClickListener(detailListener);
		}

	}

	public interface OnDriveRouteSegmentationListener {
		void onDriveRouteOverview(POI startPoi, LatLng startPoint,
				POI endPoi, LatLng endPoint);
	}

	@Override 
	public HorizontalAdapter clearAllData() {
		return DriveDetailResultAdapter.this;
	}
}
