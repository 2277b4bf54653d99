/*
 * Shows the saved navigation from/to history in a list and turns taps into results or page
 * switches for its target fragment, which must be a RoutePlanManageFragment. initializeView looks
 * up the views before wiring listeners and the adapter, then registers with the target for route
 * plan pages; onDestroyView undoes that registration. History lives in mNaviFromToHistory:
 * updateHistory replaces it from the recorder and hands the same list to the adapter, so item
 * positions index it directly. Every reload goes through loadHistoryToList, which posts the
 * refresh to the list's queue; it runs after setup, after clearing, and when the page becomes
 * visible.
 */
package com.autonavi.jalnovio.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.jalnovio.net.ap.dataentry.route_plan.UrlListBean;
import com.autonavi.jalnovio.ui.adapter.NaviFromToHisotryAdapter;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.dataset.dao.navifromto.NaviFromToBean;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.NaviFromToHistoryRecorder;
import com.autonavi.minimap.map.GeoPoint;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;

import java.util.ArrayList;
import java.util.List;

public class BusFormDetailFragment extends BaseFragment implements View.OnClickListener, RoutePlanManageFragment.OnRoutePlanHtmlGetListenner {
    private ImageView mBusBackground;
    private TextView  mBusText;

    public static BusFormDetailFragment newInstance() {
	BusFormDetailFragment instance = new BusFormDetailFragment();
	return instance;
    }

    /**
     * Order matters: initListener and initHistory use the views that initView looks up, so calling
     * them first would throw NullPointerException.
     */
    @Override
    protected void initializeView(View contentView, Bundle savedInstanceState) {
        initView(contentView);
        initListener();
        initHistory();
        registerRoutePlanHtmlGetListenner();
    }

    @Override
    public int getLayoutResource() {
	return R.layout.route_bus_layout;
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
	// Drops the registration made in initializeView; getTargetFragment must still return the
	// RoutePlanManageFragment here or the cast fails.
	unregisterRoutePlanHtmlGetListenner();
    }

    /********************
     * Member
     ***********************/

    private NaviFromToHisotryAdapter mHistoryAdapter = null;
    /**
     * Recorder obtained once from NaviFromToHistoryRecorder.instance(); both loadHistory and
     * clearHistory go through it.
     */
    private NaviFromToHistoryRecorder mHistoryRecorder = NaviFromToHistoryRecorder.instance();
    /**
     * Replaced, not mutated, by updateHistory; it starts empty so the adapter has a list before
     * the first posted reload runs.
     */
    private List<NaviFromToBean> mNaviFromToHistory = new ArrayList<NaviFromToBean>();

    private ListView mHistoryList = null;
    private View mClearhisFootView;

    /**
     * Pages opened by the jump cases, each paired with the data field of the same kind below;
     * onClick passes each pair to PoiWebFragment.newInstanceWithData.
     */
    private String mBusStrUrl = null;
    private String mTainStrUrl = null;
    private String mCarStrUrl = null;
    private String mFlightStrUrl = null;

    private String mBusData = null;
    private String mTainData = null;
    private String mCarData = null;
    private String mFlightData = null;

    @Override
    public void onGetRoutePlanHtml(List<UrlListBean> list) {
    }

    private void initView(View pRootView) {
	mHistoryList = (ListView) pRootView.findViewById(R.id.history_lsit);
	mClearhisFootView = pRootView.findViewById(R.id.history_linear);
	
	mBusBackground = (ImageView) pRootView.findViewById(R.id.route_bus_background);
	mBusText = (TextView)pRootView.findViewById(R.id.route_bus_text);
    }

