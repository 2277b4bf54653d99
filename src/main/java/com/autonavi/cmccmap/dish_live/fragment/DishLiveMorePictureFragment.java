/*
 * Pages through a point of interest's food pictures in a pull-to-refresh list, starting from a
 * page and page size passed in as fragment arguments. initializeView finds the views, reads the
 * arguments and then calls initData, which wires the list callbacks and requests the start page.
 * Refresh and load-more both go through getData, which either rebuilds the adapter and restarts
 * from the argument page, or advances mToPage and requests the next page. Each response is
 * appended through MorePictureAdapter, and a failed request steps mToPage back. The requester
 * field keeps the latest request so onDestroy can abort it.
 */
package com.autonavi.cmccmap.dish_live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.dish_live.adapter.MorePictureAdapter;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.dish_live.GetPictureByPoiIdDishLiveRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetPictureByPoiIdDishLiveResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.dish_live.GetPictureByPoiIdDishLiveRequester;
import com.autonavi.jalnovio.roadlive.view.CustomListview;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;

public class DishLiveMorePictureFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {


    public static final String TAG_FRAGMENT = "DishLiveMorePictureFragment";

    private CustomListview mCustomListView;
    private MorePictureAdapter mPictureAdapter;
    private String mPoiId;
    private MineTitleBarLayout mTitleBar;
    private GetPictureByPoiIdDishLiveRequester requester;

    /**
     * Paging state: mToPage is raised by refreshPage before each load-more and lowered again by
     * onUIError.
     */
    private int mPageSize;
    private int mToPage = 0;
    /**
     * Bundle keys shared by both newInstance variants and handleArgument.
     */
    public static final String POIID_KEY = "DishLiveMorePictureFragment.poiid";
    public static final String PAGESIZE_KEY = "DishLiveMorePictureFragment.pagesize";
    public static final String TOPAGE_KEY = "DishLiveMorePictureFragment.topage";

    public static DishLiveMorePictureFragment newInstance(String poiId, int pageSize, int topage) {
        DishLiveMorePictureFragment dishLiveMorePictureFragment = new DishLiveMorePictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString(POIID_KEY, poiId);
        bundle.putInt(PAGESIZE_KEY, pageSize);
        bundle.putInt(TOPAGE_KEY, topage);
        dishLiveMorePictureFragment.setArguments(bundle);
        return dishLiveMorePictureFragment;
    }

    /**
     * Sets only the poi id, so handleArgument later falls back to page size 16 and page 1.
     */
    public static DishLiveMorePictureFragment newInstance(String poiId) {
        DishLiveMorePictureFragment dishLiveMorePictureFragment = new DishLiveMorePictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString(POIID_KEY, poiId);
        dishLiveMorePictureFragment.setArguments(bundle);
        return dishLiveMorePictureFragment;
    }

    @Override
    protected boolean isRecreateView() {

        return false;
    }

    @Override
    protected void initializeView(View parentView, Bundle savedInstanceState) {

        // The views must be found before initData runs, because initData sets listeners on both
        // the title bar and the list.
        mTitleBar = (MineTitleBarLayout) parentView.findViewById(R.id.dl_titlebar);
        mCustomListView = (CustomListview) parentView.findViewById(R.id.dl_content_list);
        mCustomListView.setHeadViewFlag(false);
        handleArgument(getArguments());
        initData();
    }


