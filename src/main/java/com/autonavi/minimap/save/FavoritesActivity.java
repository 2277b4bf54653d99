/*
 * Shows the user's saved favourite places in one ListView, lets the user rename or bulk-delete
 * them, and keeps the local favourites store in step with a server. On the first creation in a
 * process while logged in, it uploads the local favourites, or downloads them from the server when
 * there are none. The list has two modes. In browse mode, backed by POIAdapter, row taps open a
 * map page or return the picked POI to the caller. Edit mode is entered from the title bar's right
 * button and backed by POINewAdapter, where the poi_rem flags and the count field track the
 * checked rows. Every reload rereads poi_list from FavoriteDataBaseHelper and installs a new
 * adapter, and each new POINewAdapter allocates a fresh, all-false poi_rem sized to its list.
 */
package com.autonavi.minimap.save;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.favorite.FavoriteAddBuilder;
import com.autonavi.jalnovio.net.ap.builder.favorite.FavoriteDelBuilder;
import com.autonavi.cmccmap.net.ap.requester.favorite.FavoriteAddRequester;
import com.autonavi.cmccmap.net.ap.requester.favorite.FavoriteQueryRequester;
import com.autonavi.jalnovio.ui.CommonWhiteTitleBarLayout;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.BusFromToResultFragment;
import com.autonavi.minimap.log.log.LogBody;
import com.autonavi.minimap.log.log.LogRecorder;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.minimap.save.helper.BaseFavoritesCooki;
import com.autonavi.minimap.save.helper.DataBaseCookiHelper;
import com.autonavi.minimap.save.helper.DataSyncRecoder;
import com.autonavi.minimap.save.helper.FavoriteDataBaseHelper;
import com.autonavi.minimap.save.helper.RouteItem;
import com.autonavi.minimap.save.helper.RouteJsonDbCookie;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.DialogUtil;
import com.autonavi.minimap.util.IllegalStringUtil;
import com.autonavi.minimap.util.Log;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavoritesActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate and used for resources, dialogs and request builders.
	 */
	private Context context;
	/**
	 * Container that setView hides and the edit button shows; setSelectButtonStatus hides it again
	 * once the list is empty.
	 */
	public LinearLayout mFavoritesAll;
	/**
	 * Built lazily after a rename or afresh in check; each build carries the whole local
	 * favourites list.
	 */
	private FavoriteAddBuilder mDaFavorBuilder;
	/**
	 * Upload request currently running; startAsyncAdd aborts it before starting another.
	 */
	private FavoriteAddRequester mDaFavorUpload;
	private FavoriteQueryRequester mDaFvorQuery;
	public FavoriteDataBaseHelper faHelper;
	private CommonWhiteTitleBarLayout titlebar;
	private ListView list_view;
	private LayoutInflater inflater;
	/**
	 * Favourites as currently shown. Reloads replace it with a new list rather than changing it,
	 * and both POI adapter constructors reverse it in place.
	 */
	public List<POI> poi_list = new ArrayList<POI>();
	public List<RouteItem> route_list;
	private static final String LOG_TAG = FavoritesActivity.class.getSimpleName();
	private static final int MAX_SIZE = 10;
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * One checked flag per edit-mode row, indexed like poi_list. Each POINewAdapter constructor
	 * reallocates it, so any reload drops the selection.
	 */
	private boolean[] poi_rem;
	private Button select_all_btn;
	private Button select_off_btn;
	private Button delete_select_btn = null;
	static final int POI_DATA = 22;
	static final int ROUTE_DATA = 23;
	/**
	 * Chooses between the favourite-place and saved-route branches of setData, the item click
	 * handler and the options menu.
	 */
	int cur_data_type = 22;
	/**
	 * Number of checked rows in edit mode; it enables the delete button and, when it equals the
	 * list size, switches the select-all label.
	 */
	int count = 0;
	/**
	 * Select-all toggle state: 0 means the next press checks every row, 1 means it clears them.
	 * setSelectButtonStatus resets it to match count.
	 */
	int test = 0;
	/**
	 * Shared loop index used by deleteSelect, reSelect and the delete confirmation handler.
	 */
	int i = 0;
	int j = 0;
	TextView no_data_tv;
	/**
	 * Routes the three bottom bar buttons of edit mode: select all, invert selection and delete.
	 */
	View.OnClickListener mBottomClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.bottom_button1:{
					selectAll();}break;
				case R.id.bottom_button2:{
					reSelect();}break;
				case R.id.bottom_button3:{
					deleteSelect(poi_list);}break;

			}
		}
	};

	POIAdapter mPoiAdapterFirst;
	POINewAdapter poiMyAdapter;
	Boolean FLAG = false;
	/**
	 * Set once check finds nothing local to upload.
	 */
	boolean IsSyncSuc = false;
	/**
	 * Page number stamped on every LogBody this screen records.
	 */
	private final int PAGE_ID = 17;
	/**
	 * Message codes handled by syncHandler; START_SYNC is posted after a login result and
	 * FINISH_SYNC reloads the list.
	 */
	public static final int START_SYNC = 20481;
	public static final int RESTART_LOGION = 20482;
	public static final int FINISH_SYNC = 20485;
	ModuleHandler syncHandler;
	/**
	 * Request code for the login screen; onActivityResult starts a sync when it returns with
	 * result code 1.
	 */
	private static final int TOLOGIN = 48;
	/**
	 * Static, so the initial sync in onCreate runs once per process rather than once per activity
	 * instance.
	 */
	public static boolean IsFirst = true;
	/**
	 * Set when a download or an upload is started and reported by isSync; neither flag is cleared
	 * in this class.
	 */
	Boolean sync = false, syncAdd = false;
	/**
	 * Text returned by getToast, set only when check has nothing to upload.
	 */
	String toast_success;

	@Override
	protected void handleIntent(Intent intent) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// InitHandler runs first so syncHandler exists before any sync code can post to it.
		super.onCreate(savedInstanceState);
		this.context = this;
		InitHandler();
		faHelper = FavoriteDataBaseHelper.newInstance();
		// When local favourites exist they are pushed to the server; otherwise the first page is
		// fetched from it.
		if(IsFirst &&LoginManager.instance().checkLogIn()){
			IsFirst = false;
			poi_list = faHelper.getBeanToPoi();
			if(poi_list!=null && poi_list.size() >0){
				startAsyncAdd();
			}else{
				startAsync();
			}
		}
		// setView must come before setData, which reads no_data_tv, list_view and titlebar.
		setView();
		cur_data_type = POI_DATA;
		// The default 64 means normal browsing; values above 64 switch the screen to picking a
		// place for the caller.
		mEventCategory = this.getIntent().getIntExtra("EventCategory", 64);
		movePublicData();
		poi_list = faHelper.getBeanToPoi();
		// Building the edit adapter here allocates poi_rem before edit mode is first opened. Its
		// constructor also reverses this list, which setData then replaces.
		poiMyAdapter =	new POINewAdapter(FavoritesActivity.this, poi_list);
		setData(cur_data_type);
	}

	@Override
	public void onResume() {
		// In picker mode the edit button is hidden and the rows are redrawn so CheckViewState can
		// hide their map buttons.
		super.onResume();
		mEventCategory = this.getIntent().getIntExtra("EventCategory", 64);
		if (mEventCategory>64) {
			titlebar.setRightBtnVisibility(View.INVISIBLE);
		if (mPoiAdapterFirst != null) {
			 mPoiAdapterFirst.notifyDataSetChanged();
			 mPoiAdapterFirst.notifyDataSetInvalidated();
		 }
		}
	}

	@Override
	protected void onExitApp() {
		super.onExitApp();
	}
	
	/**
	 * Runs on every return to the screen and reinstalls a browse adapter over freshly read data,
	 * so the list leaves edit mode whenever the activity restarts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		list_view.setAdapter(null);
		poi_list = faHelper.getBeanToPoi();
		mPoiAdapterFirst = new POIAdapter(FavoritesActivity.this,
				poi_list);
		list_view.setAdapter(mPoiAdapterFirst);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	void setView() {
		setContentView(R.layout.favorites_layout);
		mFavoritesAll = (LinearLayout) findViewById(R.id.favoritesall);
		mFavoritesAll.setVisibility(View.GONE);
		titlebar = (CommonWhiteTitleBarLayout) findViewById(R.id.titlebar);
		list_view = (ListView) findViewById(R.id.listView);
		no_data_tv = (TextView) findViewById(R.id.no_data_tip);
		list_view.setOnItemClickListener(onItemClickListener);
		titlebar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
			
			@Override
			public void onGoBack() {
				onBackPressed();
			}
		});
		
		// Enters edit mode. refreshFavorData must run before the two status calls, because it is
		// what looks up the bottom buttons those calls use.
		titlebar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
			@Override
			public void onRightBtnClicked(View view) {
				count = 0;
				titlebar.setRightBtnVisibility(View.GONE);
				View child = findViewById(R.id.bottmbutton_layout);
				mFavoritesAll.setVisibility(View.VISIBLE);
				child.setVisibility(View.VISIBLE);
				refreshFavorData();
				setDeleteButtonStatus();
				setSelectButtonStatus();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:{
				// A visible edit button means browse mode, so Back is logged as button 90 and
				// leaves the screen.
				if(titlebar.getRightBtnVisibility()==View.VISIBLE){
						LogBody body = new LogBody();
						body.setPage(PAGE_ID);
						body.setBtn(90);
						body.setAction((byte)1);
						body.setX(MapStatic.centerPt.x);
						body.setY(MapStatic.centerPt.y);
						body.setParam("");
						LogRecorder.getInstance().addLog(body);
					   this.goBack();
				}else{
					
					// Reached in edit mode or in picker mode, where the edit button is hidden.
					// Picker categories leave the screen; otherwise edit mode ends and the browse
					// list is rebuilt.
					switch(mEventCategory){
					
					case 65:
					case 66:
					case 67:
						this.goBack();
						break;
					default:
					titlebar.setRightBtnVisibility(View.VISIBLE);
					findViewById(R.id.bottmbutton_layout).setVisibility(View.GONE);
					setData(cur_data_type);}
				}return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Clears the checks, swaps in a new edit adapter and caches the bottom buttons. The buttons
	 * stay null until this has run once.
	 */
	protected void refreshFavorData() {
		for(int i = 0; i<poi_rem.length; i++){

			if(poi_list.size()>=poi_rem.length)
				poi_rem[i] = false;
		}
		setNewData(POI_DATA);
		list_view.setAdapter(null);
		list_view.setAdapter(poiMyAdapter);
		select_all_btn = (Button) findViewById(R.id.bottom_button1);
		select_off_btn = (Button) findViewById(R.id.bottom_button2);
		delete_select_btn = (Button) findViewById(R.id.bottom_button3);
		select_all_btn.setOnClickListener(mBottomClickListener);
		select_off_btn.setOnClickListener(mBottomClickListener);
		delete_select_btn.setOnClickListener(mBottomClickListener);
	}

	/**
	 * Passes the first entry of the current user's info to BaseFavoritesCooki.movePublicData; with
	 * no user info nothing is moved.
	 */
	void movePublicData() {
		String[] user_data = DataBaseCookiHelper
				.getCurUserInfo(FavoritesActivity.this);
		if (user_data != null) {
			BaseFavoritesCooki.movePublicData(this, user_data[0]);
		}
	}

	/**
	 * Counts the checked rows, then opens the delete confirmation. Both branches open the same
	 * dialog. Deletion happens later in its confirm handler, so the status calls below still see
	 * the old selection.
	 */
	protected void deleteSelect(final List<POI> list) {
		i=0;
		int MaxCount = 0;
		while (i < list.size()) {
			if (poi_rem[i] == true) {
				MaxCount++;
			}
			i++;
		}
		if (MaxCount == list.size()) {
			deletSelectPOI(poi_list);
		} else {
			deletSelectPOI(poi_list);
			test = 1;
		}
		setSelectButtonStatus();
		poiMyAdapter.notifyDataSetChanged();
	}

	/**
	 * Inverts every row's check and adjusts count by one for each change. With 5 rows and 2
	 * checked, count goes from 2 down to 0 and then up to 3, matching the 3 rows now checked.
	 */
	protected void reSelect() {
		for( i=0; i<poi_list.size(); i++){
			if(poi_rem[i] == true){
				poi_rem[i] = false;
				count = count -1;
			}else if(poi_rem[i] == false){
				poi_rem[i] = true;
				count = count + 1;
			}
		}
		setSelectButtonStatus();
		setDeleteButtonStatus();
		poiMyAdapter.notifyDataSetChanged();

	}

	/**
	 * Toggles according to test. At 0 it checks every row and sets count to the list size; at 1 it
	 * clears them. With an empty list it only disables the delete button.
	 */
	protected void selectAll() {
		if(poi_list.size()==0){
			delete_select_btn.setEnabled(false);
		}else{
			if(test == 0){
				for(int i=0; i<poi_list.size(); i++){
					if(poi_rem.length>=poi_list.size())
						poi_rem[i] = true;
				}
				count = poi_list.size();
				poiMyAdapter.notifyDataSetChanged();
				select_all_btn.setText("取消全选");
				setDeleteButtonStatus();
				test = test + 1;
			}else if(test == 1){
				for(int i=0; i<poi_list.size(); i++){
					poi_rem[i] = false;
				}
				count = 0;
				poiMyAdapter.notifyDataSetChanged();
				select_all_btn.setText("全选");
				setDeleteButtonStatus();
				test = test - 1;
			}
		}
	}

	/**
	 * Rebuilds the browse list from the database. The edit button is enabled first and disabled
	 * again when there are no favourites, leaving the list without an adapter.
	 */
	void setData(int dataType) {
		no_data_tv.setVisibility(View.GONE);
		list_view.setAdapter(null);
		titlebar.setRightBtnEnable(true);
		titlebar.setRightBtnTextStateColor(context.getResources().getColorStateList(R.color.btnright_color));
		if (cur_data_type == POI_DATA) {
			poi_list = faHelper.getBeanToPoi();
			if(poi_list ==null||poi_list.size()==0){
				titlebar.setRightBtnEnable(false);
				titlebar.setRightBtnTextColor(context.getResources().getColor(R.color.poi_name_I));
				return;
			}
			mPoiAdapterFirst = new POIAdapter(FavoritesActivity.this,
					poi_list);
			list_view.setAdapter(mPoiAdapterFirst);
		} else if (cur_data_type == ROUTE_DATA) {
			RouteJsonDbCookie route_db = DataBaseCookiHelper
					.getRouteDataBaseInstance(FavoritesActivity.this);
			if (route_db != null) {
				route_list = route_db.getAllRouteData();
			}
			if (route_list == null || route_list.size() == 0) {
				no_data_tv.setVisibility(View.VISIBLE);
				no_data_tv.setText(getString(R.string.tip_no_route_save));
				return;
			}
			list_view.setAdapter(new FavoritesRouteItemAdapter(FavoritesActivity.this,route_list));
		}
		// Lets focusable views inside rows, such as the map button, take focus, and replays the
		// list's layout animation on the new rows.
		list_view.setItemsCanFocus(true);
		list_view.startLayoutAnimation();
	}

	/**
	 * Browse-mode rows. The constructor reverses the activity's poi_list in place; when that is
	 * the list passed in, as it is in this class, rows appear in reverse of the helper's order.
	 */
	class POIAdapter extends BaseAdapter {
		List<POI> pList;

		public POIAdapter(Context context, List<POI> pList) {
			inflater = LayoutInflater.from(context);
			this.pList = pList;
			Collections.reverse(poi_list);
		}

		@Override
		public int getCount() {
			return pList.size();
		}

		@Override
		public Object getItem(int position) {
			return pList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			POI itemdata = pList.get(position);
			if(itemdata!=null&&itemdata.custom_name.equals("我的位置")){
				
			}
			POIViewHolder view_holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.savepoi_listview_item,
						null);
				view_holder = new POIViewHolder();
				view_holder.position = position;
				view_holder.savepoi_xing = (ImageView) convertView
						.findViewById(R.id.savepoi_xing);
				view_holder.mName = (TextView) convertView
						.findViewById(R.id.mName);
				view_holder.mAddr = (TextView) convertView
						.findViewById(R.id.mAddr);
				view_holder.viewPoi = (ImageButton) convertView
						.findViewById(R.id.viewPoi);
				view_holder.viewPoi.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view_holder.viewPoi.setImageResource(R.drawable.img_icon_showmap);
				convertView.setTag(view_holder);
			} else {
				view_holder = (POIViewHolder) convertView.getTag();
			}
			// In picker mode this hides the row's map button and divider.
			CheckViewState(convertView);
			// The listener is rebuilt on every bind so it holds this row's position and item
			// rather than those of the row the view showed before.
			view_holder.viewPoi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							LogBody body = new LogBody();
							body.setPage(PAGE_ID);
							body.setBtn(1);
							body.setAction((byte) 1);
							body.setX(MapStatic.centerPt.x);
							body.setY(MapStatic.centerPt.y);
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("ItemId", position);
								jsonObject.put("ItemName", itemdata.getmName());
								jsonObject.put("PoiId", itemdata.mId);
								jsonObject.put("Action", "地图查看");
								body.setParam(jsonObject.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
							LogRecorder.getInstance().addLog(body);
							Intent intent = new Intent(FavoritesActivity.this,
									MapPageActivity.class);
							Bundle bundle = new Bundle();
							// Opens the map page in mode 2 with this POI, while a plain row tap
							// uses mode 3.
							bundle.putInt("MapActivity.mapmode", 2);
							bundle.putString("MapActivity.title", "我的收藏");
							bundle.putSerializable("MapActivity.poi",
									pList.get(position));
							intent.putExtras(bundle);
							startActivity(intent);
						}
			});
			
			// With a non-blank custom address, rows whose custom name contains "我的位置" use the
			// address as the title; the address line is shown either way. Without one, the address
			// line is hidden.
			if (itemdata.custom_addr != null
					&& !itemdata.custom_addr.trim().equals("")) {
				if(itemdata.custom_name.contains("我的位置")){
					view_holder.mName.setText(itemdata.custom_addr);
				}else{
					view_holder.mName.setText(itemdata.mName);
				}
				view_holder.mAddr.setText(itemdata.custom_addr);
				view_holder.mAddr.setVisibility(View.VISIBLE);
			} else {
				view_holder.mName.setText(itemdata.mName);
				view_holder.mAddr.setText("");
				view_holder.mAddr.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Edit-mode rows with a check area and a rename button. The constructor allocates an all-false
	 * poi_rem of pList.size() entries and reverses poi_list in place.
	 */
	class POINewAdapter extends BaseAdapter {
		List<POI> pList;

		public POINewAdapter(Context context, List<POI> pList) {
			inflater = LayoutInflater.from(context);
			this.pList = pList;
			poi_rem = new boolean[pList.size()];
			Collections.reverse(poi_list);
		}
		
		@Override
		public int getCount() {
			return pList.size();
		}

		@Override
		public Object getItem(int position) {
			return pList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final POI updatePoi = pList.get(position);
			POIViewHolder view_holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.savepoi_listview_item,
						null);
				view_holder = new POIViewHolder();
				view_holder.position = position;
				view_holder.savepoi_xing = (ImageView) convertView
						.findViewById(R.id.savepoi_xing);
				view_holder.mName = (TextView) convertView
						.findViewById(R.id.mName);
				view_holder.mAddr = (TextView) convertView
						.findViewById(R.id.mAddr);
				view_holder.select_item = convertView
						.findViewById(R.id.check_select);
				view_holder.viewPoi = (ImageButton) convertView
						.findViewById(R.id.viewPoi);
				view_holder.viewPoi.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				view_holder.viewPoi.setImageResource(R.drawable.edit_button);
				view_holder.select_item.setVisibility(View.VISIBLE);
				convertView.setTag(view_holder);
			} else {
				view_holder = (POIViewHolder) convertView.getTag();
			}
			// The checkbox image is set from poi_rem on every bind, so recycled views show the
			// correct state for their new row.
			view_holder.savepoi_xing.setImageResource(poi_rem[position] ?R.drawable.check_box_on:R.drawable.check_box_no);
			Log.d("TEST", "flag="+FLAG+"position="+position+" : "+poi_rem[position]);
			final POIViewHolder holder = view_holder;
			// Toggles the flag, count and checkbox image directly, without notifying the adapter,
			// then refreshes both bottom buttons.
			view_holder.select_item.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(poi_rem[position] == true){
						holder.savepoi_xing.setImageResource(R.drawable.check_box_no);
						poi_rem[position] = false;
						count--;
						Log.d("count=","press"+count);
					}else{
						holder.savepoi_xing.setImageResource(R.drawable.check_box_on);
						poi_rem[position] = true;
						count++;
						Log.d("count=","press"+count);
					}
					setSelectButtonStatus();
					setDeleteButtonStatus();
					Log.d("TEST", "flag="+poi_rem[position]);
				}
			});

			view_holder.viewPoi.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Rename dialog, prefilled with the current name and with the cursor
							// at its end.
							final View poidialog = getLayoutInflater().inflate(R.layout.mydialog,null);
							poidialog.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
							final EditText ed = (EditText) poidialog.
									findViewById(R.id.editname);
							ed.setText(updatePoi.mName);
							ed.setSelection(updatePoi.mName.length());
							final CustomSimpleDialog pooup2 = CmccDialogBuilder.buildDialog(FavoritesActivity.this);
							pooup2.setView(poidialog);
							pooup2.setTitle(R.string.fix_name);
							pooup2.setCancelText(com.valvatec.explain.R.string.cancel);
							pooup2.setSureText(R.string.sure);
							pooup2.setCancelBtnOnclickListenner(new DialogInterface.OnClickListener(){
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
							pooup2.setSureBtnOnclickListenner(new DialogInterface.OnClickListener(){
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// The trimmed text is validated, while the untrimmed text is
									// compared with the current name and stored.
									String editname = ed.getText().toString()
											.trim();
									String oldname = ed.getText().toString();
									// Checks run in order: empty after trimming, illegal
									// characters, unchanged name (closes silently), then a name
									// already in the store. Only the final branch saves anything.
									if (TextUtils.isEmpty(editname)) {
										Toast.makeText(
												FavoritesActivity.this.getApplicationContext(),
												"请输入名称！",Toast.LENGTH_SHORT).show();
									} else if (IllegalStringUtil.IllegalString(editname)) {
										Toast.makeText(
												FavoritesActivity.this.getApplicationContext(),
												"名称含有非法字符", Toast.LENGTH_SHORT)
												.show();
									} else if (updatePoi.mName.equals(oldname)) {
										dialog.dismiss();
									} else if (faHelper.hasSameName(editname)) {
										Toast.makeText(
												FavoritesActivity.this.getApplicationContext(),
												"已有相同名称的地点，请重新输入",Toast.LENGTH_SHORT).show();
									} else {
										if (updatePoi.custom_addr!=null&&!updatePoi.custom_addr.equals("")) {
											holder.mName.setText(ed.getText().toString());
										} else {
											holder.mName.setText(ed.getText().toString());
										}
										// The helper gets the POI while it still has its old name,
										// plus the new text. Only on success does the in-memory
										// POI take the new name and the whole favourites list get
										// uploaded.
										boolean isSaved = faHelper.update(updatePoi,oldname);
										logger.debug(" name: "+ updatePoi.mName);
										logger.debug(" customname: "+updatePoi.custom_name);
										if (isSaved) {
											updatePoi.mName = oldname;
											Toast.makeText(
													FavoritesActivity.this.getApplicationContext(),
													"名称修改成功!",Toast.LENGTH_SHORT).show();
											try {
												if(mDaFavorBuilder == null){
													mDaFavorBuilder = new FavoriteAddBuilder(context);
												}
												// Sent without a listener, so the upload result is
												// not observed.
												mDaFavorBuilder.setFavoribeanList(faHelper.getAllData()).build().request();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
										// Dismissed whether or not the update succeeded.
										dialog.dismiss();
									}
								}
							});
							pooup2.show();
						}
					});
			if (updatePoi.custom_addr != null&& 
					!updatePoi.custom_addr.trim().equals("")) {
				if (updatePoi.custom_name.contains("我的位置")) {
					view_holder.mName.setText(updatePoi.custom_addr);
				} else {
					view_holder.mName.setText(updatePoi.mName);
				}
				view_holder.mAddr.setText(updatePoi.custom_addr);
				view_holder.mAddr.setVisibility(View.VISIBLE);
			} else {
				view_holder.mAddr.setText("");
				view_holder.mName.setText(updatePoi.mName);
				view_holder.mAddr.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	/**
	 * Saved-route rows. route_type 0 and 2 use the bus icon and 1 the other icon. Other values
	 * leave the image as it was, so a recycled view keeps its previous icon.
	 */
	class FavoritesRouteItemAdapter extends BaseAdapter {
		List<RouteItem> list_;

		public FavoritesRouteItemAdapter(Context context, List<RouteItem> list_) {
			inflater = LayoutInflater.from(context);
			this.list_ = list_;
		}

		@Override
		public int getCount() {
			return list_.size();
		}

		@Override
		public Object getItem(int position) {
			return list_.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RouteItem item_data = list_.get(position);
			RouteViewHolder view_holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.save_route_listview_item, null);
				view_holder = new RouteViewHolder();
				view_holder.position = position;
				view_holder.head_img = (ImageView) convertView.findViewById(R.id.favorites_route_item_head_img);
				view_holder.name_txt = (TextView) convertView.findViewById(R.id.favorites_route_item_name);
				view_holder.addr_txt = (TextView) convertView.findViewById(R.id.favorites_route_item_addr);
				view_holder.item_data = item_data;
				convertView.setTag(view_holder);
			} else {
				view_holder = (RouteViewHolder) convertView.getTag();
			}
			// Refreshed on every bind because onRouteItemClick reads the route from this tag, not
			// from the list position.
			view_holder.position = position;
			view_holder.item_data = item_data;
			if (item_data.route_type == 0) {
				view_holder.head_img

						.setImageResource(R.drawable.v2_icon_newbus);
			} 
			else if (item_data.route_type == 2) {
				view_holder.head_img.setImageResource(R.drawable.v2_icon_newbus);
			} else if (item_data.route_type == 1) {
				view_holder.head_img.setImageResource(R.drawable.v2_icon_tax);
			}
			String item_name = item_data.route_name;
			view_holder.name_txt.setText(item_name);
			return convertView;
		}
	}

	/**
	 * Row tag for route rows, carrying the views plus the route and position that a click needs.
	 */
	class RouteViewHolder {
		public ImageView head_img = null;
		public TextView name_txt = null;
		public TextView addr_txt = null;
		public int position = 0;
		public RouteItem item_data = null;

		private RouteViewHolder() {
		}
	}

	/**
	 * Row tag shared by both POI adapters. select_item is only looked up by POINewAdapter, so it
	 * stays null in browse rows.
	 */
	class POIViewHolder {
		ImageView savepoi_xing;
		TextView mName;
		TextView mAddr;
		ImageButton viewPoi;
		int position;
		View select_item;

		private POIViewHolder() {
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The bundle is built before the mode checks; only the picker branch sends it back.
			POI poi = poi_list.get(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("POI", poi);
			intent.putExtras(bundle);
			// Opened to pick a place (categories 65 to 67), the tapped POI goes back to the caller.
			// Otherwise POI taps open details only in browse mode; in edit mode the row's check
			// area handles taps.
			if (mEventCategory > 64 && cur_data_type == POI_DATA) {
				setResult(RESULT_OK, intent);
				finish();
			} else if ((cur_data_type == POI_DATA)&&(titlebar.getRightBtnVisibility()==View.VISIBLE)) {

				onPOIItemClick(view, position);
			} else if (cur_data_type == ROUTE_DATA) {
				onRouteItemClick(view);
			}
		}
	};
	
	/**
	 * Adjusts one row and the title bar for the current mode. Picker categories hide the map
	 * button, the divider and the edit button. Otherwise, unless the "isBack" extra is true, the
	 * map button is shown and the edit button is restored only when it is INVISIBLE.
	 */
	void CheckViewState(View parentView){
		if (parentView == null)
			return;
		switch(mEventCategory){
			case 65:
			case 66:
			case 67:
				parentView.findViewById(R.id.viewPoi).setVisibility(View.INVISIBLE);
				parentView.findViewById(R.id.vertical_line).setVisibility(View.INVISIBLE);
				if(titlebar.getRightBtnVisibility()==View.VISIBLE){
					titlebar.setRightBtnVisibility(View.INVISIBLE);
				}
				break;
			default:
				if(this.getIntent().getBooleanExtra("isBack", false)==false){
					parentView.findViewById(R.id.viewPoi).setVisibility(View.VISIBLE);
					// Edit mode hides the button with GONE, so this does not bring it back while
					// editing; only INVISIBLE, as set in picker mode or onResume, is undone.
					if(titlebar.getRightBtnVisibility()==View.INVISIBLE){
						titlebar.setRightBtnVisibility(View.VISIBLE);
					}
				}
				


		}
	}
	
	 /**
	  * Does nothing when the row carries no holder. Otherwise it logs button 1 with the item's
	  * position, name and id, then opens the map page in mode 3, titled with the POI name.
	  */
	 void onPOIItemClick(View view, int position) {
		final POIViewHolder view_holder = (POIViewHolder) view.getTag();
		if (view_holder == null)
			return;
		POI poi = poi_list.get(position);
		LogBody body = new LogBody();
		body.setPage(PAGE_ID);
		body.setBtn(1);
		body.setAction((byte) 1);
		body.setX(MapStatic.centerPt.x);
		body.setY(MapStatic.centerPt.y);
		// If building the JSON fails, the trace is printed and the log entry is still recorded
		// without a parameter.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ItemId", position);
			jsonObject.put("ItemName", poi.getmName());
			jsonObject.put("PoiId", poi.mId);
			jsonObject.put("Action", "poi详情");
			body.setParam(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogRecorder.getInstance().addLog(body);
		Intent intent = new Intent(FavoritesActivity.this,
				MapPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MapActivity.title", poi.getmName());
		bundle.putSerializable("MapActivity.poi", poi);
		bundle.putSerializable("MapActivity.mapmode", 3);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * Works from the route stored in the row tag. Type 2 opens the bus result screen and type 1
	 * issues a drive request; type 0 does nothing here. Both handled types first write the
	 * endpoints into shared MapStatic state.
	 */
	void onRouteItemClick(View view) {
		final RouteViewHolder view_holder = (RouteViewHolder) view.getTag();
		if (view_holder == null)
			return;
		RouteItem item = view_holder.item_data;
		if (item == null)
			return;
		if (item.route_type == 2) {
			MapStatic.fromCityCode = item.from_poi.mCityCode;
			MapStatic.toCityCode = item.to_poi.mCityCode;
			mapStatic.setFromPoint(item.from_poi);
			mapStatic.setToPoint(item.to_poi);
			Intent intent = new Intent(FavoritesActivity.this,
					BusFromToResultFragment.class);
			intent.putExtra("is_from_favorites", true);
			intent.putExtra("startX", item.start_x);
			intent.putExtra("startY", item.start_y);
			intent.putExtra("endX", item.end_x);
			intent.putExtra("endY", item.end_y);
			intent.putExtra("item_index", view_holder.position);
			startExistingActivity(intent);
			} else if (item.route_type == 1) {
				MapStatic.fromCityCode = item.from_poi.mCityCode;
				MapStatic.toCityCode = item.to_poi.mCityCode;
				mapStatic.setFromPoint(item.from_poi);
				mapStatic.setToPoint(item.to_poi);
				MapStatic.fromPt = new GeoPoint(item.from_poi.getPoint().x,item.from_poi.getPoint().y);
				MapStatic.toPt = new GeoPoint(item.to_poi.getPoint().x,item.to_poi.getPoint().y);
				MapStatic.method = item.method;
				// Pixel coordinates are converted at zoom level 20, and the result's y is passed
				// first and x second to LatLng.
				CDPoint start_point=VirtualEarthProjection.PixelsToLatLong(item.from_poi.getX(), item.from_poi.getY(), 20);
				LatLng startPoint=new LatLng(start_point.y, start_point.x);
				CDPoint end_point=VirtualEarthProjection.PixelsToLatLong(item.to_poi.getX(), item.to_poi.getY(), 20);
				LatLng endPoint=new LatLng(end_point.y, end_point.x);
				DriveRouteRequestLayout _requestLayout=new DriveRouteRequestLayout(this,null);
				_requestLayout.request(item.from_poi
						.getmName(), startPoint, item.to_poi.getmName(),endPoint);
		}
	}

	/**
	 * Handles START_SYNC. After moving the user's public data, it hands both entries of the user
	 * info and syncHandler to the sync recorder, which can report back through that handler.
	 */
	void startSync() {
		String[] user_data = DataBaseCookiHelper
				.getCurUserInfo(FavoritesActivity.this);
		if (user_data != null) {
			BaseFavoritesCooki.movePublicData(this, user_data[0]);
			DataSyncRecoder recoder = DataBaseCookiHelper
					.getSyncRecoderInstance(this, user_data[0]);
			if (recoder != null) {
				recoder.startUpLoadSync(user_data[0], user_data[1], syncHandler);
			}
		}
	}
	void restartLogin(){
	}
	/**
	 * Handles FINISH_SYNC by showing the success message and rebuilding the current list.
	 */
	void finishSync(){
		DialogUtil.resultError(this, "同步成功!");
		setData(cur_data_type);
	}
	/**
	 * Message codes this class does not handle go to ModuleHandler's own handling.
	 */
	private void InitHandler() {
		syncHandler = new ModuleHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case START_SYNC: {
					startSync();
				}break;
				case FINISH_SYNC: {
					finishSync();
				}break;
				case RESTART_LOGION: {
					restartLogin();
				}break;
				default:
					super.handleMessage(msg);
					if (isHandled())
						return;
				}
			}
		};
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login that returns result code 1 posts START_SYNC to the handler rather than calling
		// startSync directly.
		if (requestCode == TOLOGIN && resultCode == 1) {
			Message msg = syncHandler.obtainMessage(START_SYNC);
			syncHandler.sendMessage(msg);
		}
	}
	/**
	 * Menu group 0 belongs to favourite places and group 1 to routes. When the current list is
	 * empty and the other is not, both groups are hidden; when both are empty, the menu is left as
	 * it is.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (cur_data_type == POI_DATA) {
			if (poi_list == null || poi_list.size() == 0) {
				if (route_list != null && route_list.size() > 0) {
					menu.setGroupVisible(0, false);
					menu.setGroupVisible(1, false);
				}
			} else {
				menu.setGroupVisible(0, true);
				menu.setGroupVisible(1, false);
			}
		} else if (cur_data_type == ROUTE_DATA) {
			if (route_list == null || route_list.size() == 0) {
				if (poi_list != null && poi_list.size() > 0) {
					menu.setGroupVisible(0, false);
					menu.setGroupVisible(1, false);
				}
			} else {
				menu.setGroupVisible(0, false);
				menu.setGroupVisible(1, true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Logs button 3 and asks for confirmation; cancel has no listener. On confirm, checked beans
	 * are deleted locally and, when logged in, the deletion is sent to the server with its result
	 * ignored. The edit list is then rebuilt.
	 */
	public void deletSelectPOI(final List<POI> poilist) {
		LogBody body = new LogBody();
		body.setPage(PAGE_ID);
		body.setBtn(3);
		body.setAction((byte)1);
		body.setX(MapStatic.centerPt.x);
		body.setY(MapStatic.centerPt.y);
		body.setParam("");
		LogRecorder.getInstance().addLog(body);
		
		CmccDialogBuilder.buildCommonDialog(context,R.string.tel_title, 
				R.string.delete_select_favor, R.string.cancle,
				R.string.sure, 
				null, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface p, int arg1) {
						p.dismiss();
						List<FavoriteBean> listBean = faHelper.getAllData();
						// Reversed the same way the adapters reverse poi_list, so index i is meant
						// to pick the bean behind displayed row i.
						Collections.reverse(listBean);
						for (i = 0; i < poilist.size(); i++) {
							if (poi_rem[i] == true) {
								count--;
								faHelper.delete(listBean.get(i));
							}
						}
						if (LoginManager.instance().checkLogIn()) {
							// The server request gets the pre-delete bean list and poi_rem with
							// its old flags. setNewData must stay after this call because it
							// replaces poi_rem with a fresh array.
							FavoriteDelBuilder favoriDel = new FavoriteDelBuilder(
									FavoritesActivity.this.context)
									.setBooleanArray(poi_rem)
									.setFavoribeanList(listBean)
									.setListPoi(poilist);
							favoriDel.onData();
							favoriDel.build().request(new HttpTaskAp.ApListener<String>() {
								@Override
								public void onStart() {
								}
								@Override
								public void onFinished(
										HttpResponseAp<String> response) {

								}
								@Override
								public void onError(Exception ex,int errorCode) {

								}
								@Override
								public void onEnd() {

								}

							});
						}
						
						setNewData(POI_DATA);
						setDeleteButtonStatus();
						setSelectButtonStatus();
					}
				}).show();

	}

	/**
	 * Decides by cur_data_type, not by its argument. It keeps the old list if the helper returns
	 * null and falls back to an empty list, so the new adapter never gets null.
	 */
	protected void setNewData(int poi_data) {   
		list_view.setAdapter(null);
		if (cur_data_type == POI_DATA) {
			if(faHelper.getBeanToPoi()!=null){
				poi_list = faHelper.getBeanToPoi();
			}
			if(poi_list == null){
				poi_list = new ArrayList<POI>();
			}
		}
		poiMyAdapter =	new POINewAdapter(FavoritesActivity.this, poi_list);
		list_view.setAdapter(poiMyAdapter);
	}

	/**
	 * delete_select_btn is only set by refreshFavorData, so this must not run before edit mode has
	 * been entered once.
	 */
	private void setDeleteButtonStatus() {
		if (count == 0) {
			delete_select_btn.setEnabled(false);
		} else {
			delete_select_btn.setEnabled(true);
		}
	}

	/**
	 * With 3 rows and count 3, the label becomes "取消全选" and test becomes 1. When the list is
	 * empty, edit mode is left: the edit button is shown but disabled and greyed, and the bottom
	 * bar is hidden.
	 */
	private void setSelectButtonStatus() {
		if (count == poi_list.size() && poi_list.size()!=0) {
			select_all_btn.setText("取消全选");
			test = 1;
		} else {
		
			if(poi_list.size()==0){
				titlebar.setRightBtnVisibility(View.VISIBLE);
				titlebar.setRightBtnEnable(false);
				titlebar.setRightBtnTextColor(context.getResources().getColor(R.color.poi_name_I));
				View child = findViewById(R.id.bottmbutton_layout);
				mFavoritesAll.setVisibility(View.INVISIBLE);
				child.setVisibility(View.INVISIBLE);
				
			}
			select_all_btn.setText("全选");
			test = 0;
		}
	}
	/**
	 * The "syncing" toast appears only for a logged-in user.
	 */
	private void makeProgress(){
		if(LoginManager.instance().checkLogIn()){
			Toast.makeText(this
					.getApplicationContext(),"正在同步",
					Toast.LENGTH_SHORT).show();
		}
	
	}
	
	private void startAsync() {
		sync =true;
		makeProgress();
		// A download starts from index 0.
		startReAsync((short) 0);
	}
	

	/**
	 * Asks for 10 entries starting at index. On a "success" status every returned bean is saved
	 * locally, then both adapters are rebuilt, which resets the edit selection.
	 */
	private void startReAsync(final short index) {
		FavoriteQueryRequester.FavorQueryRequestParam param = new FavoriteQueryRequester.FavorQueryRequestParam();
		param.index = index;
		param.num = 10;
		mDaFvorQuery = new FavoriteQueryRequester(context, param);
		mDaFvorQuery.request(new HttpTaskAp.ApListener<List<FavoriteBean>>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinished(HttpResponseAp<List<FavoriteBean>> response) {
				// Any other status leaves the list unchanged without a message.
				if(response.getStatus().equals("success")){
					for (FavoriteBean bean : response.getInput()) {
						faHelper.save(bean);
					}
					poi_list = faHelper.getBeanToPoi();
					poiMyAdapter = new POINewAdapter(
							FavoritesActivity.this
						.getApplicationContext(), poi_list);
					setData(cur_data_type);
					Toast.makeText(FavoritesActivity.this, "同步成功", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onError(Exception ex, int errorCode) {
				Toast.makeText(FavoritesActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onEnd() {
			}

		});
	}

	/**
	 * Aborting first means at most one upload from this screen is running when check starts a new
	 * one.
	 */
	private void startAsyncAdd(){
		syncAdd = true;
		if (mDaFavorUpload != null) {
			mDaFavorUpload.abort();
		}
		check();
	}
	/**
	 * Runs on the UI thread. A non-empty poi_list uploads the entire local favourites; an empty
	 * one records success and saves the toast text for getToast.
	 */
	private void check(){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				makeProgress();
				if(poi_list.size()>0){
					mDaFavorBuilder = new FavoriteAddBuilder(context);
					mDaFavorUpload = mDaFavorBuilder.setFavoribeanList(faHelper.getAllData()).build();
					mDaFavorUpload.request(new HttpTaskAp.ApListener<String>(){
						@Override
						public void onStart() {}
						@Override
						public void onFinished(
								HttpResponseAp<String> response) {
							// A null response or status shows no toast.
							if(response!=null && response.getStatus()!=null){
								if(response.getStatus().equals("success")){
									Toast.makeText(FavoritesActivity.this, "同步成功", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(FavoritesActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
								}
							}
							logger.debug("onFinished:"+System.currentTimeMillis()+"ms");
						}
						@Override
						public void onError(Exception e, int errorCode) {
							Toast.makeText(FavoritesActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onEnd() {
						}
					});
				}else{
					CharSequence cs = getString(R.string.sync_ok);
					Toast.makeText(FavoritesActivity.this,cs , Toast.LENGTH_SHORT).show();
					mDaFavorUpload = null;
					IsSyncSuc = true;
					toast_success = cs.toString();
				}
			}
		
		});
	
	}
	/**
	 * True once either the download or the upload path has been started.
	 */
	public boolean isSync(){
		return sync||syncAdd;
	}
	/**
	 * Null until check has found nothing to upload.
	 */
	public String getToast() {
		return toast_success;
	}
}
