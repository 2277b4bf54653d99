/*
 * Shows a driving route's summary and a turn-by-turn step list. The summary holds the start and
 * end names, total time, total length and a strategy badge, and the steps come from the path and
 * guide list held by the MapNavi singleton. The factory methods pack names, points, strategy and
 * optionally POIs into the arguments. onRootViewLayoutDone reads them, builds the views, then
 * loads a stored flag. Tapping a row or preview reports an index to the host listener. The two
 * start buttons save that flag, move a pending preference value, log the tap and start real or
 * simulated navigation through NaviStartLayout.
 */
package com.autonavi.jalnovio.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.fragment.MapRouteManagerFragment;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.log.log.LogBody;
import com.autonavi.minimap.log.log.LogRecorder;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the driving route summary and the step-by-step list for the route currently held by
 * MapNavi. The host activity must be a BaseActivity and implement OnDriveDetailListener.
 */
public class DriveDetailFragment extends BaseFragment implements View.OnClickListener,MineTitleBarLayout.OnBackClickListener,MineTitleBarLayout.OnRightBtnClickedListener{

	/**
	 * Host activity set in onAttach; used for preferences, resources and toasts alongside
	 * getActivity().
	 */
	private Activity mActivity;
	public static final String TAG_FRAGMENT = "DriveDetailFragment";
	/**
	 * Only the POI-based newInstance fills BUNDLE_STARTPOI and BUNDLE_ENDPOI, so with the
	 * name-based factory mStartPoi and mEndPoi read back as null.
	 */
	private static final String BUNDLE_START_NAME = "BUNDLE_START_NAME";
	private static final String BUNDLE_START_POINT = "BUNDLE_START_POINT";
	private static final String BUNDLE_END_NAME = "BUNDLE_END_NAME";
	private static final String BUNDLE_END_POINT = "BUNDLE_END_POINT";
	private static final String BUNDLE_STRATEGY = "BUNDLE_STRATEGY";
	private static final String BUNDLE_STARTPOI = "BUNDLE_STARTPOI";
	private static final String BUNDLE_ENDPOI = "BUNDLE_ENDPOI";

	private ListView mListRouteDetail;

	private Button mTxtPreview;
	private Button mTxtNavistart;

	private NaviStartLayout mNaviStartLayout;

	private String mEndName; // 终点名字
	
	private POI mStartPoi;
	private POI mEndPoi;
	
	private TextView mTxtFrompoi; // 起点
	private TextView mTxtTopoi; // 终点
	private TextView mTxtInstance_time; // 时间
	private TextView mTxtInstance_tan; // 距离
	private RightImageBtnTitleBar mTitleBar = null;

	private List<MapNaviGuide> mGuides;

	private ImageView mImgStrategy;
	/**
	 * Read from the arguments with default 0; picks the badge in initView and is passed to
	 * NaviStartLayout.start for real navigation.
	 */
	private int mStrategy = 0;

	private MapNaviPath mPath;

	private LatLng mStartPoint;
	private LatLng mEndPoint;

	private OnDriveDetailListener mOnDriveDetail;

	private String mStartName;
	private View mSimnavi;
	/**
	 * Loaded from the "mHasRuntime" preference after layout and written back as read when either
	 * navigation button is pressed.
	 */
	private boolean mIsRuntimeParking = false;// 是否存在可用的提示，默认false

