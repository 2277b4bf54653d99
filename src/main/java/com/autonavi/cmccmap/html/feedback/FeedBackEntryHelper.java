/*
 * Keeps one feedback-entry record in storage through a FeedbackService, and opens feedback web
 * pages inside a PoiWebFragment. init() stores a built-in default record only when storage is
 * empty. requestEntry() fetches a record from the server and, on success, passes it to
 * updateEntry(), which inserts it or overwrites the stored row. Each enter...Entry method takes a
 * page address from a private method, builds a fragment from it plus the caller's type strings and
 * request or navigation info, and hands it to the router. One shared instance is created lazily
 * through a nested holder class.
 */
package com.autonavi.cmccmap.html.feedback;

import android.content.Context;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.MapStatic;

import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.autonavi.cmccmap.locversion.view.dataentry.JSFeedBackDataBean;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.feedback.FeedbackConfigRequester;
import com.autonavi.jalnovio.ui.interfaces.IFragmentRouter;
import com.autonavi.dataset.dao.feedback.FeedbackEntry;

public class FeedBackEntryHelper {
    /**
     * Created once in the constructor. Every read and write of the stored record goes through it,
     * and the record is always taken to be the service's first row.
     */
    FeedbackService mFeedbackService;

    /**
     * Private so that the holder's static field is the only place an instance is made.
     */
    private FeedBackEntryHelper() {
        mFeedbackService = FeedbackService.newInstance();
    }


    /**
     * The holder class is initialised on the first call here, so the helper and its service are
     * built only then. Java class-initialisation rules ensure this happens once.
     */
    public static final FeedBackEntryHelper instance() {
        return FeedBackEntryHelperHolder._INSTANCE;
    }

