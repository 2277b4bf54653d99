/*
 * Shows the details of a walking route: start and end names come from the fragment arguments, and
 * the total time and distance come from the path held by the shared MapNavi instance. A list of
 * guide steps sits between a start row and an end row. Tapping a row or the preview text sends an
 * index and the formatted guide texts to the hosting activity through OnWalkDetailListener. The
 * right title button opens the route manager fragment for the same endpoints. onAttach must run
 * before onRootViewLayoutDone, because initData and the adapter use mActivity, and initData must
 * run before initView, because the texts and the list read mPath and mGuides.
 */
package com.autonavi.jalnovio.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.fragment.MapRouteManagerFragment;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 步行明细
 *
 */
public class WalkDetailFragment extends BaseFragment implements
        View.OnClickListener, MineTitleBarLayout.OnBackClickListener,
        MineTitleBarLayout.OnRightBtnClickedListener {
    public static final String TAG_FRAGMENT = "DriveDetailFragment";

    private final static String BUNDLE_START_NAME = "BUNDLE_START_NAME";
    private final static String BUNDLE_START_POINT = "BUNDLE_START_POINT";
    private final static String BUNDLE_START_POI = "BUNDLE_START_POI";
    private final static String BUNDLE_END_NAME = "BUNDLE_END_NAME";
    private final static String BUNDLE_END_POINT = "BUNDLE_END_POINT";
    private final static String BUNDLE_END_POI = "BUNDLE_END_POI";

    private String mStartName;
    private String mEndName;
    private LatLng mStartPoint;
    private LatLng mEndPoint;
    private POI mStartPoi;
    private POI mEndPoi;

    // 启动地点
    private TextView mWalklinestart;
    // 目标地点
    private TextView mWalklineend;
    // 总距离信息
    private TextView mWalklineddinstance;
    private TextView mWalklineddinstancetan;
    // 预览
    private TextView mWalkdpreview;
    private ListView walkListView;

    private Activity mActivity;
    private RightImageBtnTitleBar mBtnTitleBar;
    private List<MapNaviGuide> mGuides;
    private MapNaviPath mPath;

    /**
     * Builds the fragment from plain names. The POI keys stay unset, so mStartPoi and mEndPoi read
     * back as null and are passed on as null in onDetail and onRightBtnClicked.
     */
    public static WalkDetailFragment newInstance(String startName,
                                                 LatLng startPoint, String endName, LatLng endPoint) {

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_START_NAME, startName);
        bundle.putParcelable(BUNDLE_START_POINT, startPoint);
        bundle.putString(BUNDLE_END_NAME, endName);
        bundle.putParcelable(BUNDLE_END_POINT, endPoint);

        WalkDetailFragment walk = new WalkDetailFragment();
        walk.setArguments(bundle);

        return walk;
    }

    /**
     * Builds the fragment from POIs and takes the display names from their mName fields, so both
     * POIs must be non-null.
     */
    public static WalkDetailFragment newInstance(POI startPoi,
                                                 LatLng startPoint, POI endPoi, LatLng endPoint) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_START_POI, startPoi);
        bundle.putParcelable(BUNDLE_START_POINT, startPoint);
        bundle.putSerializable(BUNDLE_END_POI, endPoi);
        bundle.putString(BUNDLE_START_NAME, startPoi.mName);
        bundle.putString(BUNDLE_END_NAME, endPoi.mName);
        bundle.putParcelable(BUNDLE_END_POINT, endPoint);

        WalkDetailFragment walk = new WalkDetailFragment();
        walk.setArguments(bundle);

        return walk;
    }

    /**
     * Both type checks throw before super.onAttach. The host must therefore be a BaseActivity that
     * also implements OnWalkDetailListener, or attaching fails.
     */
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof BaseActivity) {
            mActivity = activity;
        } else {
            throw new UnsupportedOperationException(
                    "Exception has appeared about activity in DriveDetailFragment");
        }

        if (activity instanceof OnWalkDetailListener) {
            mOnWalkDetail = (OnWalkDetailListener) activity;
        } else {
            throw new UnsupportedOperationException(
                    "Exception has appeared about activity in OnRouteDetailListener");
        }
        super.onAttach(activity);
    }


    @Override
    public int getLayoutResource() {
        return R.layout.walkline_layout;
    }

    @Override
    protected void initializeView(View root, Bundle savedInstanceState) {

    }

    @Override
    public void onRootViewLayoutDone(View root, Bundle savedInstanceState) {
        // Data is read before views are built, because initView formats mPath and the adapter
        // sizes itself from mGuides.
        initData();
        initView(root);

    }

    private void initData() {
        mStartName = getArguments().getString(BUNDLE_START_NAME);
        mStartPoint = getArguments().getParcelable(BUNDLE_START_POINT);

        mEndName = getArguments().getString(BUNDLE_END_NAME);
        mEndPoint = getArguments().getParcelable(BUNDLE_END_POINT);

        mStartPoi = (POI) getArguments().getSerializable(BUNDLE_START_POI);
        mEndPoi = (POI) getArguments().getSerializable(BUNDLE_END_POI);

        // The path and guide list come from the shared MapNavi instance, not from the arguments,
        // so they reflect the route it currently holds. mPath must be non-null for both distance
        // texts.
        MapNavi mapNavi = MapNavi.getInstance(mActivity);
        mPath = mapNavi.getNaviPath();

        mGuides = mapNavi.getNaviGuideList();
    }

    private void initView(View contentView) {
        mWalklinestart = (TextView) contentView
                .findViewById(R.id.walklinestart);
        mWalklinestart.setText(mStartName);

        mWalklineend = (TextView) contentView.findViewById(R.id.walklineend);
        mWalklineend.setText(mEndName);

        mWalklineddinstance = (TextView) contentView.findViewById(R.id.walklinedinstance);
        mWalklineddinstance.setText(getDistanceInfo());

        mWalklineddinstancetan = (TextView) contentView.findViewById(R.id.walklinedinstance_tan);
        mWalklineddinstancetan.setText(getDistanceInfotan());

        mWalkdpreview = (TextView) contentView.findViewById(R.id.walkdpreview);
        mWalkdpreview.setOnClickListener(this);

        mBtnTitleBar = (RightImageBtnTitleBar) contentView
                .findViewById(R.id.titlebar);
        mBtnTitleBar.setTitleName(getActivity().getResources().getString(
                R.string.title_walk));
        mBtnTitleBar.setOnBackClickListener(this);
        mBtnTitleBar.setImageBtnOnclickListenner(this);

        walkListView = (ListView) contentView
                .findViewById(R.id.walkroute_detail);
        // A cache color hint of 0 is transparent.
        walkListView.setCacheColorHint(0);
        walkListView.setAdapter(new WalkPathListAdapter(mActivity));
        walkListView.setOnItemClickListener(mOnItemClick);
    }

    /**
     * Prefixes "about" to the walk time that RouteHelper formats from the path's total time and
     * total length.
     */
    private String getDistanceInfo() {
        return "约"
                + RouteHelper.formatWalkTime(mPath.getAllTime(),
                mPath.getAllLength());
    }

    /**
     * Formats only the total length, shown in a separate text from the time estimate.
     */
    private String getDistanceInfotan() {
        return RouteHelper.formatDistance(mPath.getAllLength());
    }

    /**
     * 监听 listview item 并根据内部对象确定行为
     */
    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            int tag = -1;
            // A view with no tag makes toString throw, and a tag that is not numeric makes
            // parseInt throw; in both cases the click is dropped.
            try {
                tag = Integer.parseInt(view.getTag().toString());
            } catch (Exception e) {
                return;
            }
            onDetail(tag);
        }
    };

    /**
     * Index meaning: -1 is the preview button, 0 the start row, getCount() - 1 the end row, and
     * 1..size the guide at index - 1. The end row is sent as size, the last node of the detail
     * page. Nothing is sent while mGuides is null.
     */
    private void onDetail(int tag) {

        if (mGuides != null) {
            // The clamp maps the end row onto the guide count. With 3 guides, getCount is 5, so
            // the end row at position 4 is sent as min(4, 3) = 3. The preview value -1 passes
            // through unchanged.
            mOnWalkDetail.onWalkRouteDetail(mStartPoi, mStartPoint, mEndPoi,
                    mEndPoint, Math.min(tag, mGuides.size()), NaviDescriptionHelper.getWalkNaviTexts(mGuides));
        }
    }

    /**
     * Implemented by the host activity, which receives the route endpoints, the selected index and
     * the full set of walk navigation texts.
     */
    public static interface OnWalkDetailListener {
        void onWalkRouteDetail(POI startPoi, LatLng startPoint, POI endPoi, LatLng endPoint,
                               int index, String[] walkNaviTexts);
    }

    private OnWalkDetailListener mOnWalkDetail;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.walkdpreview:
                onDetail(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onRightBtnClicked(View v) {
        goFragment(
                MapRouteManagerFragment.newWalkRouteInstance(mStartName,
                        mStartPoint, mEndName, mEndPoint,
                        mStartPoi, mEndPoi),
                "MapWalkRouteDetailFragment", "MapBusDetailFragment");
    }

    /**
     * Row 0 is the start, the last row is the end, and each row in between shows one guide. The
     * convertView argument is ignored; each position's view is built once and kept in mViewCacher.
     */
    class WalkPathListAdapter extends BaseAdapter {
        private Map<String, View> mViewCacher = new HashMap<String, View>();

        public WalkPathListAdapter(Context context) {
        }

        @Override
        public int getCount() {
            // Adds the start and end rows to the guides, so mGuides must be non-null here. With no
            // guides the list shows just the two endpoint rows.
            return mGuides.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = null;
            // Cached rows are returned unchanged, so a row keeps the text it was first built with,
            // even if mGuides later changes.
            itemView = mViewCacher.get("" + position);
            if (itemView == null) {
                String derection = "";
                int icon = 0;
                String distance = "";
                if (position == 0) {
                    derection = "起点(" + mStartName + ")";
                    icon = R.drawable.unselected_five;
                    distance = "";
                } else if (position == getCount() - 1) {
                    derection = "终点 (" + mEndName + ")";
                    icon = R.drawable.selected_five;
                    distance = "";
                } else {
                    MapNaviGuide guide = mGuides.get(position - 1);

                    String name = guide.getName();
                    // Empty names and the unnamed-road placeholder are left out, so the row begins
                    // with the walking phrase.
                    if (name != null && !name.equals("")
                            && !name.equals("无名道路")) {
                        // Builds a sentence of the form "along <road>, walk <distance>, then
                        // <turn>" from the guide's name, length and turn type.
                        derection += "沿" + name;
                    }
                    derection += "步行";
                    // 距离
                    derection += RouteHelper.formatDistance(guide.getLength());
                    derection += "后";
                    // 拐弯
                    derection += RouteHelper.formatWalkTurn(guide.getIconType());

                    distance = "预计 " + RouteHelper.formatWalkTime(guide.getTime(), guide.getLength());

                    icon = RouteHelper.formatWalkTurnIcon(guide.getIconType());

                }
                itemView = WalkDetailFragment.this.getActivity()
                        .getLayoutInflater().inflate(R.layout.walk_route_segment_item, null);
                TextView by_derection = (TextView) itemView.findViewById(R.id.walk_segment_derection);
                TextView by_stop_name = (TextView) itemView.findViewById(R.id.walk_segment_distance);
                ImageView by_image = (ImageView) itemView.findViewById(R.id.walk_segment_image);
                if (position == 0) {
                    by_derection.setTextColor(mActivity.getResources().getColor(R.color.navi_start));
                }
                by_derection.setText(derection);
                // Start and end rows have no time estimate, so their second line is hidden instead
                // of left blank.
                if (distance == null || distance.equals("")) {
                    by_stop_name.setVisibility(View.GONE);
                } else {
                    by_stop_name.setText(distance);
                }
                by_image.setImageResource(icon);
                // The boxed Integer tag is what onItemClick turns back into a number with toString
                // and parseInt.
                itemView.setTag(position);
                mViewCacher.put("" + position, itemView);
            }
            return itemView;
        }

    }

}