	/**
	 * No POIs are stored here, so onSummary and onRightBtnClicked pass null POIs on.
	 */
	public static DriveDetailFragment newInstance(String startName,
			LatLng startPoint, String endName, LatLng endPoint, int strategy) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_START_NAME, startName);
		bundle.putParcelable(BUNDLE_START_POINT, startPoint);
		bundle.putString(BUNDLE_END_NAME, endName);
		bundle.putParcelable(BUNDLE_END_POINT, endPoint);
		bundle.putInt(BUNDLE_STRATEGY, strategy);

		DriveDetailFragment fragment = new DriveDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * Both POIs must be non-null because their mName is read for the display names.
	 */
	public static DriveDetailFragment newInstance(POI startPOI,
			LatLng startPoint, POI endPOI, LatLng endPoint, int strategy) {
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_START_NAME, startPOI.mName);
		bundle.putParcelable(BUNDLE_START_POINT, startPoint);
		bundle.putString(BUNDLE_END_NAME, endPOI.mName);
		bundle.putSerializable(BUNDLE_STARTPOI, startPOI);
		bundle.putSerializable(BUNDLE_ENDPOI, endPOI);
		bundle.putParcelable(BUNDLE_END_POINT, endPoint);
		bundle.putInt(BUNDLE_STRATEGY, strategy);

		DriveDetailFragment fragment = new DriveDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The checks run before super.onAttach, so a host that is not a BaseActivity and
		// OnDriveDetailListener fails with UnsupportedOperationException, and a successful attach
		// always sets mOnDriveDetail.
		if (activity instanceof BaseActivity == false) {
			throw new UnsupportedOperationException("Exception has appeared about activity in DriveDetailFragment");
		}

		mActivity = activity;
		
		if(activity instanceof OnDriveDetailListener ==false){
			throw new UnsupportedOperationException("Exception has appeared about activity in OnRouteDetailListener");
		}
		
		mOnDriveDetail = (OnDriveDetailListener) activity;
		
		super.onAttach(activity);
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	@Override
	protected void initializeView(View view, Bundle savedInstanceState) {
	}

	@Override
	public int getLayoutResource() {
		return R.layout.frag_driving_detail;
	}

	@Override
	public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
		// initData must run first: initView's texts and adapter read the names, mPath and mGuides
		// it fills.
		initData();
		initView(rootView);
		getmHasRuntime();
	}

	/**
	 * get存储的sp
	 */
	private void getmHasRuntime(){
		// Uses the "SharedPreferences" file in mode 0 (private); a missing key yields false.
		SharedPreferences setPreferences = getActivity().getSharedPreferences("SharedPreferences", 0);
		mIsRuntimeParking = setPreferences.getBoolean("mHasRuntime", false);
	}
	
	private void setmHasRuntime(boolean value) {
		SharedPreferences setPreferences = getActivity().getSharedPreferences("SharedPreferences", 0);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putBoolean("mHasRuntime", value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	private void initData() {
		mStartName = getArguments().getString(BUNDLE_START_NAME);
		mStartPoint = getArguments().getParcelable(BUNDLE_START_POINT);
		mEndName = getArguments().getString(BUNDLE_END_NAME);
		mEndPoint = getArguments().getParcelable(BUNDLE_END_POINT);
		mStrategy = getArguments().getInt(BUNDLE_STRATEGY, 0);
		mStartPoi = (POI) getArguments().getSerializable(BUNDLE_STARTPOI);
		mEndPoi = (POI) getArguments().getSerializable(BUNDLE_ENDPOI);

		// Path and guides come from the MapNavi singleton, not from the arguments. They are used
		// later without null checks, so a route must already be calculated.
		MapNavi navi = MapNavi.getInstance(getActivity());
		mPath = navi.getNaviPath();
		mGuides = navi.getNaviGuideList();
	}

	private void initView(final View view) {
		mTxtFrompoi = (TextView) view.findViewById(R.id.dfrompoi);
		mTxtFrompoi.setText(mStartName);
		
		mTxtTopoi = (TextView) view.findViewById(R.id.dtopoi);
		mTxtTopoi.setText(mEndName);

		mTxtInstance_time = (TextView) view.findViewById(R.id.dinstance_time);
		mTxtInstance_time.setText(getDescInfo());

		mTxtInstance_tan = (TextView) view.findViewById(R.id.dinstance_tan);
		mTxtInstance_tan.setText(getDescTan());

		mTxtNavistart = (Button) view.findViewById(R.id.dnavistart);
		mTxtNavistart.setOnClickListener(this);
		
		mSimnavi = view.findViewById(R.id.simnavistart);
		mSimnavi.setOnClickListener(this);
		
		mTxtPreview = (Button) view.findViewById(R.id.dpreview);
		mTxtPreview.setOnClickListener(this);

		mTitleBar = (RightImageBtnTitleBar) view.findViewById(R.id.titlebar);
		mTitleBar.setTitleName(getString(R.string.title_drive));
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setImageBtnOnclickListenner(this);
		mImgStrategy = (ImageView) view.findViewById(R.id.dstrategy);
		// Values other than 0 to 3 set no image, leaving what the layout defines.
		switch (mStrategy) {
		case 0:
			mImgStrategy.setImageResource(R.drawable.recommended_five);
			break;
		case 1:
			mImgStrategy.setImageResource(R.drawable.costless_five);
			break;
		case 2:
			mImgStrategy.setImageResource(R.drawable.shortdistance_five);
			break;
		case 3:
			mImgStrategy.setImageResource(R.drawable.avoidcrowded_five);
			break;
		}
		
		mListRouteDetail = (ListView) view.findViewById(R.id.lroute_detail);
		mListRouteDetail.setCacheColorHint(0);
		// The adapter builds its icon and text arrays once in its constructor, from the guides
		// read in initData.
		mListRouteDetail.setAdapter(new DriveListAdapter());
		mListRouteDetail.setOnItemClickListener(mResultListItemListener);
	}

	private String getDescInfo() {
		// Resource prefix followed by the formatted total route time.
		String bufferInfo = getString(R.string.act_fromto_len_des);
		String time = RouteHelper.formatTime(mPath.getAllTime());
		bufferInfo += time;

		return bufferInfo;
	}

	private String getDescTan() {
		return RouteHelper.formatDistance(mPath.getAllLength());
	}

	class DriveListAdapter extends BaseAdapter {
		/**
		 * Parallel arrays of guide count plus two rows: start, one per guide, end.
		 */
		private int[] mIcons;
		private String[] mTexts;
		/**
		 * Rows are cached by position key and convertView is ignored, so each row is inflated once
		 * and its content never changes after first display.
		 */
		private Map<String, View> mViewCacher = new HashMap<String, View>();

		public DriveListAdapter() {
			mIcons = getNaviIcons();
			mTexts = getNaviTexts();
		}

		@Override
		public int getCount() {
			return mIcons != null ? mIcons.length : 0;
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
			View view = mViewCacher.get(position + "");
			if (view == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				view = inflater.inflate(R.layout.from_to_listview_item, null);
				view.setBackgroundResource(R.drawable.listview_background_white);
				ImageView imgeView = (ImageView) view.findViewById(R.id.img);
				imgeView.setImageResource(mIcons[position]);
				TextView txtView = (TextView) view.findViewById(R.id.name);
				// Only row 0, the start point, gets the navi_start colour; cached rows are never
				// reused for other positions, so no reset is needed.
				if (position == 0) {
					txtView.setTextColor(mActivity.getResources().getColor(R.color.navi_start));
				}
				txtView.setText(mTexts[position]);
				// The row position is stored as the tag; the click listener parses it back into
				// the index passed to onSummary.
				view.setTag(position);
				mViewCacher.put(position + "", view);
			}
			return view;
		}
	}

	/**
	 * Row i+1 shows the turn type of guide i-1, which is the turn into guide i, and the first
	 * guide uses type 0. Example: guides with types 2, 5, 7 give rows [start, icon(0), icon(2),
	 * icon(5), end], and the last guide's type 7 is not shown.
	 */
	private int[] getNaviIcons() {
		int count = mGuides.size();
		int[] icons = new int[count + 2];
		icons[0] = R.drawable.unselected_five;

		for (int i = 0; i < count; i++) {
			int iType = i == 0 ? 0 : mGuides.get(i - 1).getIconType();
			icons[i + 1] = RouteHelper.formatDriveTurnIcon(iType);
		}
		icons[icons.length - 1] = R.drawable.selected_five;
		return icons;
	}

	/**
	 * Each guide row uses the same offset as getNaviIcons: the previous guide's turn text, then
	 * the current guide's road name and formatted length. The first guide has an empty turn
	 * prefix, and a null or empty road name becomes a fixed placeholder.
	 */
	private String[] getNaviTexts() {
		this.getResources().getColor(R.color.v2_list_font_color1);
		int count = mGuides.size();
		String[] texts = new String[count + 2];
		// 设置起点
		texts[0] = new String("起点(" + mStartName + ")");

		for (int i = 0; i < count; i++) {
			MapNaviGuide preGuide = null;
			if (i > 0) {
				preGuide = mGuides.get(i - 1);
			}
			MapNaviGuide curGuide = mGuides.get(i);
			String curTurn = preGuide == null ? "" : RouteHelper
					.formatDriveTurn(preGuide.getIconType());
			String roadName = curGuide.getName();
			roadName = (roadName == null || roadName.length() == 0) ? "无名道路"
					: roadName;
			String curDis = RouteHelper.formatDistance(curGuide.getLength());

			texts[i + 1] = new String(curTurn + "进入" + roadName + "行驶"
					+ curDis);
		}

		// 设置终点
		texts[count + 1] = new String("终点(" + mEndName + ")");

		return texts;
	}

	private AdapterView.OnItemClickListener mResultListItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A missing or non-numeric tag makes the parse throw, and the click is ignored.
			int tag = -1;
			try {
				tag = Integer.parseInt(view.getTag().toString());
			} catch (Exception e) {
				return;
			}

			onSummary(tag);
		}
	};

	/**
	 * The host gets both points, the POIs (null from the name factory), the tapped row index with
	 * 0 as the start row, or -1 from preview, and guide texts built separately by
	 * NaviDescriptionHelper.
	 */
	private void onSummary(int selectId) {
		String[] guide = NaviDescriptionHelper.getNaviTexts(mGuides);
		mOnDriveDetail.onDriveRouteDetail(mStartPoi,mStartPoint,mEndPoi,mEndPoint,selectId,guide);
	}

	// 实时导航
	private void onRealNavi() {
		
		LogBody log = new LogBody();
		log.setPage(12);
		log.setBtn(4);
		log.setAction((byte)1);
		// The log position is the current map centre; the page, button and action numbers are
		// passed as they stand.
		log.setX(MapStatic.centerPt.x);
		log.setY(MapStatic.centerPt.y);
		log.setParam("");
		LogRecorder.getInstance().addLog(log);
		
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION145);
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION146);

		SharedPreferences carState = mActivity.getSharedPreferences(
				"SharedPreferences", 0);
		int receiveType = carState.getInt("checkcarline", -1);
		// A pending "checkcarline" value other than -1 is copied into "pathCalcType" and then
		// reset to -1, so it is applied once; onSimNavi does the same.
		if (-1 != receiveType) {
			SharedPreferences.Editor editor = carState.edit();
			editor.putInt("pathCalcType", receiveType);
			editor.putInt("checkcarline", -1);
			editor.commit();
		}
		
		// Kept in a field so onResume can forward to it.
		mNaviStartLayout = new NaviStartLayout(getActivity());
    	mNaviStartLayout.start(mEndPoint, mStrategy);
	}

	// 模拟导航
	private void onSimNavi() {
		LogBody log = new LogBody();
		log.setPage(12);
		log.setBtn(5);
		log.setAction((byte)1);
		log.setX(MapStatic.centerPt.x);
		log.setY(MapStatic.centerPt.y);
		log.setParam("");
		LogRecorder.getInstance().addLog(log);
		
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION130);
		MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION131);

		SharedPreferences carState = mActivity.getSharedPreferences(
				"SharedPreferences", 0);
		int receiveType = carState.getInt("checkcarline", -1);
		if (-1 != receiveType) {
			SharedPreferences.Editor editor = carState.edit();
			editor.putInt("pathCalcType", receiveType);
			editor.putInt("checkcarline", -1);
			editor.commit();
		}

		// Simulated navigation first requests the route again from the stored names and points. It
		// starts NaviStartLayout with true instead of the strategy only on success, and shows a
		// retry toast on failure.
		DriveRouteRequestLayout temp = new DriveRouteRequestLayout(mActivity,
				new DriveRouteRequestLayout.Notifier() {

					@Override
					public void onRequested() {
				    	mNaviStartLayout = new NaviStartLayout(getActivity());
				    	mNaviStartLayout.start(mEndPoint, true);
					}

					@Override
					public void onFailed() {
						Toast.makeText(mActivity,
								R.string.navi_filed_tryagain,
								Toast.LENGTH_SHORT).show();
					}
				});
		temp.request(mStartName, mStartPoint, mEndName, mEndPoint);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dpreview:
			onSummary(-1);
			break;

		case R.id.dnavistart:
			// Saves the value read at layout time before starting navigation.
			setmHasRuntime(mIsRuntimeParking);
			onRealNavi();
			break;
			
		case R.id.simnavistart:
			setmHasRuntime(mIsRuntimeParking);
			onSimNavi();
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
	public void onRightBtnClicked(View view) {
		// Opens the route manager with the same names, points and POIs, using TAG_FRAGMENT for
		// both tag arguments.
		MapRouteManagerFragment curFragment = MapRouteManagerFragment
				.newDriveRouteInstance(mStartName, mStartPoint, mEndName,
						mEndPoint,mStartPoi,mEndPoi);
		goFragment(curFragment, DriveDetailFragment.TAG_FRAGMENT,
				DriveDetailFragment.TAG_FRAGMENT);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Null until one of the navigation starts has created a layout.
		if(mNaviStartLayout!=null){
			mNaviStartLayout.onResume();
		}
	}
	
	/**
	 * The host receives the tapped row index, or -1 from preview, as type.
	 */
	public interface OnDriveDetailListener{
		void onDriveRouteDetail(POI poi1, LatLng point1, POI poi2, LatLng point2, int type,String[] guides);
	}
}
