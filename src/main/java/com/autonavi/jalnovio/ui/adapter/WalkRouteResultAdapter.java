/*
 * Shows a single summary card for a walking route: the start and end names, an estimated time, and
 * the total distance. The constructor stores the endpoints, the two click listeners and the route
 * path and guides taken from MapNavi. Tapping the detail area asks for the step list. Tapping the
 * segment area turns the guides into step texts and asks for the segment view.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.jalnovio.ui.NaviDescriptionHelper;
import com.autonavi.minimap.route.RouteHelper;

import java.util.List;

public class WalkRouteResultAdapter extends HorizontalAdapter<WalkRouteResultAdapter.WalkRouteViewHolder> {
    private String mStartName = null;
    private LatLng mStartPoint = null;
    private String mEndName = null;
    private LatLng mEndPoint = null;
    private String mPyFangan = null;
    private String mPyAbout = null;
    private String mLenDes = null;
    private MapNaviPath mPath = null;
    private List<MapNaviGuide> mGuides = null;
    private Activity mActivity = null;
    private OnWalkRouteDetailListener mWalkListListener;
    private OnWalkRouteSegmentListener mWalkSegmentListener;

    public WalkRouteResultAdapter(final String strtName, final LatLng startPoint, final String endName, final LatLng endPoint,
            final String pyFangan, final String pyAbout, final String lenDes, OnWalkRouteDetailListener walkListListener,
            OnWalkRouteSegmentListener walkSegmentListener, Activity activity) {
        super();
        mActivity = activity;
        mWalkListListener = walkListListener;
        mWalkSegmentListener = walkSegmentListener;
        mPyFangan = pyFangan;
        mPyAbout = pyAbout;
        mLenDes = lenDes;
        mStartName = strtName;
        mStartPoint = startPoint;
        mEndName = endName;
        mEndPoint = endPoint;
        // The path and guides are read once here from the shared MapNavi instance; later
        // recalculations are not seen.
        MapNavi amapnavi = MapNavi.getInstance(mActivity);
        mPath = amapnavi.getNaviPath();
        mGuides = amapnavi.getNaviGuideList();
    }

    @Override
    public int getRealItemCount() {
        // Always exactly one card, whatever the route holds.
        return 1;
    }

    @Override
    public void onRealBindViewHolder(WalkRouteViewHolder viewHolder, int position) {
        viewHolder.setStartName(mStartName);
        viewHolder.setEndtName(mEndName);
        String desc = "";
        String description = "";
        // With no path, both the time and distance texts stay empty.
        if (mPath != null) {
            // The time is prefixed with 约 (about), and is formatted from the path's total time and
            // length.
            desc = "约" + RouteHelper.formatWalkTime(mPath.getAllTime(), mPath.getAllLength());
            description =  RouteHelper.formatDistance(mPath.getAllLength());
        }
        viewHolder.setRouteDesc(desc, description);

        viewHolder.bindDetailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWalkListListener != null) {
                    mWalkListListener.onWalkRouteList(mStartName, mStartPoint, mEndName, mEndPoint);
                }

            }

        });
        // Does nothing if no segment listener is set or no guides were loaded. The texts are built
        // from the captured guides at click time, not at bind time.
        viewHolder.bindDegDetailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWalkSegmentListener != null) {
                    if (mGuides != null) {
                        String[] texts = NaviDescriptionHelper.getWalkNaviTexts(mGuides);
                        mWalkSegmentListener.onWalkRouteSegment(mStartName, mStartPoint, mEndName, mEndPoint, texts);
                    }
                }

            }

        });
    }

    @Override
    public WalkRouteViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {

        View layout = LayoutInflater.from(parentView.getContext()).inflate(R.layout.walk_route_inmap_item_layout, null);
        WalkRouteViewHolder holder = new WalkRouteViewHolder(layout);

        return holder;
    }

    @Override
    public HorizontalAdapter clearAllData() {
        return this;
    }

    public static class WalkRouteViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextStart = null;
        private TextView mTextEnd = null;
        private TextView mTextDesc = null;
        private TextView mTextDesctan = null;
        private View mTextSeg = null;
        private View mDetailLayout = null;

        public WalkRouteViewHolder(View itemView) {
            super(itemView);
            mTextStart = (TextView) itemView.findViewById(R.id.walkstart);
            mTextEnd = (TextView) itemView.findViewById(R.id.walkend);
            mTextDesc = (TextView) itemView.findViewById(R.id.txt_car_route_desc);
            mTextDesctan = (TextView) itemView.findViewById(R.id.txt_car_route_desc_tan);
            mTextSeg = itemView.findViewById(R.id.layout_segprev);
            mDetailLayout = itemView.findViewById(R.id.layout_carroute_detail);

        }

        public void toggleViewVisible(int resid, boolean bVisible) {
            // The id must exist inside this item view, or the lookup returns null and the call
            // throws.
            itemView.findViewById(resid).setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }

        public void setStartName(String startName) {
            mTextStart.setText(startName);
        }

        public void setEndtName(String endName) {
            mTextEnd.setText(endName);
        }

        public void setRouteDesc(String desc1, String discription) {
            // The first argument fills the time view, and the second fills the distance view
            // beside it.
            mTextDesc.setText(desc1);
            mTextDesctan.setText(discription);
        }

        public void bindDetailClickListener(View.OnClickListener listener) {
            // The whole detail layout is the tap target for the list view.
            mDetailLayout.setOnClickListener(listener);
        }

        public void bindDegDetailClickListener(View.OnClickListener listener) {
            // The segment area is a separate tap target for the per-step view.
            mTextSeg.setOnClickListener(listener);
        }
    }

    public interface OnWalkRouteDetailListener {
        void onWalkRouteList(String startName, LatLng startPoi, String endName, LatLng endPoi);

    }

    public interface OnWalkRouteSegmentListener {
        void onWalkRouteSegment(String startName, LatLng startPoi, String endName, LatLng endPoi, String[] arrstr);

    }
}