    /**
     * Results come back through the listener callbacks. The start, error and end callbacks are
     * empty, so a failed request leaves the stored record as it was.
     */
    public void requestEntry(Context context) {
        FeedbackConfigRequester requester = new FeedbackConfigRequester(context);
        requester.request(new ApHandlerListener<Context, FeedbackEntry>
                (context) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIError(Exception e, int originID) {

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<FeedbackEntry> response) {
                // Only error code 0 counts as success. Any other code, or a success with a null
                // payload, is dropped without touching storage.
                if (response.getErrorCode() == 0) {
                    FeedbackEntry entry = response.getInput();
                    if (entry != null) {
                        // Qualified with the outer class because this code runs inside the
                        // anonymous listener.
                        FeedBackEntryHelper.this.updateEntry(entry);
                    }
                }
            }
        });
    }

    /**
     * Writes only when nothing is stored yet, so a record already saved from the server is not
     * replaced by these defaults.
     */
    public void init() {
        FeedbackEntry entry = getEntry();
        if (entry == null) {
            entry = new FeedbackEntry(null, "http://feedback.example:8889/fdwap/html/home.html"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=map"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=busLine"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=busStation"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=driveLine"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=mapLocation"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=navigation"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=offlineMap"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=oneKey"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=POIdetail"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=search"
                    , "http://feedback.example:8889/fdwap/html/idea.html?pname=walkLine");
            // getEntry() returned null just above, so updateEntry() takes its insert path here.
            updateEntry(entry);
        }
    }


    /**
     * Null input is ignored. If a row exists, the new entry takes that row's id before the update,
     * so it overwrites the row instead of adding a second one. For example, with a stored row of
     * id 5, a server entry is given id 5 and then updated.
     */
    public void updateEntry(FeedbackEntry entry) {
        if (entry == null) return;
        FeedbackEntry oldEntry = getEntry();
        if (oldEntry == null) {
            mFeedbackService.insert(entry);
        } else {
            entry.setId(oldEntry.getId());
            mFeedbackService.update(entry);
        }
    }


    /**
     * init() and updateEntry() both treat a null result from this method as "no record stored".
     */
    private FeedbackEntry getEntry() {
        return mFeedbackService.first();
    }


    /**
     * The home page gets no extra arguments. Its address carries the current session id.
     */
    public void enterHomeEntry(IFragmentRouter router) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(homeEntry(), null, null, null, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }


    private String homeEntry() {
        // The session id is read on every call, so the address reflects the login state at the
        // moment the page opens. If the id is null, Java string concatenation inserts the text
        // "null".
        String sessionId = CMLoginManager.instance().getRequestInfo().getXSessionId();
        return "http://feedback.example/fdwap/html/home.html?&app=00000000&sid=" + sessionId;
    }


    /**
     * The feedbackFragment arguments are: page address, an optional keyword or type string, a type
     * string, request info, and navigation info. Each enter method fills only the slots it has and
     * passes null for the rest.
     */
    public void enterMapEntry(IFragmentRouter router, String mapType) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(mapEntry(), null, mapType, null, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * The location page forwards its type string and request info, but no navigation info.
     */
    public void enterLocationEntry(IFragmentRouter router, String locatType, JSFeedBackDataBean.RequestInfo requestInfo) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(locationEntry(), null, locatType, requestInfo, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * The search keyword goes in the second slot and the search type in the third.
     */
    public void enterSearchEntry(IFragmentRouter router, String searchType, String keywrod, JSFeedBackDataBean.RequestInfo requestInfo) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(searchEntry(), keywrod, searchType, requestInfo, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * Here the second slot receives poiDetailType and the third receives poiAddress, which is a
     * different order from enterSearchEntry.
     */
    public void enterPoiDetailEntry(IFragmentRouter router, String poiDetailType, String poiAddress, JSFeedBackDataBean.RequestInfo requestInfo) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(poiDetailEntry(), poiDetailType, poiAddress, requestInfo, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * Uses the same argument layout as enterPoiDetailEntry, but opens the bus-station page.
     */
    public void enterStationDetailEntry(IFragmentRouter router, String poiDetailType, String poiAddress, JSFeedBackDataBean.RequestInfo requestInfo) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(busStationEntry(), poiDetailType, poiAddress, requestInfo, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * Forwards the bus route type and request info, with no navigation info.
     */
    public void enterBusRouteEntry(IFragmentRouter router, String busRutType, JSFeedBackDataBean.RequestInfo requestInfo) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(busRouteEntry(), null, busRutType, requestInfo, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * Driving routes carry navigation info but no request info.
     */
    public void enterCarCalcEntry(IFragmentRouter router, String calType, JSFeedBackDataBean.NaviInfo naviInfo) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(carCalcEntry(), null, calType, null, naviInfo);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * Bus routes are the only route page that forwards both request info and navigation info.
     */
    public void enterBusCalcEntry(IFragmentRouter router, String mapType, JSFeedBackDataBean.NaviInfo naviInfo, JSFeedBackDataBean.RequestInfo requestInfo) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(busCalcEntry(), null, mapType, requestInfo, naviInfo);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * Walking routes mirror the driving case: navigation info only.
     */
    public void enterWalkCalcEntry(IFragmentRouter router, String mapType, JSFeedBackDataBean.NaviInfo naviInfo) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(walkCalcEntry(), null, mapType, null, naviInfo);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }


    /**
     * Navigation fills both type slots: navigType in the second and simulaType in the third, plus
     * navigation info.
     */
    public void enterNaviEntry(IFragmentRouter router, String navigType, String simulaType, JSFeedBackDataBean.NaviInfo naviInfo) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(naviEntry(), navigType, simulaType, null, naviInfo);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    public void enterLoginEntry(IFragmentRouter router, String mapType) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(loginEntry(), null, null, null, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * This method and the next three each open their own page and forward only the single
     * superType string.
     */
    public void enterRelationCareEntry(IFragmentRouter router, String superType) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(relationCareEntry(), null, superType, null, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    public void enterWhereAreYouEntry(IFragmentRouter router, String superType) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(whereAreYouEntry(), null, superType, null, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    public void enterOrderEntry(IFragmentRouter router, String superType) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(orderEntry(), null, superType, null, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    public void enterMessageEntry(IFragmentRouter router, String superType) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(messageEntry(), null, superType, null, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    public void enterFavourateEntry(IFragmentRouter router, String superType) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(favourateEntry(), null, superType, null, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * Opens its page with the address alone and no extra data.
     */
    public void enterOtherEntry(IFragmentRouter router) {
        PoiWebFragment homeFragment = PoiWebFragment.feedbackFragment(otherEntry(), null, null, null, null);
        router.goFragment(homeFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
    }

    /**
     * Each of these private methods returns a fixed address, and its pname query value selects
     * which feedback page opens.
     */
    private String mapEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=map&app=00000000";
    }

    private String locationEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=mapLocation&app=00000000";
    }


    private String searchEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=search_new&app=00000000";
    }

    /**
     * The only address read from string resources. It goes through MapStatic.app, so that
     * application object must already be set when this runs.
     */
    private String busRouteEntry() {
        return MapStatic.app.getString(R.string.feedback_busline_url);
    }

    private String busStationEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=busStation&app=00000000";
    }

    private String carCalcEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=driveLine&app=00000000";
    }

    private String busCalcEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=busLine&app=00000000";
    }

    private String walkCalcEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=walkLine&app=00000000";
    }

    private String poiDetailEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=address&app=00000000";
    }

    private String naviEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=navigation&app=00000000";
    }

    private String loginEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=login_back&app=00000000";
    }

    private String relationCareEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=carefor&app=00000000";
    }

    private String whereAreYouEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=wheres&app=00000000";
    }

    private String orderEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=order&app=00000000";
    }

    private String messageEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=my_information&app=00000000";
    }

    private String favourateEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=collection&app=00000000";
    }

    private String otherEntry() {
        return "http://feedback.example/fdwap/html/idea.html?pname=orhers&app=00000000";
    }

    /**
     * Holds the lazily created singleton returned by instance(). Its private constructor stops the
     * holder itself from being instantiated.
     */
    static final class FeedBackEntryHelperHolder {
        public static final FeedBackEntryHelper _INSTANCE = new FeedBackEntryHelper();

        private FeedBackEntryHelperHolder() {

        }
    }

}
