/*
 * Drives a horizontal pager of walking steps, with one card per navigation guide plus a closing
 * arrival card. Each constructor stores the start and end plus a per-step text array, and takes
 * the current path and guide list from the shared MapNavi instance. onRealBindViewHolder gives the
 * first card the start name and first guide, the last card the arrival, and each middle card the
 * road it comes from and the road it goes to. Every card's tip view calls the overview listener
 * with the start and end POIs and points.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.route.RouteHelper;

import java.util.List;

public class WalkDetailResultAdapter extends HorizontalAdapter<WalkDetailResultAdapter.WalkRouteViewHolder> {
    private String mStartName = null;
    private POI mStartPoi;
    private POI mEndNPoi;
    private LatLng mStartPoint = null;
    private String mEndName = null;
    private LatLng mEndPoint = null;
    /**
     * Index of the card to refresh once construction ends.
     */
    private int mNode = 0;
    /**
     * Step descriptions indexed by card position. Entry 0 is used on the start card.
     */
    private String[] mTexts = null;
    private MapNaviPath mPath = null;
    private List<MapNaviGuide> mGuides = null;
    private Activity mActivity = null;
    private OnWalkRouteSegmentationListener mWalkHorizontalDetailListener;

    /**
     * Name-only form: mStartPoi and mEndNPoi stay null, so the overview click passes null POIs.
     */
    public WalkDetailResultAdapter(Activity activity, OnWalkRouteSegmentationListener walkHorizontalDetailListener, String startname,
            LatLng startpoint, String endname, LatLng endpoint, final int node, final String[] texts) {
        super();
        mActivity = activity;
        mWalkHorizontalDetailListener = walkHorizontalDetailListener;
        mStartName = startname;
        mStartPoint = startpoint;
        mEndName = endname;
        mEndPoint = endpoint;
        mNode = node;
        mTexts = texts;
        MapNavi amapnavi = MapNavi.getInstance(mActivity);
        mPath = amapnavi.getNaviPath();
        mGuides = amapnavi.getNaviGuideList();
        // Asks for the card at node to be rebound, using the guides just loaded.
        notifyItemChanged(mNode);
    }

    public WalkDetailResultAdapter(Activity activity, OnWalkRouteSegmentationListener walkHorizontalDetailListener, POI startPoi,
            LatLng startpoint, POI endPoi, LatLng endpoint, final int node, final String[] texts) {
        super();
        mActivity = activity;
        mWalkHorizontalDetailListener = walkHorizontalDetailListener;
        mStartPoi = startPoi;
        mStartPoint = startpoint;
        mEndNPoi = endPoi;
        mEndPoint = endpoint;
        mNode = node;
        mTexts = texts;
        // Both POIs must be non-null here, because their names are read straight away.
        mStartName = mStartPoi.mName;
        mEndName = mEndNPoi.mName;
        MapNavi amapnavi = MapNavi.getInstance(mActivity);
        mPath = amapnavi.getNaviPath();
        mGuides = amapnavi.getNaviGuideList();
        notifyItemChanged(mNode);
    }

    @Override
    public int getRealItemCount() {
        // One card per guide plus the arrival card. With 3 guides there are 4 cards, at positions
        // 0 to 3. The guide list must be non-null.
        return mGuides.size() + 1;
    }

    @Override
    public void onRealBindViewHolder(WalkRouteViewHolder viewHolder, int position) {
        // The start card needs at least one guide and a first text entry. It shows the first
        // guide's road and the text after "从<start>出发," (depart from <start>).
        if (position == 0) {
            viewHolder.setStartName(mStartName);
            viewHolder.setRouteDesc(mGuides.get(0).getName());
            viewHolder.setNextName("从" + mStartName + "出发," + mTexts[0].toString());
        } else if (position == getRealItemCount() - 1) {
            viewHolder.setStartName("终点");
            viewHolder.setRouteDesc("");
            viewHolder.setNextName("到达终点");
        } else {
            // A middle position p uses guide p-1 as the road it comes from and guide p as the road
            // it goes to. With 3 guides, card 1 pairs guides 0 and 1, and card 2 pairs guides 1
            // and 2. A missing road name falls back to 无名道路 (unnamed road).
            MapNaviGuide pre = mGuides.get(position - 1);
            MapNaviGuide next = null;
            if (position < mGuides.size()) {
                next = mGuides.get(position);
            }
            String preStr = "无名道路";
            String nextStr = "无名道路";
            if (pre != null && !TextUtils.isEmpty(pre.getName())) {
                preStr = pre.getName();
            }
            if (next == null) {
                nextStr = "终点";
            } else if (next != null && !TextUtils.isEmpty(next.getName())) {
                nextStr = next.getName();
            }

            String action = "";
            if (pre != null) {
                action = RouteHelper.formatWalkTurn(pre.getIconType());
            }

            String distance = "";

            final int dis = pre.getLength();
            distance = RouteHelper.formatDistance(dis);
            StringBuilder sb = new StringBuilder();
            sb.append(action).append("行驶").append(distance);
            viewHolder.setStartName(preStr);
            viewHolder.setRouteDesc(nextStr);
            // The step text is set only when the array has an entry for this position. Otherwise
            // the holder keeps whatever text it had before.
            if (position < mTexts.length) {
                viewHolder.setNextName(mTexts[position]);
            }
        }

        // Rebinds the overview click on every bind, so each card reports the same start and end.
        viewHolder.bindDetailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWalkHorizontalDetailListener != null) {
                    mWalkHorizontalDetailListener.onWalkRouteOverview(mStartPoi, mStartPoint, mEndNPoi, mEndPoint);
                }

            }

        });
    }

    @Override
    public WalkRouteViewHolder onCreateViewHolder(ViewGroup parentView, int viewType) {

        View layout = LayoutInflater.from(parentView.getContext()).inflate(R.layout.drive_lline_segment, null);
        WalkRouteViewHolder holder = new WalkRouteViewHolder(layout);

        return holder;
    }

    @Override
    public HorizontalAdapter clearAllData() {
        return this;
    }

    public static class WalkRouteViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextStart, mtextTip;

        private TextView mTextDesc, mTextDescribe;

        public WalkRouteViewHolder(View itemView) {
            super(itemView);
            // Note the crossed wiring: setNextName writes to txt_describe_seg, and setRouteDesc
            // writes to txt_next_seg.
            mTextStart = (TextView) itemView.findViewById(R.id.txt_current_seg);
            mTextDesc = (TextView) itemView.findViewById(R.id.txt_describe_seg);
            mTextDescribe = (TextView) itemView.findViewById(R.id.txt_next_seg);
            mtextTip = (TextView) itemView.findViewById(R.id.txt_allline_seg);
        }

        public void toggleViewVisible(int resid, boolean bVisible) {
            // The id must exist inside this item view, or the lookup returns null and the call
            // throws.
            itemView.findViewById(resid).setVisibility(bVisible ? View.VISIBLE : View.GONE);
        }

        public void setStartName(String startName) {
            mTextStart.setText(startName);
        }

        public void setRouteDesc(String desc) {
            mTextDescribe.setText(desc);
        }

        public void setNextName(String nextName) {
            mTextDesc.setText(nextName);
        }

        public void bindDetailClickListener(View.OnClickListener listener) {
            mtextTip.setOnClickListener(listener);
        }
    }

    public interface OnWalkRouteSegmentationListener {
        void onWalkRouteOverview(POI startNPoi, LatLng startPoi, POI endNPoi, LatLng endPoi);

    }
}
