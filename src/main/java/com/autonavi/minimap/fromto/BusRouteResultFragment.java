/*
 * Shows one bus plan, picked by index from the plan arrays passed in the fragment arguments, as a
 * header summary plus a swipeable list of route steps. getBusLineData turns the chosen busPath
 * into the adapter rows and three index-aligned side lists: real-time query keys, station names
 * and step texts. The first non-subway ride then drives two requests, one for the line's station
 * list and one for the live stop count, whose results refresh the header and rows. Row swipe
 * buttons save or delete commute reminders through AlertRemindManager. onAttach requires a host
 * that is both a BaseActivity and an OnBusDetailListener, and the views must exist before initDate
 * fills them.
 */
package com.autonavi.minimap.fromto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.BusSearchRealTimeRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.CalcBusStationRequesBuilder;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightImageBtnTitleBar;
import com.autonavi.jalnovio.ui.SpannableInfo;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.jalnovio.ui.fragment.MapRouteManagerFragment;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.busline.AlertRemindManager;
import com.autonavi.minimap.busline.AlertSetFragment;
import com.autonavi.minimap.data.BusStation;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.data.busPathSection;
import com.autonavi.minimap.data.station;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.tasks.RuntimeBusOrderTask;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles view clicks for the transfer-details button and the reminder-setting row, and also
 * serves as the listener for the title bar's right image button.
 */
