/*
 * Screen where the user enters a start and an end place, picks bus, car, walk or on-device
 * navigation, and commits the route request. The two AutoCompleteEdit fields and the
 * FromToDataProvider held in from_to_data_provider share the state: start and end strings, POIs,
 * "have coordinate" flags and the chosen mode. Text, key, focus and list listeners write user
 * actions into the provider. setData copies the provider back into the fields with self_call
 * raised, so the watchers ignore that echo. commit then either resolves a name over the network,
 * runs the route search or starts navigation.
 */
package com.autonavi.minimap.fromto;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.DisclaimerConfig;
import com.autonavi.jalnovio.db.DbMapFrechPoint;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.dialog.DisclaimerDialog;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.location.wifilocation.WifiProvider;
import com.autonavi.minimap.log.log.LogBody;
import com.autonavi.minimap.log.log.LogRecorder;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.protocol.MNAssDataProvider;
import com.autonavi.minimap.protocol.MNNetDataCallBack;
import com.autonavi.minimap.protocol.Requestor;
import com.autonavi.minimap.protocol.Responsor;
import com.autonavi.minimap.protocol.ass.AssInputSuggestionRequestor;
import com.autonavi.minimap.protocol.ass.AssInputSuggestionResponsor;
import com.autonavi.minimap.save.FavoritesActivity;
import com.autonavi.minimap.save.helper.PoiSaveFileCookie;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.DialogUtil;
import com.autonavi.minimap.util.IllegalStringUtil;
import com.autonavi.minimap.util.Log;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.minimap.widget.AutoCompleteEdit;

