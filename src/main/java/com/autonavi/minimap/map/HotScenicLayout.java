/*
 * Shows a hot scenic spots button only while the current switched city's adcode starts with "21",
 * and runs a nearby POI search when the button is tapped. Visibility is computed once at
 * construction from the current city, and again on each city-change notification received between
 * onCreate and onDestroy. A tap records an event and builds a search with an empty keyword,
 * centered on the current map center, with the shown custom parameter. It then opens the result
 * list fragment, while answers that contain only suggestions show a not-found toast.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.fragment.HotScenicListFragment;
import com.autonavi.jalnovio.ui.interfaces.IMapPosInterface;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.obdetra.jalnovio.utils.StringUtils;

public class HotScenicLayout extends BaseFragLayout implements SwitchedCurrentCityHelp.Notifier {

    View                  mToggleHotScenic;
    IMapPosInterface      mMapPosInterface;
    CustomWaitingDialog   mWaitingDialog = null;
    /**
     * Requester of the latest search, kept so onCancelSearch can abort it; each tap replaces it.
     */
    private GroupPoiSearchRequester mPoiSearchNetWork = null;

    public HotScenicLayout(FragmentActivity activity, View toggleHotScenic, IMapPosInterface mapPosInterface) {
        super(activity);
        init(toggleHotScenic, mapPosInterface);
    }

    @Override
    public void setVisible(int visibility) {
        mToggleHotScenic.setVisibility(visibility);
    }

    @Override
    public boolean isVisible() {
        return mToggleHotScenic.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration pairs with the removal in onDestroy, so city changes reach the layout only
        // between the two.
        SwitchedCurrentCityHelp.getInstance().addNotifier(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SwitchedCurrentCityHelp.getInstance().removeNotifier(this);
    }

    @Override
    public void onCityChanged(City city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE code) {
        // Recomputes visibility from the new city's adcode, so switching city can hide or show the
        // button.
        invalidateHotSenicVisible(city.getAdcode());
    }

    @Override
    public void onPositionChanged(String cityName, long latitude, long longitude, float radianWest) {

    }

    private void init(View toggleHotScenic, IMapPosInterface mapPosInterface) {
        mToggleHotScenic = toggleHotScenic;
        mToggleHotScenic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHotScenicSearch();
            }
        });
        mMapPosInterface = mapPosInterface;
        // Applies the rule once for the city already selected, because city-change notifications
        // start only in onCreate.
        invalidateHotSenicVisible(SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo().getAdcode());
    }

    private void invalidateHotSenicVisible(String adcode) {
        // Example: adcode "210100" passes, while "110000" or a blank value gives View.GONE.
        boolean visible = !StringUtils.isBlank(adcode) && adcode.startsWith("21");
        setVisible(visible ? View.VISIBLE : View.GONE);
    }

    public void startHotScenicSearch(){
        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(mActivity);
        // The map center is read at tap time, so the search follows wherever the map has been
        // moved.
        builder.setCustom("EX040:1")
                .setKeyword("")
                .useLocation()
                .setCenterPoint(mMapPosInterface.getCurrentMapCenterPoint());

        mPoiSearchNetWork = builder.build();
        mPoiSearchNetWork.request(new OnPoiSearchResultWithUiListenner(mActivity){

            @Override
            public void onPoiReceived(POI[] poiList, Bus[] linesList,
                                      GroupPoiResultBean resultBean) {
                // Wraps the returned POIs in a PoiList for the list fragment; the bus lines and
                // resultBean are not used, and one string serves as both fragment tags.
                HotScenicLayout.this.goFragment(HotScenicListFragment.newInstance(new PoiList(poiList)),
                            "HotScenicListFragment", "HotScenicListFragment");
            }

            @Override
            public void onCitySuggesstion(CitySuggestion[] suggestionList) {
                // City suggestions and word suggestions are both treated as no result, and the
                // matching selection callbacks do nothing.
                Toast.makeText(HotScenicLayout.this.getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCitySelected(CitySuggestion citySelected) {
            }

            @Override
            public void onWordSuggesstion(String[] suggestionList) {
                Toast.makeText(HotScenicLayout.this.getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuggestWordSelected(String word) {
            }

            @Override
            public void onCancelSearch() {
                // Aborts whichever requester the most recent tap stored.
                if (HotScenicLayout.this.mPoiSearchNetWork!=null){
                    HotScenicLayout.this.mPoiSearchNetWork.abort();
                }
            }

        });
    }
}