public class BusRouteResultFragment extends BaseFragment implements
		View.OnClickListener, MineTitleBarLayout.OnRightBtnClickedListener {
	public static final String TAG_FRAGMENT = "BusRouteResultFragment";

	/**
	 * Bundle keys: newInstance writes every one of them and initDate reads them back, so a key
	 * changed in one place must change in the other.
	 */
	public static final String BUNDLE_BUSFULLNAME = "MapBusDetailFragment.fullname";
	public static final String BUNDLE_BUSSHOWNAME = "MapBusDetailFragment.showname";
	public static final String BUNDLE_BUSREALNAME = "MapBusDetailFragment.realname";
	public static final String CURBUSPATH = "BusRouteResultFragment.CURBUSPATH";
	public static final String POI_FROM = "BusRouteResultFragment.FROM";
	public static final String POI_TO = "BusRouteResultFragment.TO";
	public static final String POI_INDEX = "BusRouteResultFragment.index";
	public static final String BUS_NAME = "BusRouteResultFragment.BUS_NAME";
	public static final String BUS_DESC = "BusRouteResultFragment.BUS_DESC";
	public static final String BUS_REAL = "BusRouteResultFragment.BUS_REAL";
	public static final String BUS_NUM = "BusRouteResultFragment.BUS_num";
	public static final String BUS_TYPE = "BusRouteResultFragment.BUS_TYPE";
	/**
	 * Set in onAttach; the Html image getter in initDate uses it to load the bus mark drawable.
	 */
	private BaseActivity mActivity;
	private boolean mOrderState;
	/**
	 * Real-time tip text from the arguments; initDate parses it for the header, and a details
	 * click saves it to shared preferences.
	 */
	private String mRealStr;
	private String mNumber = "";
	/**
	 * Total stop count from the arguments; zero leaves the header count text unchanged.
	 */
	private int mTotalNum = 0;
	/**
	 * Keyed by list row position, with the value being the live stop count as text and "" meaning
	 * no count. Request callbacks write it and getView reads it.
	 */
	private Map<Integer, String> mBusRealNum = new ConcurrentHashMap<Integer, String>();
	private ImageView mBusImage;
	private ImageView mBusPlanType;
	private RightImageBtnTitleBar titlebar;
	private Button mBusfromtofd;
	private POI mFromPoint;
	private POI mToPoint;
	private LinearLayout mAlertset;
	private TextView mRemindset;
	private SwipeListView res_listview;
	/**
	 * Every plan the caller searched; mIndex picks the one shown, and it is passed on unchanged to
	 * the detail and route-manager screens.
	 */
	private busPath[] curBusPath = null;
	private int mIndex;
	private String[] mBusName;
	private String[] mBusDesc;
	private String[] mType;
	private String[] mBusFullName;
	private String[] mBusShowName;
	private String[] mBusRealName;
	private TextView mBusDeparturedtSation;
	private TextView mBusStartSation;
	private TextView mBuslinedesc;
	private TextView mBusNumbersites;
	private TextView mBusSite;
	private int mSectionNum = 0;
	private int mTotalLength = 0;
	/**
	 * One entry per list row: {"false"} marks rows without stops, and ride rows hold their stop
	 * names. The expand toggle indexes it by row position.
	 */
	private List<String[]> stationData;
	/**
	 * One readable sentence per list row, handed to onBusRouteDetail so the detail screen can list
	 * the steps.
	 */
	private List<String> mSendObjectList;
	private String mStartWalkLength;
	private String mEndWalkLength;
	private station[] mStation;
	private busPathSection[] mPathSection;
	/**
	 * Per-row real-time query keys (citycode, busname, station, realtip), kept the same length and
	 * order as the adapter rows.
	 */
	private List<Map<String, Object>> mBusSectionNum = null;
	/**
	 * Rows shown by the adapter; each map carries a "type" of "0" for an endpoint, "1" for a ride
	 * or "2" for a walk, plus text fields.
	 */
	private List<Map<String, Object>> mPathData; // 用于更新数据用
	/**
	 * Stop names of the real-time line from the station request; getView shows the live header row
	 * only once this is non-null.
	 */
	private String[] disStation = null;
	/**
	 * Line name, boarding station and bus id of the section chosen for real-time lookup; the
	 * reminder buttons and swipe-close handler send these values whichever row they are on.
	 */
	private String mbusName = null;
	private String mbusStation = null;
	private String mbusID = null;
	private BusCarListAdapter mBusPlanAdapter;

	private TextView mSerialNumber;// 序号“1”
	/**
	 * Row icons, picked by position in getView: endpoint rows use 0 and 1, subway rides 2, walks
	 * 4, and other rides 5.
	 */
	public Integer[] drawables_this = { R.drawable.ui_buscarstart, // 0---起点
			R.drawable.ui_buscarend, // 1---终点
			R.drawable.ui_subway, // 2---地铁
			R.drawable.ui_bustransfer, // 3---公交
			R.drawable.ui_buswalk,// 4---步行
			R.drawable.realtimebus }; // 5---实时

	/**
	 * Reminder records for the real-time line; in getView each map key is compared with a boarding
	 * station name, and the value becomes the reminder label.
	 */
	private List<Map<String, String>> mAlertData;
	private TextView mBusTxt;
	private View realtime_desc_layout;

	@Override
	protected void initializeView(View view, Bundle savedInstanceState) {
	}

	@Override
	public int getLayoutResource() {
		return R.layout.busline_remindreuslt_layout;
	}

	/**
	 * The order matters: initView finds the views, initDate writes into them, and initListener
	 * builds the adapter from the arguments that initDate read.
	 */
	@Override
	public void onRootViewLayoutDone(View decorView, Bundle savedInstanceState) {
		initView(decorView);
		initDate();
		initListener();
	}

	/**
	 * Sets up the swipe list, then builds the adapter; its constructor computes mPathData from the
	 * chosen plan.
	 */
	private void initListener() {

		mAlertset.setOnClickListener(this);
		titlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			@Override
			public void onGoBack() {
				goBack();
			}
		});
		titlebar.setImageBtnOnclickListenner(this);
		mBusfromtofd.setOnClickListener(this);
		res_listview.setSwipeMode(1);
		res_listview.setSwipeActionLeft(0);
		res_listview.setAnimationTime(100);
		res_listview.setSwipeOpenOnLongPress(false);
		res_listview.setItemsCanFocus(true);
		res_listview
				.setSwipeListViewListener(new ToseGmentBaseSwipeListViewListener());
		mBusPlanAdapter = new BusCarListAdapter();
		res_listview.setAdapter(mBusPlanAdapter);
		// Runs after setAdapter, so mBusPlanAdapter is already non-null when the real-time
		// callbacks ask it to refresh.
		notifySectionDataChange(mBusPlanAdapter);
	}

	/**
	 * Every array read here must have an entry at mIndex, and mType entries must parse as
	 * integers, or Integer.parseInt below throws.
	 */
	private void initDate() {
		Bundle args = getArguments();
		mBusFullName = args.getStringArray(BUNDLE_BUSFULLNAME);
		mBusShowName = args.getStringArray(BUNDLE_BUSSHOWNAME);
		mBusRealName = args.getStringArray(BUNDLE_BUSREALNAME);
		curBusPath = (busPath[]) args.getSerializable(CURBUSPATH);
		mFromPoint = (POI) args.getSerializable(POI_FROM);
		mToPoint = (POI) args.getSerializable(POI_TO);
		mIndex = args.getInt(POI_INDEX);
		mBusName = (String[]) args.getSerializable(BUS_NAME);
		mBusDesc = (String[]) args.getSerializable(BUS_DESC);
		mRealStr = args.getString(BUS_REAL); // 实时信息
		mTotalNum = args.getInt(BUS_NUM, 0); // 获得返回的总站数
		mType = args.getStringArray(BUS_TYPE); // 获得类型(速度快/换乘少等)
		// For example, a count of 8 shows "(8站)".
		if (mTotalNum != 0) {
			mBusNumbersites.setText("(" + mTotalNum + "站)");
		}
		// Reads the type array again with getSerializable, matching how newInstance stored it, and
		// replaces the value read a few lines above.
		mType = (String[]) args.getSerializable(BUS_TYPE);

		// 以“即将”开头的实时信息
		if (mRealStr != null && !mRealStr.equals("")) {
			// Example: "A 即将…" splits to "A " and becomes "A", giving "A  即将  到达出发车站"; the span
			// from length+2 to length+4, here 3 to 5, colours "即将".
			if (mRealStr.contains("即将")) {
				String realStr_first = mRealStr.split("即将")[0].toString()
						.replace(" ", "");
				SpannableString span = new SpannableString(realStr_first
						+ "  即将  到达出发车站");
				span.setSpan(
						new ForegroundColorSpan(getActivity().getResources()
								.getColor(R.color.navi_start)),
						realStr_first.length() + 2,
						realStr_first.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mBusSite.setText(span);
				// 以“还有”开头的实时信息
			} else if (mRealStr.contains("还有")) {
				String realStr_first = mRealStr.split("站")[0].toString()
						.replace(" ", "");
				String first_two = realStr_first.split("还有")[1].toString();
				String first_three = realStr_first.split("还有")[0].toString();
				SpannableString span = new SpannableString(first_three
						+ "  还有" + first_two + "站  到达出发车站");
				span.setSpan(new ForegroundColorSpan(getActivity()
						.getResources().getColor(R.color.navi_start)),
						first_three.length() + 4,
						first_three.length() + 4 + first_two.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				mBusSite.setText(span);
			}
		}

		// Every branch sets the plan-type image to GONE, so the chosen drawable is loaded but not
		// displayed.
		switch (Integer.parseInt(mType[mIndex])) {

		case 1:
			mBusPlanType.setVisibility(View.GONE);
			mBusPlanType.setImageResource(R.drawable.speedimage_p);
			break;
		case 2:
			mBusPlanType.setVisibility(View.GONE);

			mBusPlanType.setImageResource(R.drawable.changeintolessimage_p);
			break;
		case 3:
			mBusPlanType.setVisibility(View.GONE);
			mBusPlanType.setImageResource(R.drawable.walklessimage_p);
			break;
		case 4:
			mBusPlanType.setVisibility(View.GONE);

			mBusPlanType.setImageResource(R.drawable.comfortable_p);
			break;
		default:
			mBusPlanType.setVisibility(View.GONE);
			break;
		}

		// The plan name may contain <img src='bus_mark'/> tags. The image getter ignores the
		// source and returns the bus mark drawable at its own size, and the number prefix is
		// mIndex + 1, so index 0 shows "1.".
		String str_1 = mBusName[mIndex];

		Spanned htmlString = Html.fromHtml(mIndex + 1 + "." + str_1,
				new Html.ImageGetter() {

					@Override
					public Drawable getDrawable(String source) {

						Drawable d = mActivity.getResources().getDrawable(
								R.drawable.bus_mark);
						d.setBounds(0, 0, d.getIntrinsicWidth(),
								d.getIntrinsicHeight());
						return d;
					}
				}, null);

		mBusDeparturedtSation.setText(htmlString);// 序号+方案名称
		// The second header line keeps only the text before the first bus mark tag.
		if (str_1.contains("<img src='bus_mark'/>")) {
			mBusStartSation.setText("" + str_1.split("<img src='bus_mark'/>")[0]);
		} else {
			mBusStartSation.setText("" + str_1);
		}
		mBuslinedesc.setText(spliteDesc(mBusDesc[mIndex].trim()));// 第一段详细信息的描述
		mRemindset.setText(AlertRemindManager.newInstance()
				.getShowSetStationResult());// 初始化默认的“提醒设置”
	}

	/**
	 * Refreshes the reminder summary and rebuilds the side lists every time the fragment starts,
	 * which also sends the real-time requests again.
	 */
	@Override
	public void onStart() {
		super.onStart();

		String stationresult = AlertRemindManager.newInstance()
				.getShowSetStationResult();// 初始化默认的“提醒设置”
		mRemindset.setText(stationresult);

		// 每次显示就更新
		notifySectionDataChange(mBusPlanAdapter);

	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	/**
	 * Keeps fields 0, 2 and 3 of a "|"-separated description, so "a|b|c|d" becomes "a | c | d";
	 * with fewer than four fields the result is "".
	 */
	private String spliteDesc(String desc) { // 取分割后的第一、三、四段
		String line[] = desc.split("\\|");
		return line.length > 3 ? (line[0] + " | " + line[2] + " | " + line[3])
				: "";
	}

	/**
	 * Only looks up views; it must run before initDate and initListener, which use these fields.
	 */
	private void initView(View decorView) {
		mBusDeparturedtSation = (TextView) decorView
				.findViewById(R.id.busdeparturedtation);
		mSerialNumber = (TextView) decorView.findViewById(R.id.serialnumber);// 序号
		mBusStartSation = (TextView) decorView
				.findViewById(R.id.secondbusdeparturedtation);
		mBuslinedesc = (TextView) decorView.findViewById(R.id.buslinedesc);
		realtime_desc_layout = decorView
				.findViewById(R.id.bus_realtime_desc);// 实时描述的布局
		mBusNumbersites = (TextView) decorView
				.findViewById(R.id.busnumbersites);
		mBusImage = (ImageView) decorView.findViewById(R.id.busimage);
		mBusSite = (TextView) decorView.findViewById(R.id.bussite);
		mBusTxt = (TextView) decorView.findViewById(R.id.bus_txt);
		mBusPlanType = (ImageView) decorView.findViewById(R.id.busplantype);
		mBusfromtofd = (Button) decorView.findViewById(R.id.busfromtofd); // 换乘详情button
		titlebar = (RightImageBtnTitleBar) decorView
				.findViewById(R.id.titlebar);

		res_listview = (SwipeListView) decorView
				.findViewById(R.id.atSearchFromToPath2);
		mAlertset = (LinearLayout) decorView.findViewById(R.id.alertset);
		mRemindset = (TextView) decorView.findViewById(R.id.remindset);
	}

	/**
	 * Packs the plan arrays, endpoints and real-time tip into arguments. The tip goes in with
	 * putSerializable but is read with getString, which works because the value is a String.
	 */
	public static BusRouteResultFragment newInstance(busPath[] curBusPoi,
			int index, POI mFromPoi, POI mToPoi, String[] mType,
			String[] mAllBus, String[] mAllDesc, String mRealStr, int mTotalNum,
			String[] mBusFullName, String[] mBusShowName, String[] mBusRealName) {
		BusRouteResultFragment fragment = new BusRouteResultFragment();
		Bundle args = new Bundle();
		args.putStringArray(BUNDLE_BUSFULLNAME, mBusFullName);
		args.putStringArray(BUNDLE_BUSSHOWNAME, mBusShowName);
		args.putStringArray(BUNDLE_BUSREALNAME, mBusRealName);

		args.putSerializable(CURBUSPATH, curBusPoi);
		args.putSerializable(POI_TO, mToPoi);
		args.putSerializable(POI_FROM, mFromPoi);
		args.putInt(POI_INDEX, index);
		args.putSerializable(BUS_NAME, mAllBus);
		args.putSerializable(BUS_DESC, mAllDesc);
		args.putSerializable(BUS_REAL, mRealStr);
		args.putInt(BUS_NUM, mTotalNum);
		args.putSerializable(BUS_TYPE, mType);
		fragment.setArguments(args);
		return fragment;

	}

	/**
	 * Opens the route manager with the same plans, index and names, so that screen can switch
	 * between plans.
	 */
	@Override
	public void onRightBtnClicked(View rightButton) {
		// 跳转到“路线管理界面”
		goFragment(MapRouteManagerFragment.newBusRouteInstance(mFromPoint,
				mToPoint, curBusPath, mIndex, mBusName, mBusFullName, mBusDesc,
				mType, mBusShowName, mBusRealName), "MapRouteManagerFragment",
				"MapBusDetailFragment");

	}

	/**
	 * Rebuilds mBusSectionNum, stationData and mSendObjectList from the current plan. The returned
	 * row list is discarded, so mPathData keeps the rows from adapter construction. The adapter
	 * argument is not read. Each call starts new network requests.
	 */
	private void notifySectionDataChange(BusCarListAdapter adapter) {
		getBusLineData(curBusPath[mIndex]);
		// 实时公交必要信息 citycode、busname、station
		processRealTimeBusData(mBusSectionNum);
	}

	/**
	 * Resets each row's live count to "" first, so counts from an earlier pass vanish until new
	 * replies arrive. Requests go out only for rows whose realtip is "1" and whose line name and
	 * city code are non-empty, and only while MapStatic.getAPNType() is not -1.
	 */
	private void processRealTimeBusData(
			final List<Map<String, Object>> mBusSectionNum) {

		if (mBusSectionNum == null || mBusSectionNum.size() == 0)
			return;
		for (int i = 0, j = mBusSectionNum.size(); i < j; i++) {
			String citycode = mBusSectionNum.get(i).get("citycode").toString();
			final String busname = mBusSectionNum.get(i).get("busname")
					.toString();
			String station = mBusSectionNum.get(i).get("station").toString();
			String realtip = mBusSectionNum.get(i).get("realtip").toString();
			mBusRealNum.put(i, "");
			if (!busname.equals("") && !citycode.equals("") && realtip != null
					&& realtip.equals("1")) {
				mbusStation = station; // 实时提示的站点设置进全局变量下
				mbusName = busname; // 实时提示的线路设置进全局变量下
				if (MapStatic.getAPNType() != -1) {

					// The station-list and stop-count requests run independently, so their replies
					// can arrive in either order.
					byBusToGetStation(busname, citycode); // 获得所有车站。并把结果集放入到全局变量中去
					processRealTimeNumber(citycode, busname, station, i); // 查询实时到站数
				}
			}
		}
	}

	/**
	 * Every row added to mDate gets a matching entry in mBusSectionNum, stationData and
	 * mSendObjectList, and getView relies on that alignment. Example: two sections, only the first
	 * with a walk leg, and an end walk give six rows: start, walk, ride, ride, walk, end.
	 */
	private List<Map<String, Object>> getBusLineData(busPath busPath) {
		mTotalLength = busPath.mTotalLength;
		mEndWalkLength = busPath.mEndWalkLength + "";
		mStartWalkLength = busPath.mStartWalkLength + "";

		mPathSection = busPath.mPathSections;
		mSectionNum = busPath.mSectionNum;
		List<Map<String, Object>> mDate = new ArrayList<Map<String, Object>>();
		mBusSectionNum = new ArrayList<Map<String, Object>>(); // 二维表结构
		mSendObjectList = new ArrayList<String>();

		stationData = new ArrayList<String[]>();
		stationData.removeAll(stationData);
		// The {"false"} marker tells the expand toggle that this row has no stop names.
		String[] stationNameArray2 = { "false" };
		stationData.add(stationNameArray2);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("type", "0");
		data.put("walkLength", "");
		data.put("walkTime", "");
		// mFromPoint and mToPoint must be non-null here, as their names are read directly.
		data.put("sName", "从" + mFromPoint.getmName() + "出发");
		data.put("eName", "");
		data.put("lName", "");
		data.put("time", "");
		data.put("sNumber", "-1");
		data.put("sTime", "");
		data.put("eTime", "");
		mDate.add(data);

		Map<String, Object> mBileSectionNumMap = new HashMap<String, Object>(); // 二维表结构

		mBileSectionNumMap.put("citycode", "");
		mBileSectionNumMap.put("busname", "");
		mBileSectionNumMap.put("station", "");
		mBileSectionNumMap.put("realtip", "0");
		mBusSectionNum.add(mBileSectionNumMap);

		mSendObjectList.add("从" + mFromPoint.getmName() + "出发");
		for (int i = 0; i < mSectionNum; i++) {
			data = new HashMap<String, Object>();
			data.put("type", "2");
			data.put("walkLength", mPathSection[i].mWalkLength);
			data.put("walkTime", mPathSection[i].mWalkTime);
			data.put("sName", "");
			data.put("eName", "");
			data.put("lName", "");
			data.put("time", "");
			data.put("sNumber", "-1");
			data.put("sTime", "");
			data.put("eTime", "");

			// A walk row is added only when the section has a non-empty walk length. Its walk time
			// is in seconds and must parse as an integer; integer division gives minutes, so "150"
			// becomes 2.
			if (mPathSection[i].mWalkLength == null
					|| mPathSection[i].mWalkLength.equals("")) {
			} else {
				mDate.add(data);
				mBileSectionNumMap = new HashMap<String, Object>(); // 二维表结构

				mBileSectionNumMap.put("citycode", "");
				mBileSectionNumMap.put("busname", "");
				mBileSectionNumMap.put("station", "");
				mBileSectionNumMap.put("realtip", "0");
				mBusSectionNum.add(mBileSectionNumMap);

				String[] stationNameArray9 = { "false" };

				stationData.add(stationNameArray9);
				int walkTime = Integer.parseInt(mPathSection[i].mWalkTime
						.toString()) / 60;
				mSendObjectList.add("步行"
						+ (mPathSection[i].mWalkLength).toString() + "米"
						+ " 约" + walkTime + "分钟" + "到达"
						+ mPathSection[i].mStartName);
			}

			// The ride row is always added, whether or not a walk row came before it.
			data = new HashMap<String, Object>();
			data.put("type", "1");

			data.put("walkLength", mPathSection[i].mWalkLength);
			data.put("walkTime", mPathSection[i].mWalkTime);
			data.put("sName", mPathSection[i].mStartName);
			data.put("eName", mPathSection[i].mEndName);
			data.put("lName", mPathSection[i].mSectionName);
			data.put("time", mPathSection[i].mBusTime);
			data.put("sNumber", mPathSection[i].mStationNum);
			data.put("sTime", mPathSection[i].mStartTime);
			data.put("eTime", mPathSection[i].endTime);
			mDate.add(data);

			mBileSectionNumMap = new HashMap<String, Object>(); // 二维表结构

			// 城市代码表中的沈阳为024
			mBileSectionNumMap.put("citycode", "024");
			// busname is the section name only when it contains "(", as in the line format shown
			// in getView; otherwise it is empty, so no real-time request is made for the row.
			if ((mPathSection[i].mSectionName).contains("(")) {
				mBileSectionNumMap.put("busname", mPathSection[i].mSectionName); // 公交名字
			} else {
				mBileSectionNumMap.put("busname", "");
			}
			mBileSectionNumMap.put("station", mPathSection[i].mStartName); // 起点站名
			// Only the first section can be flagged for real-time lookup, and only when its name
			// has neither "地铁" nor "号线".
			if (i == 0 && !mPathSection[i].mSectionName.contains("地铁")
					&& !mPathSection[i].mSectionName.contains("号线"))
				mBileSectionNumMap.put("realtip", "1"); // 实时提示值，代表第一段乘公交车段
			else
				mBileSectionNumMap.put("realtip", "0");
			mBusSectionNum.add(mBileSectionNumMap);

			// The station array is sized by mStationNum, so mStations must hold at least that many
			// entries.
			int stationNum = mPathSection[i].mStationNum;
			String[] stationNameArray = new String[stationNum];
			for (int j = 0; j < mPathSection[i].mStationNum; j++) {
				stationNameArray[j] = mPathSection[i].mStations[j].mName;
			}

			stationData.add(stationNameArray);
			// Example text: "A上车<乘坐14路(…)经过5站>B下车".
			mSendObjectList.add(mPathSection[i].mStartName + "上车<乘坐"
					+ mPathSection[i].mSectionName + "经过"
					+ mPathSection[i].mStationNum + "站>"
					+ mPathSection[i].mEndName + "下车");
		}

		// The closing walk row comes from the plan-level walk fields and is added only when the
		// plan's walk length is non-empty; the time string must parse as an integer.
		Map<String, Object> dataendwalk = new HashMap<String, Object>();
		dataendwalk.put("type", "2");
		dataendwalk.put("walkLength", busPath.mWalkLength);
		dataendwalk.put("walkTime", busPath.mWalktime);
		dataendwalk.put("sName", "");
		dataendwalk.put("eName", "");
		dataendwalk.put("lName", "");
		dataendwalk.put("time", "");
		dataendwalk.put("sNumber", "-1");
		dataendwalk.put("sTime", "");
		dataendwalk.put("eTime", "");
		if (busPath.mWalkLength == null || busPath.mWalkLength.equals("")) {
		} else {
			mDate.add(dataendwalk);

			mBileSectionNumMap = new HashMap<String, Object>(); // 二维表结构

			mBileSectionNumMap.put("citycode", "");
			mBileSectionNumMap.put("busname", "");
			mBileSectionNumMap.put("station", "");
			mBileSectionNumMap.put("realtip", "0");
			mBusSectionNum.add(mBileSectionNumMap);

			String[] stationNameArray10 = { "false" };

			stationData.add(stationNameArray10);
			int endwalkTime = Integer.parseInt(busPath.mWalktime) / 60;
			mSendObjectList.add("步行" + (busPath.mWalkLength).toString() + "米"
					+ " 约" + endwalkTime + "分钟");
		}

		// The end row is always last, so mPathData always has at least two rows: the start and the
		// end.
		Map<String, Object> dataend = new HashMap<String, Object>();
		dataend.put("type", "0");
		dataend.put("walkLength", "");
		dataend.put("walkTime", "");
		dataend.put("sName", "到达" + mToPoint.getmName());
		dataend.put("eName", "");
		dataend.put("lName", "");
		dataend.put("time", "");
		dataend.put("sNumber", "-1");
		dataend.put("sTime", "");
		dataend.put("eTime", "");
		mDate.add(dataend);

		Map<String, Object> mBileSectionNumMapend = new HashMap<String, Object>(); // 二维表结构变量

		mBileSectionNumMapend.put("citycode", "");
		mBileSectionNumMapend.put("busname", "");
		mBileSectionNumMapend.put("station", "");
		mBileSectionNumMapend.put("realtip", "0");
		mBusSectionNum.add(mBileSectionNumMapend);

		String[] stationNameArray11 = { "false" };

		stationData.add(stationNameArray11);
		mSendObjectList.add("到达" + mToPoint.getmName());
		return mDate;
	}

	private void getPathStation(busPathSection[] mBusPoi, int mSectionNum) {
		for (int i = 0; i < mSectionNum; i++) {
		}
	}

	/**
	 * Builds coloured step sentences for the chosen plan and returns null when curBusPath is null.
	 * A start-walk sentence appears only when the start walk length is non-zero, and an end-walk
	 * sentence only when the end walk length is non-zero.
	 */
	private List<SpannableInfo> getColorBusTxtList() {
		List<SpannableInfo> mTxtList = new ArrayList<SpannableInfo>();
		if (curBusPath == null)
			return null;
		String str;
		int mSize;
		int mStartL;
		busPath mAllPathSection = curBusPath[mIndex];
		int mColor = getResources().getColor(R.color.v2_list_font_color1);
		mSize = mAllPathSection.mSectionNum;
		if (mAllPathSection.mStartWalkLength != 0) {
			// 从XX出发
			str = mFromPoint.getmName();
			SpannableString msp = new SpannableString("从" + str + "出发");
			// The span from 1 to length+1 colours just the name between "从" and "出发".
			msp.setSpan(new ForegroundColorSpan(mColor), 1 , str.length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableInfo info = new SpannableInfo();
			info.setTextinfo(msp);
			mTxtList.add(info);
		}
		for (int i = 0; i < mSize; i++) {
			String startName = mAllPathSection.mPathSections[i].mStartName;
			String sectionName = mAllPathSection.mPathSections[i].mSectionName;
			int stationNum = mAllPathSection.mPathSections[i].mStationNum;
			// The sentence counts one more than mStationNum, so a stop count of 5 reads "坐6站".
			int totalStation = stationNum + 1;
			SpannableString msp;
			if (i == 0 && mAllPathSection.mStartWalkLength == 0) {
				// 从XX出发,乘XX,坐N站
				msp = new SpannableString("从" + startName + "出发,乘"
						+ sectionName + ",坐" + totalStation + "站");
				msp.setSpan(new ForegroundColorSpan(mColor), 1, 1 + startName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 起点
				// Adding 4 skips "出发,乘", so the second span starts right at the line name.
				mStartL = 1 + startName.length() + 4;
				msp.setSpan(new ForegroundColorSpan(mColor), mStartL,
						mStartL + sectionName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// 在XX乘XX,坐N站
				msp = new SpannableString("在" + startName + "乘"
						+ sectionName + ",坐" + totalStation + "站");
				msp.setSpan(new ForegroundColorSpan(mColor), 1, 1 + startName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 起点
				// Adding 1 skips "乘" after the boarding station name.
				mStartL = 1 + startName.length() + 1;
				msp.setSpan(new ForegroundColorSpan(mColor), mStartL,
						mStartL + sectionName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			SpannableInfo info = new SpannableInfo();
			info.setTextinfo(msp);
			info.setType(mAllPathSection.mPathSections[i].ntype);
			mTxtList.add(info);

			// 下车
			if (i == mSize - 1) {
				// 在XX下车,到达XX
				str = mAllPathSection.mPathSections[i].mEndName;
				SpannableString msp2 = new SpannableString("在" + str + "下车,到达"
						+ mToPoint.getmName());
				msp2.setSpan(new ForegroundColorSpan(mColor), 1, 1 + str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Adding 5 skips "下车,到达", so the span covers the destination name.
				int tempL = 1 + str.length() + 5;
				msp2.setSpan(new ForegroundColorSpan(mColor), tempL,
						tempL + mToPoint.getmName().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableInfo info2 = new SpannableInfo();
				info2.setTextinfo(msp2);
				mTxtList.add(info2);
			} else {
				// 在XX下车
				str = mAllPathSection.mPathSections[i].mEndName;
				SpannableString msp2 = new SpannableString("在" + str + "下车");
				msp2.setSpan(new ForegroundColorSpan(mColor), 1, 1 + str.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				SpannableInfo info2 = new SpannableInfo();
				info2.setTextinfo(msp2);
				mTxtList.add(info2);
			}
		}
		if (mAllPathSection.mEndWalkLength != 0) {
			// 步行至 XX
			SpannableString msp1 = new SpannableString("步行至"
					+ mToPoint.getmName());
			// Starts at 3 to skip "步行至"; the type of -1 marks this entry as a walk rather than a
			// section type.
			msp1.setSpan(new ForegroundColorSpan(mColor), 3,
					3 + mToPoint.getmName().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			SpannableInfo info1 = new SpannableInfo();
			info1.setTextinfo(msp1);
			info1.setType(-1);
			mTxtList.add(info1);
		}
		return mTxtList;
	}

	/**
	 * Throws unless the host is both a BaseActivity and an OnBusDetailListener; both references
	 * are set before super.onAttach runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (!(activity instanceof BaseActivity)) {
			throw new UnsupportedOperationException(
					"Exception has appeared about activity in DriveDetailFragment");
		}
		mActivity = (BaseActivity) activity;
		if (activity instanceof OnBusDetailListener) {
			mOnBusDetail = (OnBusDetailListener) activity;
		} else {
			throw new UnsupportedOperationException(
					"Exception has appeared about activity in OnRouteDetailListener");
		}

		super.onAttach(activity);
	}

	/**
	 * The details button opens the detail screen at row 0 and stores the tip and stop count with a
	 * synchronous commit. The reminder row adds AlertSetFragment over the container rather than
	 * replacing it, and puts it on the back stack.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.busfromtofd:
			mOnBusDetail.onBusRouteDetail(curBusPath, mIndex, 0, mFromPoint,
					mToPoint, mBusName, mBusDesc, mType, mBusFullName,
					mBusShowName, mBusRealName, mSendObjectList);
			SharedPreferences mPreferences = getActivity()
					.getSharedPreferences("SharedPreferences",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString("realdata", mRealStr); // 保存的实时信息
			editor.putInt("realnum", mTotalNum); // 保存的实时站数信息
			editor.commit();
			break;
		case R.id.alertset: // 提醒设置界面
			AlertSetFragment newIntance = AlertSetFragment.newIntance();
			getActivity().getSupportFragmentManager().beginTransaction()
					.add(R.id.container, newIntance)
					.addToBackStack("AlertSetFragment").commit();
			break;
		default:
			break;
		}
	}

	private OnBusDetailListener mOnBusDetail;

	/**
	 * Implemented by the host activity; it receives every plan array plus the tapped row position
	 * and the per-row step texts.
	 */
	public interface OnBusDetailListener {
		public void onBusRouteDetail(busPath[] curBusPoi, int index,
				int position, POI mFromPoi, POI mToPoi, String[] mAllBus,
				String[] mAllDesc, String[] mType, String[] mBusFullName,
				String[] mBusShowName, String[] mBusRealName,
				List<String> sendObjectList);
	}

	class BusCarListAdapter extends BaseAdapter {
		Context mContext;
		Integer[] Drawables = null;

		/**
		 * Building the adapter runs getBusLineData, which also resets the side lists, so they
		 * match mPathData from the start.
		 */
		public BusCarListAdapter() {
			mContext = getActivity();
			Drawables = drawables_this;
			mPathData = getBusLineData(curBusPath[mIndex]);
		}

		@Override
		public int getCount() {
			// Both branches return the row count.
			return mPathData.size() == 0 ? 0 : mPathData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mPathData.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Reuses recycled rows through the ViewHolder tag, so every widget whose state depends
			// on row type is set again on each bind.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.buslinedetail_item, null);
				viewHolder.totalitem_layout = convertView
						.findViewById(R.id.totalitem_layout);
				viewHolder.frontLayout = convertView
						.findViewById(R.id.front_layout);

				viewHolder.topLayout = convertView
						.findViewById(R.id.top_layout);
				viewHolder.sgeton_station = (TextView) convertView
						.findViewById(R.id.sgeton_station);
				viewHolder.sgeton = (TextView) convertView
						.findViewById(R.id.sgeton);
				viewHolder.srest_number = (TextView) convertView
						.findViewById(R.id.srest_number);
				viewHolder.frameLayout = convertView
						.findViewById(R.id.frame_layout);

				viewHolder.mediumLayout = convertView
						.findViewById(R.id.medium_layout);
				viewHolder.controlLayout = convertView
						.findViewById(R.id.showdetail_layout);
				viewHolder.bottomLayout = convertView
						.findViewById(R.id.bottom_layout);
				viewHolder.detailLayout = (LinearLayout) convertView
						.findViewById(R.id.detail_layout);
				viewHolder.busImage = (ImageView) convertView
						.findViewById(R.id.bussub_img);
				viewHolder.startred_border = (TextView) convertView
						.findViewById(R.id.startred_border);
				viewHolder.endred_border = (TextView) convertView
						.findViewById(R.id.endred_border);
				viewHolder.busName = (TextView) convertView
						.findViewById(R.id.bussub_name);
				viewHolder.busNumber = (TextView) convertView
						.findViewById(R.id.bussub_number);
				viewHolder.firstName = (TextView) convertView
						.findViewById(R.id.busfirst_name);
				viewHolder.descDirection = (TextView) convertView
						.findViewById(R.id.desc_direction);
				viewHolder.descTime = (TextView) convertView
						.findViewById(R.id.desc_time);
				viewHolder.endStation = (TextView) convertView
						.findViewById(R.id.getoff_station);
				viewHolder.startStation = (TextView) convertView
						.findViewById(R.id.geton_station);
				viewHolder.getOff = (TextView) convertView
						.findViewById(R.id.getoff);
				viewHolder.getOn = (TextView) convertView
						.findViewById(R.id.geton);
				viewHolder.retaimStation = (TextView) convertView
						.findViewById(R.id.remain_station);
				viewHolder.toStartSta = (TextView) convertView
						.findViewById(R.id.rest_number);
				viewHolder.startTime = (TextView) convertView
						.findViewById(R.id.start_time);
				viewHolder.endTime = (TextView) convertView
						.findViewById(R.id.end_time);
				viewHolder.slidingLeft = (ImageView) convertView
						.findViewById(R.id.sliding_img);
				viewHolder.toggBtn = (ToggleButton) convertView
						.findViewById(R.id.showdetail);
				viewHolder.mRemindType = (TextView) convertView
						.findViewById(R.id.remindtype);

				viewHolder.mSetOnWork = (TextView) convertView
						.findViewById(R.id.setsb);
				viewHolder.mSetTemporary = (TextView) convertView
						.findViewById(R.id.setls);
				viewHolder.mSetWorkDelete = (TextView) convertView
						.findViewById(R.id.setdelete);
				viewHolder.mSetOffWork = (TextView) convertView
						.findViewById(R.id.setxb);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The first and last rows get their own borders and red edge markers; middle rows get
			// the plain border and no markers. Since there are always at least two rows, the first
			// and last positions never coincide.
			if (position == 0) { // 起点
				viewHolder.totalitem_layout
						.setBackgroundResource(R.drawable.busdetail_white_border);
				viewHolder.startred_border.setVisibility(View.VISIBLE);
				viewHolder.endred_border.setVisibility(View.GONE);

			} else if (position == mPathData.size() - 1) { // 终点
				viewHolder.totalitem_layout
						.setBackgroundResource(R.drawable.border_busdetail_top);
				viewHolder.endred_border.setVisibility(View.VISIBLE);
				viewHolder.startred_border.setVisibility(View.GONE);

			}
			if (position > 0 && position < mPathData.size() - 1) { // 中间过程
				viewHolder.totalitem_layout
						.setBackgroundResource(R.drawable.border_line_noleft);
				viewHolder.endred_border.setVisibility(View.GONE);
				viewHolder.startred_border.setVisibility(View.GONE);
			}

			// Finds the first ride row on each bind; only that row can show the live header.
			int BusPos = 0; // 第一条公交或地铁记录的下标，没有则为0
			for (int i = 0, j = mPathData.size(); i < j; i++) {
				String mBusOrSubway = mPathData.get(i).get("type").toString();
				if (mBusOrSubway.equals("1")) { // 如果是公交或者地铁
					BusPos = i;
					break;
				}
			}

			final int mBusOrSubway1 = Integer.parseInt(mPathData.get(
					position).get("type").toString());// 0是起点或终点，1是公交或者地铁，2是步行

			final int mIconIndex; // 最后显示的图标下标
			if (mBusOrSubway1 == 1) {

				// A missing map entry or a null entry both become "" (no live count).
				String realNum = "";
				if (mBusRealNum == null) {
					realNum = "";
				} else {
					realNum = mBusRealNum.get(position);
					if (realNum == null) {
						realNum = "";
					}
				}
				String lineAndStationName = mPathData.get(position)
						.get("lName").toString();
				// Keeps the text before the first "(", so "二路(…)" gives "二路".
				final String currentLine = lineAndStationName.split("\\(")[0]; // lineAndStationName:'二路(皇寺（南门）--东北财经大学)'
				final String Station = mPathData.get(position).get("sName")
						.toString();
				// 都是公交或者地铁的条目
				viewHolder.mediumLayout.setVisibility(View.VISIBLE);
				viewHolder.detailLayout.setVisibility(View.VISIBLE);

				// The live header layout needs all of these: the first ride row, a non-subway
				// line, a live count, and the station list already loaded by byBusToGetStation.
				// Any other ride row uses the plain layout below.
				if (position == BusPos
						&& !currentLine.contains("地铁")
						&& !currentLine.contains("号线")
						&& realNum != null && !realNum.equals("")
						&& disStation != null) {
					// 上车站、实时信息
					viewHolder.topLayout.setVisibility(View.GONE);
					viewHolder.frameLayout.setVisibility(View.VISIBLE);
					// The slider icon follows whether the reminder label is visible on this view
					// right now.
					if (viewHolder.mRemindType.getVisibility() == View.VISIBLE) { // 设置了提醒
						viewHolder.slidingLeft
								.setImageResource(R.drawable.rocket_right3);
					} else {
						viewHolder.slidingLeft
								.setImageResource(R.drawable.rocket_left3);
					}
					viewHolder.getOn.setVisibility(View.VISIBLE);
					viewHolder.getOff.setVisibility(View.VISIBLE);
					viewHolder.toStartSta.setVisibility(View.VISIBLE);

					viewHolder.sgeton_station.setText(Station);
					viewHolder.sgeton_station.setTextColor(getActivity()
							.getResources().getColor(R.color.navi_start));
					viewHolder.sgeton_station.setMaxEms(5);
					viewHolder.sgeton_station.setSingleLine(true);
					// 设置了提醒。
					if (mAlertData != null) {
						if (mAlertData.size() > 0) {
							for (Map<String, String> map : mAlertData) {
								for (Map.Entry<String, String> m : map
										.entrySet()) {
									if (Station.equals(m.getKey())) { // 出发站
										viewHolder.mRemindType
												.setVisibility(View.VISIBLE);
										viewHolder.mRemindType.setText(m
												.getValue());
									}
								}
							}
						} else { // 没有该站点的记录
							viewHolder.mRemindType
									.setVisibility(View.GONE);
						}
					}

					SpannableString sp;
					SpannableString text_to_set;
					// A count of "0" reads "下辆车即将到站" with "即将" (3 to 5) coloured. Otherwise "3"
					// gives "下辆车还有3站" with the span from 5 to 6 on the digits. The header text
					// mBusSite is updated from here as well.
					if (realNum.equals("0")) {
						sp = new SpannableString("下辆车即将到站");
						sp.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.navi_start)), 3, 5,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						text_to_set = new SpannableString("即将");

						text_to_set.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(R.color.navi_start)), 0, 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						sp = new SpannableString("下辆车还有" + realNum + "站");
						sp.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.navi_start)), 5,
								realNum.length() + 5,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						text_to_set = new SpannableString("还有" + realNum
								+ "站");
						text_to_set.setSpan(
								new ForegroundColorSpan(getResources()
										.getColor(R.color.navi_start)), 2,
								realNum.length() + 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					viewHolder.srest_number.setText(sp);
					mBusSite.setText(text_to_set);
					if (realNum != null && !realNum.equals("")) {
						mAlertset.setVisibility(View.VISIBLE);
						realtime_desc_layout.setVisibility(View.VISIBLE);
						viewHolder.srest_number.setVisibility(View.VISIBLE);
					} else {
						viewHolder.srest_number.setVisibility(View.GONE);
						mAlertset.setVisibility(View.GONE);
						realtime_desc_layout.setVisibility(View.GONE);

					}
				} else {
					// 无实时信息
					viewHolder.topLayout.setVisibility(View.VISIBLE);
					viewHolder.frameLayout.setVisibility(View.GONE);
					viewHolder.getOn.setVisibility(View.VISIBLE);
					viewHolder.getOff.setVisibility(View.VISIBLE);
					viewHolder.toStartSta.setVisibility(View.VISIBLE);
					viewHolder.startStation.setText(Station);
					viewHolder.startStation.setTextColor(getActivity()
							.getResources().getColor(R.color.navi_start));
					viewHolder.startStation.setMaxEms(5);
					viewHolder.startStation.setSingleLine(true);
					SpannableString sp;
					// The plain layout formats the count the same way; the text stays hidden when
					// there is no count.
					if (realNum.equals("0")) {
						sp = new SpannableString("下辆车即将到站");
						sp.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.navi_start)), 3, 5,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						sp = new SpannableString("下辆车还有" + realNum + "站");
						sp.setSpan(new ForegroundColorSpan(getResources()
								.getColor(R.color.navi_start)), 5,
								realNum.length() + 5,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
					viewHolder.toStartSta.setText(sp);
					if (realNum != null && !realNum.equals("")) {
						viewHolder.toStartSta.setVisibility(View.VISIBLE);
					} else {
						viewHolder.toStartSta.setVisibility(View.GONE);

					}

				}
				// 左上方的方向描述
				viewHolder.descDirection.setText(lineAndStationName
						.split("\\--")[1].split("\\)")[0]
						+ "方向");
				// 左上方的时间描述
				String timeText;
				// The time is in seconds: null or empty counts as 0 and shows "< 1分钟", 45 also
				// rounds down to "< 1分钟", and 600 shows "约10分钟".
				if (mPathData.get(position).get("time") == null) {
					timeText = "0";
				} else {
					timeText = mPathData.get(position).get("time").toString();
					if (timeText.equals("")) {
						timeText = "0";
					}
				}
				if (timeText.equals("0")) {
					String result = "< 1" + "分钟";
					viewHolder.descTime.setText(result);

				} else {
					int minutes = Integer.parseInt(timeText) / 60;
					if (minutes <= 0) {
						String result = "< 1" + "分钟";
						viewHolder.descTime.setText(result);

					} else {
						String result = "约" + minutes
								+ "分钟";
						viewHolder.descTime.setText(result);

					}
				}

				// Only a null value falls back to the default first and last bus times; an empty
				// string is shown as it is.
				if (mPathData.get(position).get("sTime") == null) {
					viewHolder.startTime.setText("6:00");
				} else {
					viewHolder.startTime.setText(mPathData.get(position)
							.get("sTime").toString());
				}
				if (mPathData.get(position).get("eTime") == null) {
					viewHolder.endTime.setText("18:00");
				} else {
					viewHolder.endTime.setText(mPathData.get(position)
							.get("eTime").toString());
				}

				String busline = mPathData.get(position).get("lName")
						.toString();
				String lineName = busline.split("\\(")[0]; // 公交线路
				// Names without "路", or with "地铁" or "号线", skip the number split. Only names
				// containing both "地铁" and "号线" get the subway layout.
				if (!lineName.contains("路")
						|| lineName.contains("地铁")
						|| lineName.contains("号线")) {
					// 不是普通公交线路
					if (lineName.contains("地铁")
							&& lineName.contains("号线")) {

						viewHolder.busName.setVisibility(View.VISIBLE);
						// For "地铁1号线(…)": subwayHead is "地铁1", subwayNumber is "1", subwayTail is "线",
						// so the row shows "地铁", "1" and "号线". The name must have "铁" before "号".
						String subwayName = busline.split("\\(")[0];
						String subwayHead = subwayName.split("号")[0];
						String subwayNumber = subwayHead.split("铁")[1];
						String subwayTail = subwayName.split("号")[1];
						String subwaySuffix;
						// Cuts the tail at a full-width "（", so "地铁1号线（…" keeps "线" and the row
						// reads "号线".
						if (subwayTail.contains("（")) {
							subwaySuffix = subwayTail.split("\\（")[0];
						} else {
							subwaySuffix = subwayTail;
						}
						viewHolder.firstName.setVisibility(View.VISIBLE);
						viewHolder.firstName.setText("地铁");
						viewHolder.busName.setText("号" + subwaySuffix);
						viewHolder.busNumber.setText(subwayNumber);

						if (subwayNumber == null || subwayNumber.equals("")) { // 没有线路编号
							viewHolder.busNumber.setVisibility(View.INVISIBLE);
						} else {
							viewHolder.busNumber.setVisibility(View.VISIBLE);
						}

						mIconIndex = 2; // 地铁图标
						viewHolder.busImage
								.setImageResource(Drawables[mIconIndex]);

					} else {
						// Non-numbered names such as a named line show whole and centred, with the
						// real-time icon.
						viewHolder.firstName.setVisibility(View.GONE);
						viewHolder.busName.setVisibility(View.VISIBLE);
						viewHolder.busName.setText(lineName);
						viewHolder.busName.setGravity(Gravity.CENTER);

						viewHolder.busNumber.setVisibility(View.INVISIBLE);

						mIconIndex = 5; // 实时公交图标
						viewHolder.busImage
								.setImageResource(Drawables[mIconIndex]);
					}
				} else {
					// 形如：14路
					viewHolder.busName.setVisibility(View.VISIBLE);

					String busNumber = "";
					String subBusName = "";
					// indexOfFirstDigit is treated as the position of the first digit, with -1
					// meaning none. Example: "14路快线" gives 0, so the number is "14" and the name
					// reads "路快线". "K14路" gives 1, so the prefix is "K" and the number "14".
					int num = StringUtils.indexOfFirstDigit(lineName); // 14路 "14"

					int pos = lineName.indexOf("路");
					if (num == 0) {
						busNumber = lineName.split("路")[0]; // busNumber: 14
						// Only splits off a suffix when "路" is not the last character;
						// "14路".split("路") yields just ["14"], so index 1 would not exist.
						if (pos < lineName.length() - 1) {
							subBusName = lineName.split("路")[1];
						} else {
							subBusName = "";
						}
						viewHolder.firstName.setVisibility(View.GONE);
						viewHolder.busNumber.setText(busNumber);
						viewHolder.busName.setText("路" + subBusName);
					} else if (num == -1) { // 不含数字
						busNumber = "";
						viewHolder.firstName.setVisibility(View.GONE);
						viewHolder.busName.setText(lineName);
					} else {
						String prefixAndNumber = lineName.split("路")[0];
						busNumber = prefixAndNumber.substring(num, prefixAndNumber.length());// 取数字部分

						String busname2 = prefixAndNumber.substring(0, num);
						if (pos < lineName.length() - 1) {
							subBusName = lineName.split("路")[1];
						} else {
							subBusName = "";
						}

						viewHolder.firstName.setVisibility(View.VISIBLE);
						viewHolder.firstName.setText(busname2);
						viewHolder.busNumber.setText(busNumber);
						viewHolder.busName.setText("路" + subBusName);
					}
					// A blank number keeps its space in the layout (INVISIBLE) so the other texts
					// stay aligned.
					if (busNumber == null || busNumber.equals("")) { // 没有公交编号
						viewHolder.busNumber.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.busNumber.setVisibility(View.VISIBLE);
					}
					mIconIndex = 5; // 实时公交图标
					viewHolder.busImage
							.setImageResource(Drawables[mIconIndex]);
				}

				// 设置该item的下车站名
				viewHolder.endStation.setText(mPathData.get(position)
						.get("eName").toString());
				// A missing or empty stop count becomes 0 and shows "*站"; the count must otherwise
				// parse as an integer.
				String stationCountText;
				if (mPathData.get(position).get("sNumber") == null) {
					stationCountText = "0";
				} else {
					stationCountText = mPathData.get(position).get("sNumber")
							.toString();
					if (stationCountText.equals("")) {
						stationCountText = "0";
					}
				}
				final int mStationNumber = Integer.parseInt(stationCountText);
				if (mStationNumber == 0) {
					String result = "*" + "站";
					viewHolder.retaimStation.setText(result);
				} else {
					String result = mStationNumber + "站";
					viewHolder.retaimStation.setText(result);
				}

				// 设置各个item下的详细车站名称
				viewHolder.toggBtn.setTag(viewHolder.detailLayout);
				viewHolder.toggBtn
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								LinearLayout ll = (LinearLayout) buttonView
										.getTag();
								if (isChecked) {
									for (int k = 0; k < mStationNumber; k++) {
										View searchItemView = LayoutInflater
												.from(getActivity())
												.inflate(
														R.layout.detaillayout_item,
														null);
										TextView detaillayout_text = (TextView) searchItemView
												.findViewById(R.id.detail_txt);

										if (stationData != null) {
											String[] contents = stationData
													.get(position);

											// A {"false"} entry fills each inflated line with
											// empty text instead of a stop name.
											if (contents[0].equals("false")) {
												detaillayout_text.setText("");
											} else {
												detaillayout_text
														.setText(stationData
																.get(position)[k]);
											}
										} else {
											detaillayout_text.setText("");
										}
										ll.addView(searchItemView);
									}
									ll.setVisibility(View.VISIBLE);
									res_listview.invalidate();

								} else {
									ll.setVisibility(View.GONE);
									ll.removeAllViews();
								}
							}
						});
				// Tapping anywhere on the control area flips the toggle, which runs the listener
				// above.
				final CompoundButton togBtn = viewHolder.toggBtn;
				viewHolder.controlLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								togBtn.setChecked(!togBtn.isChecked());

							}
						});

			} else if (mBusOrSubway1 == 0) { // 起点、终点item
				if (position == 0) {
					viewHolder.busImage.setImageResource(Drawables[0]);
					viewHolder.endStation.setText(mPathData.get(position)
							.get("sName").toString());
				}
				if (position == mPathData.size() - 1) {
					viewHolder.busImage.setImageResource(Drawables[1]);
					viewHolder.endStation.setText(mPathData.get(position)
							.get("sName").toString());
				}
				viewHolder.endStation.setTextColor(getActivity()
						.getResources().getColor(R.color.navi_start));
				viewHolder.mediumLayout.setVisibility(View.GONE);
				viewHolder.detailLayout.setVisibility(View.GONE);
				viewHolder.topLayout.setVisibility(View.GONE);
				viewHolder.frameLayout.setVisibility(View.GONE);
				viewHolder.getOff.setVisibility(View.GONE);
				viewHolder.toStartSta.setVisibility(View.GONE);
				viewHolder.firstName.setVisibility(View.GONE);
				viewHolder.busName.setVisibility(View.GONE);
				viewHolder.busNumber.setVisibility(View.INVISIBLE);

			} else if (mBusOrSubway1 == 2) { // 步行item
				String walkLengthText;
				if (mPathData.get(position).get("walkLength") == null) {
					walkLengthText = "0";
				} else {
					walkLengthText = mPathData.get(position).get("walkLength")
							.toString();
					if (walkLengthText.equals("")) {
						walkLengthText = "0";
					}
				}
				viewHolder.endStation.setText("步行" + walkLengthText + "米");
				viewHolder.endStation.setTextColor(getActivity()
						.getResources().getColor(R.color.navi_start));

				String walkTimeText;
				if (mPathData.get(position).get("walkTime") == null) {
					walkTimeText = "0";
				} else {
					walkTimeText = mPathData.get(position).get("walkTime")
							.toString();
					if (walkLengthText.equals("")) {
						walkTimeText = "0";
					}
				}
				viewHolder.getOff.setTextColor(getResources().getColor(
						R.color.gray_color));
				viewHolder.getOff.setTextSize(12);

				// Seconds divided by 60; under a minute shows "< 1分钟", and 300 shows "约5分钟".
				int walktime = Integer.parseInt(walkTimeText) / 60;
				if (walktime <= 0) {
					viewHolder.getOff.setText("< 1" + "分钟");
				} else {
					viewHolder.getOff.setText("约" + walktime
							+ "分钟");
				}

				// 步行路线图标
				viewHolder.busImage.setImageResource(Drawables[4]);
				viewHolder.mediumLayout.setVisibility(View.GONE);
				viewHolder.detailLayout.setVisibility(View.GONE);
				viewHolder.topLayout.setVisibility(View.GONE);
				viewHolder.frameLayout.setVisibility(View.GONE);
				viewHolder.toStartSta.setVisibility(View.GONE);
				viewHolder.firstName.setVisibility(View.GONE);
				viewHolder.busName.setVisibility(View.GONE);
				viewHolder.busNumber.setVisibility(View.INVISIBLE);
			}

			// Swipe buttons are wired on every row type. Work and off-work save codes "0" and "1"
			// only when AlertRemindManager reports a valid setting; otherwise a dialog leads to
			// the settings screen. Each saves the fragment-level line, station list, boarding
			// station and bus id.
			viewHolder.mSetOnWork.setTag(viewHolder.mRemindType);
			viewHolder.mSetOnWork
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (AlertRemindManager.newInstance()
									.getEffectiveType()) { // 有效，则添加

								TextView mRemindType = (TextView) v
										.getTag();
								mRemindType.setText("上班");
								mRemindType.setVisibility(View.VISIBLE);
								res_listview.closeAnimate(position);
								viewHolder.slidingLeft
										.setImageResource(R.drawable.rocket_right3);

								AlertRemindManager
										.newInstance()
										.onSaveRemindMark(
												"0",
												mbusName, "024",
												disStation, mbusStation,
												mbusID);
							} else {
								showDialog();
							}
						}
					});

			viewHolder.mSetOffWork.setTag(viewHolder.mRemindType);
			viewHolder.mSetOffWork
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (AlertRemindManager.newInstance()
									.getEffectiveType()) { // 有效，则添加
								TextView mRemindType = (TextView) v
										.getTag();
								mRemindType.setText("下班");
								mRemindType.setVisibility(View.VISIBLE);
								res_listview.closeAnimate(position);
								viewHolder.slidingLeft
										.setImageResource(R.drawable.rocket_right3);
								AlertRemindManager
										.newInstance()
										.onSaveRemindMark(
												"1",
												mbusName, "024",
												disStation, mbusStation,
												mbusID);
							} else {
								showDialog();
							}
						}
					});

			// Delete clears and hides the label, closes the row and removes the reminder for the
			// stored line and station.
			viewHolder.mSetWorkDelete.setTag(viewHolder.mRemindType);
			viewHolder.mSetWorkDelete
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							TextView mRemindType = (TextView) v.getTag();
							mRemindType.setText("");
							mRemindType.setVisibility(View.GONE);
							res_listview.closeAnimate(position);
							viewHolder.slidingLeft
									.setImageResource(R.drawable.rocket_left3);

							AlertRemindManager.newInstance().onDeleteReminder(
									mbusName, "024",
									mbusStation);
						}
					});
			// The temporary reminder is saved without the validity check used by the work buttons.
			viewHolder.mSetTemporary.setTag(viewHolder.mRemindType);
			viewHolder.mSetTemporary
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							TextView mRemindType = (TextView) v.getTag();
							mRemindType.setText("临时");
							mRemindType.setVisibility(View.VISIBLE);
							res_listview.closeAnimate(position);
							viewHolder.slidingLeft
									.setImageResource(R.drawable.rocket_right3);
							AlertRemindManager
									.newInstance()
									.onTemporaryReminder(
											mbusName,
											"024",
											disStation,
											mbusStation);
						}
					});
			return convertView;
		}
	}

	/**
	 * Asks for the line's stop list. A reply stores the stop names and bus id, and when both the
	 * stops and the line name are set, it loads that line's reminders and refreshes the list. A
	 * null reply shows a toast if the fragment is still attached.
	 */
	private void byBusToGetStation(String allBus, String citycode) {
		new CalcBusStationRequesBuilder(getActivity()).setBusName(allBus)
				.setCityCode(citycode).build()
				.request(new HttpTaskAp.ApListener<BusStation>() {

					@Override
					public void onStart() {
						postUIThreadRunnable(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onFinished(
							HttpResponseAp<BusStation> httpresponse) {

						if (httpresponse != null) {

							BusStation tempStation = null;
							tempStation = httpresponse.getInput();

							if (tempStation != null) {

								disStation = tempStation.mBusStationName;
								mbusID = tempStation.mBusId;
								if (disStation == null || mbusName == null) {
								} else {
									mAlertData = getBusList(mbusName, disStation,
											"024");
									if (mBusPlanAdapter != null) { // 更新
										mBusPlanAdapter.notifyDataSetChanged();
									}
								}
							}

						} else {
							// httpresponse 为空
							if (getActivity() != null)
								Toast
										.makeText(
												getActivity(),
												getActivity()
														.getResources()
														.getString(
																R.string.route_request_null),
												Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onEnd() {
						postUIThreadRunnable(new Runnable() {
							@Override
							public void run() {
							}
						});
					}

					@Override
					public void onError(Exception ex, int errorCode) {

					}
				});
	}

	/**
	 * Asks for the live stop count of one line at one boarding station. A reply with RspCode "0"
	 * stores StNumber at this row index. An empty array or a malformed object throws
	 * JSONException, which is caught and leaves the row's count at "".
	 */
	private void processRealTimeNumber(String citycode, final String busname,
			String station, final int index) {
		new BusSearchRealTimeRequestBuilder(getActivity())
				.setCityCode(citycode).setSectionName(busname)
				.setStartName(station).setTranNumber("1").build()
				.request(new HttpTaskAp.ApListener<JSONArray>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinished(HttpResponseAp<JSONArray> request) {
						if (request == null)
							return;
						JSONArray jsonArray = request.getInput();
						if (jsonArray != null) {
							try {
								JSONObject obj = jsonArray.getJSONObject(0);// 取第一个Json对象
								if (obj.getString("RspCode").equals(
										"0")) {

									String realNumber = obj
											.getString("StNumber");
									mBusRealNum.put(index, realNumber);

									// The bus icon in the header shows while any row has a
									// non-empty count; that check and the list refresh are posted
									// to the UI thread.
									boolean tempTag = false;
									Iterator<?> mIt = mBusRealNum.entrySet()
											.iterator();
									while (mIt.hasNext()) {
										@SuppressWarnings("unchecked")
										Map.Entry<Integer, String> mET = (Map.Entry<Integer, String>) mIt
												.next();
										String mTemp = mET.getValue();
										if (mTemp == null || mTemp.equals("")) {
											continue;
										} else {
											tempTag = true;
											break;
										}
									}
									final boolean fHasRuntime = tempTag;
									postUIThreadRunnable(new Runnable() {
										@Override
										public void run() {
											if (fHasRuntime) {
												mBusImage
														.setVisibility(View.VISIBLE);
											} else {
												mBusImage
														.setVisibility(View.GONE);
											}
											if (mBusPlanAdapter != null) { // 更新。
												mBusPlanAdapter
														.notifyDataSetChanged();
											}
										}
									});
								}

							} catch (JSONException e) {
							}

						}

					}

					@Override
					public void onEnd() {
					}

					@Override
					public void onError(Exception ex, int errorCode) {
						return;
					}
				});
	}

	/**
	 * Starts a RuntimeBusOrderTask with the given listener.
	 */
	private void processRuntimeBusOrder(
			RuntimeBusOrderTask.OnRuntimeBusOrderListener onRuntimeBusOrderListener) {
		new RuntimeBusOrderTask(getActivity(), onRuntimeBusOrderListener, true)
				.execute();
	}

	/**
	 * Returns AlertRemindManager's reminder records for the line, its stops and the city; the
	 * empty list created first is replaced by that result.
	 */
	private List<Map<String, String>> getBusList(String busName,
			String[] stationName, String cityCode) {
		List<Map<String, String>> medata = new ArrayList<Map<String, String>>();
		medata = AlertRemindManager.newInstance().showRemindMark(busName,
				stationName, cityCode);
		return medata;
	}

	/**
	 * The confirm button replaces the container content with AlertSetFragment and adds it to the
	 * back stack under that tag.
	 */
	public void showDialog() { // 提醒设置
		CmccDialogBuilder.buildCommonDialog(getActivity(),
				R.string.alert_tip, R.string.settime_dialog,
				com.valvatec.explain.R.string.cancel, R.string.setalert_dialog,
				null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						AlertSetFragment newIntance = AlertSetFragment
								.newIntance();
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.container, newIntance,
										"AlertSetFragment")
								.addToBackStack("AlertSetFragment").commit();
					}

				}).show();
	}

	/**
	 * Holds the row widgets for reuse; getView sets all listeners itself rather than through the
	 * setters below.
	 */
	class ViewHolder {
		View frontLayout; // 滑动条item主布局
		View bottomLayout; // 滑动item，主隐布局

		View totalitem_layout; // 布局
		View controlLayout; // 最外面
		View topLayout; // 顶层
		View frameLayout; // 中部
		View mediumLayout; // 中间件
		LinearLayout detailLayout; // 详细地点信息

		TextView mSetOnWork; // 设为上班
		TextView mSetTemporary; // 设为临时
		TextView mSetWorkDelete;// 删除
		TextView mSetOffWork; // 设为下班

		ImageView busImage; // 公交或地铁图标
		TextView startred_border; // 红线
		TextView endred_border; // 红线
		TextView busName; // 公交名
		TextView busNumber; // 公交数字编号
		TextView firstName; // 线路编号前的文字
		TextView descDirection; // 左上方表述：方向
		TextView descTime; // 左上方表述：时间
		TextView retaimStation;// 经过站数
		TextView startStation; // 上车站
		TextView endStation; // 下车站
		TextView getOff; // 多少站到达
		TextView getOn; // 在哪里上车

		TextView sgeton_station; // 起始车站的名字
		TextView sgeton; // 乘坐
		/**
		 * Live stop count text in the real-time header layout.
		 */
		TextView srest_number;
		ImageView slidingLeft;// 拉手
		CompoundButton toggBtn; // 下拉拉锁图标
		TextView toStartSta; // 距离起始车站名等字
		TextView startTime; // 发车时间
		TextView endTime; // 末班车
		TextView mRemindType;// 提醒类型

		public void setGoToWorkRemindListener(View.OnClickListener listener) {
			mSetOnWork.setOnClickListener(listener);
		}

		public void setAfterWorkRemindListener(View.OnClickListener listener) {
			mSetOffWork.setOnClickListener(listener);
		}

		public void setTemporaryRemindListener(View.OnClickListener listener) {
			mSetTemporary.setOnClickListener(listener);
		}

		public void setDeleteRemindListener(View.OnClickListener listener) {
			mSetWorkDelete.setOnClickListener(listener);
		}
	}

	/**
	 * The front view opens details at the tapped row. A right swipe colours the delete area; the
	 * close that follows deletes the reminder and rebuilds the list data.
	 */
	class ToseGmentBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			if (mOnBusDetail != null) {
				mOnBusDetail.onBusRouteDetail(curBusPath, mIndex, position,
						mFromPoint, mToPoint, mBusName, mBusDesc, mType,
						mBusFullName, mBusShowName, mBusRealName,
						mSendObjectList);
			}
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			super.onDismiss(reverseSortedPositions);
		}

		@Override
		public void onPreOpen(int position, boolean toRight) {
			if (true == toRight) {
				// getChildAt counts only visible children, so the row position is offset by the
				// first visible position; a row that has scrolled out of view is skipped.
				int firstVisiblePosition = res_listview
						.getFirstVisiblePosition();
				View back = res_listview.getChildAt(position
						- firstVisiblePosition);
				if (back == null)
					return;
				back = back.findViewById(R.id.back);
				back = back.findViewById(R.id.setdelete);
				back.setBackgroundColor(getActivity().getResources().getColor(
						R.color.delete_red));
			}

		}

		@Override
		public void onClosed(int position, boolean fromRight) {
			super.onClosed(position, fromRight);
			if (true == fromRight) {
				// Returns early unless a real-time line and station have already been recorded,
				// since the reminder key needs both.
				if (mbusName == null || mbusStation == null)
					return;
				AlertRemindManager
						.newInstance()
						.onDeleteReminder(
								mbusName,
								"024",
								mbusStation);
				int firstVisiblePosition = res_listview
						.getFirstVisiblePosition();
				View item = res_listview.getChildAt(position
						- firstVisiblePosition);
				if (item != null && getActivity() != null) {
					View back = item.findViewById(R.id.back);
					back = back.findViewById(R.id.setdelete);
					back.setBackgroundColor(getActivity().getResources().getColor(
							R.color.delete_gray));
					View front = item.findViewById(R.id.front_layout);
					ImageView slidingLeft = ((ImageView) front
							.findViewById(R.id.sliding_img));
					slidingLeft.setImageResource(R.drawable.rocket_left3);

					TextView RemindType = (TextView) front
							.findViewById(R.id.remindtype);
					RemindType.setVisibility(View.GONE);
				}
				// Reloads reminders and rebuilds the side lists, which also sends the real-time
				// requests again.
				if (mBusPlanAdapter != null) { // 更新。
					mAlertData = getBusList(mbusName, disStation, "024");
					notifySectionDataChange(mBusPlanAdapter);
				}
			}

		}

		@Override
		public void onOpened(int position, boolean toRight) {
			super.onOpened(position, toRight);
			// A right-swipe open is closed at once, so the row springs back instead of staying
			// open.
			if (true == toRight) {
				res_listview.closeAnimate(position);
			}
		}
	}
}
