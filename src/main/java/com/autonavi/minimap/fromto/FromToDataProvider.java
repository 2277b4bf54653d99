/*
 * Holds the start and end of a route query and resolves each one into a point before route
 * planning. The activity constructors capture the host and build two ModuleHandlers. handleIntent,
 * handleActivityResult and the home, company and history setters fill a POI, a display string and
 * a have-coordinate flag for each end. startFromNetWork searches the start keyword when the start
 * has no point. The start handler then lets the user pick, chains into startToNetWork, or calls
 * searchCarBus; the end handler does the same and ends in searchCarBus. Much of the state is also
 * read from or written to MapStatic and BaseActivity statics.
 */
package com.autonavi.minimap.fromto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.jalnovio.dialog.StartStopPageDialog;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.TransferActivity;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.intent.IntentUtil;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.BusRouteModule;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.DialogUtil;
import com.autonavi.minimap.util.IllegalStringUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 起终点的自动搜索 */
public class FromToDataProvider {

	private Runnable mCompassRunnable;
	/**
	 * These two listeners are attached only to the start-point picker, and only when the search
	 * response reports a nonzero middle point; the end-point picker never receives them.
	 */
	private DialogInterface.OnDismissListener dialogdismissListener;
	private DialogInterface.OnShowListener dialogShowListener;
	private static final String LOG_TAG = FromToDataProvider.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);     
	
	/**
	 * Set by the FromToActivity constructor. The dialogs, toasts, preferences, edit texts and
	 * setting calls below all go through this field.
	 */
	FromToActivity from_to_activity;
	/**
	 * Set only by the BaseActivity constructor; startBusNetWork uses it to build the bus module
	 * and to take the route handler from it.
	 */
	BaseActivity base_activity;
	/** 起点搜索结果处理 */
	private ModuleHandler mSearchPosFromHandle;
	/** 终点搜索结果处理 */
	private ModuleHandler mSearchPosToHandle;

	/**
	 * Only one position search is kept: startSearchPosNetWork cancels the previous module before
	 * replacing it, and both 1002 cases cancel it after an error.
	 */
	SearchPositionModule mSearchPositionModule = null;
	NaviPlanControler mNavicontorler;
	/**
	 * Replaced on each startBusNetWork call after any earlier module is cancelled, so only the
	 * newest bus query reports to the route handler.
	 */
	BusRouteModule mbusRouteModule;
	/**
	 * Total result count from the last response, handed to the picker dialog together with the
	 * candidates.
	 */
	public int mItemTotal;
	//起点
	public POI mFromPOI = null;
	//终点
	public POI mToPOI = null;
	public String mFromString = "";
    public String mToString = "";
    /** 用于传递标注类型 */
	public int mPoiType = -1;
	/**
	 * Candidates from the latest keyword search. Both network starters clear it, dealWithData and
	 * handleLocate fill it, and the handlers move it into mFromElement or mToElement.
	 */
	public POI[] mPosElementBuf = null;
	
	/**
	 * Start candidates taken from a search. Once this is non-null, the start handler no longer
	 * takes candidates from the buffer.
	 */
	public POI[] mFromElement;
	public POI[] mToElement;
	
	/**
	 * Route type passed as the search type to startSearchPosNetWork and to startPlanSearch;
	 * searchCarBusEx resets it to 1.
	 */
	public int mFromToType = 1;
	/**
	 * Route mode index. It is mirrored into MapStatic.method and restored from the pathCalcType
	 * preference by resumeData.
	 */
	public int mModeListIndex = 0;
	public String fromName = "";
	public String toName = "";
	public BusPaths mBusPathsResults;
	public boolean isFromCityNameFromSave = false;
    public boolean isToCityNameFromSave = false;
    /**
     * True when the start POI already has a point, so no keyword search is needed for it. Every
     * path that assigns a resolved start sets this.
     */
    public boolean mFromHaveCordinate = false;
    public boolean mToHaveCordinate = false;
    /**
     * Names shown for the start choices; it holds a single entry when the start already has a
     * coordinate.
     */
    public String[] fromArrayList = null;
    public String[] toArrayList = null;
    /**
     * Both labels are read from MapStatic at construction. A display string equal to myPlace marks
     * an end that should follow the current GPS fix, and mapPlace names points picked on the map.
     */
    String myPlace = "";
	String mapPlace = "";

	public FromToDataProvider() {
	}

	public FromToDataProvider(FromToActivity from_to_activity) {
		this.from_to_activity = from_to_activity;
		myPlace = MapStatic.myPlace;
		mapPlace = MapStatic.mapPlace;
		// The planner receives the activity here; searchCarBus later calls it unless the activity
		// is in navigation mode.
		mNavicontorler = new NaviPlanControler(from_to_activity);
		// Builds both search handlers. Start and end keyword searches post their responses to
		// these handlers.
		initSearchPosToHandler(from_to_activity);
		logger.debug("FromToDataProvider:"+this+"FromToActivity:"+from_to_activity);
	}

	public FromToDataProvider(BaseActivity base_activity) {
		this.base_activity = base_activity;
		myPlace = MapStatic.myPlace;
		mapPlace = MapStatic.mapPlace;
		mNavicontorler = new NaviPlanControler(base_activity);
		initSearchPosToHandler(base_activity);
		logger.debug("FromToDataProvider:"+this+"BaseActivity:"+base_activity);
	}

	/**
	 * Makes the given POI the end, with a known coordinate. Unless its name is the my-place label,
	 * the start is replaced by a new POI at the latest GPS fix. When there is no fix, the start
	 * becomes an empty POI, and its old string and flag are left as they were.
	 */
	public void handleTypeOne(POI mToPOI) {
		// 获取终点数据
		this.mToPOI = mToPOI;
		mToString = mToPOI.getmName();
		mToHaveCordinate = true;

		if (!this.mToPOI.getmName().equals(myPlace)) {
			mFromPOI = new POI();
			if (GpsController.instance() != null
					&& GpsController.instance().getLocation() != null) {
				mFromPOI.setPoint(GpsController.instance().getLatestLocation());
				mFromPOI.setmName(myPlace, true);
				mFromString = mFromPOI.getmName();
				mFromHaveCordinate = true;
			}
		}
	
	}

	// 处理FromTo除history外的所有intent
	void handleIntent(Intent intent)
	{
        // The type is reset first so that a reused provider does not keep the type of an earlier
        // intent.
        Bundle bundle = intent.getExtras();
        mPoiType = -1;
        if (bundle != null)
        {
            mPoiType = bundle.getInt("PoiType", -1);
        }
        
        String action = intent.getAction();
        if (action != null)
        {
            // The two external actions override any PoiType extra. NAV supplies only a destination
            // (type 3) and NAVFT supplies both ends (type 4). Both clear the closed flag and mark
            // the launch as coming from an interface.
            if (action.equals("com.cmcc.cmnavi.action.NAV"))
            {
                // 中间类启动方式
                mPoiType = 3;
                BaseActivity.APPLICATION_CLOSED = false;
                BaseActivity.isFromInterface = true;
            }
            else if (action.equals("com.cmcc.cmnavi.action.NAVFT"))
            {
                // 中间类启动方式
                mPoiType = 4;
                BaseActivity.APPLICATION_CLOSED = false;
                BaseActivity.isFromInterface = true;
            }
        }
        // An intent that asks not to be pushed onto the stack and carries no type restores the
        // last saved query instead of reading extras; resumeData also refreshes the activity.
        boolean pushToStack = intent.getBooleanExtra("pushToStack", true);
        if (!pushToStack && mPoiType == -1)
        {
            // 恢复上次保存的数据
            resumeData();
            return;
        }
        if (bundle != null)
        {
            // Type 0 supplies only the start. If its name is the my-place label, its point is
            // replaced by the latest fix. The early return leaves the end untouched and skips the
            // fallback at the bottom.
            if (mPoiType == 0)
            {
                mFromPOI = (POI) bundle.getSerializable("Point");
                mFromString = mFromPOI.getmName();
                mFromHaveCordinate = true;

                if (mFromString != null 
                		&& mFromString.equals(myPlace) 
                		&& GpsController.instance() != null
                		&& GpsController.instance().getLocation() != null) {
                	mFromPOI.setPoint(GpsController.instance().getLatestLocation());
                }
                return;
            }
            else if (mPoiType == 1)
            {
                // 获取终点数据
                mToPOI = (POI) bundle.getSerializable("Point");
                mToString = mToPOI.getmName();
                mToHaveCordinate = true;
                
                // Same logic as handleTypeOne: a destination other than my place pulls the start
                // from GPS. The method returns before the fallback below.
                if (!mToPOI.getmName().equals(myPlace))
                {
                    mFromPOI = new POI();
                    if (GpsController.instance() != null
                            && GpsController.instance().getLocation() != null)
                    {
                        mFromPOI.setPoint(GpsController.instance().getLatestLocation());
                        mFromPOI.setmName(myPlace, true);
                        mFromString = mFromPOI.getmName();
                        mFromHaveCordinate = true;
                    }
                }
                return;
            }
            else if (mPoiType == 2)
            {
                // Type 2 carries both ends as integer points and names. The block applies only
                // when both names and dirflg are non-empty. A point is kept only when both of its
                // coordinates are positive; for example, StartPointX 0 leaves the start as a name
                // to be searched.
                int start_x = bundle.getInt("StartPointX");
                int start_y = bundle.getInt("StartPointY");
                int end_x = bundle.getInt("EndPointX");
                int end_y = bundle.getInt("EndPointY");
                String start_name = bundle.getString("StartName");
                String end_name = bundle.getString("EndName");
                String dirflg = bundle.getString("dirflg");
                
                if ((start_name != null && start_name.length() > 0)
                        && (end_name != null && end_name.length() > 0)
                        && (dirflg != null && dirflg.length() > 0))
                {
                    mFromPOI = new POI();
                    mFromPOI.custom_name = start_name;
                    mFromString = start_name;
                    if (start_x > 0 && start_y > 0) {
                    	mFromPOI.setPoint(start_x, start_y);
                    	mFromHaveCordinate = true;
                    }
                    mToPOI = new POI();
                    mToPOI.custom_name = end_name;
                    mToString = end_name;
                    if (end_x > 0 && end_y > 0) {
                    	 mToPOI.setPoint(end_x, end_y);
                        mToHaveCordinate = true;
                    }
                   
                }
            }
            
            else if (mPoiType == 3)
            {
                // Type 3 parses latitude, longitude and label strings into the end POI. Unlike
                // type 1, when there is no GPS fix the start is set to null with the my-place
                // string, so the fallback below recreates an empty start POI.
                Bundle data = intent.getExtras();
                
                String latitude = data.getString(TransferActivity.KEY_LATITUTDE);
                String longitude = data.getString(TransferActivity.KEY_LONGTITUDE);
                String mLable = data.getString(TransferActivity.KEY_LABEL);
                
                mToPOI = IntentUtil.paraseCmccPOI(latitude, longitude, mLable, false);
                mToString = mToPOI.getmName();
                mToHaveCordinate = true;
                
                if (!mToPOI.getmName().equals(myPlace))
                {
                    mFromPOI = new POI();
                    if (GpsController.instance() != null
                            && GpsController.instance().getLocation() != null)
                    {
                        mFromPOI.setPoint(GpsController.instance().getLatestLocation());
                        mFromPOI.setmName(myPlace, true);
                        mFromString = mFromPOI.getmName();
                        mFromHaveCordinate = true;

                        
                    } else
                    {
                        mFromPOI = null;
                        mFromHaveCordinate = false;
                        mFromString = myPlace;
                    }
                }
                
            }
            
            else if (mPoiType == 4)
            {
                // Type 4 parses both ends the same way and marks both ends as having coordinates.
                Bundle data = intent.getExtras();
                
                String toLatitude = data.getString(TransferActivity.KEY_LATITUTDE);
                String toLongitude = data.getString(TransferActivity.KEY_LONGTITUDE);
                String toLable = data.getString(TransferActivity.KEY_LABEL);
                String fromLatitude = data.getString(TransferActivity.KEY_FLATITUTDE);
                String fromLongitude = data.getString(TransferActivity.KEY_FLONGTITUDE);
                String fromLabel = data.getString(TransferActivity.KEY_FLABEL);
                
                POI end = IntentUtil.paraseCmccPOI(toLatitude, toLongitude, toLable, false);
                POI start = IntentUtil.paraseCmccPOI(fromLatitude, fromLongitude, fromLabel, false);
                
                mToPOI = end;
                mToString = mToPOI.getmName();
                
                mFromPOI = start;
                mFromString = mFromPOI.getmName();
                
                mFromHaveCordinate = true;
                mToHaveCordinate = true;
                
            }
            
            
        }
		// Reached for types 2, 3 and 4, for unknown types, or when there are no extras. A missing
		// start becomes a POI at the GPS fix when a fix exists. A missing end becomes an empty
		// POI, but only when the start was also missing.
		if (mFromPOI == null)
		{
			mFromPOI = new POI();
            if (GpsController.instance() != null
                    && GpsController.instance().getLocation() != null)
            {
                mFromPOI.setPoint(GpsController.instance().getLatestLocation());
                mFromPOI.setmName(myPlace, true);
                mFromString = mFromPOI.getmName();
                mFromHaveCordinate = true;
            }
            if (mToPOI == null)
            {
            	mToPOI = new POI();
            }
		}
	
	}

	/**
	 * Rebinds a my-place start to the latest fix just before use. It returns false, with an
	 * optional toast, only when the start string is the my-place label and no location or fix is
	 * available. Any other start string returns true and is left untouched.
	 */
	public boolean refreshMyPlace(boolean showTips)
	{
		boolean ret = true;
		if (mFromString != null && mFromString.equals(myPlace))
		{
			if (GpsController.instance() != null
					&& GpsController.instance().getLocation() != null) {
				GeoPoint gp = GpsController.instance().getLatestLocation();
				if (gp != null) {
					if (mFromPOI == null) {
						mFromPOI = new POI();
					}
					mFromPOI.setPoint(gp);
					mFromPOI.setmName("我的位置", true);
					mFromHaveCordinate = true;
				} else {
					if (showTips) {
						Toast.makeText(from_to_activity, "正在定位，请稍后再试", Toast.LENGTH_LONG)
								.show();
					}
					ret = false;
				}
			} else {
				if (showTips) {
					Toast.makeText(from_to_activity, "正在定位，请稍后再试", Toast.LENGTH_LONG)
							.show();
				}
				ret = false;
			}

		}
		return ret;
	}
	
	/**
	 * Same check for the end. Here the toast is shown on every failure, with no option to suppress
	 * it.
	 */
	public boolean refreshToMyPlace()
	{
		boolean ret = true;
		if (mToString != null && mToString.equals(myPlace))
		{
			if (GpsController.instance() != null
					&& GpsController.instance().getLocation() != null) {
				GeoPoint gp = GpsController.instance().getLatestLocation();
				if (gp != null) {
					if (mToPOI == null) {
						mToPOI = new POI();
					}
					mToPOI.setPoint(gp);
					mToPOI.setmName("我的位置", true);
					mToHaveCordinate = true;
				} else {
					Toast.makeText(from_to_activity, "正在定位，请稍后再试", Toast.LENGTH_LONG)
							.show();
					ret = false;
				}
			} else {
				Toast.makeText(from_to_activity, "正在定位，请稍后再试", Toast.LENGTH_LONG)
						.show();
				ret = false;
			}

		}
		return ret;
	}
	
	
	/**
	 * Restores the last query from shared MapStatic state, which is written for example by
	 * startBusNetWork and searchCarBusEx, plus the saved route mode. Both ends are treated as
	 * having coordinates, and then the activity redraws.
	 */
	private void resumeData()
	{
		SharedPreferences sp = from_to_activity.getSharedPreferences("SharedPreferences",
							Activity.MODE_PRIVATE);
		MapStatic.method = sp.getInt("pathCalcType", 0);
		mModeListIndex = MapStatic.method;
		mFromPOI = BaseActivity.mapStatic.getFromPoint();
		mToPOI = BaseActivity.mapStatic.getToPoint();
		mFromString = MapStatic.fromName;
		mToString = MapStatic.toName;
        mFromHaveCordinate = true;
        mToHaveCordinate = true;
		from_to_activity.setData();
	}

	
	/**
	 * Codes 0 and 1 return a point picked on the map for the start and the end, and rename it to
	 * the map-place label. Codes 2 and 3 return a chosen POI; its custom name, when set, is
	 * preferred as the display string. A result other than RESULT_OK changes nothing.
	 */
	void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0)
		{ // from 地图
			if (resultCode == Activity.RESULT_OK)
			{
				mFromPOI = (POI) data.getSerializableExtra("POI");
	            mFromPOI.setmName(mapPlace, true);
				mFromString = mFromPOI.getmName();
		        mFromHaveCordinate = true;
			}
		} else if (requestCode == 1)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				mToPOI = (POI) data.getSerializableExtra("POI");
	            mToPOI.setmName(mapPlace, true);
				mToString = mToPOI.getmName();
		        mToHaveCordinate = true;

			}
		} else if (requestCode == 2)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				mFromPOI = (POI) data.getSerializableExtra("POI");
				mFromString = mFromPOI.getmName();
				if (!TextUtils.isEmpty(mFromPOI.custom_name))
				{
				    mFromString = mFromPOI.custom_name;
				}
				else
				{
				    mFromString = mFromPOI.getmName();
				}
				from_to_activity.setting(mFromPOI, mToPOI);
		        mFromHaveCordinate = true;

			}

		} else if (requestCode == 3)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				mToPOI = (POI) data.getSerializableExtra("POI");
				if (!TextUtils.isEmpty(mToPOI.custom_name))
                {
				    mToString = mToPOI.custom_name;
                }
                else
                {
                    mToString = mToPOI.getmName();
                }
				from_to_activity.setting(mFromPOI, mToPOI);	
				mToHaveCordinate = true;
			}

		} else if (requestCode == BaseActivity.EVENT_SAVEMYHOME
				|| requestCode == BaseActivity.EVENT_SAVEMYCOMPANY)
		{
			// 从收藏夹选的家或公司：存下，再像已设的家、公司一样填入打开的起点或终点
			if (resultCode == Activity.RESULT_OK)
			{
				POI poi = (POI) data.getSerializableExtra("POI");
				// Saving happens first because setHomePoiToStart and setCompanyPoiToStart read the
				// home or company back through getMyHome or getMyCompany.
				if (requestCode == BaseActivity.EVENT_SAVEMYHOME) {
					BaseActivity.SetMyHome(from_to_activity, poi);
					setHomePoiToStart();
				} else {
					BaseActivity.SetMyCompany(from_to_activity, poi);
					setCompanyPoiToStart();
				}
			}
		}
	}
	
	/** 处理联网搜索点 */
	public void startFromNetWork() {
		// The edit text takes precedence over the stored string, so any typed changes are what
		// gets searched.
		if (from_to_activity != null && from_to_activity.mFromPosET != null) {
			mFromString = from_to_activity.mFromPosET.getText().toString();
		}
		// Clearing the buffer keeps results of an earlier search from being taken as this search's
		// candidates.
		mPosElementBuf = null;
		// Only a start without a coordinate is searched. Otherwise the start is ready, and route
		// planning begins directly.
		if (!mFromHaveCordinate) {
		    startSearchPosNetWork(from_to_activity, mFromString, 1, mSearchPosFromHandle, mFromToType);
		} else {
			searchCarBus();
		}
	}

	/**
	 * Unlike startFromNetWork, nothing else happens when the end already has a coordinate; the
	 * handlers call searchCarBus themselves in that case.
	 */
	public void startToNetWork() {
		if (from_to_activity != null && from_to_activity.mToPosET != null) {
			mToString = from_to_activity.mToPosET.getText().toString();
		}
		mPosElementBuf = null;
		if (!mToHaveCordinate) {
			startSearchPosNetWork(from_to_activity, mToString, 1,
					mSearchPosToHandle, mFromToType);
		}
	}

    
	/** 关键字搜索 */
	void startSearchPosNetWork(Context context, String desc, int type,
			        ModuleHandler handler, int dataType) {
		// The search is centred on the saved map center and also carries the device position from
		// the activity. Results go to the given handler, ten per page, with dataType as the search
		// type.
		GeoPoint centerPt = getMapCenter();

		// Cancelling first keeps an earlier, slower search from delivering its results after the
		// new search has been issued.
		if (null != mSearchPositionModule) {
			mSearchPositionModule.cancelNetwork();
		}
		mSearchPositionModule = new SearchPositionModule(context, desc,
			    null, null, MapStatic.cityCode, MapStatic.sAdCode, 
				centerPt.x, centerPt.y, from_to_activity.getMyGeoPoint().x, from_to_activity.getMyGeoPoint().y, 0, type);
		mSearchPositionModule.setHandler(handler);
		mSearchPositionModule.setNumPerPage(10);
		mSearchPositionModule.setSearchType(dataType);
		mSearchPositionModule.startAssQuestTask(null);
	}

    /**
     * Only pathType 1 starts a query. The current ends, names and mode are first published to
     * MapStatic so resumeData can restore them. A new bus module then posts its results to the
     * base activity's route handler.
     */
    public void startBusNetWork(int pathType)
    {
        switch (pathType)
        {
        case 1:
            if (mbusRouteModule != null) {
				mbusRouteModule.cancelNetwork();
			}
            MapStatic.fromPt = this.mFromPOI.getPoint();
            MapStatic.toPt = this.mToPOI.getPoint();
            MapStatic.method = this.mModeListIndex;
            BaseActivity.mapStatic.setFromPoint(this.mFromPOI);
            BaseActivity.mapStatic.setToPoint(this.mToPOI);
            MapStatic.fromName = this.mFromString;
            MapStatic.toName = this.mToString;
            mbusRouteModule = new BusRouteModule(base_activity,
        		 	MapStatic.fromPt,
        		 	MapStatic.toPt,
        		 	MapStatic.method);
			mbusRouteModule.setHandler(base_activity.mHandlerBusRoute);
			mbusRouteModule.startQuestTask();
            break;
        default:
            break;
        }
        
    }

	
	/**
	 * Lists the word suggestions. With isMix, the last row is the user's own text; picking it
	 * re-posts the response as message 1001 with its suggestions cleared, so the handler takes the
	 * plain-results path. Any other row replaces the edit text and commits the form.
	 */
	private void showSelectSuggestionDialogEx(final String[] suggestions,
			String title, int selectItemId, final Handler handler,
			final AssPositionSearchResponsor responsor, final TextView edit,
			final boolean isMix) {
		CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
				1, from_to_activity);
		dialog.setTitle(title);
		dialog.setItems(suggestions, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				if (isMix && which == suggestions.length - 1) {
					Message message = handler.obtainMessage();
					message.what = 1001;
					responsor.clearWordSuggestions();
					message.obj = responsor;
					message.sendToTarget();
				} else {
					// self_call is true only while the text is being set from here, around the
					// setText call.
					from_to_activity.self_call = true;
				    edit.setText(suggestions[which]);
					from_to_activity.self_call = false;
					from_to_activity.commit();
				}
			}
		});

		from_to_activity.showDialog(dialog);
	}

	/**
	 * Runs before the suggestion checks, so the buffer is already set when errorCorrection decides
	 * whether to add the typed text as a mixed option.
	 */
	void dealWithData(final AssPositionSearchResponsor responsor) {
		mItemTotal = responsor.getPoiTotalSize();
		mPosElementBuf = responsor.getPoiResults();
	}

	/** 处理搜索结果中的模糊查询 */
	public boolean errorCorrection(final AssPositionSearchResponsor responsor,
			TextView textView, Handler handler) {
		// Returns true only when the response has at least one word suggestion and the dialog is
		// shown; the handler then stops. If POI results also exist, the typed text becomes the
		// last choice. For example, suggestions [A, B] with results give the rows [A, B, typed].
		boolean ret = false;
		ArrayList<String> finSuggestion = new ArrayList<String>();
		String[] words = responsor.getWordSuggest();

		if (words != null) {
			for (String str : words) {
				finSuggestion.add(str);
			}

			if (words != null && words.length > 0) {
				boolean bMix = false;
				if (mPosElementBuf != null) {
					finSuggestion.add(textView.getText().toString());
					bMix = true;
				}

				showSelectSuggestionDialogEx(finSuggestion
						.toArray(new String[0]),
						from_to_activity.getString(
								R.string.is_find).toString(), 0, handler,
						responsor, textView, bMix);
				ret = true;
			}
		}
		return ret;
	}

	/** 处理全国城市建议 */
	public boolean handleCitySuggest(final AssPositionSearchResponsor responsor,
			Handler handler, boolean isStartMsg) {
		// Returns true when the response names any city. With exactly one city, the search city is
		// switched silently and message 2000 reruns the search. With several cities, the user
		// picks one and the same message follows. isStartMsg only chooses the dialog title.
		boolean ret = false;
		ArrayList<CitySuggestion> citySuggestion = responsor
				.getCitySuggestion();

		if (citySuggestion != null && citySuggestion.size() > 0) {
			if (citySuggestion.size() == 1) {
				MapStatic.cityCode = citySuggestion.get(0).citycode;
				MapStatic.sAdCode = citySuggestion.get(0).adcode;
				handler.sendEmptyMessage(2000);
			} else {
				String pop = "在以下城市找到终点相关";
				if (isStartMsg) {
					pop = "在以下城市找到起点相关";
				} else {
					pop = "在以下城市找到终点相关";
				}
				showCitySugesstionDlg(citySuggestion, pop, handler);
			}
			ret = true;
		}
		return ret;
	}
	
	private void showCitySugesstionDlg(
			final ArrayList<CitySuggestion> citySuggestions, String pop,
			final Handler handler) {
		// Each row shows the city name and its result count, for example name(12). Row order
		// matches the list, so which indexes citySuggestions directly.
		String[] slist = new String[citySuggestions.size()];
		for (int i = 0; i < slist.length; ++i) {
			CitySuggestion cs = citySuggestions.get(i);
			slist[i] = cs.name + "(" + cs.resultnum
					+ ")";
		}
		CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(
				1, from_to_activity);
		dialog.setDlgTitle(pop);
		dialog.setItems(slist, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MapStatic.cityCode = citySuggestions.get(which).citycode;
				MapStatic.sAdCode = citySuggestions.get(which).adcode;
				handler.sendEmptyMessage(2000);
			}
		});
		// Cancel only closes the dialog; no message is sent, so the search stops there.
		dialog.setPositiveButton(R.string.cancle,
			  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int which) {
				}
			});
		
		 from_to_activity.showDialog(dialog);
	}
	
	
	/** 处理定位结果 */
	private void handleLocate(final AssPositionSearchResponsor responsor) {
		// Only a non-empty POI list replaces the buffer; otherwise the buffer keeps what
		// dealWithData put into it.
		final ArrayList<POI> poiList = responsor.getPois();
		if (null != poiList && poiList.size() > 0) {
			mPosElementBuf = poiList.toArray(new POI[0]);
		}
	}
	
		
	/**
	 * Both handlers read the response, stop on word or city suggestions, and otherwise turn the
	 * buffer into candidates. Case 2000 reruns the matching search after a city change. Case 1002
	 * shows the error text and cancels the search.
	 */
	private void initSearchPosToHandler(final BaseActivity activity) {
		mSearchPosFromHandle = new ModuleHandler(activity) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1001:
					AssPositionSearchResponsor responsor = (AssPositionSearchResponsor) msg.obj;
					dealWithData(responsor);
					// 模糊查询
					if (!errorCorrection(responsor, from_to_activity.mFromPosET,
							mSearchPosFromHandle)) {
						
						if (!handleCitySuggest(responsor, mSearchPosFromHandle,
								true)) {
							// 处理定位
							handleLocate(responsor);
						} else {
							break;
						}
					} else {
						break;
					}

					// Candidates are taken from the buffer only when the start has no coordinate
					// and no start candidates were taken before.
					if ((mFromPOI!= null
							&& mFromHaveCordinate)
							|| mFromElement != null) {
					} else {
						// 选择bufelement
						if (mPosElementBuf != null && mPosElementBuf.length > 0) {
							mFromElement = mPosElementBuf;
							// When neither end is known yet, the start search is issued again, and
							// the handler returns here with mFromElement already set.
							if (mToPOI == null && mToElement == null) {
								startFromNetWork();
								break;
							}
						} else {
							Toast.makeText(from_to_activity,
									from_to_activity.getResources()
											.getString(
                                                    R.string.act_fromto_error_nonestart),
									Toast.LENGTH_SHORT).show();
							break;
						}
					}

					// 判断是否有起点，若有，则直接取终点，计算路径
					if (mFromHaveCordinate) {
						fromArrayList = new String[1];
	                    fromArrayList[0] = mFromPOI.getmName();
	    				
						if (mToHaveCordinate) {
							// 取到了终点，直接搜路线
							searchCarBus();
						} else {// 后取终点
							logger.debug("OnSearchComplete one");
							startToNetWork();
						}

					} else {
						// A single candidate is taken without asking the user.
						if (mFromElement.length == 1) {
							mFromPOI = mFromElement[0];
							mFromString = mFromPOI.getmName();
							mFromHaveCordinate = true;
							from_to_activity.setting(mFromPOI, mToPOI);
							
							if (mToHaveCordinate) {
								// 后一种情况
								searchCarBus();
							} else {// 后取终点
								logger.debug("OnSearchComplete two");
								startToNetWork();
							}
		
						} else {	
							// 有多个起点时显示对话框
							fromArrayList = new String[mFromElement.length];
							for (int i = 0; i < mFromElement.length; i++) {
								fromArrayList[i] = mFromElement[i].getmName();
							}
							DialogInterface.OnClickListener dlgClick = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									StartStopPageDialog startStopPageDialog = (StartStopPageDialog) dialog;
									if (StartStopPageDialog.mPagePoi != null
											&& StartStopPageDialog.mPagePoi.length > 0) {
									    mFromPOI = StartStopPageDialog.mPagePoi[which];
									    mFromString = StartStopPageDialog.mPagePoi[which].custom_name;
									} else {
									    mFromPOI = mFromElement[which];
									    mFromString = fromArrayList[which];
									} 
								    mFromHaveCordinate = true;
									from_to_activity.setting(mFromPOI, mToPOI);
									UserTrack.getInstance().poi(mFromPOI.mId,
											startStopPageDialog.getIndex(),which,FromToActivity.fromToType);	                
								    if(mToHaveCordinate)
									{
										searchCarBus();
									}
									else
									{
										// The end search then runs with a null city code rather
										// than the code used for the start.
										MapStatic.cityCode = null;					        			
										logger.debug("OnSearchDialogInterface");
										logger.debug("OnSearchComplete one");
										UserTrack.getInstance().start(from_to_activity.mToPosET.getText().toString(), "F",from_to_activity.mToPosET.getText().toString());
										startToNetWork();
									}
								}
							};
	                        
	                        /**
	                         * Initialize for StartStopPageDialog
	                         */
	                        StartStopPageDialog startStopPageDialog = (StartStopPageDialog) App.getDialogFactory().getDialog(1026, from_to_activity);
	                        startStopPageDialog.setDlgTitle("选择起点");
	                        startStopPageDialog.setPoiItems(mFromElement, dlgClick, mItemTotal, mFromString);
	                        
	                        /** 判断隐藏指南针**/
	                        if(responsor.getMiddlePoint() == 0){
	                        	startStopPageDialog.setHideCompass();
	                        } else {
		                        startStopPageDialog.setOnShowListener(dialogShowListener);
		                        startStopPageDialog.setOnDismissListener(dialogdismissListener);
		                        
		                    }
							from_to_activity.showDialog(startStopPageDialog);
						}
					}
					break;
				case 1002:
					DialogUtil.showToastMsg(from_to_activity,
							msg.obj.toString());
					if (null != mSearchPositionModule) {
						mSearchPositionModule.cancelNetwork();
					}
					break;
				case 2000:
					startFromNetWork();
					break;
					
				default:
					super.handleMessage(msg);
	                if (isHandled()){
	                    return;
	                }
				}
			}
		};
		
		mSearchPosToHandle = new ModuleHandler(activity) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1001:
					AssPositionSearchResponsor responsor = (AssPositionSearchResponsor) msg.obj;

					dealWithData(responsor);
					// 模糊查询
					if (!errorCorrection(responsor, from_to_activity.mToPosET,
							mSearchPosToHandle)) {
						
						if (!handleCitySuggest(responsor, mSearchPosToHandle, false)) {
							// 处理定位
							handleLocate(responsor);
						} else {
							break;
						}
					} else {
						break;
					}

					// Same candidate logic as for the start, except that the buffer is cleared
					// once it is taken.
					if ((mToPOI!= null
							&& mToHaveCordinate)
							|| mToElement != null) {
					} else {
						// 选择bufelement
						if (mPosElementBuf != null && mPosElementBuf.length > 0) {
							mToElement = mPosElementBuf;
							mPosElementBuf = null;
						} else {
							Toast.makeText(from_to_activity,
									from_to_activity.getResources()
											.getString(
                                                    R.string.act_fromto_error_noneend),
									Toast.LENGTH_SHORT).show();
							break;
						}
					}

					// 判断是否有终点，若有，直接搜路线
					if (mToHaveCordinate) {
						toArrayList = new String[1];
						toArrayList[0] = mToPOI.getmName();

						searchCarBus();
					} else {
						if (mToElement.length == 1)
						{
							mToPOI = mToElement[0];
							mToString = mToPOI.getmName();
							
							mToHaveCordinate = true;
							from_to_activity.setting(mFromPOI, mToPOI);
							searchCarBus();
						}
						else
	 					{
							// 有多个终点，选择
							toArrayList = new String[mToElement.length];
							for (int i = 0; i < mToElement.length; i++) {
								toArrayList[i] = mToElement[i].getmName();
							}
							DialogInterface.OnClickListener dlgClick = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									StartStopPageDialog startStopPageDialog = (StartStopPageDialog) dialog;
									if (StartStopPageDialog.mPagePoi != null
											&& StartStopPageDialog.mPagePoi.length > 0) {
										mToString = StartStopPageDialog.mPagePoi[which].custom_name;
										mToPOI = StartStopPageDialog.mPagePoi[which];
									} else {
										mToString = toArrayList[which];
										mToPOI = mToElement[which];
		 							}
									UserTrack.getInstance().poi(mToPOI.mId, startStopPageDialog.getIndex(),
											which,FromToActivity.fromToType);
									mToHaveCordinate = true;
	 								from_to_activity.setting(mFromPOI, mToPOI);
        							// In navigation mode, the picked end starts navigation instead
        							// of route planning. An end without a point stops here with a
        							// toast.
        							if(from_to_activity.mbNavigete){	        						
        								POI poi =  mToPOI;
        								GeoPoint endPoint = null != poi ? poi.getPoint() : null;
        								if(null == endPoint){
        									Toast.makeText(from_to_activity, "目的地坐标为空，请更换目的地。", Toast.LENGTH_LONG).show();
        									return;
        								}
        								NaviPlanControler.saveEndPoi(poi);
        								// PixelsToLatLong turns the POI point into a CDPoint; its
        								// y is passed first to LatLng and its x second.
        								CDPoint cd = VirtualEarthProjection.PixelsToLatLong(mToPOI.getPoint().x , mToPOI.getPoint().y , 20);
                            		   	
        								LatLng llPos = new LatLng(cd.y , cd.x);
        								
                            		   	NaviStartLayout nl = new NaviStartLayout(from_to_activity);
                            		   	nl.start(llPos);
        							}
        							else 
        							{
                                        searchCarBus();
        							}
								}
							};
						
	                        
	                        
	                        /**
	                         * Initialize for StartStopPageDialog
	                         */
	                        StartStopPageDialog startStopPageDialog = (StartStopPageDialog) App.getDialogFactory().getDialog(1026, from_to_activity);
	                        startStopPageDialog.setDlgTitle("选择终点");
	                        startStopPageDialog.setPoiItems(mToElement, dlgClick, mItemTotal, mToString);
	                        /** 判断隐藏指南针**/
	                        if(responsor.getMiddlePoint() == 0){
	                        	startStopPageDialog.setHideCompass();          
		                    }
							from_to_activity.showDialog(startStopPageDialog);
						}
					
					}
					break;
				case 1002:
					// During offline navigation a fixed message is shown, because point search
					// still needs the network.
					if (MapStatic.offlineNavi)
					{
						DialogUtil.showToastMsg(from_to_activity, "在离线导航时，搜索起、终点仍然需要连接到网络，请开启网络连接。");
					} else
					{
						DialogUtil.showToastMsg(from_to_activity, msg.obj.toString());
					}
					if (null != mSearchPositionModule) {
						mSearchPositionModule.cancelNetwork();
					}
					break;
				case 2000:
					logger.debug("OnSearchPoi");
					startToNetWork();
					break;
				default:
					super.handleMessage(msg);
	                if (isHandled()){
	                    return;
	                }
				}
			}
		};

	}
	
	public void searchCarBus()
	{    		
		// Navigation mode hands off to the activity. Otherwise, old bus results are dropped, and
		// the planner receives both ends, the route type and the mode.
		if(from_to_activity.mbNavigete){
			from_to_activity.startNavi();
		}else{
			mBusPathsResults = null;
			if(null != mNavicontorler)
				mNavicontorler.startPlanSearch(mFromPOI, mToPOI, mFromToType, mModeListIndex);
		}
	}
	
	private GeoPoint getMapCenter() {
		// Reads the saved map center. A missing or zero coordinate falls back to the built-in
		// default for that axis, so x and y are replaced independently of each other.
		GeoPoint center = new GeoPoint(0, 0);
		SharedPreferences sp = from_to_activity.getSharedPreferences("SharedPreferences",
				Activity.MODE_PRIVATE);
		int x, y;
		x = sp.getInt("X", 221010326);
		if (x == 0) {
			x = 221010326;
		}
		
		
		y = sp.getInt("Y", 101713397);
		if (y == 0) {
			y = 101713397;
		}
	

		center.x = x;
		center.y = y;

		return center;
	}

	public void cancelBusRouteNetwork()
	{
		if(mbusRouteModule != null) {
			mbusRouteModule.cancelNetwork();
		}
	}
	
	public void cancelSearchPosNetwork()
	{
		if(mSearchPositionModule != null) {
			mSearchPositionModule.cancelNetwork();
		}
	}

	/**
	 * Cancels both kinds of pending request; each cancel is skipped when its module was never
	 * created.
	 */
	public void cancelRouteNetWork() {
		cancelSearchPosNetwork();
		cancelBusRouteNetwork();
	}

	/**
	 * Swaps the flag, POI and string of both ends together so each end stays consistent; the end
	 * flag goes through its logging setter.
	 */
	public void switchStartEndPoi() {
		boolean switchTmp;
    	switchTmp = mFromHaveCordinate;
    	mFromHaveCordinate = mToHaveCordinate;
    	setToHaveCordinate(switchTmp);        	

    	POI switchPoi;
    	switchPoi = mFromPOI;
    	mFromPOI = mToPOI;
    	mToPOI = switchPoi;
    
    	String switchString;
    	switchString = mFromString;
    	mFromString = mToString;
    	mToString = switchString;	
	}

	/**
	 * Checks the two display strings in order and shows only the first failing alert. An empty
	 * start is accepted in navigation mode. A blank end, or illegal text in either string, is
	 * rejected.
	 */
	public boolean checkEditText() {
		boolean ret = false;
	    if ((mFromString == null
        		|| mFromString.trim().length() == 0) 
        		&& !from_to_activity.mbNavigete)
        {
    		from_to_activity.alert(R.string.alert_errortip, R.string.act_fromto_error_emptystart);
        }
    	else if(mFromString != null && IllegalStringUtil.IllegalString(mFromString))
    	{
    		from_to_activity.alert(R.string.alert_errortip, R.string.alter_illegal_string);
    	}
    	else if(mToString == null
    			 || mToString.trim().length() == 0)
    	{
    		from_to_activity.alert(R.string.alert_errortip, R.string.act_fromto_error_emptyend);
    	}
    	else if(IllegalStringUtil.IllegalString(mToString))
    	{
    		from_to_activity.alert(R.string.alert_errortip, R.string.alter_illegal_string);
    	}
    	else
    	{
    		ret = true;
    	}
    	return ret;
	}
	
	private void startRouteNetWorkEx(int pathTmpType)
	{

	}


	/**
	 * Sets both ends directly. Only when their points differ does it reset the type and mode and
	 * publish the query to MapStatic. A null start changes nothing except clearing the bus
	 * results; a null end keeps only the new start.
	 */
	public void searchCarBusEx(POI startPoi, POI endPoi) { // 界面不跳转搜索路径
																
		mBusPathsResults = null;

		if (startPoi != null) {
			mFromPOI = startPoi;
			mFromString = mFromPOI.getmName();
			mFromHaveCordinate = true;
			if (endPoi != null) {
				mToPOI = endPoi;
				mToString = mToPOI.getmName();
				mToHaveCordinate = true;
				if (mFromPOI.getPoint().x != mToPOI.getPoint().x
						|| mFromPOI.getPoint().y != mToPOI.getPoint().y) {
					mFromToType = 1;
					mModeListIndex = 0;

					MapStatic.fromPt = mFromPOI.getPoint();
					MapStatic.toPt = mToPOI.getPoint();
					MapStatic.method = mModeListIndex;
					BaseActivity.mapStatic.setFromPoint(mFromPOI);
					BaseActivity.mapStatic.setToPoint(mToPOI);
					MapStatic.fromName = mFromString;
					MapStatic.toName = mToString;
					// The city code comes from the start when it has one; otherwise the search
					// city is blanked and the end's city is recorded.
					if (mFromPOI.mCityCode != null) {
						MapStatic.cityCode = mFromPOI.mCityCode;
						MapStatic.fromCityCode = mFromPOI.mCityCode;
					} else {
						MapStatic.cityCode = "";
						MapStatic.toCityCode = mToPOI.mCityCode;
					}
					startRouteNetWorkEx(mFromToType);
				}
			}
		}
	}

	/**
	 * Fills whichever list is showing, end or start, with the saved home and prefers its custom
	 * name. If both lists report showing, both ends become home.
	 */
	public void setHomePoiToStart() {
	    if(from_to_activity.isTolistShow())
	    {
		    mToPOI = BaseActivity.getMyHome(from_to_activity);
		    if (!TextUtils.isEmpty(mToPOI.custom_name))
		    {
		        mToString = mToPOI.custom_name;
		    }
		    else
		    {
		        mToString = mToPOI.getmName();
		    }
		    from_to_activity.setting(mFromPOI, mToPOI);
		    mToHaveCordinate = true;	    
	    }
	    if(from_to_activity.isFormlistShow())
	    {
		    mFromPOI = BaseActivity.getMyHome(from_to_activity);
		    if (!TextUtils.isEmpty(mFromPOI.custom_name))
		    {
		        mFromString = mFromPOI.custom_name;
		    }
		    else
		    {
		        mFromString = mFromPOI.getmName();
		    }
		    from_to_activity.setting(mFromPOI, mToPOI);
		    mFromHaveCordinate = true;	    
	    }
	}

	/**
	 * Same as setHomePoiToStart, but it uses the saved company.
	 */
	public void setCompanyPoiToStart() {
	    if(from_to_activity.isTolistShow())
	    {
		    mToPOI = BaseActivity.getMyCompany(from_to_activity);
		    if (!TextUtils.isEmpty(mToPOI.custom_name))
		    {
		        mToString = mToPOI.custom_name;
		    }
		    else
		    {
		        mToString = mToPOI.getmName();
		    }
		    from_to_activity.setting(mFromPOI, mToPOI);
		    mToHaveCordinate = true;
	    }
	    if(from_to_activity.isFormlistShow())
	    {

		    mFromPOI = BaseActivity.getMyCompany(from_to_activity);
		    if (!TextUtils.isEmpty(mFromPOI.custom_name))
		    {
		        mFromString = mFromPOI.custom_name;
		    }
		    else
		    {
		        mFromString = mFromPOI.getmName();
		    }
		    
		    from_to_activity.setting(mFromPOI, mToPOI);
		    from_to_activity.setting(mFromPOI, mToPOI);
		    mFromHaveCordinate = true;
	    }
	}


	/**
	 * History entries always use getmName for the display string, never custom_name.
	 */
	public void setHistoryPoiNavi(POI poi) {
	    if(from_to_activity.isTolistShow())
	    {
			mToPOI = poi;
			mToString = mToPOI.getmName();
			from_to_activity.setting(mFromPOI, mToPOI);
			mToHaveCordinate = true;	    
	    }
	    if(from_to_activity.isFormlistShow())
	    {
			mFromPOI = poi;
		    mFromString = mFromPOI.getmName();
		    from_to_activity.setting(mFromPOI, mToPOI);
		    mFromHaveCordinate = true;
	    }
	}

	public void setToHaveCordinate(boolean mToHaveCordinate) {
    	// Each change is logged together with the instance, so flag changes from different
    	// providers can be told apart.
    	logger.debug(mToHaveCordinate+";"+this);
		this.mToHaveCordinate = mToHaveCordinate;
	}

}
