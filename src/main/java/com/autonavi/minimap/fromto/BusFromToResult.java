/*
 * Shows the bus routes found between two points, as one text line per route. The routes come from
 * FromToResultDataProvider: setData copies the provider's current paths into curBusPaths and
 * caches them per mode in mBusPaths_list. getBusList then fills the parallel name and txt arrays
 * that BusListAdapter reads. The four mode buttons use mode indexes 0, 2, 3 and 4, which
 * changeMode maps to button positions 0 to 3. Clicking a mode reuses a cached list or asks the
 * provider to fetch one.
 */
package com.autonavi.minimap.fromto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.log.log.LogBody;
import com.autonavi.minimap.log.log.LogRecorder;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.MapUtil;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 类描述: 功能说明:公交路径分析
 */
public class BusFromToResult extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as the page in log records. onClick writes the literal 9 instead of this field.
	 */
	public final int PAGE_ID = 9;
	private RadioButton[] mode_buttons = null;
	
	TextView title_tv;
	/**
	 * name and txt are parallel to curBusPaths. The adapter's row count comes from name.length,
	 * while each row displays the txt entry.
	 */
	String[] name = null;
	String[] txt = null;
	String[] bus = null;
	public ListView res_listview;

	public BusListAdapter arrayAdapter;

	int mFocusPos;
	/**
	 * Keyed by mode index (0, 2, 3 or 4), not by button position.
	 */
	HashMap<Integer, busPath[]> mBusPaths_list = new HashMap<Integer, busPath[]>();
	busPath[] curBusPaths = null;
	private int mTaxiPrice;
	FromToResultDataProvider fromto_res_data_provider = null;

	@Override
	protected void handleIntent(Intent intent) {
		if (fromto_res_data_provider == null) {
			fromto_res_data_provider = new FromToResultDataProvider(this, 1);
		}
		
		if (!fromto_res_data_provider.handleIntent(intent)) {
			
		}
		// When the activity's launching intent carries "3rd" set to true, setData is skipped and
		// the list stays unfilled here.
		boolean sign = getIntent().getBooleanExtra("3rd", false);
		if (!sign) {
			setData();
		}

		// title_tv is assigned in setView, which onCreate calls before handleIntent.
		title_tv.setText(getResources()
				.getString(R.string.act_fromto_bus_list));
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		handleIntent(getIntent());

	}

	public void setData() {
		changeMode(fromto_res_data_provider.mModeListIndex);

		// 已经是一个新的数据了
		initCurBusPaths();
		getBusList();

		arrayAdapter = new BusListAdapter(BusFromToResult.this);
		if (res_listview != null) {
			res_listview.setAdapter(arrayAdapter);
		}

		// The start and end names are shown only when both points exist. In that case the taxi
		// cost view is hidden.
		TextView start = (TextView) findViewById(R.id.txt_start);
		if (start != null && fromto_res_data_provider != null
				&& fromto_res_data_provider.mFromPoint != null
				&& fromto_res_data_provider.mToPoint != null) {
			start.setText(fromto_res_data_provider.mFromPoint.mName);
			TextView end = (TextView) findViewById(R.id.txt_end);
			end.setText(fromto_res_data_provider.mToPoint.mName);
            TextView txt_taxicosts = (TextView) findViewById(R.id.txt_taxicosts);
            txt_taxicosts.setVisibility(View.GONE);
		}
	}

	private void setView() {
		setContentView(R.layout.busresult_list);
		title_tv = (TextView) findViewById(R.id.title_name);
		((MineTitleBarLayout) findViewById(R.id.title_bar)).setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			@Override
			public void onGoBack() {
				onBackPressed();
			}
		});
		findViewById(R.id.btn_viewmap).setVisibility(View.INVISIBLE);
		InitModeButtons();
		res_listview = (ListView) findViewById(R.id.atSearchFromToPath2);
		res_listview.setItemsCanFocus(true);
		res_listview.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		res_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
					}
				});
	}

	@Override
	public void onBackPressed() {
        
		// Records the back press as button 90 on this page, along with the current map centre.
		LogBody logBody = new LogBody();
		logBody.setPage(PAGE_ID);
		logBody.setBtn(90);
		logBody.setAction((byte) 1);
		logBody.setX(MapStatic.centerPt.x);
		logBody.setY(MapStatic.centerPt.y);
		logBody.setParam("");
		LogRecorder.getInstance().addLog(logBody);
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		if(fromto_res_data_provider != null){
			// Cancels any pending route request so it does not complete after the screen leaves
			// the foreground.
			fromto_res_data_provider.cancelNetWork();
		}
		super.onPause();
	}

	private void initCurBusPaths() {
		curBusPaths = null;
		curBusPaths = fromto_res_data_provider.mBusPathsResults.mBusPaths;
		// Only mode 0 sorts by travel time at this point. Other modes are ordered in getBusList.
		if (curBusPaths != null && fromto_res_data_provider.mModeListIndex == 0) {
			Arrays.sort(curBusPaths, new ByTimeComparator());
		}
		mTaxiPrice = fromto_res_data_provider.mBusPathsResults.mtaxiPrice;

		if (curBusPaths != null) {
			mBusPaths_list.put(fromto_res_data_provider.mModeListIndex,
					curBusPaths);
		}

	}

	/*
	 * 选择begin-end公交路线的名字
	 */
	public void getBusList() {
		if (curBusPaths != null) {
			name = new String[curBusPaths.length];
			txt = new String[curBusPaths.length];

			ArrayList<busPath> sections_list = new ArrayList<busPath>();

			// For method 2 the paths are sorted by section count, and for method 3 by
			// BusWalktypeComparator. Either result is written back into curBusPaths in place,
			// which also changes the cached array. Other methods keep the provider's order.
			if (MapStatic.method == 2 || MapStatic.method == 3) {
				for (int i = 0; i < curBusPaths.length; i++) {
					sections_list.add(curBusPaths[i]);
				}

				if (MapStatic.method == 2) {
					Collections.sort(sections_list, new ByCountComparator());
				}
				if (MapStatic.method == 3) {
					Collections.sort(sections_list, new BusWalktypeComparator());
				}

				for (int i = 0; i < sections_list.size(); i++) {
					curBusPaths[i] = sections_list.get(i);
				}
			}

			for (int i = 0; i < name.length; i++) {
				String timeAndLenth = "";
				StringBuffer sb_title = new StringBuffer();

				StringBuffer nameBuffer = new StringBuffer();

				// Joins the section names with ">" between them. For example, sections "1路(A-B)",
				// "2路(C-D)" and "3路(E-F)" give "1路>2路>3路". A null section is skipped together with
				// its separator.
				for (int j = 0; j < curBusPaths[i].mSectionNum; j++) {
					if (curBusPaths[i].mPathSections[j] != null) {
						nameBuffer
								.append(dealName(curBusPaths[i].mPathSections[j].mSectionName));
						if (curBusPaths[i].mSectionNum > 1
								&& j < (curBusPaths[i].mSectionNum - 1)) {
							nameBuffer.append(">");
						}
					}
				}

				name[i] = nameBuffer.toString();
				sb_title.append(nameBuffer.toString()).append("\n");
				int length = curBusPaths[i].mTotalLength;
				// 步行路径长度
				int wlk_length = curBusPaths[i].mStartWalkLength
						+ curBusPaths[i].mEndWalkLength;
				int time = curBusPaths[i].mTime;
				// With a nonzero walk length the line reads "约<time>|<total length>|步行<walk
				// length>|￥6". With zero walking, only the total length is shown.
				if (wlk_length != 0) {
					timeAndLenth = "约"
							+ NaviUtilTools.getRestTime(time) + "|";

				}
				timeAndLenth += MapUtil.getLengDesc(length);
				if (wlk_length != 0) {
					timeAndLenth += "|步行"
							+ (MapUtil.getLengDesc(wlk_length));

				}
				if (wlk_length != 0) {
					timeAndLenth += "|￥6";
				}
				sb_title.append(timeAndLenth);
				txt[i] = timeAndLenth;
			}

		}
	}

	/**
	 * Brackets and the book-title marks 《》 become full-width parentheses, and a double quote
	 * becomes “. The characters & ' < > 【 】 * are removed, and the middle dot and the period
	 * become spaces, so "1.5km" turns into "1 5km".
	 */
	public String getValidString(String s1) {
		if (s1 == null) {
			return "";
		}
		String s2 = s1.replace("(", "（");
		s2 = s2.replace(")", "）");
		
		
		s2 = s2.replace("&", "");
		s2 = s2.replace("'", "");
		s2 = s2.replace("<", "");
		s2 = s2.replace(">", "");
		s2 = s2.replace("\"", "“");

		    
		s2 = s2.replace("\u00b7", " ");

		s2 = s2.replace(".", " ");
		s2 = s2.replace("【", "");
		s2 = s2.replace("】", "");
		s2 = s2.replace("*", "");
		s2 = s2.replace("《", "（");
		s2 = s2.replace("》", "）");

		return s2;
	}

	/**
	 * string must not be null. The result is the text before the first "(", or "" when there is no
	 * "(", or when the split yields a single piece: "abc(" splits to ["abc"] because trailing
	 * empty strings are dropped, so it also gives "".
	 */
	public String dealName(String string) {
		String name = "";
		if (string.indexOf("(") >= 0) {
			String[] strings = string.split("\\(");
			if (strings != null && strings.length > 1) {
				name = strings[0];
			}
		}

		return name;
	}

	void setColorFromToTitle() {

	}

	/**
	 * Colours each ">" separator. For "A>BC>D", names is ["A","BC","D"]: the first pass spans
	 * [1,2) and moves fristlen to 2, and the second spans [4,5). A string ending in ">" yields
	 * fewer names than separators, so its last ">" is left uncoloured.
	 */
	SpannableString getColorString(String namestr) {
		if (namestr == null) {
			return null;
		}
		SpannableString spannable = new SpannableString(namestr);
		if (namestr.indexOf(">") > -1) {
			String[] names = namestr.split(">");
			if (names != null && names.length > 0) {
				int fristlen = 0;
				int color_num = Color.rgb(0, 71, 157);
				ForegroundColorSpan colorspan = null;
				for (int i = 0; i < names.length - 1; i++) {
					colorspan = new ForegroundColorSpan(color_num);
					fristlen+=names[i].length();
					spannable.setSpan(colorspan, fristlen, fristlen + 1,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					fristlen+=1;
				}
			}
		}
		return spannable;

	}

	// 模式选择
	@Override
	public void onClick(View v) {
		// Maps the clicked button to a mode index (0, 2, 3 or 4). An unknown view falls back to
		// mode 0, and no button is set on the log record.
		int nIndex = 2;
		fromto_res_data_provider.mFromToType = 1;

		LogBody logBody = new LogBody();
		logBody.setPage(9);
		logBody.setAction((byte) 1);
		logBody.setX(MapStatic.centerPt.x);
		logBody.setY(MapStatic.centerPt.y);
		logBody.setParam("");

		if (mode_buttons[0].equals(v)) {
			nIndex = 0;
			logBody.setBtn(1);
		} else if (mode_buttons[1].equals(v)) {
			nIndex = 2;
			logBody.setBtn(2);
		} else if (mode_buttons[2].equals(v)) {
			nIndex = 3;
			logBody.setBtn(3);
		} else if (mode_buttons[3].equals(v)) {
			nIndex = 4;
			logBody.setBtn(4);
		} else {
			nIndex = 0;
		}
		LogRecorder.getInstance().addLog(logBody);
		mFocusPos = 0;
		MapStatic.method = nIndex;
		// If this mode was never loaded, a network request starts and the buttons and list stay as
		// they are. MapStatic.method is already updated, so a later getBusList applies the new
		// mode's sort.
		curBusPaths = mBusPaths_list.get(nIndex);
		if (curBusPaths == null) {

			fromto_res_data_provider.startNetWork();
		} else {
			changeMode(nIndex);

			fromto_res_data_provider.mModeListIndex = nIndex;

			MapStatic.method = nIndex;
			if (fromto_res_data_provider.mBusPathsResults != null) {
				// Writes the cached paths back to the provider, so its saved state matches the
				// mode on screen.
				fromto_res_data_provider.mBusPathsResults.mBusPaths = curBusPaths;
			}

			getBusList();
			arrayAdapter = new BusListAdapter(BusFromToResult.this);
			res_listview.setAdapter(arrayAdapter);

		}

	}

	private void InitModeButtons() {
		mode_buttons = new RadioButton[4];

		mode_buttons[0] = (RadioButton) findViewById(R.id.fast_mode);
		mode_buttons[1] = (RadioButton) findViewById(R.id.less_money_mode);
		mode_buttons[2] = (RadioButton) findViewById(R.id.less_walk_mode);
		mode_buttons[3] = (RadioButton) findViewById(R.id.comfortable_mode);

		mode_buttons[0].setOnClickListener(this);
		mode_buttons[1].setOnClickListener(this);
		mode_buttons[2].setOnClickListener(this);
		mode_buttons[3].setOnClickListener(this);
	}

	/**
	 * Converts mode indexes 0, 2, 3 and 4 to button positions 0 to 3. Any other value passes
	 * through unchanged, so 1 disables the second button and values above 3 leave all four
	 * enabled. The disabled button marks the current mode and cannot be clicked again.
	 */
	public void changeMode(int methid_pos) {
		// 将模式序号转换为按钮位置
		if (methid_pos == 0) {
			methid_pos = 0;
		} else if (2 == methid_pos) {
			methid_pos = 1;
		} else if (3 == methid_pos) {
			methid_pos = 2;
		} else if (4 == methid_pos) {
			methid_pos = 3;
		}

		for (int i = 0; i < 4; i++) {
			if (i == methid_pos) {
				mode_buttons[i].setEnabled(false);
			} else {
				mode_buttons[i].setEnabled(true);
			}

		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clears the menu, then delegates to onCreateOptionsMenu rather than onPrepareOptionsMenu.
		menu.clear();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void saveData(Bundle outState) {
		super.saveData(outState);

		fromto_res_data_provider.saveData(outState);
	}

	@Override
	public void readData(Bundle savedInstanceState) {
		super.readData(savedInstanceState);

		// A fresh provider restored from the bundle. handleIntent then reuses it because it is no
		// longer null.
		fromto_res_data_provider = new FromToResultDataProvider(this, 1);
		fromto_res_data_provider.readData(savedInstanceState);
	}

	class BusListAdapter extends BaseAdapter {

		Context mContext;

		public BusListAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			if (name == null) {
				return 0;
			} else {
				return name.length;
			}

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
		public View getView(final int position, View v, ViewGroup parent) {
			// A new row view is inflated on every call, and the passed-in view is not reused. The
			// tag holds the row position.
			v = getLayoutInflater().inflate(R.layout.from_to_buses_list_item,
					null);
			int showPos = position + 1;
			TextView res_txt = (TextView) v.findViewById(R.id.txt);
			res_txt.setText(txt[position]);
			v.setTag(Integer.valueOf(position));
			return v;

		}
	}

	/**
	 * Only replaces the field. getBusList must run afterwards for name and txt to match.
	 */
	public void setCurBusPath(busPath[] curBusPaths) {
		this.curBusPaths = curBusPaths;
	}

	public String[] getString() {
		return txt;
	}
	/**
	 * Sorts in ascending order of section count, so routes with fewer transfers come first.
	 */
	class ByCountComparator implements Comparator {
		public int compare(Object object1, Object object2)// 实现接口中的方法
		{
			busPath p1 = (busPath) object1;
			busPath p2 = (busPath) object2;
			return p1.mSectionNum - p2.mSectionNum;
		}
	}

	/**
	 * Sorts in ascending order of mTime, returning only the sign of the difference.
	 */
	class ByTimeComparator implements Comparator {  
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			busPath p1 = (busPath) object1; // 强制转换
			busPath p2 = (busPath) object2;
			int i = p1.mTime - p2.mTime;
			return i > 0 ? 1 : (i < 0 ? -1 : 0);
		}
	}
}
