/*
 * Builds a route-planning panel from a layout resource where the user picks driving, bus or
 * walking, either by tapping a label or by dragging a seek bar, and picks one of four driving or
 * bus strategies from a list. Taps and drags both end in switchLine, which snaps the seek bar,
 * hides the label of the active mode, rebuilds the strategy list and, when asked, reports the mode
 * through OnRouteSelectedListener. Strategy selection lives in parallel check and image arrays,
 * seeded from SharedPreferences in init and edited by row clicks. The listeners are called
 * directly, so they must be registered before the user touches the view.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路规划view
 */
public class AllRouteView extends LinearLayout implements OnClickListener,
        OnItemClickListener, OnSeekBarChangeListener {

	private ImageView mBtn_back;
	private TextView mCarRoute;// 驾车线路
	private TextView mBusRoute;// 公交线路
	private TextView mWalKroute;// 步行线路
	private Button mPreferences;// 偏好设置
	private SeekBar mSeekBar;// 滑动选择导航类型
	private View mPreferencelay;// 选择偏好
	private ListView mRouteList;// 偏好选择
	private ViewHolder mHolder;
	private boolean mIsOpen = false;// 判断列表是否被打开
	/**
	 * Decides which strategy callback the list fires; it is public static, so one value is shared
	 * by every instance and is set from outside this class, and -1 matches no case, so no strategy
	 * callback fires.
	 */
	public static int mCarorBus = -1;// 设置为公交还是驾车
	/**
	 * These constants serve as switch cases throughout; CAR_ROUTE also doubles as seek bar
	 * progress 0, while bus and walk use progress 50 and 100.
	 */
	public static final int CAR_ROUTE = 0;// 驾车
	public static final int BUS_ROUTE = 1;// 公交
	public static final int WALK_ROUTE = 2;// 步行
	/**
	 * initList reads exactly indexes 0 to 3, so both strategy arrays need four entries, each
	 * lining up with the same index in the check and image arrays.
	 */
	private static final String[] mCarStrateg = { "推荐路线", "费用少", "路程短", "躲避拥堵" };// 驾车策略
	private static final String[] mBusStrateg = { "推荐路线", "步行少", "换乘少",
			"地铁优先" };// 公交策略

	private List<Map<String, Object>> mData;// 路线选择列表
	private Map<String, Object> mRow;
	/**
	 * Entry i shows the selected drawable exactly when mCheck[i] is true; row clicks update both
	 * arrays together to keep them aligned.
	 */
	private int[] mImage = { R.drawable.unselected_five,
			R.drawable.unselected_five, R.drawable.unselected_five,
			R.drawable.unselected_five };// 驾车时行程图片选中，未选中
	private int[] mBusImage = { R.drawable.unselected_five,
			R.drawable.unselected_five, R.drawable.unselected_five,
			R.drawable.unselected_five };// 公交时行程图片选中，未选中

	/**
	 * Holds a one-of-four selection: init sets at most one entry, and row clicks move the single
	 * true flag rather than adding a second.
	 */
	private Boolean[] mCheck = { false, false, false, false };// 判断驾车时行程
	private Boolean[] mBusCheck = { false, false, false, false };// 判断公交时行程
	private int mCurrentStrategy = 0;// 当前线路的策略
	private int mCurrentStyle = 0;// 当前线路
	/**
	 * Progress captured when a drag begins, compared on release against 0, 50 or 100 to tell
	 * whether the mode actually changed.
	 */
	private int mSeekBarIndex = 0;

	private OnRouteSelectedListener mOnRouteSelectedListener;// 线路切换
	private OnCarStrategyChangeListener mOnCarStrategyChangeListener;// 更改驾车策略
	private OnBusStrategyChangeListener mOnBusStrategyChangeListener;// 更改公交策略

	public interface OnRouteSelectedListener {
		public void onRoute(TextView carroute, TextView busroute,
				TextView walkroute, SeekBar seekbar, int strategy, int style);

		public void onShowStrategy(boolean mSelected, View view);

		public void onBack(ImageView button);
	}

	public interface OnCarStrategyChangeListener {
		public void onCarStrategyChange(int strategy);
	}

	public interface OnBusStrategyChangeListener {
		public void onBusStrategyChange(int strategy);
	}

	public AllRouteView(Context context) {
		super(context);
		// Every instance starts with the driving strategies in mData, before any mode has been
		// chosen.
		init(context);
		initList(context, mCarStrateg);
	}

	public AllRouteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initList(context, mCarStrateg);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// Attaching to this LinearLayout makes the inflated children its own, which is why the
		// findViewById calls below work on this view.
		LayoutInflater.from(context).inflate(R.layout.allroutelayout, this,
				true);

		mBtn_back = (ImageView) findViewById(R.id.aimage_back);
		mCarRoute = (TextView) findViewById(R.id.acarroute);
		mCarRoute.setTextColor(getResources().getColor(R.color.navi_start));
		mBusRoute = (TextView) findViewById(R.id.abusroute);
		mBusRoute.setTextColor(getResources().getColor(R.color.navi_start));
		mWalKroute = (TextView) findViewById(R.id.awalkroute);
		mWalKroute.setTextColor(getResources().getColor(R.color.navi_start));
		mPreferences = (Button) findViewById(R.id.apreferences);
		mSeekBar = (SeekBar) findViewById(R.id.aseekbar);
		mPreferencelay = findViewById(R.id.preference_layout);
		mRouteList = (ListView) findViewById(R.id.route_list);
		setOnRouteListener();

		// Mode 0 is private storage; the defaults 0 and 99 select the first car row and the first
		// bus row, and any stored value outside the cases leaves that list fully unchecked.
		SharedPreferences mPref = context.getSharedPreferences(
				"SharedPreferences", 0);
		int PathCalcType = mPref.getInt("pathCalcType", 0);
		int BusLineType = mPref.getInt("BusLineType", 99);
		// 初始设置路线策略
		switch (PathCalcType) {
		case 0:
			mCheck[0] = true;
			mImage[0] = R.drawable.selected_five;
			break;
		case 1:
			mCheck[1] = true;
			mImage[1] = R.drawable.selected_five;
			break;
		case 2:
			mCheck[2] = true;
			mImage[2] = R.drawable.selected_five;
			break;
		case 3:
			mCheck[3] = true;
			mImage[3] = R.drawable.selected_five;
			break;
		default:
			break;
		}
		// Stored bus codes map to rows out of order: 2 selects row 2, 3 selects row 1, 10 selects
		// row 3 and 99 selects row 0.
		switch (BusLineType) {
		case 2:
			mBusCheck[2] = true;
			mBusImage[2] = R.drawable.selected_five;
			break;
		case 3:
			mBusCheck[1] = true;
			mBusImage[1] = R.drawable.selected_five;
			break;
		case 10:
			mBusCheck[3] = true;
			mBusImage[3] = R.drawable.selected_five;
			break;
		case 99:
			mBusCheck[0] = true;
			mBusImage[0] = R.drawable.selected_five;
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apreferences:
			// 判断偏好设置是否打开
			mOnRouteSelectedListener.onShowStrategy(mIsOpen, mPreferencelay);
			mIsOpen = !mIsOpen;
			break;
		case R.id.aimage_back:
			mOnRouteSelectedListener.onBack(mBtn_back);
			break;
		case R.id.acarroute:
			switchLine(CAR_ROUTE, true);
			break;
		case R.id.abusroute:
			switchLine(BUS_ROUTE, true);
			break;
		case R.id.awalkroute:
			switchLine(WALK_ROUTE, true);
			break;
		default:
			break;
		}

	}

	public void hidePreferenceView() {
		// Only an open panel is hidden, and the flag is flipped through changeOpenIndex so the
		// next preferences tap reports the closed state.
		if (mIsOpen) {
			mPreferencelay.setVisibility(View.GONE);
			changeOpenIndex();
		}
	}

	public void changeOpenIndex() {
		mIsOpen = !mIsOpen;
	}

	/**
	 * 设置线路的监听器
	 */
	private void setOnRouteListener() {
		mBtn_back.setOnClickListener(this);
		mCarRoute.setOnClickListener(this);
		mBusRoute.setOnClickListener(this);
		mWalKroute.setOnClickListener(this);
		mPreferences.setOnClickListener(this);
		mRouteList.setOnItemClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * 线路选择切换
	 * 
	 * @param onRouteSelectedListener
	 */
	public void setOnRouteSelectedListener(
			OnRouteSelectedListener onRouteSelectedListener) {
		mOnRouteSelectedListener = onRouteSelectedListener;
	}

	public void setOnCarStrategyChangeListener(
			OnCarStrategyChangeListener onCarStrategyChangeListener) {
		mOnCarStrategyChangeListener = onCarStrategyChangeListener;
	}

	public void setOnBusStrategyChangerListener(
			OnBusStrategyChangeListener onBusStrategyChangeListener) {
		mOnBusStrategyChangeListener = onBusStrategyChangeListener;
	}

	// 设置选择线路的偏好设置
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reports the first checked row for the current mode: car rows pass their index 0 to 3,
		// while bus rows 0 to 3 become 99, 2, 3 and 10, and -1 results if nothing is checked.
		switch (mCarorBus) {
		case CAR_ROUTE:
			int value = -1;
			if (mCheck[0]) {
				value = 0;
			} else if (mCheck[1]) {
				value = 1;
			} else if (mCheck[2]) {
				value = 2;
			} else if (mCheck[3]) {
				value = 3;
			}
			mOnCarStrategyChangeListener.onCarStrategyChange(value);
			break;
		case BUS_ROUTE:
			int busvalue = -1;
			if (mBusCheck[0]) {
				busvalue = 99;
			} else if (mBusCheck[1]) {
				busvalue = 2;
			} else if (mBusCheck[2]) {
				busvalue = 3;
			} else if (mBusCheck[3]) {
				busvalue = 10;
			}
			mOnBusStrategyChangeListener.onBusStrategyChange(busvalue);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择导航类型
	 * 
	 * @param route
	 */
	public void switchLine(int route, boolean change) {

		// Each mode sets progress 0, 50 or 100 and swaps the thumb icon, hides its own label while
		// showing the other two, and closes the preference panel.
		switch (route) {
		case CAR_ROUTE:
			mSeekBar.setProgress(CAR_ROUTE);
			mSeekBar.setThumb(getResources().getDrawable(R.drawable.carup_five));
			mCarRoute.setTextColor(getResources().getColor(R.color.navi_start));
			mCarRoute.setVisibility(View.GONE);
			mBusRoute.setVisibility(View.VISIBLE);
			mWalKroute.setVisibility(View.VISIBLE);
			mBusRoute.setTextColor(getResources().getColor(R.color.navi_start));
			mWalKroute
					.setTextColor(getResources().getColor(R.color.navi_start));
			mPreferences.setVisibility(View.VISIBLE);
			mPreferences.setTextColor(getContext().getResources().getColor(
					R.color.navi_start));
			// mData must be replaced before the new adapter is set, because the adapter reads the
			// mData field directly rather than holding a copy.
			initList(getContext(), mCarStrateg);
			mPreferencelay.setVisibility(View.GONE);
			mRouteList.setAdapter(new MyAdapter(true));
			// Passing false lets callers reposition the view silently, without the listener
			// reacting to a change it caused.
			if (change) {
				mOnRouteSelectedListener.onRoute(mCarRoute, mBusRoute,
						mWalKroute, mSeekBar, CAR_ROUTE, mCurrentStyle);
			}
			break;
		case BUS_ROUTE:
			mSeekBar.setProgress(50);
			mSeekBar.setThumb(getResources()
					.getDrawable(R.drawable.busup_five));
			mCarRoute.setTextColor(getResources().getColor(R.color.navi_start));
			mBusRoute.setTextColor(getResources().getColor(R.color.navi_start));
			mWalKroute
					.setTextColor(getResources().getColor(R.color.navi_start));
			mCarRoute.setVisibility(View.VISIBLE);
			mBusRoute.setVisibility(View.GONE);
			mWalKroute.setVisibility(View.VISIBLE);
			mPreferences.setVisibility(View.VISIBLE);
			mPreferences.setTextColor(getContext().getResources().getColor(
					R.color.navi_start));
			initList(getContext(), mBusStrateg);
			mPreferencelay.setVisibility(View.GONE);
			mRouteList.setAdapter(new MyAdapter(false));
			if (change) {
				mOnRouteSelectedListener.onRoute(mCarRoute, mBusRoute,
						mWalKroute, mSeekBar, BUS_ROUTE, mCurrentStyle);
			}
			break;
		case WALK_ROUTE:
			mSeekBar.setProgress(100);
			mSeekBar.setThumb(getResources().getDrawable(
					R.drawable.walkup_five));
			mCarRoute.setTextColor(getResources().getColor(R.color.navi_start));
			mBusRoute.setTextColor(getResources().getColor(R.color.navi_start));
			mWalKroute
					.setTextColor(getResources().getColor(R.color.navi_start));
			mCarRoute.setVisibility(View.VISIBLE);
			mBusRoute.setVisibility(View.VISIBLE);
			mWalKroute.setVisibility(View.GONE);
			// Walking has no strategies, so the button is made INVISIBLE, keeping its space in the
			// layout, and no list is rebuilt.
			mPreferences.setTextColor(Color.GRAY);// 步行线路偏好设置无颜色变化
			mPreferences.setVisibility(View.INVISIBLE);
			mPreferencelay.setVisibility(View.GONE);
			if (change) {
				mOnRouteSelectedListener.onRoute(mCarRoute, mBusRoute,
						mWalKroute, mSeekBar, WALK_ROUTE, mCurrentStyle);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化驾车或者公交列表项
	 * 
	 * @param context
	 * @param route
	 */
	private void initList(Context context, String[] route) {
		// Creates a fresh list of four single-entry maps keyed "line", the key getView reads for
		// row text.
		mData = new ArrayList<Map<String, Object>>();
		mRow = new HashMap<String, Object>();
		mRow.put("line", route[0]);
		mData.add(mRow);
		mRow = new HashMap<String, Object>();
		mRow.put("line", route[1]);
		mData.add(mRow);
		mRow = new HashMap<String, Object>();
		mRow.put("line", route[2]);
		mData.add(mRow);
		mRow = new HashMap<String, Object>();
		mRow.put("line", route[3]);
		mData.add(mRow);
	}

	/**
	 * 适配器，用于填充数据
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * True binds rows to the car arrays, false to the bus arrays; the choice is fixed for the
		 * adapter's lifetime, so switchLine creates a new adapter on each mode change.
		 */
		boolean select = true;

		public MyAdapter(boolean select) {
			this.select = select;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {

			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row reports id 0; nothing in this class looks rows up by id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			// The holder pattern inflates a row once and keeps its child views in the tag for
			// reuse; mHolder is a shared field, overwritten on every bind.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(AllRouteView.this.getContext()).inflate(
								R.layout.route_itemlayout, null);
				mHolder.routeText = (TextView) convertView
						.findViewById(R.id.routeitem_text);
				mHolder.routeImage = (ImageView) convertView
						.findViewById(R.id.routeitem_image);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if(select){
				if(mCheck[position]){
					mHolder.routeText.setTextColor(AllRouteView.this.getResources().getColor(R.color.navi_start));
				} else {
					mHolder.routeText.setTextColor(AllRouteView.this.getResources().getColor(R.color.navi_black));
				}
				mHolder.routeImage.setImageResource(mImage[position]);
			}else{
				if (mBusCheck[position]){
					mHolder.routeText.setTextColor(AllRouteView.this.getResources().getColor(R.color.navi_start));
				} else {
					mHolder.routeText.setTextColor(AllRouteView.this.getResources().getColor(R.color.navi_black));
				}
				mHolder.routeImage.setImageResource(mBusImage[position]);
			}

			mHolder.routeText.setText(mData.get(position).get("line")
					.toString());
			// Each bind attaches a new listener that captures this row's position, so a recycled
			// view always acts for the row it currently shows.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// j is the currently checked row, or 0 if none; tapping an unchecked row moves
					// the flag, so with row 2 checked, tapping row 0 gives [true, false, false,
					// false], while tapping the checked row changes nothing.
					int j = 0;
					if (select) {
						// 驾车
						for (int i = 0; i < mCheck.length; i++) {
							if (mCheck[i]) {
								j = i;
								break;
							}
						}
						ViewHolder holder1 = (ViewHolder) v.getTag();
						if (!mCheck[position]) {
							mCheck[position] = true;
							mCheck[j] = false;
							mImage[position] = R.drawable.selected_five;
							mImage[j] = R.drawable.unselected_five;
							notifyDataSetChanged();
						}
					} else {
						// 公交
						for (int i = 0; i < mBusCheck.length; i++) {
							if (mBusCheck[i]) {
								j = i;
								break;
							}
						}
						ViewHolder holder1 = (ViewHolder) v.getTag();
						if (!mBusCheck[position]) {
							mBusCheck[position] = true;
							mBusCheck[j] = false;
							mBusImage[position] = R.drawable.selected_five;
							mBusImage[j] = R.drawable.unselected_five;
							notifyDataSetChanged();
						}
					}
					// The callback is chosen by mCarorBus, not by the adapter's select flag, and
					// it fires even when the tapped row was already checked.
					int value = -1;
					int busvalue = -1;
					switch (mCarorBus) {
					case CAR_ROUTE:
						// 驾车
						if (mCheck[0]) {
							value = 0;
							mCurrentStrategy = 0;
						} else if (mCheck[1]) {
							value = 1;
							mCurrentStrategy = 1;
						} else if (mCheck[2]) {
							value = 2;
							mCurrentStrategy = 2;
						} else if (mCheck[3]) {
							value = 3;
							mCurrentStrategy = 3;
						}
						mOnCarStrategyChangeListener
								.onCarStrategyChange(value);
						break;

					case BUS_ROUTE:
						// 公交
						if (mBusCheck[0]) {
							busvalue = 99;
						} else if (mBusCheck[1]) {
							busvalue = 3;
						} else if (mBusCheck[2]) {
							busvalue = 2;
						} else if (mBusCheck[3]) {
							busvalue = 10;
						}
						mOnBusStrategyChangeListener
								.onBusStrategyChange(busvalue);
						break;
					case WALK_ROUTE:
						// 步行
						break;
					default:
						break;
					}
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		TextView routeText;
		ImageView routeImage;
	}

	// 线路seekbar拖动详细实现
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Recorded so that releasing the thumb over the mode it started from does not trigger a
		// route callback.
		mSeekBarIndex = seekBar.getProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Release zones are below 35 for car, 35 to 69 for bus, and 70 or more for walk; dragging
		// from 0 to 60 picks bus and fires the callback, since 0 is not 50, and switchLine snaps
		// progress to 50.
		int p = seekBar.getProgress();
		if (p < 35) {
			// 驾车
			if (mSeekBarIndex != CAR_ROUTE) {
				switchLine(CAR_ROUTE, true);
			} else {
				switchLine(CAR_ROUTE, false);
			}
		} else if (35 <= p && p < 70) {
			// 公交
			if (mSeekBarIndex != 50) {
				switchLine(BUS_ROUTE, true);
			} else {
				switchLine(BUS_ROUTE, false);
			}
		} else if (p >= 70) {
			// 步行
			if (mSeekBarIndex != 100) {
				switchLine(WALK_ROUTE, true);
			} else {
				switchLine(WALK_ROUTE, false);
			}
		}
	}

	// 初始化seekbar位置
	public void setSeekBarProgress(int mIndex) {

		// Positions the view for a mode without firing onRoute and records that mode as the style
		// later passed to onRoute; unknown indexes are ignored.
		switch (mIndex) {
		case CAR_ROUTE:
			switchLine(CAR_ROUTE, false);
			setCurrentStyle(CAR_ROUTE);
			break;
		case BUS_ROUTE:
			switchLine(BUS_ROUTE, false);
			setCurrentStyle(BUS_ROUTE);
			break;
		case WALK_ROUTE:
			switchLine(WALK_ROUTE, false);
			setCurrentStyle(WALK_ROUTE);
			break;
		default:
			break;
		}
	}

	// 设置当前线路
	public void setCurrentStyle(int style) {
		// Only stored here; switchLine passes it as the style argument of onRoute.
		mCurrentStyle = style;
	}

	// 返回当前结果驾车线路
	public int getCurrentCarStrategy() {
		// Returns the last checked row index, or 0 when none is checked.
		int i = 0;
		for (int j = 0; j < mCheck.length; j++) {
			if (mCheck[j]) {
				i = j;
			}
		}
		return i;
	}

	// 返回当前结果公交线路
	public int getCurrentBusStrategy() {
		// Returns the bus row index itself, not the 99, 2, 3 or 10 codes sent to the strategy
		// listener.
		int i = 0;
		for (int j = 0; j < mBusCheck.length; j++) {
			if (mBusCheck[j]) {
				i = j;
			}
		}
		return i;
	}

}