import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FromToActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Base for the showDialog ids. The four ids below add 1 to 4, so they run from 1793 to 1796
	 * and stay apart from the disclaimer id 1001 that onResume shows.
	 */
	private static final int SETTING_DLGBASE = 1792;
	private static final int SETTING_SELECT_MYHOME = SETTING_DLGBASE + 1;
	private static final int SETTING_EDIT_MYHOME = SETTING_DLGBASE + 2;
	private static final int Offline_NaviType = SETTING_DLGBASE + 3;
	private static final int DIALOG_EXIT = SETTING_DLGBASE + 4;
	/**
	 * Static, so every instance shares it. fromOrto writes it, and onActivityResult reads it for
	 * request code 68 to choose whether the returned POI fills the start or the end.
	 */
	public static boolean isFrom = true;
	/**
	 * Holds the start and end state that every listener here reads and writes. It is created
	 * lazily in handleIntent, and setData, commit and onClick dereference it without a null check,
	 * so it must exist before any of them run.
	 */
	FromToDataProvider from_to_data_provider = null;
	/**
	 * 公交
	 */
	public View mBusB = null;

	/**
	 * 驾车
	 */
	public View mPathB = null;

	/**
	 * 步行
	 */
	private View mWalkB = null;

	/**
	 * 起点POI
	 */
	private LinearLayout mStartPosB = null;
	/**
	 * 终点POI
	 */
	private LinearLayout mEndPosB = null;
	/**
	 * 起点POI图标
	 */
	private ImageButton btn_startpoi = null;
	/**
	 * 终点POI图标
	 */
	private ImageButton btn_endpoi = null;
	private LinearLayout Rlayoutmyview = null;

	/**
	 * 起点
	 */
	public AutoCompleteEdit mFromPosET = null;
	/**
	 * 终点
	 */
	public AutoCompleteEdit mToPosET = null;
	/**
	 * 起点终点互换
	 */
	private TextView switchStartEnd;
	/**
	 * 返回以及开始导航
	 */
	public ImageButton mViewGoBack = null;
	public View mNavigate = null;
	/**
	 * 记录poi
	 */
	public PoiSaveFileCookie mPoiCookiHistory = null;
	private FromtolistAdapter m_FormtoSListAdapter = null;
	private FromtolistAdapter m_FormtoTListAdapter = null;

	/**
	 * What code the delayed runnable from AnimateDownHandler sends; the handler answers it by
	 * sliding the end list down.
	 */
	private static final int ACTIVITYSTART_ANIMATEDOWN = 512;
	private LinearLayout mRStartLayout = null;
	private LinearLayout mREndLayout = null;
	private View m_fromlistview = null;
	private View m_toListView = null;
	private FrameLayout mStartframe = null;
	private FrameLayout mEndframe = null;
	/**
	 * Page number stamped on every LogBody this screen records. The button number set on each body
	 * tells which control was used.
	 */
	public final int PAGE_ID = 8;

	private final String[] history_array = null;
	private String[] input_suggest_array = null;

	/**
	 * Named after the provider class rather than this one, so debug lines from commit appear under
	 * that logger name.
	 */
	private static final Logger logger = LoggerFactory.getLogger("FromToDataProvider");

	/**
	 * Text of the field that last changed, set in afterTextChanged. startSuggestNetWork sends it
	 * as the query name, and the "我的位置" and empty checks read it.
	 */
	String mKeyword = "";
	/**
	 * The field the user is working in. Touch listeners, the start field's focus gain,
	 * setRightFocus and changeEditFoucs set it, and the suggestion handler shows results against
	 * it.
	 */
	private AutoCompleteEdit cur_pos_edit = null;

	/**
	 * True only from a navigate click until the next onClick, which clears it first. commit uses
	 * it to skip start-point resolution, and alert uses it to suppress the empty-start toast.
	 */
	public boolean mbNavigete = false;

	/**
	 * The running suggestion request, kept so cancelSuggestNetWork can stop it.
	 */
	private MNAssDataProvider net_data_provider;

	/**
	 * Created anew by each startNavi call and kept only so onResume can forward its resume to it.
	 */
	private NaviStartLayout mNaviStartLayout;

	/**
	 * Original key listeners of the start and end fields. setView captures them before installing
	 * snKeyListener and enKeyListener, which forward every call to them; without them the fields
	 * would take no typed input.
	 */
	private KeyListener soKeyListener;
	private KeyListener eoKeyListener;

	/**
	 * Set by onActivityResult so that the next onResume moves focus again through setRightFocus,
	 * and then cleared.
	 */
	private boolean flag = false;
	/**
	 * Tells the delete choice in editMyHomeDlg whether to clear home (true) or company (false).
	 * The long-click handler sets it before showing that dialog.
	 */
	private boolean mIsHome = false;

	// 是否为请求数据显示
	public boolean bhandleflg = false;

	/**
	 * Static mode marker: 4 when a mode button commits without both coordinates known, 3 for
	 * navigation.
	 */
	public static int fromToType = 0;

	/**
	 * Together with mbIsStopResume, this lets onResume rebuild the list layout only on the first
	 * resume after creation. onPause sets this, and onStop clears it while setting mbIsStopResume,
	 * so any later resume finds one of the two set.
	 */
	boolean is_on_pause = false;

	boolean mbIsStopResume = false; // 页面是否处于其它页面之前(true:跳转其它页面前,false:从其它页面跳转回来)

	/**
	 * Raised by setData while it writes both fields. The text watcher and the focus listener
	 * return at once while it is set, so programmatic text does not clear the POIs or coordinate
	 * flags.
	 */
	public boolean self_call = false;

	/**
	 * Time in milliseconds of the last navigate click, used for the one-second repeat guard in
	 * onClick.
	 */
	public long backtime = 0;

	/**
	 * Keeps the provider in step with typing. Any edit drops the chosen POI for the edited side
	 * and clears its coordinate flag, so a name typed over a picked place must be resolved again.
	 */
	private final TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Skips programmatic writes from setData; otherwise refreshing the fields would wipe
			// the POIs just set.
			if (self_call) {
				return;
			}
			checkforRevertButton();
			// Focus decides the side: 1 for end, 0 for start. If neither field has focus, the last
			// value stays and picks the side.
			if (mToPosET.isFocused()) {
				from_to_data_provider.mPoiType = 1;
			}
			if (mFromPosET.isFocused()) {
				from_to_data_provider.mPoiType = 0;
			}
			// Replaces the side's POI with an empty one, which drops the point that isHasGeoPoi
			// and startNavi test. For example, typing in the focused start field sets mPoiType to
			// 0 and gives a fresh mFromPOI.
			if ((from_to_data_provider.mPoiType == 1) || (mToPosET.isFocused())) {
				from_to_data_provider.mToString = mToPosET.getText().toString();
				from_to_data_provider.mToPOI = new POI();
			} else if ((from_to_data_provider.mPoiType == 0)
					|| (mFromPosET.isFocused())) {
				from_to_data_provider.mFromString = mFromPosET.getText()
						.toString();
				from_to_data_provider.mFromPOI = new POI();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs after each edit: it rebuilds the shortcut list, finds the edited field by comparing
		// its Editable, and then handles empty, illegal or normal text.
		public void afterTextChanged(Editable s) {
			if (self_call) {
				return;
			}
			// The list shows "我的位置" only while neither field already holds it, so each edit may
			// add or remove that first row.
			ResetAddViewList();
			if (s == mFromPosET.getEditableText()) {
				from_to_data_provider.mFromString = mFromPosET.getText()
						.toString();
				mKeyword = from_to_data_provider.mFromString;
				from_to_data_provider.mFromHaveCordinate = false;

				// Typing the literal "我的位置" asks the provider to use the current position for the
				// start side; the end branch does the same through refreshToMyPlace.
				if ("我的位置".equals(mKeyword)) {
					from_to_data_provider.refreshMyPlace(false);
				}
			}

			if (s == mToPosET.getEditableText()) {
				from_to_data_provider.mToString = mToPosET.getText().toString();
				mKeyword = from_to_data_provider.mToString;
				from_to_data_provider.setToHaveCordinate(false);
				if ("我的位置".equals(mKeyword)) {
					from_to_data_provider.refreshToMyPlace();
				}
			}

			// If mKeyword holds text neither field contains, it keeps the previous field's text,
			// since only a matching Editable updates it.
			if ("".equals(mKeyword)) {
				// empty
				// 显示历史记录
				showHistory(cur_pos_edit);
			} else if (IllegalStringUtil.IllegalString(mKeyword)) {
				//非法提示
				Toast.makeText(
						FromToActivity.this,
						FromToActivity.this.getResources().getText(
								R.string.alter_illegal_string).toString(),
						Toast.LENGTH_LONG).show();
			} else {
				if (mKeyword.length() == 100) {
				}
				// A pending suggestion request for the old text is stopped once the text changes.
				cancelSuggestNetWork();

				if (edit_item_click) {
					edit_item_click = false;
				}

			}
		}
	};

	/**
	 * Affects only the bus and car buttons; walk and navigate keep their state. The null checks
	 * make a call before setView harmless.
	 */
	public void setButtonEnable(boolean enable) {

		if (mBusB != null) {

			mBusB.setEnabled(enable);

		}
		if (mPathB != null) {

			mPathB.setEnabled(enable);

		}

	}

	/**
	 * Wraps the start field's original key listener. Everything is forwarded, and a DEL key-up
	 * also clears the start coordinate flag.
	 */
	private final KeyListener snKeyListener = new KeyListener() {

		@Override
		public void clearMetaKeyState(View view, Editable content, int states) {
			soKeyListener.clearMetaKeyState(view, content, states);
		}

		@Override
		public int getInputType() {
			return soKeyListener.getInputType();
		}

		@Override
		public boolean onKeyDown(View view, Editable text, int keyCode,
				KeyEvent event) {
			return soKeyListener.onKeyDown(view, text, keyCode, event);
		}

		@Override
		public boolean onKeyOther(View view, Editable text, KeyEvent event) {
			return soKeyListener.onKeyOther(view, text, event);
		}

		@Override
		public boolean onKeyUp(View view, Editable text, int keyCode,
				KeyEvent event) {
			// DEL marks the start as unresolved even when the text watcher is bypassed by
			// self_call.
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				if (mFromPosET.isFocused()) {
					from_to_data_provider.mPoiType = 0;
				}
				if ((from_to_data_provider.mPoiType == 0)
						|| (mFromPosET.isFocused())) {
					from_to_data_provider.mFromHaveCordinate = false;
				}
			}
			return soKeyListener.onKeyUp(view, text, keyCode, event);
		}
	};

	/**
	 * Mirror of snKeyListener for the end field, clearing the end flag through setToHaveCordinate.
	 */
	private final KeyListener enKeyListener = new KeyListener() {

		@Override
		public void clearMetaKeyState(View view, Editable content, int states) {
			eoKeyListener.clearMetaKeyState(view, content, states);
		}

		@Override
		public int getInputType() {
			return eoKeyListener.getInputType();
		}

		@Override
		public boolean onKeyDown(View view, Editable text, int keyCode,
				KeyEvent event) {
			return eoKeyListener.onKeyDown(view, text, keyCode, event);
		}

		@Override
		public boolean onKeyOther(View view, Editable text, KeyEvent event) {
			return eoKeyListener.onKeyOther(view, text, event);
		}

		@Override
		public boolean onKeyUp(View view, Editable text, int keyCode,
				KeyEvent event) {
			// DEL on the end field sets mPoiType to 1 and drops the end coordinate flag before
			// forwarding.
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				if (mToPosET.isFocused()) {
					from_to_data_provider.mPoiType = 1;
				}
				if ((from_to_data_provider.mPoiType == 1)
						|| (mToPosET.isFocused())) {
					from_to_data_provider.setToHaveCordinate(false);
				}
			}
			return eoKeyListener.onKeyUp(view, text, keyCode, event);
		}
	};

	/**
	 * On focus change, a field whose POI has a point gets its text selected; a field without one
	 * copies its text into the provider string. History is then shown on gain and hidden on loss.
	 */
	private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
			if (self_call) {
				return;
			}
			// Only the start branch records cur_pos_edit on focus gain; the end field becomes
			// current through its touch listener or through setRightFocus.
			if (mFromPosET.equals(v)) {
				if ((from_to_data_provider.mFromPOI != null)
						&& (from_to_data_provider.mFromPOI.getPoint() != null)) {
					if (mFromPosET.getText().length() > 0) {
						mFromPosET.selectAll();
						mFromPosET.setSelected(false);
					}
				} else {
					// 没有得到起终点坐标
					from_to_data_provider.mFromString = mFromPosET.getText()
							.toString();
				}
				if (hasFocus) {
					cur_pos_edit = mFromPosET;
					// 显示历史记录
					showHistory(mFromPosET);
				} else {
					// 隐藏
					hideHistory(mFromPosET);
				}
			} else if (mToPosET.equals(v)) {
				if ((from_to_data_provider.mToPOI != null)
						&& (from_to_data_provider.mToPOI.getPoint() != null)) {
					if (mToPosET.getText().length() > 0) {
						mToPosET.selectAll();
						mToPosET.setSelected(false);
					}
				} else {
					// 没有得到起终点坐标
					from_to_data_provider.mToString = mToPosET.getText()
							.toString();
				}
				if (hasFocus) {
					// 显示历史记录
					showHistory(mToPosET);
				} else {
					// 隐藏
					hideHistory(mToPosET);
				}
			}
		}
	};

	/**
	 * Marks the start field current when the finger lifts and slides the start list closed if it
	 * is open.
	 */
	View.OnTouchListener mStartTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				cur_pos_edit = mFromPosET;
				if (m_fromlistview != null
						&& m_fromlistview.getVisibility() == View.VISIBLE) {

					startpoiListUp(null);
				}

			}
			// Returning false lets the edit still take its normal focus and cursor handling.
			return false;
		}
	};

	/**
	 * When the finger lifts on the end field, this closes both lists and makes the end field
	 * current.
	 */
	View.OnTouchListener mEndTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {

				if (m_toListView != null
						&& m_toListView.getVisibility() == View.VISIBLE) {
					endPoiListUp(null);
				}
				if (m_fromlistview != null
						&& m_fromlistview.getVisibility() == View.VISIBLE) {
					startpoiListUp(null);
					// Hides the start list at once, without waiting for the slide-up animation to
					// end.
					setFromlistVisible(false);
				}
				cur_pos_edit = mToPosET;
			}
			return false;
		}
	};

	/**
	 * Records a log entry with button 3 for the start field and 4 for the end field. Only the
	 * start field also calls showHistory.
	 */
	View.OnClickListener editOnClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			if (view.equals(mFromPosET)) {
				LogBody logBody = new LogBody();
				logBody.setPage(PAGE_ID);
				logBody.setBtn(3); // 模块
				logBody.setAction((byte) 1);
				logBody.setX(MapStatic.centerPt.x);
				logBody.setY(MapStatic.centerPt.y);
				logBody.setParam("");

				LogRecorder.getInstance().addLog(logBody);

				showHistory(mFromPosET);
			} else if (view.equals(mToPosET)) {
				LogBody logBody = new LogBody();
				logBody.setPage(PAGE_ID);
				logBody.setBtn(4); // 模块
				logBody.setAction((byte) 1);
				logBody.setX(MapStatic.centerPt.x);
				logBody.setY(MapStatic.centerPt.y);
				logBody.setParam("");

				LogRecorder.getInstance().addLog(logBody);
			}
		}
	};

	/**
	 * Logs button 5 and then swaps start and end through the provider, which setData shows.
	 */
	View.OnClickListener switchSEListener = new View.OnClickListener() {

		public void onClick(View view) {
			LogBody logBody = new LogBody();
			logBody.setPage(PAGE_ID);
			logBody.setBtn(5); // 模块
			logBody.setAction((byte) 1);
			logBody.setX(MapStatic.centerPt.x);
			logBody.setY(MapStatic.centerPt.y);
			logBody.setParam("");

			LogRecorder.getInstance().addLog(logBody);

			switchStartEndPoi();
		}
	};

	private FromToStartEndPosSet from_to_start_end_poi_set_;
	private Runnable mRunnable = null;
	private Handler handler = null;
	public FromtolistAdapter curlistAdapter = null;

	/**
	 * Row taps on either shortcut list. Rows are "我的位置", favorites, map pick, home, company, and
	 * then history POIs; "我的位置" appears only when neither field holds it. When it is absent, idx
	 * is raised by one so that every case keeps one numbering: 0 my position, 1 favorites, 2 map
	 * pick, 3 home, 4 company, 5 and up history.
	 */
	AdapterView.OnItemClickListener m_HistryListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int idx, long arg3) {
			// Read before the shift, so this is the text of the tapped row itself.
			String strStartPos = m_HistoryList.get(idx);
			if (false == m_HistoryList.get(0).equals("我的位置")) {
				idx++;
			}
			// For example, with "我的位置" absent, tapping row 0 (favorites) gives idx 1.
			switch (idx) {
			case 0:
				// 我的位置
				if (m_toListView != null
						&& m_toListView.getVisibility() == View.VISIBLE) {
					from_to_data_provider.mToString = strStartPos;
					setEditFoucus(mToPosET);
					mToPosET.setText(strStartPos);

				} else if (m_fromlistview != null
						&& m_fromlistview.getVisibility() == View.VISIBLE) {
					from_to_data_provider.mFromString = strStartPos;
					setEditFoucus(mFromPosET);
					mFromPosET.setText(strStartPos);
				}
				break;
			// Opens favorites with request code 3 for the end list or 2 for the start list. It
			// returns without closing the lists, so onActivityResult handles the result.
			case 1:

				Intent intent = new Intent(FromToActivity.this,
						FavoritesActivity.class);
				intent.putExtra("EventCategory", 66);
				// If both lists were visible, both requests would be started.
				if (m_toListView != null
						&& m_toListView.getVisibility() == View.VISIBLE) {
					startActivityForResult(intent, 3);
				}
				if (m_fromlistview != null
						&& m_fromlistview.getVisibility() == View.VISIBLE) {
					startActivityForResult(intent, 2);
				}

				return;
			case 2:
				// 地图选点
				return;

			// With no home stored, the setup dialog opens and mEventCategory 65 marks the request
			// as home (67 marks company below). Otherwise the provider copies the stored home into
			// place and focus moves to the other empty field.
			case 3:
				// 我的家

				if (getMyHome(FromToActivity.this) == null) {
					showDialog(SETTING_SELECT_MYHOME);// 进入设置我的家dlg
					mEventCategory = 65;
					return;
				} else {
					from_to_data_provider.setHomePoiToStart();
					changeEditFoucs();
				}

				break;
			case 4:
				// 我的公司
				if (getMyCompany(FromToActivity.this) == null) {
					showDialog(SETTING_SELECT_MYHOME);
					mEventCategory = 67;
					return;
				} else {
					from_to_data_provider.setCompanyPoiToStart();
					changeEditFoucs();
				}
				break;

			// History rows start after the five fixed ones. For example, row 7 with "我的位置" shown
			// gives history item 2.
			default:
				int nPos = idx - 5;
				from_to_data_provider.setHistoryPoiNavi(mPoiCookiHistory.getItem(nPos));
				break;
			}
			// Closes whichever list is open after any handled choice; cases that return above
			// leave the lists as they are.
			if (m_fromlistview != null
					&& m_fromlistview.getVisibility() == View.VISIBLE) {
				startpoiListUp(null);
			}
			if (m_toListView != null
					&& m_toListView.getVisibility() == View.VISIBLE) {
				endPoiListUp(null);
			}
			checkforRevertButton();
		}
	};

	/**
	 * Long press on a row, using the same index shift as the tap handler. Home and company rows
	 * open the edit dialog when a place is stored. History rows ask for confirmation before
	 * deleting. Returning true consumes the press, so no tap follows.
	 */
	AdapterView.OnItemLongClickListener m_LongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int idx,
				long arg3) {

			if (false == m_HistoryList.get(0).equals("我的位置")) {
				idx++;
			}
			switch (idx) {
			case 0: {
				// 我的位置

			}
				break;
			case 1: {
				// 我的收藏

			}
				break;
			case 2: {
				// 地图选点

			}
				break;
			case 3: {
				// 家
				if (BaseActivity.poi_Home != null) {
					showDialog(SETTING_EDIT_MYHOME); // 家
					mEventCategory = 65;
					mIsHome = true;
				}
			}
				break;
			case 4: {
				// 公司
				if (BaseActivity.poi_Company != null) {
					showDialog(SETTING_EDIT_MYHOME);
					mEventCategory = 67;
					mIsHome = false;
				}
			}
				break;
			default: {
				idx -= 5;

				// Final copy of the history position, so the dialog's click listener can read it
				// later.
				final int count = idx;

				final CustomAlertDialog dialog = (CustomAlertDialog) App
						.getDialogFactory().getDialog(
								1,
								FromToActivity.this);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setTitle(R.string.prompt);
				dialog.setMessage(R.string.do_delete_history_record);

				dialog.setNegativeButton(R.string.cancel_jalnovio);

				// On confirm, the chosen history POI is deleted, and setData rewrites the fields,
				// which rebuilds the list through ResetAddViewList.
				dialog.setPositiveButton(R.string.delete_navihistory,
						new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								mPoiCookiHistory
										.deleteReal(mPoiCookiHistory
												.getItem(count));
								setData();
							}
						});
				showDialog(dialog);
				break;
			}
			}
			return true;
		}
	};

	/**
	 * Set when a dropdown suggestion is chosen and cleared by the next non-empty legal edit.
	 */
	boolean edit_item_click = false;
	private final Handler mSuggestHandler;

	AdapterView.OnItemClickListener editItemOnClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			edit_item_click = true;
		}

	};

	/**
	 * Makes the given field current, focuses it and puts the caret after its last character. A
	 * null field changes nothing.
	 */
	protected void setEditFoucus(AutoCompleteEdit mposet) {
		if (mposet != null) {
			cur_pos_edit = mposet;

			cur_pos_edit.requestFocus();
			cur_pos_edit.setSelection(cur_pos_edit.getText().toString()
					.length());
		}

	}

	/**
	 * Builds a suggestion request from the visible map rectangle and mKeyword and starts it.
	 * Results come back through SuggestCallBack and mSuggestHandler. Any exception is printed and
	 * swallowed, so a failed start leaves no suggestion and no error shown.
	 */
	public void startSuggestNetWork() {
		AssInputSuggestionRequestor requestor = new AssInputSuggestionRequestor();
		AssInputSuggestionResponsor responsor = new AssInputSuggestionResponsor();

		try {
			requestor.setGeoobj(MapStatic.mMapRect);
			requestor.setName(mKeyword);
			requestor.getServiceURL();

			// A new provider replaces the field each time, so cancelSuggestNetWork can reach only
			// the latest request.
			net_data_provider = new MNAssDataProvider(this);
			net_data_provider.setRequestor(requestor);
			net_data_provider.setResponseor(responsor);

			net_data_provider.setNetDataCallBack(new SuggestCallBack());
			net_data_provider.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Network callbacks for suggestions. They only post messages to mSuggestHandler, so the
	 * results are handled on the handler's thread rather than the network thread.
	 */
	class SuggestCallBack implements MNNetDataCallBack {

		public void onNetCanceled(Requestor requestor) {

		}

		/**
		 * Errors are posted only when a responsor exists; a null responsor produces no message.
		 */
		public void onNetDataError(Requestor requestor, Responsor responsor) {
			if (responsor != null) {
				Message msg = mSuggestHandler.obtainMessage(
						1004, responsor
								.getErrorDesc());
				mSuggestHandler.sendMessage(msg);
			}
		}

		public void onNetDataFinished(Requestor requestor) {

		}

		/**
		 * The whole responsor travels in msg.obj, and the handler casts it back to
		 * AssInputSuggestionResponsor.
		 */
		public void onNetDataReceived(Requestor requestor, Responsor responsor) {
			Message msg = mSuggestHandler.obtainMessage(1003);
			msg.obj = responsor;
			mSuggestHandler.sendMessage(msg);
		}

		public void onNetProcess(Requestor requestor, Responsor responsor,
				int cur, int sum) {
		}
	}

	/**
	 * Resets the state fields and creates mSuggestHandler. Because no Looper is passed, the
	 * handler is bound to the thread that builds the activity.
	 */
	public FromToActivity() {
		mKeyword = "";
		cur_pos_edit = null;
		mbNavigete = false;
		flag = false;
		mIsHome = false;
		bhandleflg = false;
		is_on_pause = false;
		mbIsStopResume = false;
		self_call = false;
		backtime = 0;
		// handler for suggestion
		mSuggestHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// 1003 carries suggestion results and 1004 carries a network error; other codes
				// are ignored.
				switch (msg.what) {
				case 1003: {
					// 联想结果
					AssInputSuggestionResponsor responsor = (AssInputSuggestionResponsor) msg.obj;
					String[] arr = responsor.getResults();
					// Empty or missing results clear input_suggest_array and show nothing.
					if (arr != null && arr.length > 0) {
						input_suggest_array = arr;
						showInputSuggest(cur_pos_edit);// 获取结果后显示
					} else {
						input_suggest_array = null;
					}
				}
					break;
				case 1004: {
					// 网络错误
					connectFail();
				}
					break;
				default:// do nothing in other situation
					break;
				}
			}
		};

	}

	/**
	 * On each start, checks whether a third-party interface launched the screen. Once
	 * isFromInterface latches true, the intent is not read again; until then the screen refocuses
	 * through setRightFocus.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// The intent is handled here only for interface launches; onCreate handles the other
		// launches.
		if (!isFromInterface) {
			isFromInterface = getIntent().getBooleanExtra("third_app_interface",
					false);
			if (isFromInterface) {
				handleIntent(getIntent());
			}
		}
		if (!isFromInterface) {
			setRightFocus();
		}
	}

	ArrayList<String> m_HistoryList = null;
	WifiProvider wifiProvider;

	/**
	 * Loads the intent into the provider, applies any pending map-picked POI, and fills the
	 * fields. A "dirflg" extra of "r" then acts as a bus click, and "d" as a car click.
	 */
	@Override
	protected void handleIntent(Intent intent) {
		bhandleflg = true;
		// Created only once, so later intents reuse the same provider state.
		if (from_to_data_provider == null) {
			from_to_data_provider = new FromToDataProvider(this);
		}
		from_to_data_provider.handleIntent(intent);
		checkFetchPOI();
		setData();

		Bundle bundleTemp = intent.getExtras();
		if (bundleTemp != null) {
			final String dirflg = bundleTemp.getString("dirflg");
			if (dirflg != null) {
				if (dirflg.equals("r")) { // 公交
					onClick(mBusB);
				} else if (dirflg.equals("d")) { // 驾车
					onClick(mPathB);
				}
			}
		}
	}

	/**
	 * Order matters. The history DB must be loaded before setView, because setView runs InitView
	 * and then ResetAddViewList, which reads it. setView must run before handleIntent, because
	 * setData writes into the fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APPLICATION_CLOSED = false;
		mPoiCookiHistory = BaseActivity.getHistoryDB(this);

		setView();
		wifiProvider = WifiProvider.getInstance(this);
		if (!getIntent().getBooleanExtra("third_app_interface", false)) {
			handleIntent(getIntent());
			setRightFocus();
		}
	}

	/**
	 * On the first resume only, lists are reset from the field contents (see is_on_pause). Every
	 * resume then clears the pause flags, refocuses after an activity result or interface launch,
	 * refreshes the swap button and list, and shows the disclaimer or resumes the navigation
	 * layout.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!is_on_pause && !mbIsStopResume) {
			setlistViewhideAll();
			showListView();
			initbtnState();
		}
		bhandleflg = false;
		is_on_pause = false;
		mbIsStopResume = false;

		if (flag || isFromInterface) {
			setRightFocus();
			flag = false;
		}
		checkforRevertButton();
		ResetAddViewList();

		// While the disclaimer config is on, dialog 1001 is shown, and the navigation layout is
		// not resumed on that pass.
		if (DisclaimerConfig.instance().getConfig()) {
			showDialog(1001); // 免责声明
		} else {
			if (mNaviStartLayout != null) {
				mNaviStartLayout.onResume();
			}
		}
	}

	/**
	 * Marks that the screen went behind another, so the next onResume keeps the current list
	 * layout.
	 */
	@Override
	protected void onStop() {
		is_on_pause = false;
		mbIsStopResume = true;
		super.onStop();
	}

	/**
	 * Stops any pending route request and the delayed list animation while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		// 暂停请求路线
		if (from_to_data_provider != null) {
			from_to_data_provider.cancelRouteNetWork();
		}
		super.onPause();
		removePostHandler();
		is_on_pause = true;
	}

	/**
	 * Chooses which field gets focus: an empty start first; otherwise an empty end, or the end
	 * when the intent carries "dataChanged"; for interface launches, otherwise the last current
	 * field. Focus listeners are removed during the change, so showHistory, hideHistory and the
	 * string copies do not run for it.
	 */
	private void setRightFocus() {
		mFromPosET.setOnFocusChangeListener(null);
		mToPosET.setOnFocusChangeListener(null);
		if (mFromPosET.getText().length() <= 0) {
			// 起点处无内容时，起点获取焦点
			this.cur_pos_edit = mFromPosET;
			setEditFoucus(mFromPosET);
		} else if (mToPosET.getText().length() <= 0 || isFromInterface) {
			// 终点处无内容时，终点获取焦点
			if (mToPosET.getText().length() <= 0
					|| getIntent().getBooleanExtra("dataChanged", false)) {
				this.cur_pos_edit = mToPosET;
			}
			setEditFoucus(cur_pos_edit);
		}
		mFromPosET.setOnFocusChangeListener(onFocusChangeListener);
		mToPosET.setOnFocusChangeListener(onFocusChangeListener);
	}

	/**
	 * Back key: it records button 90. If a suggestion dropdown is open, it closes it with the
	 * keyboard and consumes the key; otherwise normal back handling runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			LogBody logBody = new LogBody();
			logBody.setPage(PAGE_ID);
			logBody.setBtn(90); // 模块
			logBody.setAction((byte) 1);
			logBody.setX(MapStatic.centerPt.x);
			logBody.setY(MapStatic.centerPt.y);
			logBody.setParam("");

			LogRecorder.getInstance().addLog(logBody);

			if (mFromPosET.isPopupShowing()) {
				mFromPosET.dismissDropDown();

				hideInputMethod(mFromPosET);
				return true;
			}

			if (mToPosET.isPopupShowing()) {
				mToPosET.dismissDropDown();

				hideInputMethod(mToPosET);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Results from favorites and pickers. The provider handles the general case first. Request
	 * code 68 with RESULT_OK places the returned "POI" extra on the side given by isFrom, marks it
	 * resolved and refreshes the start list. setData then shows the outcome.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		flag = true;
		if (from_to_data_provider != null) {

			from_to_data_provider.handleActivityResult(requestCode, resultCode,
					data);
			// Writes "isBack" into the activity's own intent, so later reads of getIntent see that
			// a result came back.
			getIntent().putExtra("isBack", true);
			if (requestCode == 68) {
				if (resultCode == RESULT_OK) {
					POI poi = (POI) data.getSerializableExtra("POI");
					if (isFrom) {
						from_to_data_provider.mFromPOI = poi;
						from_to_data_provider.mFromString = poi.getmName();
						from_to_data_provider.mFromHaveCordinate = true;
					} else {
						from_to_data_provider.mToPOI = poi;
						from_to_data_provider.mToString = poi.getmName();
						from_to_data_provider.setToHaveCordinate(true);
					}
				}

				if (m_FormtoSListAdapter != null) {
					m_FormtoSListAdapter.notifyDataSetChanged();
					m_FormtoSListAdapter.notifyDataSetInvalidated();
				}
			}
			setData();
		}
	}

	/**
	 * An interface launch asks for exit confirmation instead. Otherwise, MapActivity is brought
	 * forward with CLEAR_TOP, which finishes activities stacked above it, and then the base back
	 * handling runs.
	 */
	@Override
	protected boolean goBack() {
		if (isFromInterface) {
			onExitApp();
			return true;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, MapActivity.class);
		startExistingActivity(intent);
		return super.goBack();
	}

	/**
	 * 设置控件样式
	 */
	void setView() {
		// Sizes the title, the buttons and the fields. Labels shrink when the height-to-width
		// ratio reaches the threshold or the font scale exceeds 1.1: to 11 at a scale of 1.3 or
		// more, otherwise 12. For example, 1080 by 1920 gives 1.7778, which is below the
		// threshold, while 1080 by 2160 gives 2.0 and shrinks them.
		setContentView(R.layout.from_to_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TextView tView = (TextView) findViewById(R.id.fromto_title);
		if (MapStatic.hasGPSDevice(this)) {
			tView.setText("导航");
		} else {
			tView.setText("路线");
		}
		mViewGoBack = (ImageButton) findViewById(R.id.goback);
		mViewGoBack.setOnClickListener(this);
		mFromPosET = (AutoCompleteEdit) findViewById(R.id.StartKeyword);
		mToPosET = (AutoCompleteEdit) findViewById(R.id.EndKeyword);
		mStartframe = (FrameLayout) findViewById(R.id.start_frame);
		mEndframe = (FrameLayout) findViewById(R.id.end_frame);
		mStartPosB = (LinearLayout) findViewById(R.id.layout_startpoi);
		mEndPosB = (LinearLayout) findViewById(R.id.layout_endpoi);
		mBusB = findViewById(R.id.btn_Bussearch);
		mBusB.setOnClickListener(this);
		mPathB = findViewById(R.id.btn_CarRoute);
		mPathB.setOnClickListener(this);
		mWalkB = findViewById(R.id.btn_Walksearch);
		mWalkB.setOnClickListener(this);
		if ((double) dm.heightPixels / dm.widthPixels >= 1.7791666666666666
				|| getFontSize() > 1.1f) {
			if (getFontSize() >= 1.3f) {
				TextView tVbus = (TextView) findViewById(R.id.txv_Bussearch);
				TextView tVpath = (TextView) findViewById(R.id.txv_CarRoute);
				TextView tVwalk = (TextView) findViewById(R.id.txv_Walksearch);
				tVbus.setTextSize(11);
				tVpath.setTextSize(11);
				tVwalk.setTextSize(11);
			} else {
				TextView tVbus = (TextView) findViewById(R.id.txv_Bussearch);
				TextView tVpath = (TextView) findViewById(R.id.txv_CarRoute);
				TextView tVwalk = (TextView) findViewById(R.id.txv_Walksearch);
				tVbus.setTextSize(12);
				tVpath.setTextSize(12);
				tVwalk.setTextSize(12);
			}
		}
		mFromPosET.addTextChangedListener(watcher);
		mToPosET.addTextChangedListener(watcher);
		mFromPosET.setOnClickListener(editOnClickListener);
		mToPosET.setOnClickListener(editOnClickListener);

		mToPosET.setOnTouchListener(mEndTouchListener);
		mFromPosET.setOnTouchListener(mStartTouchListener);

		mFromPosET.setDropDownBackgroundResource(R.drawable.v2_btn_inputbox);
		mFromPosET.setDropDownVerticalOffset(3);
		mToPosET.setDropDownBackgroundResource(R.drawable.v2_btn_inputbox);
		mToPosET.setDropDownVerticalOffset(3);
		mFromPosET.setOnItemClickListener(editItemOnClick);
		mToPosET.setOnItemClickListener(editItemOnClick);
		mFromPosET.setSelectAllOnFocus(true);
		mToPosET.setSelectAllOnFocus(true);
		// Each original key listener must be read before it is replaced, since the wrappers
		// forward every call to it.
		soKeyListener = mFromPosET.getKeyListener();
		mFromPosET.setKeyListener(snKeyListener);
		eoKeyListener = mToPosET.getKeyListener();
		mToPosET.setKeyListener(enKeyListener);
		switchStartEnd = (TextView) findViewById(R.id.switch_start_end_button);
		switchStartEnd.setOnClickListener(switchSEListener);
		// The list containers are assigned before InitView, whose ResetAddViewList returns early
		// while they are null.
		m_fromlistview = findViewById(R.id.fromlist);
		m_toListView = findViewById(R.id.tolist);
		InitView();
		Log.d("my.w", getFontSize() + "");
	}

	/**
	 * Reads the system font scale through reflection into a hidden framework class. Any failure is
	 * swallowed, and the value held by the new Configuration is returned.
	 */
	public static float getFontSize() {
		Class<?> activityManagerNative;
		Configuration config = new Configuration();
		try {
			activityManagerNative = Class
					.forName("android.app.ActivityManagerNative");
			Object am = activityManagerNative.getMethod("getDefault").invoke(
					activityManagerNative);
			config.updateFrom((Configuration) am.getClass()
					.getMethod("getConfiguration").invoke(am));
		} catch (Exception e) {

		}
		return config.fontScale;
	}

	/**
	 * 为起点，终点赋值
	 */
	void setData() {
		// Copies provider strings into both fields with self_call raised, puts each caret at the
		// end, and publishes the names to MapStatic. Both provider strings must be non-null,
		// because their lengths are read.
		self_call = true;
		mFromPosET.setText(from_to_data_provider.mFromString);
		mFromPosET.setSelection(from_to_data_provider.mFromString.length());
		mToPosET.setText(from_to_data_provider.mToString);
		mToPosET.setSelection(from_to_data_provider.mToString.length());
		MapStatic.fromName = from_to_data_provider.mFromString;
		MapStatic.toName = from_to_data_provider.toName;
		ResetAddViewList();
		self_call = false;
	}

	/**
	 * Uses the start field's window token; both fields sit in this activity's window, so this
	 * hides the keyboard whichever field is typing.
	 */
	void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) this.getBaseContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mFromPosET.getWindowToken(), 0);
	}

	/**
	 * 保存起点，终点
	 */
	public void setting(POI fpoi, POI tpoi) {
		// Stores both POIs, refreshes the fields and moves focus to the empty side. It also
		// reattaches the end field's focus listener.
		if (mFromPosET.getText() != null) {

		}
		if (mToPosET.getText() != null) {
			mToPosET.setOnFocusChangeListener(onFocusChangeListener);
		}
		mapStatic.setFromPoint(fpoi);
		mapStatic.setToPoint(tpoi);
		setData();
		changeEditFoucs();
	}

	/**
	 * Each call takes at most one step, in this order. Illegal text stops with a toast. If the
	 * provider's check fails, nothing happens. An unresolved start (skipped when navigating) is
	 * looked up first, then an unresolved end. When both are resolved, the route search or
	 * navigation runs. For example, two typed names with no picks start with the start lookup.
	 */
	public void commit() {
		if (IllegalStringUtil.IllegalString(from_to_data_provider.mFromString)
				|| IllegalStringUtil.IllegalString(from_to_data_provider.mToString)) {
			Toast.makeText(
					FromToActivity.this,
					FromToActivity.this.getResources().getText(
							R.string.alter_illegal_string).toString(),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (from_to_data_provider.checkEditText()) {
			if (!from_to_data_provider.mFromHaveCordinate && !mbNavigete) {
				UserTrack.getInstance().start(mFromPosET.getText().toString(), "F",
						mFromPosET.getText().toString());// 埋点
				from_to_data_provider.startFromNetWork();
			} else if (!from_to_data_provider.mToHaveCordinate) {
				// The end lookup runs only after the start is resolved, or right away when
				// navigating.
				logger.debug("commit");
				UserTrack.getInstance().start(mToPosET.getText().toString(), "F",
						mToPosET.getText().toString());// 埋点
				from_to_data_provider.startToNetWork();
			} else {
				// Navigation needs only the end, so it runs whatever the start holds.
				if (!mbNavigete) {
					from_to_data_provider.searchCarBus();
				} else {
					startNavi();
				}
			}
		}
	}

	/**
	 * Returns the latest GPS fix, or an empty GeoPoint when there is none, so callers never
	 * receive null.
	 */
	GeoPoint getMyGeoPoint() {
		GeoPoint mGPS = null;
		if (GpsController.instance().getLatestLocation() != null) {
			mGPS = GpsController.instance().getLatestLocation();
		} else {
			mGPS = new GeoPoint();
		}
		return mGPS;
	}

	/**
	 * Starts navigation to the end POI. It converts the stored pixel coordinates at level 20 to
	 * latitude and longitude. A missing point, or an x or y of zero, stops with a toast instead.
	 */
	public void startNavi() {
		GeoPoint point = null;
		if (from_to_data_provider.mToPOI != null)
			point = from_to_data_provider.mToPOI.getPoint();
		if (point != null && point.x != 0 && point.y != 0) {

			NaviPlanControler.saveEndPoi(from_to_data_provider.mToPOI);
			CDPoint cd = VirtualEarthProjection.PixelsToLatLong(
					from_to_data_provider.mToPOI.getX(),
					from_to_data_provider.mToPOI.getY(), 20);
			// LatLng takes latitude first, so the converted y goes before x.
			LatLng myLocation = new LatLng(cd.y, cd.x);
			mNaviStartLayout = new NaviStartLayout(this);
			mNaviStartLayout.start(myLocation);
		} else {
			Toast.makeText(
					FromToActivity.this,
					"目的地坐标为空，请更换目的地。",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void switchStartEndPoi() {
		from_to_data_provider.switchStartEndPoi();
		setData();
	}

	/**
	 * True only when both POIs have points with non-zero x and y; a zero coordinate counts as
	 * missing.
	 */
	public boolean isHasGeoPoi() {
		GeoPoint pointFrom = null;
		GeoPoint pointTo = null;
		if (from_to_data_provider != null) {
			if (from_to_data_provider.mFromPOI != null)
				pointFrom = from_to_data_provider.mFromPOI
						.getPoint();
			if (from_to_data_provider.mToPOI != null)
				pointTo = from_to_data_provider.mToPOI.getPoint();
			if (pointFrom != null && pointTo != null) {
				if (pointFrom.x != 0 && pointFrom.y != 0 && pointTo.x != 0
						&& pointTo.y != 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Handles every button. It first hides both keyboards and dropdowns, syncs the provider
	 * strings from the fields and logs the click. Then one branch runs. For each mode, the branch
	 * that needs both coordinate flags comes before the plain one. It also checks isHasGeoPoi, so
	 * flags set with zero points stop without committing.
	 */
	public void onClick(View view) {
		android.util.Log.d("usertrack", view.toString());
		hideInputMethod(mFromPosET);
		hideInputMethod(mToPosET);
		hideHistory(mFromPosET);
		hideHistory(mToPosET);

		// Clears both elements, so every click starts from the typed text rather than an earlier
		// element.
		from_to_data_provider.mFromElement = null;
		from_to_data_provider.mToElement = null;
		from_to_data_provider.mFromString = mFromPosET.getText().toString();
		from_to_data_provider.mToString = mToPosET.getText().toString();

		LogBody logBody = new LogBody();
		logBody.setPage(PAGE_ID);
		logBody.setAction((byte) 1);
		logBody.setX(MapStatic.centerPt.x);
		logBody.setY(MapStatic.centerPt.y);
		logBody.setParam("");
		LogRecorder.getInstance().addLog(logBody);

		// Cleared on every click, so only the navigate branch leaves it true when commit runs.
		mbNavigete = false;

		// The start and end place buttons log twice, first without and then with a button number,
		// and open the place chooser for their side.
		if (mStartPosB.equals(view)) {
			logBody.setBtn(1); // 模块
			LogRecorder.getInstance().addLog(logBody);
			from_to_data_provider.mPoiType = 0;
			showSEPosSet();
		} else if (mEndPosB.equals(view)) {
			logBody.setBtn(2); // 模块
			LogRecorder.getInstance().addLog(logBody);
			from_to_data_provider.mPoiType = 1;
			showSEPosSet();
		} else if (mBusB.equals(view) && from_to_data_provider.mFromHaveCordinate
				&& from_to_data_provider.mToHaveCordinate) {

			// Bus with both sides resolved: mode 1 and list index 0, committed only when both
			// points are real.
			logBody.setBtn(6); // 模块
			LogRecorder.getInstance().addLog(logBody);
			MapStatic.cityCode = null;
			if (from_to_data_provider.refreshMyPlace(true)
					&& from_to_data_provider.refreshToMyPlace()) {
				from_to_data_provider.mFromToType = 1;
				from_to_data_provider.mModeListIndex = 0;
				if (isHasGeoPoi()) {
					commit();
				}
			}
		} else if (mBusB.equals(view)) {
			// Bus with a side unresolved: fromToType 4, and commit resolves names first.
			logBody.setBtn(6); // 模块
			LogRecorder.getInstance().addLog(logBody);
			MapStatic.cityCode = null;
			if (from_to_data_provider.refreshMyPlace(true)
					&& from_to_data_provider.refreshToMyPlace()) {
				from_to_data_provider.mFromToType = 1;
				from_to_data_provider.mModeListIndex = 0;
				fromToType = 4;
				commit();
			}
		} else if (mPathB.equals(view) && from_to_data_provider.mFromHaveCordinate
				&& from_to_data_provider.mToHaveCordinate) {
			logBody.setBtn(7); // 模块
			LogRecorder.getInstance().addLog(logBody);
			MapStatic.cityCode = null;
			// Car with both sides resolved: mode 2, committed only if both places refresh and both
			// points are real.
			if (from_to_data_provider.refreshMyPlace(true)
					&& from_to_data_provider.refreshToMyPlace() && isHasGeoPoi()) {
				from_to_data_provider.mFromToType = 2;
				commit();
			}
		} else if (mPathB.equals(view)) {
			logBody.setBtn(7); // 模块
			LogRecorder.getInstance().addLog(logBody);
			MapStatic.cityCode = null;
			if (from_to_data_provider.refreshMyPlace(true)
					&& from_to_data_provider.refreshToMyPlace()) {
				from_to_data_provider.mFromToType = 2;
				fromToType = 4;
				commit();
			}
		} else if (mWalkB.equals(view) && from_to_data_provider.mFromHaveCordinate
				&& from_to_data_provider.mToHaveCordinate) {
			MapStatic.cityCode = null;
			if (from_to_data_provider.refreshMyPlace(true)
					&& from_to_data_provider.refreshToMyPlace()) {
				from_to_data_provider.mFromToType = 3;
				from_to_data_provider.mModeListIndex = 0;
				if (isHasGeoPoi()) {
					commit();
				}
			}
		} else if (mWalkB.equals(view)) {
			MapStatic.cityCode = null;
			if (from_to_data_provider.refreshMyPlace(true)
					&& from_to_data_provider.refreshToMyPlace()) {
				from_to_data_provider.mFromToType = 3;
				from_to_data_provider.mModeListIndex = 0;
				fromToType = 4;
				commit();
			}
		} else if (view.equals(btn_startpoi)) {
			cur_pos_edit = mFromPosET;

			// Clearing focus first makes setEditFoucus raise a fresh focus gain even when the
			// field already had focus.
			cur_pos_edit.clearFocus();
			setEditFoucus(cur_pos_edit);

			ResetStartViewModel();
		} else if (view.equals(btn_endpoi)) {
			cur_pos_edit = mToPosET;
			cur_pos_edit.clearFocus();
			setEditFoucus(cur_pos_edit);

			ResetEndViewModel();
		} else if ((mViewGoBack.equals(view))) {
			goBack();
		} else if (mNavigate.equals(view)) {
			Date date = new Date();
			// Clicks under 1000 ms apart are ignored, and backtime still moves forward. Taps at 0,
			// 800 and 1500 ms skip both later taps, since 1500 is measured against 800.
			long now_time = date.getTime();
			// 一秒内的重复点击不处理
			if (now_time - backtime < 1000) {
				backtime = now_time;
				return;
			} else {
				backtime = now_time;
			}
			mbNavigete = true;
			MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION144);
			MapStatic.cityCode = null;
			from_to_data_provider.mFromToType = 3;
			fromToType = 3;

			commit();
		}
	}

	/**
	 * Stops pending suggestions, detaches the dropdown's provider and closes the dropdown.
	 */
	private void hideHistory(AutoCompleteEdit view) {
		cancelSuggestNetWork();

		view.setProvider(null);
		view.dismissDropDown();
	}

	/**
	 * Hides the keyboard attached to the given field's window.
	 */
	void hideInputMethod(EditText editText) {
		InputMethodManager imm = (InputMethodManager) this.getBaseContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Shows a short toast for the given message. The empty-start message is suppressed during
	 * navigation, which does not need a start; any other id is shown through DialogUtil.
	 */
	public void alert(int type, int resId) {
		switch (resId) {
		case R.string.act_fromto_error_emptystart:
			if (!mbNavigete) {
				Toast.makeText(this,
						getResources().getString(R.string.act_fromto_error_emptystart),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.string.act_fromto_error_emptyend:
			Toast.makeText(this,
					getResources().getString(R.string.act_fromto_error_emptyend),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			DialogUtil.showToastMsg(this, getResources().getString(resId));
			break;
		}
	}

	/**
	 * Points the shared map picker at the start when the start list is open and at the end
	 * otherwise. It stores the same choice in the static isFrom.
	 */
	private boolean fromOrto() {
		boolean isfrom = false;
		if (isFormlistShow()) {
			DbMapFrechPoint.getInstance().setFetchPoiState(
					DbMapFrechPoint.Category.mapselectpoi_from);
			isfrom = true;
			isFrom = true;
		} else {

			DbMapFrechPoint.getInstance().setFetchPoiState(
					DbMapFrechPoint.Category.mapselectpoi_to);
			isfrom = false;
			isFrom = false;
		}
		return isfrom;
	}

	/**
	 * The managed dialog is removed first, so onCreateDialog builds the exit dialog again instead
	 * of reusing a cached one.
	 */
	@Override
	protected void onExitApp() {
		removeDialog(DIALOG_EXIT);
		showDialog(DIALOG_EXIT);
	}

	/**
	 * Enables the swap button only when both fields hold text, and clears its pressed look in both
	 * cases.
	 */
	public void checkforRevertButton() {
		boolean from_empty = mFromPosET.getText().toString().equals("");
		boolean to_empty = mToPosET.getText().toString().equals("");
		if (!from_empty && !to_empty) {
			switchStartEnd.setEnabled(true);
			switchStartEnd.setPressed(false);
		} else {
			switchStartEnd.setEnabled(false);
			switchStartEnd.setPressed(false);
		}
	}

	/**
	 * Reads the saved map position. A missing value or a stored zero falls back to the fixed
	 * defaults, so the result never holds zero.
	 */
	public GeoPoint loadMapState() {
		GeoPoint cursorPoint = new GeoPoint();
		SharedPreferences sp = getSharedPreferences("SharedPreferences",
				MODE_PRIVATE);
		cursorPoint.x = sp.getInt("X", 221010326);
		if (cursorPoint.x == 0)
			cursorPoint.x = 221010326;
		cursorPoint.y = sp.getInt("Y", 101713397);
		if (cursorPoint.y == 0)
			cursorPoint.y = 101713397;
		return cursorPoint;
	}

	/**
	 * Builds the managed dialogs for the ids above and the disclaimer (1001). Any other id goes to
	 * the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case SETTING_SELECT_MYHOME: {
			dialog = getMyHomeDlg();
			return dialog;
		}
		case SETTING_EDIT_MYHOME: {
			dialog = editMyHomeDlg();
			return dialog;
		}
		case DIALOG_EXIT: {
			final CustomAlertDialog cdialog = (CustomAlertDialog) App
					.getDialogFactory().getDialog(
							1,
							FromToActivity.this);
			dialog = cdialog;
			cdialog.setDlgTitle(R.string.caution).setMsg(
					R.string.is_menu_quit_desc);

			cdialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
				public void onClick(View v) {
					onExitAppConfirmed();
				}
			});

			cdialog.setNegativeButton(R.string.Cancel);
			return cdialog;
		}
		case 1001:
			return new DisclaimerDialog(this); // 免责声明
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Three choices; only choice 2 has a case, and it opens favorites. mEventCategory is read at
	 * click time, so the cached dialog still serves both home (65) and company (67).
	 */
	public Dialog getMyHomeDlg() {
		CustomAlertDialog dlg = null;
		String[] strSettingMyhomeList = { "关键字搜索", "地图选点", "我的收藏" };
		dlg = (CustomAlertDialog) App.getDialogFactory().getDialog(
				1, this);
		dlg.setTitle("温馨提示");
		dlg.setItems(strSettingMyhomeList,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						switch (arg1) {
						case 2:
							Intent intent = new Intent(FromToActivity.this,
									FavoritesActivity.class);
							intent.putExtra("EventCategory", mEventCategory);
							startExistingActivity(intent, true, true,
									mEventCategory);
							break;
						}
					}

				});
		return dlg;
	}

	/**
	 * Edit dialog for a stored home or company. Choice 0 opens the select dialog. Choice 1 asks
	 * for confirmation and then clears the place given by mIsHome.
	 */
	public Dialog editMyHomeDlg() {
		CustomAlertDialog dlg = null;
		String[] strSettingMyhomeList = { "修改地址", "删除地址" };
		dlg = (CustomAlertDialog) App.getDialogFactory().getDialog(
				1, this);
		dlg.setTitle("温馨提示");
		dlg.setItems(strSettingMyhomeList,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						switch (arg1) {
						case 0:
							showDialog(SETTING_SELECT_MYHOME);

							break;
						case 1:
							final CustomAlertDialog dialog2 = (CustomAlertDialog) App
									.getDialogFactory().getDialog(
											1,
											FromToActivity.this);
							dialog2.setDlgTitle("温馨提示").setMsg("确认删除已设置的地址？");
							dialog2.setPositiveButton("确定",
									new View.OnClickListener() {
										public void onClick(final View view) {

											if (mIsHome) {
												SetMyHome(FromToActivity.this,
														null);
											} else
												SetMyCompany(
														FromToActivity.this,
														null);
											// Both adapters are refreshed only when both exist; if
											// either is missing, neither is notified.
											if (m_FormtoSListAdapter != null
													&& m_FormtoTListAdapter != null) {
												m_FormtoSListAdapter
														.notifyDataSetChanged();
												m_FormtoSListAdapter
														.notifyDataSetInvalidated();
												m_FormtoTListAdapter
														.notifyDataSetChanged();
												m_FormtoTListAdapter
														.notifyDataSetInvalidated();

											}

										}

									});
							dialog2.setNegativeButton("取消");
							showDialog(dialog2);
							break;
						}
					}
				});
		return dlg;
	}

	/**
	 * After 200 ms, slides the end list down. The handler and runnable are made once and reused,
	 * and keeping the runnable lets removePostHandler cancel it.
	 */
	public void AnimateDownHandler() {
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {

					case ACTIVITYSTART_ANIMATEDOWN:
						if (m_toListView != null) {
							endPoiListDown(null);
						}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		if (handler != null) {
			if (mRunnable == null) {
				mRunnable = new Runnable() {
					public void run() {
						handler.sendEmptyMessage(ACTIVITYSTART_ANIMATEDOWN);
					}
				};
			}
			// The runnable only sends a message; the message handler performs the slide.
			handler.postDelayed(mRunnable, 200);
		}
	}

	/**
	 * Removes the delayed runnable if it has not yet run. A message it already sent is not
	 * removed.
	 */
	private void removePostHandler() {
		if (handler != null) {
			if (mRunnable != null) {
				handler.removeCallbacks(mRunnable);
			}
		}
	}

	/**
	 * Rebuilds the single shared row list in place, so both adapters see the change after a
	 * notify. An adapter is created only when its list is visible. For example, "我的位置" absent and
	 * three history POIs give 4 plus 3 = 7 rows.
	 */
	void ResetAddViewList() {

		if (m_toListView == null || m_fromlistview == null) {
			return;
		}
		ListView start_listview = (ListView) m_fromlistview
				.findViewById(R.id.listViewStartpoi);
		ListView end_listview = (ListView) m_toListView
				.findViewById(R.id.listViewStartpoi);

		// Either field holding "我的位置" leaves that row out; the click handlers correct for this
		// with their index shift.
		boolean bMyLocation = "我的位置".equals(mFromPosET.getText().toString())
				|| "我的位置".equals(mToPosET.getText().toString());

		if (m_HistoryList == null) {
			m_HistoryList = new ArrayList<String>();
		} else {
			m_HistoryList.clear();
		}
		if (!bMyLocation) {
			m_HistoryList.add("我的位置");
		}
		m_HistoryList.add("我的收藏");
		m_HistoryList.add("地图选点");
		m_HistoryList.add("点击设置您家的地址");
		m_HistoryList.add("点击设置您的公司地址");
		// 获取历史纪录
		if (mPoiCookiHistory != null) {
			int nPoiCookieCount = mPoiCookiHistory.getRecordCount();
			for (int i = 0; i < nPoiCookieCount; i++) {
				POI poi = mPoiCookiHistory.getItem(i);
				if (poi != null) {
					m_HistoryList.add(poi.getmName());
				}
			}
		}
		// Both containers use the same inner list id, found separately inside each container.
		if (start_listview.getVisibility() == View.VISIBLE) {

			if (m_FormtoSListAdapter == null) {
				m_FormtoSListAdapter = new FromtolistAdapter(this, m_HistoryList);
				start_listview.setAdapter(m_FormtoSListAdapter);
				start_listview.setOnItemClickListener(m_HistryListener);
				start_listview.setOnItemLongClickListener(m_LongClickListener);
			} else {
				m_FormtoSListAdapter.notifyDataSetChanged();
				m_FormtoSListAdapter.notifyDataSetInvalidated();
			}
		}
		if (end_listview.getVisibility() == View.VISIBLE) {
			if (m_FormtoTListAdapter == null) {
				m_FormtoTListAdapter = new FromtolistAdapter(this, m_HistoryList);
				end_listview.setAdapter(m_FormtoTListAdapter);
				end_listview.setOnItemClickListener(m_HistryListener);
				end_listview.setOnItemLongClickListener(m_LongClickListener);
			} else {
				m_FormtoTListAdapter.notifyDataSetChanged();
				m_FormtoTListAdapter.notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * Slides the container's RlistLayout child down from minus the container height to its place
	 * in 200 ms. Fill-after keeps the end position. A null container does nothing.
	 */
	void SetAnimationDown(View View, Animation.AnimationListener listener) {
		if (View == null) {
			return;
		}
		int height = View.getHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0, -height, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		View view = View.findViewById(R.id.RlistLayout);
		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		view.startAnimation(animation);
	}

	/**
	 * Reverse slide, moving the list up by its own height. The listener is set even when it is
	 * null.
	 */
	void StartAnimationUp(View View, Animation.AnimationListener listener) {
		if (View == null) {
			return;
		}
		int height = View.getHeight();
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -height);
		animation.setDuration(200);
		animation.setFillAfter(true);
		View view = View.findViewById(R.id.RlistLayout);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}

	/**
	 * 将像素转换为DP
	 */
	public int px2dip(float pxValue) {
		// Converts pixels to dp by dividing by the density and rounding half up. For example, 75
		// px at density 2.0 gives 37.5 + 0.5, which truncates to 38.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Slides the start list up. With no listener, it hides the list when the animation ends; a
	 * caller's listener replaces that default, so the caller must then hide it.
	 */
	private void startpoiListUp(final Animation.AnimationListener listener) {
		if (btn_startpoi != null) {

		}

		if (m_fromlistview != null) {
			if (listener == null) {
				Animation.AnimationListener listener2 = new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						setFromlistVisible(false);

					}
				};
				StartAnimationUp(m_fromlistview, listener2);
			} else {
				StartAnimationUp(m_fromlistview, listener);

			}
		}

	}

	/**
	 * Opens the start list. If the end list is open, it slides that one up first, then in its end
	 * callback shows the start list, hides the end list and slides the start list down, so only
	 * one list ever shows.
	 */
	private void startpoiListDown(final Animation.AnimationListener listener) {
		if (btn_startpoi != null) {

		}
		if (m_toListView != null && m_toListView.getVisibility() == View.VISIBLE) {
			Animation.AnimationListener listner = new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// 终点向上移动消失后将起点显示
					setFromlistVisible(true);
					setTolistVisible(false);
					if (m_fromlistview != null) {
						SetAnimationDown(m_fromlistview, listener);
					}
				}
			};

			endPoiListUp(listner);

		} else {
			setFromlistVisible(true);
			setTolistVisible(false);
			if (m_fromlistview != null) {
				SetAnimationDown(m_fromlistview, listener);
			}
		}
	}

	/**
	 * Mirror of startpoiListDown: it closes an open start list before sliding the end list down.
	 */
	private void endPoiListDown(final Animation.AnimationListener listener) {
		if (btn_endpoi != null) {

		}
		if (m_fromlistview != null
				&& m_fromlistview.getVisibility() == View.VISIBLE) {
			Animation.AnimationListener listner = new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					setFromlistVisible(false);
					setTolistVisible(true);
					if (m_toListView != null) {
						SetAnimationDown(m_toListView, listener);
					}
				}
			};
			startpoiListUp(listner);

		} else {
			setFromlistVisible(false);
			setTolistVisible(true);
			if (m_toListView != null) {
				SetAnimationDown(m_toListView, listener);
			}
		}
	}

	/**
	 * Slides the end list up and, by default, hides it when done; a given listener replaces that
	 * default.
	 */
	private void endPoiListUp(final Animation.AnimationListener listener) {
		if (m_toListView != null) {
			if (listener == null) {
				Animation.AnimationListener listener2 = new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						setTolistVisible(false);
					}
				};
				StartAnimationUp(m_toListView, listener2);
			} else {
				StartAnimationUp(m_toListView, listener);
			}
		}
	}

	/**
	 * Moves focus to the other empty field after a place is chosen. With the start list open, an
	 * empty end gets it. With the end list open, an empty start gets it. With neither open, an
	 * empty end gets it. Focus listeners are detached during the change.
	 */
	private void changeEditFoucs() {
		mFromPosET.setOnFocusChangeListener(null);
		mToPosET.setOnFocusChangeListener(null);
		if (isFormlistShow()) {

			if (mToPosET.getText().length() <= 0) {
				// 我的位置中选择起点，终点获取焦点
				this.cur_pos_edit = mToPosET;
				setEditFoucus(cur_pos_edit);
			}
		}
		if (isTolistShow()) {
			if (mFromPosET.getText().length() <= 0) {
				// 我的位置中选择终点，起点获取焦点
				this.cur_pos_edit = mFromPosET;
				setEditFoucus(cur_pos_edit);
			}
		}
		if (!isTolistShow() && !isFormlistShow()) {

			if (mToPosET.getText().length() <= 0) {
				// 我的位置中选择起点，终点获取焦点
				this.cur_pos_edit = mToPosET;
				setEditFoucus(cur_pos_edit);
			}
		}

		mToPosET.setOnFocusChangeListener(onFocusChangeListener);
		mFromPosET.setOnFocusChangeListener(onFocusChangeListener);
	}

	/**
	 * Showing or hiding the start list also reassigns the frame weights through
	 * setStartframeWeight.
	 */
	private void setFromlistVisible(boolean visible) {
		setStartframeWeight(visible);
		if (visible) {
			if (m_fromlistview != null) {
				m_fromlistview.setVisibility(View.VISIBLE);
			}

			if (mRStartLayout != null) {

			}
		} else {
			if (m_fromlistview != null) {
				m_fromlistview.setVisibility(View.GONE);
			}

			if (mRStartLayout != null) {

			}
			if (mREndLayout != null) {

			}
		}
	}

	/**
	 * Mirror for the end list. It also forces a redraw when the list is shown.
	 */
	private void setTolistVisible(boolean visible) {
		setEndframeWeight(visible);
		if (visible) {

			if (mREndLayout != null) {

			}

			if (m_toListView != null) {
				m_toListView.setVisibility(View.VISIBLE);
				m_toListView.postInvalidate();
			}
		} else {
			if (mREndLayout != null
					&& findViewById(R.id.liststart_layout).getVisibility() != View.VISIBLE) {

			}

			if (m_toListView != null) {
				m_toListView.setVisibility(View.GONE);
			}
		}

	}

	public boolean isFormlistShow() {
		if (m_fromlistview != null
				&& m_fromlistview.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	public boolean isTolistShow() {
		if (m_toListView != null && m_toListView.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	private void setlistViewhideAll() {
		if (btn_startpoi != null) {

		}
		if (btn_endpoi != null) {

		}
		if (m_toListView != null) {
			m_toListView.setVisibility(View.GONE);
		}
		if (m_fromlistview != null) {
			m_fromlistview.setVisibility(View.GONE);
		}
		if (mREndLayout != null) {

		}
		if (mRStartLayout != null) {

		}

	}

	/**
	 * Picks which list to show from field contents: an empty start shows the start list, otherwise
	 * an empty end shows the end list, otherwise neither.
	 */
	private void showListView() {
		Editable strFrom = mFromPosET.getText();
		Editable strTo = mToPosET.getText();
		if (strFrom != null && strFrom.toString().equals("")) {
			setFromlistVisible(true);
			setTolistVisible(false);
		} else if (strTo != null && strTo.toString().equals("")) {
			setFromlistVisible(false);
			setTolistVisible(true);
		} else {
			setFromlistVisible(false);
			setTolistVisible(false);
		}

	}

	/**
	 * Giving the open start frame weight 1 lets it take the spare height. The end frame's weight
	 * is reset at the same time. Closing drops the weight and hides liststart_layout. mEndframe is
	 * assigned in setView together with mStartframe.
	 */
	private void setStartframeWeight(boolean visible) {
		if (mStartframe != null) {
			if (visible) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				mStartframe.setLayoutParams(lp);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mEndframe.setLayoutParams(lp2);
				findViewById(R.id.liststart_layout).setVisibility(View.VISIBLE);

			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mStartframe.setLayoutParams(lp);
				findViewById(R.id.liststart_layout).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same layout switch for the end frame and listend_layout.
	 */
	private void setEndframeWeight(boolean visible) {
		if (mEndframe != null) {
			if (visible) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				mEndframe.setLayoutParams(lp);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mStartframe.setLayoutParams(lp2);
				findViewById(R.id.listend_layout).setVisibility(View.VISIBLE);
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				mEndframe.setLayoutParams(lp);
				findViewById(R.id.listend_layout).setVisibility(View.GONE);
			}
		}
	}

	private void initbtnState() {
		if (btn_startpoi != null) {
			if (m_fromlistview != null
					&& m_fromlistview.getVisibility() == View.VISIBLE) {

			} else {
			}
		}
		if (btn_endpoi != null) {
			if (m_toListView != null
					&& m_toListView.getVisibility() == View.VISIBLE) {

			} else {

			}
		}
	}

	private void showHistory(AutoCompleteEdit edit) {
	}

	private void showInputSuggest(AutoCompleteEdit edit) {
	}

	/**
	 * Cancels only a request that is running and not yet canceled, and then drops the reference. A
	 * finished request stays referenced.
	 */
	public void cancelSuggestNetWork() {
		if (net_data_provider != null) {
			if (net_data_provider.isRunning() && !net_data_provider.isCanceled()) {
				if (net_data_provider != null) {
					net_data_provider.cancel();
					net_data_provider = null;
				}
			}
		}
	}

	public void connectFail() {
	}

	/**
	 * Wires the navigate button, which is hidden without GPS, and sizes its label with the same
	 * ratio and font rule as setView. It builds the list before the dropdown buttons exist.
	 */
	public void InitView() {
		Rlayoutmyview = (LinearLayout) findViewById(R.id.myview);
		mNavigate = findViewById(R.id.btn_navi);
		if (!MapStatic.hasGPSDevice(this)){
			mNavigate.setVisibility(View.GONE);
		}
		mRStartLayout = (LinearLayout) findViewById(R.id.rlayout_startpoi);
		mREndLayout = (LinearLayout) findViewById(R.id.rlayout_endpoi);
		mNavigate.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if ((double) dm.heightPixels / dm.widthPixels >= 1.7791666666666666
				|| getFontSize() > 1.1f) {
			if (getFontSize() >= 1.3f) {
				TextView tVnavi = (TextView) findViewById(R.id.txv_navi);
				tVnavi.setTextSize(11);
			} else {
				TextView tVnavi = (TextView) findViewById(R.id.txv_navi);
				tVnavi.setTextSize(12);
			}
		}
		ResetAddViewList();
		btn_startpoi = (ImageButton) findViewById(R.id.btn_dropdown_startpoi);
		btn_startpoi.setOnClickListener(this);
		btn_endpoi = (ImageButton) findViewById(R.id.btn_dropdown_endpoi);
		btn_endpoi.setOnClickListener(this);

	}

	/**
	 * Toggles the start list: up if open, down otherwise.
	 */
	private void ResetStartViewModel() {

		if ((m_fromlistview != null && m_fromlistview.getVisibility() == View.VISIBLE)) {
			startpoiListUp(null);
		} else {

			startpoiListDown(null);

		}
	}

	/**
	 * Toggles the end list in the same way.
	 */
	private void ResetEndViewModel() {
		if (m_toListView != null && m_toListView.getVisibility() == View.VISIBLE) {
			endPoiListUp(null);
		} else {
			endPoiListDown(null);
		}
	}

	/**
	 * Applies a pending map pick started by this activity. The picked POI fills the start or the
	 * end according to the stored state, and both POIs are pushed to mapStatic. cancel is called
	 * on the picker whether or not a POI came back.
	 */
	public void checkFetchPOI(){
		if(DbMapFrechPoint.getInstance().isSponsor(this)){
			DbMapFrechPoint.Category state = DbMapFrechPoint.getInstance().getState();
			POI poi = DbMapFrechPoint.getInstance().getData();
			if (poi != null) {
				if (state == DbMapFrechPoint.Category.mapselectpoi_from ) {
					from_to_data_provider.mFromPOI = poi;
					from_to_data_provider.mFromString = poi.getmName();
					from_to_data_provider.mFromHaveCordinate = true;
				} else if( state ==DbMapFrechPoint.Category.mapselectpoi_to){
					from_to_data_provider.mToPOI = poi;
					from_to_data_provider.mToString = poi.getmName();
					from_to_data_provider.setToHaveCordinate(true);
				}

				mapStatic.setFromPoint(from_to_data_provider.mFromPOI);
				mapStatic.setToPoint(from_to_data_provider.mToPOI);
			}
			DbMapFrechPoint.getInstance().cancel();
		}
	}
	/**
	 * Created on first use and reused afterwards, so the chooser keeps its instance across calls.
	 */
	void showSEPosSet(){
		if(from_to_start_end_poi_set_==null){
			from_to_start_end_poi_set_ = new FromToStartEndPosSet(this);
		}
		from_to_start_end_poi_set_.show();
	}
}