    private void initListener(){
	mClearhisFootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	    case R.id.route_bus_jump:
	    	// The click log is sent only when the label reads exactly this literal text; any other
	    	// label opens the page without logging.
	    	if(mBusText.getText().toString().equals("实时公交")){
		    LogUpdateManager log = new LogUpdateManager(getActivity());
		    log.sendRealTimeBusClickLog("3");
	    	}
            PoiWebFragment poiWebFragment = PoiWebFragment.newInstanceWithData(mBusStrUrl, "", "no",mBusData);
	    Fragment parent = getTargetFragment();
	    // The page opens only through RoutePlanManageFragment.goFragment; with any other target
	    // the tap does nothing.
	    if (parent != null && parent instanceof RoutePlanManageFragment) {
		((RoutePlanManageFragment) parent).goFragment(poiWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");

	    }
	    break;
	case R.id.route_tain_jump:
	    PoiWebFragment tainPoiWebFragment = PoiWebFragment.newInstanceWithData(mTainStrUrl, "", "no",mTainData);
	    Fragment tainparent = getTargetFragment();
	    if (tainparent != null && tainparent instanceof RoutePlanManageFragment) {
		((RoutePlanManageFragment) tainparent).goFragment(tainPoiWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
	    }
	    break;
	case R.id.route_car_jump:
	    // Car and flight pages open only once their URL is set; with a null URL the tap is
	    // ignored.
	    if(mCarStrUrl != null) {
		PoiWebFragment carPoiWebFragment = PoiWebFragment.newInstanceWithData(mCarStrUrl, "", "no",mCarData);
		Fragment carparent = getTargetFragment();
		if (carparent != null && carparent instanceof RoutePlanManageFragment) {
		    ((RoutePlanManageFragment) carparent).goFragment(carPoiWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
		}
	    }
	    break;
	case R.id.route_flight_jump:
	    if(mFlightStrUrl != null) {
		PoiWebFragment flightPoiWebFragment = PoiWebFragment.newInstanceWithData(mFlightStrUrl, "", "no",mFlightData);
		Fragment flightparent = getTargetFragment();
		if (flightparent != null && flightparent instanceof RoutePlanManageFragment) {
		    ((RoutePlanManageFragment) flightparent).goFragment(flightPoiWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
		}
	    }
	    break;
	case R.id.history_linear:
	    // Asks for confirmation; only the positive button gets a listener (the negative one is
	    // null), and it clears the recorder and then reloads so the list and footer show the empty
	    // history.
	    CmccDialogBuilder.buildCommonDialog(getActivity(),
		    R.string.tel_title, R.string.naviclear_history, R.string.cancel,
		    R.string.sure, null, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    mHistoryRecorder.clearHistory();
			    loadHistoryToList();
			}
		    }).show();
	    break;

	default:
	    break;	
	}
    }

    private void initHistory() {
	mHistoryAdapter = new NaviFromToHisotryAdapter(mNaviFromToHistory);
	mHistoryList.setAdapter(mHistoryAdapter);
	mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mNaviFromToHistory, which must be the list the adapter currently shows;
		// updateHistory keeps the two in step.
		NaviFromToBean bean = mNaviFromToHistory.get(position);
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		POI poi1 = new POI();
		poi1.setmName(bean.getStartName(), true);
		// The cast to int drops any fractional part of the coordinate, e.g. 1234.9 gives 1234.
		poi1.setPoint(new GeoPoint((int) bean.getStartX(), (int) bean.getStartY()));

		POI poi2 = new POI();
		poi2.setmName(bean.getEndName(), true);
		poi2.setPoint(new GeoPoint((int) bean.getEndX(), (int) bean.getEndY()));

		POI[] tmp = new POI[2];
		tmp[0] = poi1;
		tmp[1] = poi2;
		// Start goes at index 0 and end at index 1, stored under the DATAPOI key.
		bundle.putSerializable("DATAPOI", tmp);
		data.putExtras(bundle);
		// The result is delivered by calling the target's onActivityResult directly with request
		// code 5; a null target throws NullPointerException.
		getTargetFragment().onActivityResult(5, Activity.RESULT_OK, data);
	    }
	});
	loadHistoryToList();
    }

    /**
     * The cast assumes the target is a RoutePlanManageFragment; any other type throws
     * ClassCastException and a null target throws NullPointerException.
     */
    private void registerRoutePlanHtmlGetListenner() {
	((RoutePlanManageFragment) getTargetFragment()).registerRoutePlanHtmlGetListenner(this);
    }

    private void unregisterRoutePlanHtmlGetListenner() {
	((RoutePlanManageFragment) getTargetFragment()).unregisterRoutePlanHtmlGetListenner(this);
    }

    private void updateHistory() {
	mNaviFromToHistory = mHistoryRecorder.loadHistory();
	if (mHistoryAdapter != null) {
	    mHistoryAdapter.notifyHistoryChanged(mNaviFromToHistory);
	}
	// The footer holding the clear action shows only when an adapter exists and at least one entry
	// loaded, e.g. 0 entries hide it with GONE while 3 entries show it.
	if ((mHistoryAdapter != null) && (mNaviFromToHistory.size() > 0)) {
	    mClearhisFootView.setVisibility(View.VISIBLE);
	} else {
	    mClearhisFootView.setVisibility(View.GONE);
	}
    }

    private void loadHistoryToList() {
	// Posting defers the reload until the list's queue runs it on the UI thread, after the current
	// work, such as the dialog click, has finished.
	mHistoryList.post(new Runnable() {
	    @Override
	    public void run() {
		updateHistory();
	    }});	
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
	super.setUserVisibleHint(isVisibleToUser);
	postUIThreadRunnable(new Runnable() {
	    @Override
	    public void run() {
		// The hint is read again inside the runnable, so a page hidden again before the post runs
		// does not reload.
		if(getUserVisibleHint()) {
			loadHistoryToList();
		}
	    }
	});	
    }
}