    @Override
    public int getLayoutResource() {
        return R.layout.dl_more_picture;
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    /**
     * Only the most recently built requester is kept in the field, so only that request is
     * aborted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requester != null) {
            requester.abort();
        }
    }


    public void setListener() {
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setTitleName("美食图片");
    }

    /**
     * Reads poi id, page size and start page from the arguments; page size defaults to 16, page to 1.
     */
    public void handleArgument(Bundle bundle) {

        // A missing key reads as 0 and is then replaced by the default, e.g. newInstance("id")
        // gives size 16, page 1. Since the arguments are read again on each call, a second call
        // resets mToPage to the start page, which the refresh branch of getData depends on.
        if (null != bundle) {
            mPoiId = bundle.getString(POIID_KEY);
            mPageSize = bundle.getInt(PAGESIZE_KEY);
            mToPage = bundle.getInt(TOPAGE_KEY);
        }
        if (mPageSize == 0) {
            mPageSize = 16;
        }
        if (mToPage == 0) {
            mToPage = 1;
        }

    }

    /**
     * Order matters here: the adapter must be attached before requestMorePicture runs, because the
     * response callback appends to mPictureAdapter.
     */
    public void initData() {
        setListener();
        mPictureAdapter = new MorePictureAdapter(null, getContext());
        mCustomListView.setAdapter(mPictureAdapter);
        mCustomListView.setOnRefreshListener(new CustomListview.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Both listeners pass a label string, and getData picks its branch by comparing
                // that label with the same two resources; any other label does nothing.
                String labelStr = getActivity().getResources().getString(R.string.rdlv_downloading);
                getData(labelStr);
            }
        });
        mCustomListView.setOnLoadListener(new CustomListview.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                String labelStr = getActivity().getResources().getString(R.string.rdlv_uploading);
                getData(labelStr);
            }
        });

        mCustomListView.setViewTouchListener(new CustomListview.OnViewTouchListener() {

            @Override
            public void onViewTouched() {
            }
        });
        requestMorePicture(mPoiId);
    }

    public void getData(String labelStr) {
        if (getActivity().getResources().getString(R.string.rdlv_downloading).equals(labelStr)) {
            // pull to refresh
            handleArgument(getArguments());
            // A new adapter built with null data drops every picture appended so far, so the
            // refresh shows only the pages requested after it.
            mPictureAdapter = new MorePictureAdapter(null, getContext());
            mCustomListView.setAdapter(mPictureAdapter);
            requestMorePicture(mPoiId);
            // Called right after the request is started, not when the response arrives. A refresh
            // clears the list and re-requests from the start page.
            mCustomListView.onRefreshComplete();
        } else if (getActivity().getResources().getString(R.string.rdlv_uploading).equals(labelStr)) {
            // load the next page
            refreshPage();
            // refreshPage runs first, so this request already uses the next page, e.g. start page
            // 1 becomes page 2.
            requestMorePicture(mPoiId);
        }
    }


    /**
     * Builds a request from the current mPoiId, mPageSize and mToPage, so callers must set the
     * page before calling. Each call replaces the requester field.
     */
    public void requestMorePicture(String poiId) {
        GetPictureByPoiIdDishLiveRequesterBuilder getPictureByPoiIdDishLiveRequesterBuilder = new GetPictureByPoiIdDishLiveRequesterBuilder(getContext());
        getPictureByPoiIdDishLiveRequesterBuilder.setPoiId(poiId)
                .setPageSize(mPageSize).setToPage(mToPage);
        requester = getPictureByPoiIdDishLiveRequesterBuilder
                .build();
        requester.request(new ApHandlerListener<Context, GetPictureByPoiIdDishLiveResultBean>(getContext()) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<GetPictureByPoiIdDishLiveResultBean> response) {
                GetPictureByPoiIdDishLiveResultBean result = response.getInput();
                // The picture ids arrive as one comma-separated string, e.g. "a,b" splits into two
                // entries and results are appended. An empty string splits into a single empty
                // entry, which the check routes to the onLoadMoreComplete(false) branch.
                String[] temp = result.getPicIds().split(",");
                if (temp.length > 0 && !temp[0].equals("")) {
                    mPictureAdapter.addPics(result, getContext());
                    mCustomListView.onLoadMoreComplete();
                } else {
                    mCustomListView.onLoadMoreComplete(false);
                }

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIError(Exception ex, int httpStatusCode) {
                // Undoes the increment made by refreshPage so the failed page is asked for again,
                // e.g. page 3 fails, mToPage returns to 2, and the next load-more requests 3
                // again.
                mToPage -= 1;
                mCustomListView.onLoadMoreComplete();
            }
        });
    }

    /**
     * getData ignores the returned value and reads mToPage through requestMorePicture instead.
     */
    public int refreshPage() {
        mToPage += 1;
        return mToPage;
    }
}
