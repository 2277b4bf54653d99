/*
 * Runs keyword position searches and bus route requests for a route-planning screen, and holds
 * public mutable state about the chosen origin and destination. startWordSearchNetwork records one
 * listener and starts a SearchPositionModule whose replies go to mSearchPosHandle, which the
 * constructor builds. That handler reports each reply to the listener as word suggestions, city
 * suggestions or POIs, checked in that order, so at most one kind is reported per reply. Bus route
 * requests from startBusNetWork or searchCarBusEx cancel any earlier BusRouteModule and send
 * results straight to the caller's handler. handleCitySuggest settles city suggestions itself: it
 * picks the only city or asks the user, updates MapStatic's city codes and posts message 2000.
 */
package com.autonavi.minimap.fromto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.CustomAlertDialog;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.BaseModuleListener;
import com.autonavi.minimap.module.BusRouteModule;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FromToDataProviderEx {
    private static final String LOG_TAG = FromToDataProvider.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    Context mContext;
    final int SHOW_NUM_ONCE = 12;

    public String mFromString = "";
    public String mToString = "";
    public int mPoiType = -1;
    public int mlistType = -1;
    public POI[] mPosElementBuf = null;
    public POI[] mFromElement;
    public POI[] mToElement;
    public POI mFromPoi = null;
    public POI mToPoi = null;
    public int mFromToType = 1;
    public int mModeListIndex = 0;
    public String mModeListTxt;
    public int mPage = 1;
    public int mCityFlag = 0;
    public int mFocusPos = 0;

    public String fromName = "";
    public String toName = "";

    public String mFromListTxt;
    public String mToListTxt;

    public int mItemTotal;
    public BusPaths mBusPathsResults;

    public boolean isOpenSaveFile = false;
    public boolean isFromSave = false;
    public POI poi2Save = null;
    public boolean isFromCityNameFromSave = false;
    public boolean isToCityNameFromSave = false;
    public boolean mFromHaveCordinate = false;
    public boolean mToHaveCordinate = false;
    public String[] fromArrayList = null;
    public String[] toArrayList = null;

    /**
     * Receives the results routed by mSearchPosHandle; only one listener is held, and each
     * startWordSearchNetwork call replaces it.
     */
    OnKeyWordSearchListener mKeyWordSearchListener;

    /**
     * For one reply, at most one of the three result callbacks fires. onError, inherited from
     * BaseModuleListener, is called when the handler gets message 1002.
     */
    public interface OnKeyWordSearchListener extends BaseModuleListener {
        void onWordSuggesstion(String[] words);

        void onCitySuggestion(ArrayList<CitySuggestion> citys);

        void onPoisResult(ArrayList<POI> pois);
    }

    /**
     * The handler has to be built here, before any search, because startSearchPosNetWork hands
     * mSearchPosHandle to the module. myPlace and mapPlace are copied once, so later reassignment
     * of the MapStatic fields is not seen here.
     */
    public FromToDataProviderEx(Context context) {
        mContext = context;
        myPlace = MapStatic.myPlace;
        mapPlace = MapStatic.mapPlace;
        initSearchPosToHandler(mContext);
        logger.debug("FromToDataProviderEx:" + this + "contsructed");
    }

    /**
     * Always passes 1 as the start argument, and results come back through mSearchPosHandle to the
     * listener stored below.
     */
    public void startWordSearchNetwork(String text, int cityCode, OnKeyWordSearchListener listener) {
        mKeyWordSearchListener = null;
        mKeyWordSearchListener = listener;
        startSearchPosNetWork(mContext, text, 1, mSearchPosHandle, cityCode);
    }

    /**
     * @param context
     * @param key The keyword string 
     * @param start passed to the search module as its last argument
     * @param mHandle  
     * @param cityCode not used
     */
    void startSearchPosNetWork(Context context, String key, int start,
                               ModuleHandler mHandle, int cityCode) {
        // The stored map center and the device location are both passed to the module as reference
        // points for the search.
        GeoPoint real_geopoint = getMapCenter();

        // Cancels the previous search before replacing the reference, so the cancel and
        // cancelSearchPosNetwork only ever reach the latest module.
        if (mSearchPositionModule != null)
            mSearchPositionModule.cancelNetwork();
        // Falls back to a default GeoPoint when there is no GPS fix.
        GeoPoint locGeoPoint = getLocGeoPoint();
        // The city and area codes come from MapStatic, which handleCitySuggest and the city dialog
        // overwrite, so a city picked there applies to every later search.
        mSearchPositionModule = new SearchPositionModule(context, key, null, null, MapStatic.cityCode, MapStatic.sAdCode,
                real_geopoint.x, real_geopoint.y, locGeoPoint.x, locGeoPoint.y, 0, start);
        mSearchPositionModule.setHandler(mHandle);
        mSearchPositionModule.setNumPerPage(10);
        mSearchPositionModule.setSearchType(0);
        mSearchPositionModule.startAssQuestTask(null);
    }

    /**
     * Reads X and Y from the private "SharedPreferences" file. A stored 0 is treated like a
     * missing key and replaced by the built-in default for that axis, so a saved X=0, Y=5 yields
     * (default X, 5).
     */
    private GeoPoint getMapCenter() {
        //read the last saved map center, falling back to a default point
        SharedPreferences mPreference = mContext.getSharedPreferences("SharedPreferences",
                Context.MODE_PRIVATE);
        int x = mPreference.getInt("X", 221010326);
        if (0 == x)
            x = 221010326;

        int y = mPreference.getInt("Y", 101713397);
        if (0 == y)
            y = 101713397;

        return new GeoPoint(x, y);
    }



    /**
     * The most recent bus route request, shared by startBusNetWork, startRouteNetWorkEx and
     * cancelBusRouteNetwork.
     */
    BusRouteModule mbusRouteModule;

    /**
     * Cancels any request still running, then starts a new one; mode goes to BusRouteModule
     * unchanged.
     */
    public void startBusNetWork(GeoPoint start, GeoPoint end, int mode, ModuleHandler handler) {
        if (mbusRouteModule != null)
            mbusRouteModule.cancelNetwork();
        mbusRouteModule = new BusRouteModule(mContext, start, end, mode);
        mbusRouteModule.setHandler(handler);
        mbusRouteModule.startQuestTask();
    }


    /**
     * Returns true when the reply has at least one city suggestion, so the caller can stop there.
     * With exactly one city the codes are set and 2000 is posted at once. With several, a dialog
     * asks the user. Returns false for a null or empty list.
     */
    public boolean handleCitySuggest(AssPositionSearchResponsor assPosRes, final Handler handler, boolean isFrom) {
        final ArrayList<CitySuggestion> cities = assPosRes.getCitySuggestion();
        if (cities != null && cities.size() > 0) {
            if (cities.size() == 1) {
                MapStatic.cityCode = cities.get(0).citycode;
                MapStatic.sAdCode = cities.get(0).adcode;
                handler.sendEmptyMessage(2000);
            } else {
                // The dialog title uses the origin or the destination wording, chosen by isFrom.
                String initString;
                if (isFrom) {
                    initString = "在以下城市找到起点相关";
                } else {
                    initString = "在以下城市找到终点相关";
                }
                showCitySugesstionDlg(cities, initString, handler);
            }
            return true;
        }
        return false;
    }

    private void showCitySugesstionDlg(final ArrayList<CitySuggestion> citys, String title,
                                       final Handler handler) {
        // Each row is the city name plus its result count, e.g. a city with 15 results shows as
        // name(15).
        String[] leftTxts = new String[citys.size()];
        for (int i = 0; i < leftTxts.length; i++) {
            CitySuggestion city = citys.get(i);
            leftTxts[i] = city.name + "(" + city.resultnum + ")";
        }
        CustomAlertDialog cityChoseDlg = (CustomAlertDialog) App.getDialogFactory()
                .getDialog(1, mContext);
        cityChoseDlg.setDlgTitle(title);
        // which is the row index, and rows were built in list order, so it picks the same
        // CitySuggestion. The codes are set and 2000 is posted, as in the single-city case.
        cityChoseDlg.setItems(leftTxts, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MapStatic.cityCode = citys.get(which).citycode;
                MapStatic.sAdCode = citys.get(which).adcode;
                handler.sendEmptyMessage(2000);
            }
        });
        // Cancel changes no codes and posts no message, so the caller gets no 2000.
        cityChoseDlg.setPositiveButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        cityChoseDlg.show();
    }

    //Handler for the start and end point keyword searches
    private ModuleHandler mSearchPosHandle = null;

    private void initSearchPosToHandler(Context context) {
        mSearchPosHandle = new ModuleHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Success: msg.obj carries the AssPositionSearchResponsor for the search.
                    case 1001://SearchPositionModule
                        AssPositionSearchResponsor assPosSRes = ((AssPositionSearchResponsor) msg.obj);
                        //handle WordSuggestion
                        String[] word_suggests = assPosSRes.getWordSuggest();
                        if (word_suggests != null && word_suggests.length > 0) {
                            if (mKeyWordSearchListener != null)
                                mKeyWordSearchListener.onWordSuggesstion(word_suggests);
                            break;
                        }

                        //handle City Suggestion
                        final ArrayList<CitySuggestion> cities = assPosSRes.getCitySuggestion();
                        if (cities != null && cities.size() > 0) {
                            if (mKeyWordSearchListener != null)
                                mKeyWordSearchListener.onCitySuggestion(cities);
                            break;
                        }

                        //handle Poi Result
                        ArrayList<POI> pois = assPosSRes.getPois();
                        if (pois != null && pois.size() > 0) {
                            if (mKeyWordSearchListener != null)
                                mKeyWordSearchListener.onPoisResult(pois);
                            break;
                        }
                        break;

                    // Failure: the current module is cancelled, then msg.obj's text goes to
                    // onError.
                    case 1002:
                        if (mSearchPositionModule != null)
                            mSearchPositionModule.cancelNetwork();
                        if (mKeyWordSearchListener != null)
                            mKeyWordSearchListener.onError(msg.obj.toString());
                        break;

                    // Any other code goes to ModuleHandler's default handling.
                    default:
                        super.handleMessage(msg);
                        if (isHandled()) {
                            return;
                        }
                }

            }
        };
    }

    public void cancelBusRouteNetwork() {
        if (mbusRouteModule != null)
            mbusRouteModule.cancelNetwork();
    }


    public void cancelSearchPosNetwork() {
        if (mSearchPositionModule != null)
            mSearchPositionModule.cancelNetwork();
    }

    /**
     * Stops both the keyword search and the bus route request, whichever is running.
     */
    public void cancelRouteNetWork() {
        cancelSearchPosNetwork();
        cancelBusRouteNetwork();
    }

    /**
     * Same steps as startBusNetWork, with busno passed as the module's mode argument.
     */
    private void startRouteNetWorkEx(GeoPoint sPoint, GeoPoint ePoint, int busno,
                                    ModuleHandler actionHandler) {
        if (mbusRouteModule != null)
            mbusRouteModule.cancelNetwork();
        mbusRouteModule = new BusRouteModule(mContext, sPoint, ePoint, busno);
        //直接用handler 去更新数据
        mbusRouteModule.setHandler(actionHandler);
        mbusRouteModule.startQuestTask();
    }

    /**
     * Both POIs must be non-null, since their mPoint fields are read directly.
     */
    public void searchCarBusEx(POI fromPoi, POI toPoi, int busno, ModuleHandler actionHandler) {
        startRouteNetWorkEx(fromPoi.mPoint, toPoi.mPoint, busno, actionHandler);
    }

    /**
     * Logs the new value together with this instance, then stores it.
     */
    public void setToHaveCordinate(boolean toHaveCordinate) {
        logger.debug(toHaveCordinate + ";" + this);
        mToHaveCordinate = toHaveCordinate;
    }

    //For the search position
    SearchPositionModule mSearchPositionModule = null;
    String myPlace = "";
    String mapPlace = "";

    /**
     * Calls GpsController.instance() twice: once to test for a fix and once to return it.
     */
    private GeoPoint getLocGeoPoint() {
        if (GpsController.instance().getLatestLocation() != null)
            return GpsController.instance().getLatestLocation();
        else
            return new GeoPoint();
    }
}
