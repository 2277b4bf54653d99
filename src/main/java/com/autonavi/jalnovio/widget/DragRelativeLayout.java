/*
 * Shows POI search results in a panel laid over the map that the user drags between resting
 * heights: bottom strip, one selected row, half screen and full list. The panel moves by changing
 * its own scroll offset, where a more negative scrollY pushes the content further down the screen.
 * Finger drags on the toggle strip, nested scrolls from the RecyclerView and taps on the title
 * strip all feed one Scroller, and computeScroll applies its offsets through the overridden
 * scrollTo. That scrollTo clamps the offset, resizes the list, slides the title bars in or out,
 * fades the toggle and geo rows, and reports heights to an OnPOIListScrollListener. Pulling down
 * loads the previous page and load-more fetches the next, through a station-by-name,
 * around-station or group POI request chosen by the result's source. setSearchParams should run
 * before setTitleBar and setAdapter, because both read the params and the result bean it stores.
 */
package com.autonavi.jalnovio.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.autonavi.jalnovio.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundStationRequester;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetStationByNameRequester;
import com.autonavi.cmccmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.autonavi.jalnovio.ui.PoiResultTitleBar;
import com.autonavi.jalnovio.ui.adapter.ScrollRecyclerViewAdapter;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleListDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccListDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.upload.UserTrack;
import com.autonavi.jalnovio.util.BusTransUtil;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.CitySuggestion;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.ClassifyWordHelper;
import com.autonavi.minimap.widget.GeoDescriptionView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * poi结果带有拖动效果的列表
 */
public class DragRelativeLayout extends RelativeLayout implements NestedScrollingParent,
        View.OnClickListener {

    /**
     * 排序类型
     */
    private static final String[] SORT_OPTIONS = new String[]{"默认排序", "团购排序", "优惠排序", "好评优先", "人均消费由低到高", "人均消费由高到低",
            "有订票服务优先", "有预订服务优先", "有导游服务优先", "星级排序"};
    /**
     * Drag-handle image on the title strip. Its alpha falls as the panel rises past the midpoint,
     * and at the bottom position it is swapped for mDragTitleText.
     */
    private ImageView mToggle;
    /**
     * The list inside the panel. Its layout height is rewritten for each resting state through
     * setListHeight, so it is not left to wrap its content.
     */
    private LoadMoreRecyclerView mRecyclerView;
    /**
     * 类别
     */
    private ViewGroup mClassifyLayout;

    /**
     * Sits in the title bar's classify row. Its text names the current category, and a tap opens
     * mClassifyDialog when the category has subtypes.
     */
    private Button mBtnClassify;

    /**
     * Its text is the current sort option. setSortType reads this text back to pick the index to
     * preselect in the sort dialog.
     */
    private Button mBtnSort;
    /**
     * 上拉刷新、下拉加载布局
     */
    private PtrFrameLayout mPtrFrame;
    /**
     * 下拉刷新VIEW
     */
    private HeaderRefeshView mHeaderRefeshView;
    /**
     * 上拉下拉动画方向
     */
    enum Direction {
        /**
         * up2down is set when the previous page is requested and slides the new list in from
         * above; down2up is set for the next page and slides it in from below.
         */
        up2down,
        down2up
    }

    /**
     * 下拉布局动画
     */
    private Direction direction;

    /**
     * Sentinel initialY for setAdapter: only values of 0 or more make the adapter switch to an
     * initial item after the first layout.
     */
    private static final int DEFALUT_INITAL_Y = -1;

    /**
     * External title bar passed to setTitleBar. scrollTo slides it into view when the panel
     * reaches the full-list top and slides it out again when the panel leaves.
     */
    private View mTitleBar;
    /**
     * titleBar
     */
    private PoiResultTitleBar mPoiResultTitleBar;

    /**
     * 类别文字
     */
    private String mTopClassifyStr = "";

    /**
     * 类别
     */
    private View mDivider;

    // 点击类别选择的INDEX
    private int mLastSelectedClassifyIndex = -1;

    /**
     * Created on the first station request and reused by later ones. Its cancel listener is
     * replaced on each request so that cancelling aborts the request currently running.
     */
    private CustomWaitingDialog mWaitDialog;

    /**
     * Built by classifyWord only when the keyword's top category has subtypes. Otherwise it stays
     * null and no click handler that opens it is installed.
     */
    private Dialog mClassifyDialog = null;

    private Dialog mSortDialog = null;

    /**
     * Index inside mOptionArray to preselect in the sort dialog, recomputed by setSortType from
     * the sort button's text.
     */
    private int mSortIndex = 0;

    private String mSortOption = "离我最近";

    /**
     * 当前列表的adapter
     */
    private ScrollRecyclerViewAdapter mAdapter;

    /**
     * Bound to the thread that constructs the view. Used to run list adjustments and page
     * animations after fixed delays.
     */
    private Handler mHandler = new Handler();

    /**
     * Visible panel height last reported through onScrolling, computed as screen height minus
     * status bar height plus the scroll offset. Exposed through getPOIsListLayoutHeight.
     */
    private int mPOIsListHeight;

    /**
     * Both hold raw screen Y. mLastY follows each move to compute drag deltas, and mDownY keeps
     * the touch-down point so a release can tell whether the finger moved up or down overall.
     */
    private float mLastY;
    private float mDownY;

    /**
     * Taken from the RecyclerView in the first global layout after setAdapter and null before
     * that. switchAt, goAt and validateResult use it directly, so they expect setAdapter to have
     * laid out first.
     */
    private LinearLayoutManager mLayoutManager;

    /**
     * Animates the scroll offset between resting positions. startScroll only records the motion;
     * computeScroll turns it into scrollTo calls frame by frame.
     */
    private final Scroller mScroller;
    /**
     * Minimum vertical travel before a drag that started on the toggle strip is taken from the
     * children in onInterceptTouchEvent.
     */
    private final int mTouchSlop;

    /**
     * Offset at which a position callback last fired. Comparing against it keeps onScrollTop,
     * onScrollMiddle and onScrollBottom from firing again while the offset stays put, and stops
     * onScrolling at an offset that was just reported.
     */
    private int tempY;

    /**
     * Text shown only at the bottom position, in place of the toggle image.
     */
    private View mDragTitleText;

    /**
     * Row holding the geo description. Its alpha rises from 0 at the half position to 1 at the
     * full-list top, and it is set to 0 at the bottom position.
     */
    private View mGeoLayout;

    // 30dp ~ 6dp
    private int mToggleHeight = dp2px(30);

    private View mToggleDivider;

    /**
     * Describes where results are centred. initGeoDesc fills it from the result bean and search
     * params.
     */
    private GeoDescriptionView mGeoDescriptionView;

    /**
     * Parent of this panel, looked up in the first layout after setAdapter only to find the map
     * wrapper.
     */
    private RelativeLayout mParent;

    /**
     * Map wrapper sibling. scrollTo scrolls it by an amount derived from the panel offset, so the
     * map moves with the panel.
     */
    private RelativeLayout mMapWidget;

    /**
     * Title strip acting as the drag handle. Its height equals mToggleHeight, and taps on it cycle
     * the panel between positions through onClick.
     */
    private RelativeLayout mTitle;

    /**
     * Paging state shared by all requests: current page, total pages and the source code (7 or 8
     * select station requests). Each response writes the new page and total back into it.
     */
    private PoiResultBean mPoiResultBean;

    /**
     * 搜索回调
     */
    private OnPoiResultSearchListener mOnPoiResultSearchListener;

    /**
     * 网络请求回调
     */
    private GroupPoiSearchRequester mSearchNetWork;

    /**
     * 上拉请求参数
     */
    private SearchParams mSearchParams;

    /**
     * Told about every new page of results. Response handlers call it without checking, so it must
     * be set before any paging request completes.
     */
    private OnPoiNotifyChangedListener mOnPoiNotifyChangedListener;

    /**
     * Only the XML constructor exists. initView inflates the children into this view first, then
     * the scroller and touch slop are set up. The single search listener created here is reused
     * for every group search.
     */
    public DragRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        mScroller = new Scroller(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mOnPoiResultSearchListener = new OnPoiResultSearchListener(getContext());
    }

    /**
     * Inflating with this view as root attaches the layout directly, so lay is this view and
     * lay.findViewById behaves like findViewById.
     */
    private void initView() {
        RelativeLayout lay = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.scroll_poi_result_list_layout, this);
        mToggle = (ImageView) lay.findViewById(R.id.btn_toggle);
        mRecyclerView = (LoadMoreRecyclerView) lay.findViewById(R.id.recycler_view);

        mTitle = (RelativeLayout) lay.findViewById(R.id.title);

        mGeoDescriptionView = (GeoDescriptionView) lay.findViewById(R.id.geo_desc);
        mGeoDescriptionView.setViewVisiblity(View.VISIBLE);

        mGeoLayout = lay.findViewById(R.id.geo_layout);

        mToggleDivider = findViewById(R.id.divider);
        mDragTitleText = findViewById(R.id.drag_title_text);

        // Initial state only. setAdapter and each page response decide again whether load-more
        // stays on.
        mRecyclerView.setPullLoadEnable(true);

        mTitle.setOnClickListener(this);

        /**
         * 添加加载更多，刷新功能
         */
        mPtrFrame = (PtrFrameLayout) lay.findViewById(R.id.rotate_header_list_view_frame);
        // Pull-down header tuning: resistance 1.7, refresh triggered once pulled 1.2 times the
        // header height, and close animations of 100 and 300 ms. With pull-to-refresh off, the
        // refresh starts on release rather than as soon as the threshold is crossed.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(300);
        mPtrFrame.setKeepHeaderWhenRefresh(false);
        mPtrFrame.setPullToRefresh(false);
        mHeaderRefeshView = new HeaderRefeshView(getContext());
        mPtrFrame.setHeaderView(mHeaderRefeshView);
        mPtrFrame.addPtrUIHandler(mHeaderRefeshView);
        // Kept off until setSearchParams or a response shows a page after the first, since page 1
        // has nothing before it.
        mPtrFrame.setEnabled(false);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View footer) {
                // A pull may only begin when the list content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, footer);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down means the previous page: on page 3 this requests page 2.
                int curPage = mPoiResultBean.getCurPage();
                onPageLast(curPage - 1);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts the panel at the bottom position. With a 1920 px screen, a 75 px status bar and a
        // 90 px toggle, the offset is -1755, leaving only the toggle strip visible. The offset is
        // also scrollTo's lower clamp.
        scrollTo(0, -getScreenHeight() + mToggleHeight + getStatusHeight(getContext()));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll regardless of axis, so the list's vertical drags reach
        // onNestedPreScroll.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
    }

    /**
     * When a nested scroll ends away from every resting offset (full list, half, one row, or one
     * row plus one pixel), the panel snaps. Above the midpoint it goes to half. Between half and
     * half plus one row plus toggle it shows one row. Anything lower scrolls by minus a whole
     * screen, which scrollTo clamps to the bottom. Example with a 1920 px screen: -scrollY of 800
     * is below 960, so it snaps to -960. adjustPosition runs after 250 ms, the default length of a
     * startScroll without a duration, so it runs once the snap has finished.
     */
    @Override
    public void onStopNestedScroll(View target) {
        if (getScrollY() != -mTitleBarHeight && getScrollY() != -getScreenHeight() / 2 &&
                getScrollY() != -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight + 1
                && getScrollY() != -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight) {
            if (-getScrollY() < getScreenHeight() / 2) {
                mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() / 2 - getScrollY());
                showHalfScr();
            } else if (-getScrollY() > getScreenHeight() / 2
                    && -getScrollY() < getScreenHeight() / 2 + selectedHeight + mToggleHeight) {
                mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight - getScrollY());
                showOneItem(selectedHeight);
            } else {
                mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight());
            }
            isDrag = false;
            invalidate();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustPosition();
                }
            }, 250);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Acts only when the finger moves down, the panel is at or below the full-list top, and
        // the list cannot scroll further up. The panel then moves down by dy and consumes it, so
        // the list does not move. Upward moves are left for the list to scroll itself. In only-bus
        // mode the panel does not follow at all.
        boolean hiddenTop = dy < 0 && getScrollY() <= -mTitleBarHeight && !ViewCompat.canScrollVertically(target, -1);
        if (!mIsOnlyBus) {
            if (hiddenTop) {
                scrollBy(0, dy);
                consumed[1] = dy;
            }
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are left entirely to the child; snapping happens in onStopNestedScroll instead.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        // Reports no axes even though onStartNestedScroll accepts all of them.
        return 0;
    }

    /**
     * True while a gesture that began on the toggle strip is in progress. Gates interception and
     * is cleared on release or whenever a snap starts.
     */
    private boolean isDrag;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw screen Y is used because this view's own scroll offset shifts local coordinates by
        // -scrollY.
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mDownY = y;
                // The toggle strip spans from the panel top (-scrollY plus status bar) down by
                // mToggleHeight. At the bottom offset -1755 with a 75 px status bar, that is
                // screen Y 1830 to 1920 for a 90 px toggle.
                if (y > -getScrollY() + getStatusHeight(getContext())
                        && y < -getScrollY() + getStatusHeight(getContext()) + mToggleHeight) {
                    isDrag = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Steals the gesture only after it travels beyond the touch slop and only if it
                // started on the strip. Other touches stay with the list.
                if (Math.abs(y - mLastY) > mTouchSlop && isDrag) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                isDrag = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In only-bus mode, returning false lets events fall through to the views beneath.
        if (!mIsOnlyBus) {
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = y;
                    mDownY = y;
                    // Claims the down event only when it lands below the panel top, so touches on
                    // the exposed map above pass through. Claiming it is what lets the following
                    // move and up events arrive here.
                    if (y > -getScrollY() + getStatusHeight(getContext())) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The panel follows the finger by scrolling opposite to the delta, and
                    // scrollTo clamps the result. The list is sized for full screen while above
                    // the midpoint and for half screen below it.
                    scrollBy(0, -(int) (y - mLastY));
                    mLastY = y;
                    if (getScrollY() > -getScreenHeight() / 2) {
                        showFullScr();
                    } else {
                        showHalfScr();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A positive overall movement means the finger moved down. Downward releases
                    // settle on half, one row or the bottom. Upward releases settle on one row,
                    // half or the full list.
                    if ((int) (y - mDownY) > 0) {
                        if (-getScrollY() < getScreenHeight() / 2) {
                            mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() / 2 - getScrollY());
                            showHalfScr();
                        } else if (-getScrollY() > getScreenHeight() / 2
                                && -getScrollY() < getScreenHeight() / 2 + selectedHeight + mToggleHeight) {
                            mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight - getScrollY());
                            showOneItem(selectedHeight);
                        } else {
                            mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight());
                        }
                    } else {
                        // Upward release still lower than the one-row position goes to one row.
                        // For example, with a 1920 px screen, a 300 px row and a 90 px toggle,
                        // -scrollY of 1600 exceeds 1530. Between that and half plus status bar it
                        // settles at half. Otherwise it scrolls up a whole screen over 1000 ms,
                        // and scrollTo clamps this at the full-list top.
                        if (-getScrollY() > getScreenHeight() - selectedHeight - mToggleHeight) {
                            mScroller.startScroll(0, getScrollY(), 0,
                                    -getScrollY() - getScreenHeight() + selectedHeight + mToggleHeight + getStatusHeight(getContext()));
                            showOneItem(selectedHeight);
                        } else if (-getScrollY() < getScreenHeight() - selectedHeight - mToggleHeight
                                && -getScrollY() > getScreenHeight() / 2 + getStatusHeight(getContext())) {
                            mScroller.startScroll(0, getScrollY(), 0, -getScrollY() - getScreenHeight() / 2);
                            showHalfScr();
                        } else {
                            showFullScr();
                            mScroller.startScroll(0, getScrollY(), 0, getScreenHeight(), 1000);
                        }
                    }
                    // Runs at once, so the selected row is re-pinned and re-measured while the
                    // snap animation starts.
                    adjustPosition();
                    isDrag = false;
                    invalidate();
                    break;
            }
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Title taps cycle the panel. From the bottom it goes to half over 500 ms. From half, or
        // from one row (with or without the extra pixel), it goes to the bottom. From any other
        // offset, such as the full list, it returns to the bottom over 1000 ms. dp2px(30) is the
        // full toggle height here.
        if (!mIsOnlyBus) {
            switch (v.getId()) {
                case R.id.title:
                    if (getScrollY() == -getScreenHeight() + mToggleHeight + getStatusHeight(getContext())) {
                        showHalfScr();
                        mScroller.startScroll(0, getScrollY(), 0, -getScrollY() - getScreenHeight() / 2, 500);
                    } else if (getScrollY() == -getScreenHeight() / 2) {
                        mScroller.startScroll(0, getScrollY(), 0,
                                -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) - getScrollY(), 500);
                    } else if (getScrollY() == -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) + selectedHeight
                            || getScrollY() == -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) + selectedHeight + 1) {
                        mScroller.startScroll(0, getScrollY(), 0,
                                -getScreenHeight() + mToggleHeight + getStatusHeight(getContext()) - getScrollY());
                    } else {
                        mScroller.startScroll(0, getScrollY(), 0,
                                -getScreenHeight() + getStatusHeight(getContext()) + dp2px(30) - getScrollY(), 1000);
                    }
                    isDrag = false;
                    invalidate();
                    break;

            }
        }
    }

    /**
     * Reassigning the layout params is what makes the RecyclerView lay itself out again at the new
     * height.
     */
    private void setListHeight(int height) {
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        params.height = height;
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    public void computeScroll() {
        // Each frame while the scroller runs, the offset goes through the overridden scrollTo, so
        // animated moves get the same clamping and side effects as finger drags.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusHeight(Context context) {

        // Reads the status bar height through reflection on the platform's internal dimen class.
        // If the lookup throws, it returns -1, and that value then enters every position formula.
        int statusHeight = -1;
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        }catch(Exception e){
            e.printStackTrace();
        }
        return statusHeight;
    }

    private int getScreenHeight() {
        // Full display height in pixels from the default display. Every resting offset is derived
        // from it.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getHeight();
    }

    private int getScreenWidth() {
        // Used only by scaleView.
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * Central hook for every offset change, from drags, the scroller or scrollBy. It clamps y
     * between the full-list top (-mTitleBarHeight) and the bottom position. It toggles the title
     * bar and the POI title, fires listener callbacks once per resting offset, fades the toggle
     * and geo rows, and scrolls the map wrapper along with the panel.
     */
    @Override
    public void scrollTo(int x, int y) {
        /**
         * 类别图标下分界线判断
         */
        if (y >= -mTitleBarHeight) {
            // Upper clamp. The title bar slides in only when it sits exactly at its hidden Y. This
            // equality check stops a second animation from starting while one is already running.
            y = -mTitleBarHeight;
            if (!mIsShowListTitle && mMinTitleY == mTitleBar.getY()) {
                if (mTitleBar.getVisibility() != View.VISIBLE)
                    mTitleBar.setVisibility(View.VISIBLE);
                showView(mTitleBar, mTitleAnimatorListener);
                // 只有在第一页才显示路线弹层
                if (mSearchParams != null &&
                        mSearchParams.getPage() == 1) {
                    mAdapter.setIsShowBus(true);
                }
                showFullScr();
                mIsShowListTitle = true;
            }
            if (mAdapter != null) {
                mAdapter.setShowFullSrcreen(true);
            }
        } else {
            // Leaving the top slides the title bar out only once it sits exactly at its shown Y.
            if (mIsShowListTitle && mMaxTitleY == mTitleBar.getY()) {
                hideView(mTitleBar, mTitleAnimatorListener);
                mIsShowListTitle = false;
            }
            // 只有在第一页才显示路线弹层
            if (mSearchParams != null &&
                    mSearchParams.getPage() == 1) {
                mAdapter.setIsShowBus(false);
            }
            if (mAdapter != null) {
                mAdapter.setShowFullSrcreen(false);
            }
        }
        /**
         * 地图图标下分界线判断
         */
        if (y > -getScreenHeight() / 2) {
            if (mIsShowMapTitle && null != mPoiTitleView && mMaxPoiTitleY == mPoiTitleView.getY()) {
                hideView(mPoiTitleView, mPOITitleAnimatorListener);
                mIsShowMapTitle = false;
            }
        } else {
            if (!mIsShowMapTitle && null != mPoiTitleView && mMinPoiTtileY == mPoiTitleView.getY()) {
                showView(mPoiTitleView, mPOITitleAnimatorListener);
                mIsShowMapTitle = true;
            }

        }

        // Half position. positionY is the visible panel height: with a 1920 px screen and a 75 px
        // status bar it is 1920 - 75 - 960 = 885. The tempY check fires this once per arrival.
        if (y == -getScreenHeight() / 2
                && null != mScrollListener
                && y != tempY) {
            mScrollListener.onScrollTop(getScreenHeight() - getStatusHeight(getContext()) + y, this);
            showHalfScr();
            tempY = y;
        }

        // One-row position: the panel shows the selected row's height plus the toggle.
        if (y == -getScreenHeight() + mToggleHeight + getStatusHeight(getContext()) + selectedHeight
                && null != mScrollListener
                && y != tempY) {
            mScrollListener.onScrollMiddle(getScreenHeight() - getStatusHeight(getContext()) + y, this);
            tempY = y;
        }

        // Resting offset used for short lists, where the panel is exactly as tall as
        // mRecyclerViewHeight plus the toggle.
        if (y == -getScreenHeight() + mToggleHeight + getStatusHeight(getContext()) + mRecyclerViewHeight
                && null != mScrollListener
                && y != tempY) {
            mScrollListener.onScrollMiddle(getScreenHeight() - getStatusHeight(getContext()) + y, this);
            tempY = y;
        }

        // Lower clamp at the bottom position. On first arrival it reports onScrollBottom, restores
        // the full 30 dp toggle (setToggleHeight(1)), swaps the toggle image for the drag title
        // text and hides the geo row. All of this sits inside the listener null check, so it
        // happens only when a scroll listener is set.
        if (y <= -getScreenHeight() + dp2px(30) + getStatusHeight(getContext())) {
            y = -getScreenHeight() + dp2px(30) + getStatusHeight(getContext());
            if (null != mScrollListener) {
                if (y != tempY) {
                    mScrollListener.onScrollBottom(getScreenHeight() - getStatusHeight(getContext()) + y, this);
                    tempY = y;
                    setToggleHeight(1);
                    mDragTitleText.setVisibility(View.VISIBLE);
                    mToggle.setVisibility(View.GONE);
                    ViewHelper.setAlpha(mGeoLayout, 0);
                }
            }
        } else {
            mDragTitleText.setVisibility(View.GONE);
            mToggle.setVisibility(View.VISIBLE);
        }

        // Reports every new offset except one that a positional callback has just recorded, and
        // keeps the visible height for getPOIsListLayoutHeight.
        if (null != mScrollListener
                && y != tempY) {
            mScrollListener.onScrolling(getScreenHeight() - getStatusHeight(getContext()) + y, this);
            mPOIsListHeight = getScreenHeight() - getStatusHeight(getContext()) + y;
        }

        // Alpha is 0 at the half position and 1 at the full-list top. With a 1920 px screen and a
        // 200 px title bar, y = -580 gives (960 - 580) / (960 - 200) = 0.5. Below the midpoint it
        // goes negative.
        float alpha = (float) (getScreenHeight() / 2 + y)
                / (getScreenHeight() / 2 - mTitleBarHeight);
        ViewHelper.setAlpha(mToggle, 1f - alpha);
        ViewHelper.setAlpha(mToggleDivider, 1f - alpha);
        ViewHelper.setAlpha(mGeoLayout, alpha);

        // Above the midpoint the toggle shrinks with alpha. At alpha 0.5, setToggleHeight(0.5)
        // gives 30 - 24 × 0.5 = 18 dp.
        if (y >= -getScreenHeight() / 2) {
            setToggleHeight(1f - alpha);
        }

        // The platform scroll is applied only after clamping, so the view never rests outside the
        // allowed range.
        super.scrollTo(x, y);

        if (null != mMapWidget) {
            // Map offset is y plus screen height minus status bar minus toggle. It is 0 at the
            // bottom position, and with a 1920 px screen, 75 px status bar and 90 px toggle it is
            // 795 at half.
            mMapWidget.scrollTo(0, -getStatusHeight(getContext()) - mToggleHeight + y + getScreenHeight());
        }
    }

    /**
     * Returns at once whenever search params are set, so the toggle resizes only for lists shown
     * without params. The argument maps linearly: 1 gives 30 dp, 0 gives 6 dp.
     */
    private void setToggleHeight(float alpha) {

        if (null != mSearchParams) {
            return;
        }

        float height = dp2px(30) - (dp2px(30) - dp2px(6)) * (1 - alpha);
        ViewGroup.LayoutParams params = mTitle.getLayoutParams();
        params.height = (int) height;
        mTitle.setLayoutParams(params);

        mToggleHeight = (int) height;

    }

    /**
     * Same as the two-argument form, but selects no initial item.
     */
    public void setAdapter(ScrollRecyclerViewAdapter adapter) {
        setAdapter(adapter, DEFALUT_INITAL_Y);
    }

    /**
     * Needs mPoiResultBean from setSearchParams, since it reads the page numbers at once and again
     * whenever load-more fires. The next page is curPage + 1.
     */
    public void setAdapter(ScrollRecyclerViewAdapter adapter, final int initialY) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);
        int poiCount = mAdapter.getPOICount();
        mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                int curPage = mPoiResultBean.getCurPage();
                onPageNext(curPage + 1);
            }
        });
        mAdapter.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
        mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());

        // 最后一页
        if (poiCount < 10
                || mSearchParams == null
                || mPoiResultBean.getTotalPoiNum() == poiCount
                || mPoiResultBean.getCurPage() == 0) {
            if (!mAdapter.isShowTotalNum())
                mRecyclerView.setPullLoadEnable(false);
            else {
                mRecyclerView.setPullLoadEnable(true);
            }
        } else {
            mRecyclerView.setPullLoadEnable(true);
        }
        // Runs once after the first layout, when row heights and the layout manager exist. It
        // finds the map wrapper, measures the selected row, and picks the list height: the content
        // height if it is shorter than the half-screen space and there is no total row, otherwise
        // that space. With a 1920 px screen, 75 px status bar and 90 px toggle, the space is 795,
        // so 600 px of content gives 600.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                mParent = (RelativeLayout) getParent();
                mMapWidget = (RelativeLayout) mParent.findViewById(R.id.group_wrapper);
                final int maxHeight = mLayoutManager.getHeight();
                final int halfHeight = getScreenHeight() / 2 - getStatusHeight(getContext()) - mToggleHeight;
                if (null != mAdapter && null != mLayoutManager
                        && null != mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex())) {
                    selectedHeight = mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex()).getMeasuredHeight();
                }
                if (maxHeight < halfHeight && !adapter.isShowTotalNum()) {
                    mRecyclerViewHeight = maxHeight;
                } else {
                    mRecyclerViewHeight = halfHeight;
                }

                // With bus results, the panel jumps up a whole screen, which clamps at the
                // full-list top, and the map title is hidden. Only-bus results also lock dragging
                // and hide the title bar's map button.
                if (adapter.isBusEnable()) {
                    showFullScr();
                    adapter.setShowFullSrcreen(true);
                    scrollBy(0, getScreenHeight());
                    hideView(mPoiTitleView, mPOITitleAnimatorListener);
                    mIsShowMapTitle = false;
                    mIsShowListTitle = true;
                    mIsOnlyBus = false;
                    if (adapter.isOnlyBus()) {
                        mIsOnlyBus = true;
                        mPoiResultTitleBar.setMapBtnVisible(false);
                    }
                } else {
                    // Otherwise the title bar is hidden, the list is sized, and the panel rises
                    // from the bottom by exactly the list height.
                    mTitleBar.setVisibility(INVISIBLE);
                    hideView(mTitleBar, mTitleAnimatorListener);
                    mIsShowMapTitle = true;
                    setListHeight(mRecyclerViewHeight);
                    scrollBy(0, mRecyclerViewHeight);
                    ViewHelper.setAlpha(mGeoLayout, 0);
                }

                if (initialY >= 0) {
                    mAdapter.switchItem(initialY);
                }

                // The listener removes itself so it runs once. Before API 16 the removal method
                // has a different name.
                if (Build.VERSION.SDK_INT < 16) {
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * titleBar滚动距离
     */
    private int mTitleBarHeight;

    /**
     * titleBar最大与最小Y坐标
     */
    private float mMaxTitleY, mMinTitleY;

    /**
     * maker POI弹层
     */
    private View mPoiTitleView;

    /**
     * Reads measured sizes and Y at call time, so the bar must already be laid out. mMaxTitleY is
     * its shown Y and mMinTitleY is one bar height higher, its hidden Y. scrollTo compares against
     * these two values.
     */
    public void setTitleBar(View titleBar) {
        mTitleBar = titleBar;
        mPoiResultTitleBar = (PoiResultTitleBar) mTitleBar.findViewById(R.id.titlebar);
        mClassifyLayout = (ViewGroup) titleBar.findViewById(R.id.layout_classify);
        mBtnClassify = (Button) titleBar.findViewById(R.id.btn_classify);
        mBtnSort = (Button) titleBar.findViewById(R.id.btn_sort);
        mDivider = titleBar.findViewById(R.id.divider);

        // Starts out including the classify row. initClassfyWord subtracts that row and a 1 dp
        // divider when no classification applies.
        mTitleBarHeight = mTitleBar.getMeasuredHeight();
        mClassifyLayouHeight = mClassifyLayout.getMeasuredHeight();

        mMaxTitleY = mTitleBar.getY();
        mMinTitleY = mTitleBar.getY() - mTitleBar.getHeight();

        mTitleAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
        initClassfyWord();
        initGeoDesc();

    }

    /**
     * Moves to the half position over 1000 ms and resizes the list for half screen first.
     */
    public void showHalfMap() {
        showHalfScr();
        mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight() / 2 - getScrollY(), 1000);
        invalidate();
    }

    /**
     * Acts only from the half position. It scrolls down a whole screen over 2000 ms, and scrollTo
     * clamps this at the bottom position.
     */
    public void showFullMap() {
        if (getScrollY() == -getScreenHeight() / 2) {
            mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight(), 2000);
            invalidate();
        }
    }

    /**
     * True only at the exact bottom offset, the lower clamp in scrollTo.
     */
    public boolean isShowFullMap() {
        return getScrollY() == -getScreenHeight() + dp2px(30) + getStatusHeight(getContext());
    }

    /**
     * Scrolls up a whole screen, and the clamp stops it at the full-list top.
     */
    public void showList() {
        showFullScr();
        mScroller.startScroll(0, getScrollY(), 0, getScreenHeight());
        invalidate();
    }

    /**
     * 判断titleBar是否显示
     */
    private boolean mIsShowListTitle, mIsShowMapTitle;

    private Animator.AnimatorListener mTitleAnimatorListener;

    private Animator.AnimatorListener mPOITitleAnimatorListener;

    /**
     * Shown and hidden Y of the map-side POI title, captured in setPOITitle and compared exactly
     * in scrollTo.
     */
    private float mMaxPoiTitleY, mMinPoiTtileY;

    /**
     * Like setTitleBar, this reads the view's current Y and height, so it expects a laid-out view.
     * The hidden position is one view height above the shown one.
     */
    public void setPOITitle(View poiTitleView) {
        mPoiTitleView = poiTitleView;
        mMaxPoiTitleY = mPoiTitleView.getY();
        mMinPoiTtileY = mPoiTitleView.getY() - mPoiTitleView.getHeight();

        mPOITitleAnimatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        };
    }

    /**
     * Measured height of the adapter's selected row. It defines the one-row resting offset and is
     * 0 until the first measurement. setAdapter, switchAt, goAt and adjustPosition refresh it
     * after layouts.
     */
    private int selectedHeight;
    /**
     * List height chosen in setAdapter for the non-bus case: the content height or the half-screen
     * space, whichever is smaller.
     */
    private int mRecyclerViewHeight;

    /**
     * Returns whatever adapter is installed on the RecyclerView.
     */
    public ScrollRecyclerViewAdapter getAdapter() {
        return (ScrollRecyclerViewAdapter) mRecyclerView.getAdapter();
    }

    /**
     * Truncates toward zero. At density 3, 30 dp gives 90 px and 6 dp gives 18 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Set in setAdapter when the adapter holds only bus results. onTouchEvent, onClick and
     * onNestedPreScroll then leave the panel where it is.
     */
    private boolean mIsOnlyBus;

    /**
     * Pull-down for the previous page is enabled only past page 1 and only when params exist. The
     * geo description is then rebuilt from the new bean.
     */
    public void setSearchParams(SearchParams searchParams, PoiResultBean poiResultBean) {
        mPoiResultBean = poiResultBean;
        mSearchParams = searchParams;
        mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
        if (mPoiResultBean.getCurPage() == 1) {
            mPtrFrame.setEnabled(false);
        } else {
            mPtrFrame.setEnabled(true);
        }
        if (null == mSearchParams) {
            mPtrFrame.setEnabled(false);
        }

        initGeoDesc();
    }

    /**
     * The page is written into the shared params before the request, because the response handlers
     * read it back as the current page. Source 7 asks for stations around a point and source 8 for
     * stations by name, both 10 per page. Any other source runs a group POI search. The batch
     * argument is not used; the builders read type.getPage().
     */
    private void onPageLast(int lastPage) {
        direction = Direction.up2down;

        mSearchParams.setPage(lastPage);

        if (mPoiResultBean.getFrom() == 7) {
            requestAroundStation(lastPage, 10, mSearchParams);
        } else if (mPoiResultBean.getFrom() == 8) {
            requestBusStation(lastPage, 10, mSearchParams);
        } else {
            mSearchNetWork = new GroupPoiSearchBuilder(getContext()).useParams(mSearchParams).build();
            mSearchNetWork.request(mOnPoiResultSearchListener);
            ChaMaUtil.instance().monEvent(getContext(), "SBC",
                    "一框搜", "", "", "", "", "", "");
        }
    }

    /**
     * Mirror of onPageLast for load-more. It records down2up so the new page slides in from below.
     */
    private void onPageNext(int nextPage) {
        direction = Direction.down2up;
        mSearchParams.setPage(nextPage);

        if (mPoiResultBean.getFrom() == 7) {
            requestAroundStation(nextPage, 10, mSearchParams);
        } else if (mPoiResultBean.getFrom() == 8) {
            requestBusStation(nextPage, 10, mSearchParams);
        } else {
            mSearchNetWork = new GroupPoiSearchBuilder(getContext()).useParams(mSearchParams).build();
            mSearchNetWork.request(mOnPoiResultSearchListener);
            ChaMaUtil.instance().monEvent(getContext(), "SBC",
                    "一框搜", "", "", "", "", "", "");
        }
    }
    /**
     * Routes group search results to validateResult. Whatever the outcome, onUIEnd stops both the
     * pull-down and load-more indicators, and cancelling the dialog aborts the running request.
     */
    class OnPoiResultSearchListener extends OnPoiSearchResultWithUiListenner {
        public OnPoiResultSearchListener(Context context) {
            super(context);
        }

        @Override
        public void onPoiReceived(POI[] arrPOIs, Bus[] arrBuses, GroupPoiResultBean poiResultBean) {
            validateResult(arrPOIs, arrBuses, poiResultBean);
        }

        @Override
        public void onSuggestWordSelected(String suggestWord) {

        }

        @Override
        public void onCitySelected(CitySuggestion citySuggestion) {

        }

        @Override
        public void onUIEnd() {
            super.onUIEnd();
            mPtrFrame.refreshComplete();
            mRecyclerView.stopLoadMore();
        }

        @Override
        public boolean isCancelAble() {
            return true;
        }

        @Override
        public boolean isCancelOutSide() {
            return false;
        }

        @Override
        public void onCancelSearch() {
            // Aborts only a request that exists and has not been aborted already.
            if(mSearchNetWork != null && !mSearchNetWork.isAborted()) {
                mSearchNetWork.abort();
            }
        }
    }

    /**
     * Smooth-scrolls to the adapter's selected index rather than to the given position, then
     * re-measures that row after the next layout so the one-row offset matches it.
     */
    public void switchAt(int position) {
        mRecyclerView.smoothScrollToPosition(mAdapter.getSelectedIndex(), true);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view;
                if (null != (view = mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex()))) {
                    selectedHeight = view.getMeasuredHeight();
                }

                if (Build.VERSION.SDK_INT < 16) {
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Selects the item, sizes the list to the previous row height and pins the row at the top.
     * After layout it measures the real height, resizes and animates the panel to the one-row
     * offset. The pin is repeated 250 ms later, when that default-length scroll has finished.
     */
    public void goAt(int position) {
        mAdapter.switchItem(position);
        showOneItem(selectedHeight);
        mLayoutManager.scrollToPositionWithOffset(mAdapter.getSelectedIndex(), 0);
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view;
                if (null != (view = mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex()))) {
                    selectedHeight = view.getMeasuredHeight();
                    showOneItem(selectedHeight);
                    mScroller.startScroll(0, getScrollY(), 0,
                            -getScreenHeight() + selectedHeight + getStatusHeight(getContext()) + mToggleHeight - getScrollY());
                    invalidate();
                }
                if (Build.VERSION.SDK_INT < 16) {
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLayoutManager.scrollToPositionWithOffset(mAdapter.getSelectedIndex(), 0);
            }
        }, 250);
    }

    /**
     * Re-selects the adapter's selected POI, pins its row at the top and, after the next layout,
     * stores its height in selectedHeight.
     */
    private void adjustPosition() {
        mAdapter.switchItem(mAdapter.getSelectedPOIPos());
        if (null != mLayoutManager) {
            mLayoutManager.scrollToPositionWithOffset(mAdapter.getSelectedIndex(), 0);
        }
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = null;
                if (null != mLayoutManager) {
                    view = mLayoutManager.findViewByPosition(mAdapter.getSelectedIndex());
                }

                if (null != view) {
                    selectedHeight = view.getMeasuredHeight();
                }
                if (Build.VERSION.SDK_INT < 16) {
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Full-list height: screen minus status bar, title bar and toggle. For example 1920 - 75 - 200
     * - 90 = 1555.
     */
    private void showFullScr() {
        setListHeight(getScreenHeight() - getStatusHeight(getContext()) - mTitleBarHeight - mToggleHeight);
    }

    /**
     * Half-screen list height: 960 - 75 - 90 = 795 on a 1920 px screen, the same space setAdapter
     * uses for halfHeight while the toggle is 30 dp.
     */
    private void showHalfScr() {
        setListHeight(getScreenHeight() / 2 - getStatusHeight(getContext()) - dp2px(30));
    }

    private void showOneItem(int height) {
        setListHeight(height);
    }

    /**
     * Applies a group search page. Bus rows show only on page 1. Paging is copied into the shared
     * bean, the POIs are swapped, and the list is hidden and reset to its top. 500 ms later the
     * pull-down and load-more controls are set for the page and the list slides in from the side
     * its direction names. If no page was ever requested, direction is null and it slides from
     * above.
     */
    private void validateResult(POI[] arrPOIs, Bus[] arrBuses, GroupPoiResultBean poiResultBean) {
        if (poiResultBean.getCurPage() == 1) {
            mAdapter.setIsShowBus(true);
        } else {
            mAdapter.setIsShowBus(false);
        }
        mPoiResultBean.setCurPage(poiResultBean.getCurPage());
        mPoiResultBean.setTotalPage(poiResultBean.getTotalPage());
        mAdapter.setmPois(arrPOIs);
        mAdapter.setPageNum(poiResultBean.getCurPage(), poiResultBean.getTotalPage());
        mHeaderRefeshView.setPageNum(poiResultBean.getCurPage(), poiResultBean.getTotalPage());
        mRecyclerView.setVisibility(INVISIBLE);
        mAdapter.notifyDataSetChanged();
        mLayoutManager.scrollToPositionWithOffset(0, 0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (poiResultBean.getCurPage() == 1) {
                    mPtrFrame.setEnabled(false);
                } else {
                    mPtrFrame.setEnabled(true);
                }

                // On the last page, for example page 3 of 3, load-more is switched off.
                if (poiResultBean.getCurPage() == poiResultBean.getTotalPage()) {
                    mRecyclerView.setPullLoadEnable(false);
                } else {
                    mRecyclerView.setPullLoadEnable(true);
                }

                if (direction == Direction.down2up)
                    down2Up();
                else
                    up2Down();
            }
        }, 500);

        // Widget type -1 tags group-search results; the station handlers pass 0.
        mOnPoiNotifyChangedListener.onPoiNotifyChanged(arrPOIs, -1, mPoiResultBean);
    }

    public void setOnPoiNotifyChangedListener(OnPoiNotifyChangedListener l) {
        mOnPoiNotifyChangedListener = l;
    }

    /**
     * 请求公交/地铁站点信息
     */
    private void requestBusStation(int batch, int number, final SearchParams type) {
        // Looks up stations whose name matches the search keyword, one page of 10 at a time.
        // Cancelling the waiting dialog aborts the request and stops both loading indicators.
        final GetStationByNameRequester method = (GetStationByNameRequester) new GetStationByNameRequestBuilder(getContext())
                .setStationName(mSearchParams.getKeyword())
                .setBatch(type.getPage())
                .setNumber(number)
                .setCityCode(mSearchParams.getCityCode())
                .build();
        method.request(new ApHandlerListener<Context, BusStationBean>(getContext()) {
            @Override
            public void onUIStart() {
                if (mWaitDialog == null) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
                            R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    method.abort();
                                    mPtrFrame.refreshComplete();
                                    mRecyclerView.stopLoadMore();
                                }
                            });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        method.abort();
                        mPtrFrame.refreshComplete();
                        mRecyclerView.stopLoadMore();
                    }
                });
                mWaitDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<BusStationBean> ap) {
                BusStationBean bean = ap.getInput();

                // Total pages are rounded up: 23 stations give 3 pages, 20 give 2. Both paging
                // controls are enabled first, then pull-down is turned off on page 1 and load-more
                // on the last page. Unlike the other handlers, the list here is neither hidden nor
                // animated in. A count of 0 goes to onError with code 1.
                if (bean.count > 0) {
                    POI[] targetPoiArr = BusTransUtil.station2POI(getContext(), bean.stations);
                    mPtrFrame.refreshComplete();
                    mRecyclerView.stopLoadMore();
                    mPtrFrame.setEnabled(true);
                    mRecyclerView.setPullLoadEnable(true);
                    int totalPageNum = 0;
                    if (bean.count % 10 == 0) {
                        totalPageNum = bean.count / 10;
                    } else {
                        totalPageNum = bean.count / 10 + 1;
                    }
                    mPoiResultBean.setCurPage(mSearchParams.getPage());
                    mPoiResultBean.setTotalPage(totalPageNum);
                    if (mSearchParams.getPage() == 1) {
                        mPtrFrame.setEnabled(false);
                        mAdapter.setIsShowBus(true);
                    } else {
                        mAdapter.setIsShowBus(false);
                    }

                    if (mSearchParams.getPage() == totalPageNum) {
                        mRecyclerView.setPullLoadEnable(false);
                    }

                    mAdapter.setmPois(targetPoiArr);
                    mAdapter.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
                    mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
                    mAdapter.notifyDataSetChanged();
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    mOnPoiNotifyChangedListener.onPoiNotifyChanged(targetPoiArr, 0, mPoiResultBean);
                } else {
                    onError(new RuntimeException("bean is null"), 1);
                }
            }

            @Override
            public void onUIEnd() {
                if (null != mWaitDialog) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onUIError(Exception exception, int errCode) {
                // The message depends only on whether MapStatic.getAPNType() returns -1. Either
                // way both loading indicators are stopped.
                if (MapStatic.getAPNType() == -1) {
                    Toast.makeText(getContext(), R.string.data_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.net_error,
                            Toast.LENGTH_SHORT).show();
                }
                mPtrFrame.refreshComplete();
                mRecyclerView.stopLoadMore();
            }
        });
    }

    /**
     * Requests stations around the search's geo point with a range of 1000, 10 per page. Paging
     * math matches requestBusStation, but the list is hidden and, 500 ms later, the controls are
     * set and the list animates in as in validateResult. A count of 0 calls onUIError directly, so
     * the toast appears and the indicators stop.
     */
    private void requestAroundStation(int batch, int number, final SearchParams type) {
        final GetAroundStationRequester method = (GetAroundStationRequester) new GetAroundStationRequestBuilder(getContext())
                .setMc(mSearchParams.getGeoL())
                .setRange(1000)
                .setBatch(type.getPage())
                .setNumber(number)
                .setCityCode(mSearchParams.getCityCode())
                .build();
        method.request(new ApHandlerListener<Context, BusStationBean>(getContext()) {
            @Override
            public void onUIStart() {
                if (mWaitDialog == null) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
                            R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    mPtrFrame.refreshComplete();
                                    mRecyclerView.stopLoadMore();
                                    method.abort();
                                }
                            });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mPtrFrame.refreshComplete();
                        mRecyclerView.stopLoadMore();
                        method.abort();
                    }
                });
                mWaitDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<BusStationBean> ap) {
                BusStationBean bean = ap.getInput();

                if (bean.count > 0) {
                    POI[] targetPoiArr = BusTransUtil.station2POI(getContext(), bean.stations);
                    mRecyclerView.stopLoadMore();
                    mPtrFrame.refreshComplete();
                    int totalPageNum = 0;
                    if (bean.count % 10 == 0) {
                        totalPageNum = bean.count / 10;
                    } else {
                        totalPageNum = bean.count / 10 + 1;
                    }
                    mPoiResultBean.setCurPage(mSearchParams.getPage());
                    mPoiResultBean.setTotalPage(totalPageNum);
                    mAdapter.setmPois(targetPoiArr);
                    mAdapter.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
                    mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
                    mRecyclerView.setVisibility(INVISIBLE);
                    mAdapter.notifyDataSetChanged();

                    // Final copy so the delayed runnable can compare the page against the total.
                    final int mBusTotalPageNum = totalPageNum;

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mSearchParams.getPage() == 1) {
                                mPtrFrame.setEnabled(false);
                            } else {
                                mPtrFrame.setEnabled(true);
                            }

                            if (mSearchParams.getPage() == mBusTotalPageNum) {
                                mRecyclerView.setPullLoadEnable(false);
                            } else {
                                mRecyclerView.setPullLoadEnable(true);
                            }

                            if (direction == Direction.down2up)
                                down2Up();
                            else
                                up2Down();
                        }
                    }, 500);

                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                    mOnPoiNotifyChangedListener.onPoiNotifyChanged(targetPoiArr, 0, mPoiResultBean);
                } else {
                    onUIError(new RuntimeException("bean is null"), 1);
                }
            }

            @Override
            public void onUIEnd() {
                if (null != mWaitDialog) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onUIError(Exception exception, int errCode) {
                if (MapStatic.getAPNType() == -1) {
                    Toast.makeText(getContext(), R.string.data_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.net_error,
                            Toast.LENGTH_SHORT).show();
                }
                mPtrFrame.refreshComplete();
                mRecyclerView.stopLoadMore();
            }
        });
    }

    /**
     * The list starts half a screen below its place and slides up over 400 ms. It is made visible
     * first because the response handler hid it.
     */
    private void down2Up() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRecyclerView, "translationY", getScreenHeight() / 2 + 0f, 0f);
        animator.setDuration(400);
        mRecyclerView.setVisibility(VISIBLE);
        animator.start();
    }

    /**
     * Same as down2Up but starting half a screen above, for previous-page loads.
     */
    private void up2Down() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRecyclerView, "translationY", 0f - getScreenHeight() / 2, 0f);
        animator.setDuration(400);
        mRecyclerView.setVisibility(VISIBLE);
        animator.start();
    }

    /**
     * Optional. Every callback in scrollTo is guarded by a null check on it.
     */
    private OnPOIListScrollListener mScrollListener;

    /**
     * widgetType is -1 for group search pages and 0 for station pages.
     */
    public interface OnPoiNotifyChangedListener {
        void onPoiNotifyChanged(POI[] arrPOIs, int widgetType, PoiResultBean poiResultBean);
    }

    public interface OnMarkerChangedListenr {
        void onMarkerChanged(POI[] arrPOIs, int selectIndex);
    }

    /**
     * positionY in each callback is the visible panel height, screen height minus status bar plus
     * the scroll offset.
     */
    public interface OnPOIListScrollListener {
        void onScrollTop(int positionY, View dragView);

        void onScrollMiddle(int positionY, View dragView);

        void onScrollBottom(int positionY, View dragView);

        void onScrolling(int positionY, View dragView);
    }

    /**
     * setting dragingListener
     */
    public void setOnPOIListScrollListener(OnPOIListScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * A my-place result gets the fixed my-place text. With params, the reference point is the last
     * GPS fix, or the map's camera target when there is none. Without params, only the toggle is
     * made visible.
     */
    private void initGeoDesc() {
        if (null != mPoiResultBean && mPoiResultBean.isMyPlace()) {
            mGeoDescriptionView.setGeoMyPlaceDescription();
        } else if (null != mSearchParams) {

            Location centerLocation = GpsController.instance().getLastLocation();
            LatLng destPointLatLng = null == centerLocation ? MapViewConfig.getMapState().target
                    : new LatLng(centerLocation.getLatitude(), centerLocation.getLongitude());
            mGeoDescriptionView.setGeoDescription(mPoiResultBean.getAroundName(),
                    destPointLatLng, mSearchParams.getGeoObj(), mPoiResultBean.isAutoMixPlace());
        } else {
            mToggle.setVisibility(VISIBLE);
        }
    }

    /**
     * Measured in setTitleBar and subtracted, together with a 1 dp divider, from mTitleBarHeight
     * when the classify row stays hidden.
     */
    private int mClassifyLayouHeight;

    /**
     * Runs from setTitleBar. With custom "ATTEND:1", the row shows a fixed category text and only
     * the sort button is wired. Otherwise the keyword decides. When no classification applies, the
     * full-list top moves up by the row and divider: a 200 px bar with a 60 px row and a 3 px
     * divider becomes 137.
     */
    private void initClassfyWord() {

        if (mSearchParams != null) {
            //是否显示类别
            boolean isClassFy = false;
            boolean isAttend = false;
            //父分类型及子分列表的某一个子项
            String classfyWordStr;

            if ("ATTEND:1".equals(mSearchParams.getCustom())) {
                isAttend = true;
            }
            isClassFy = isAttend || classifyWord(mSearchParams.getKeyword());

            classfyWordStr = mSearchParams.getKeyword();
            if (isAttend) {
                // Called for its side effect of building the two-option sort list and dialog; the
                // result is already known to be true.
                classifyWord(mSearchParams.getCustom());
                classfyWordStr = "洗车场";
            }

            if (isClassFy) {
                mClassifyLayout.setVisibility(View.VISIBLE);
                mDivider.setVisibility(View.VISIBLE);
                mBtnClassify.setText(classfyWordStr);
            } else {
                mTitleBarHeight -= (mClassifyLayouHeight + dp2px(1));
            }

            if (isClassFy) {
                if (!isAttend) {
                    mBtnClassify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClassifyDialog.show();
                        }
                    });
                }

                mBtnSort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is rebuilt on each tap, so the current button text decides
                        // which option is preselected.
                        setSortType(mOptionArray);
                        mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
                        mSortDialog.show();
                    }
                });
            }
        } else {//若不需要基础类别项   标题栏总高度= 上面的高度 - mClassifyLayout高度
            this.mTitleBarHeight -= (mClassifyLayouHeight + dp2px(1));
        }
    }

    /**
     * Sort options for the current category, null until classifyWord builds them.
     */
    private String[] mOptionArray;

    /**
     * With custom "EX003:1" the row is off. An "ATTEND:1" word gets the two-option sort only. Any
     * other word needs a non-empty top category with subtypes, and then the classify and sort
     * dialogs are built. The word's index among the subtypes is -1 when it is absent.
     */
    private boolean classifyWord(String classfyWordStr) {
        boolean isClassFy = true;
        if (null != mSearchParams.getCustom()
                && mSearchParams.getCustom().equals("EX003:1")) {
            isClassFy = false;
        } else if ("ATTEND:1".equals(classfyWordStr)) {
            mOptionArray = getSortOptions(classfyWordStr, 0, null, null);
            setSortType(mOptionArray);
            mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
            isClassFy = true;
        } else {
            String parentClassfyStr = getTypeFromTypeLists(classfyWordStr);
            if (null == parentClassfyStr || parentClassfyStr.equals("")) {
                isClassFy = false;
            } else {
                mTopClassifyStr = parentClassfyStr;
                //获得 subTypes
                String[] subTypes = getTypeLists(parentClassfyStr);
                if (null == subTypes || subTypes.length <= 0) {
                    isClassFy = false;
                } else {
                    mClassifyDialog = buildClassifyDialog(subTypes);
                    mLastSelectedClassifyIndex = getIndexForArray(classfyWordStr, subTypes);
                    mOptionArray = getSortOptions(classfyWordStr, mLastSelectedClassifyIndex, subTypes,
                            mTopClassifyStr);
                    setSortType(mOptionArray);
                    mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
                    isClassFy = true;
                }
            }
        }
        return isClassFy;
    }

    /**
     * Picks the option matching the sort button's text, and the last match wins. If nothing
     * matches, the previous index stays, except that "默认排序" resets it to 0 first.
     */
    private void setSortType(final String[] optionArray) {
        String sortType = mBtnSort.getText().toString();

        if (sortType.equals("默认排序")) {
            mSortIndex = 0;
        }
        for (int i = 0; i < optionArray.length; i++) {
            if (sortType.equals(optionArray[i])) {
                mSortIndex = i;
            }
        }
    }

    /**
     * @param classfyWordStr      子分类型文字描述
     * @param lastSelectedIndex   子类别列表中选中的索引
     * @param subTypes            父分类型的子类别列表
     * @param parentClassfyString 父分类型文字描述
     */
    private String[] getSortOptions(String classfyWordStr, int lastSelectedIndex, String[] subTypes,
                                    String parentClassfyString) {

        //各父分类型支持的排序方式
        String[] toptypesSortOptions = null;
        // Index 0 and -1 keep the parent category name. A higher index switches to that subtype's
        // name before the category table is checked. Categories in the resource list get default,
        // rating and two price options, and the hotel word adds a booking option at position 1.
        // The view-spot category gets four tour options, and anything else gets only the default.
        if ("ATTEND:1".equals(classfyWordStr)) {
            toptypesSortOptions = new String[]{"默认排序", "好评优先"};
        } else {
            if (lastSelectedIndex > 0) {
                parentClassfyString = subTypes[lastSelectedIndex];
            }
            List<String> toptypesSortOptionList = new ArrayList<String>();
            toptypesSortOptionList.add("默认排序");
            toptypesSortOptionList.add("好评优先");
            toptypesSortOptionList.add("人均消费由低到高");
            toptypesSortOptionList.add("人均消费由高到低");
            if ("宾馆酒店".equals(classfyWordStr)) {
                toptypesSortOptionList.add(1, "有预订服务优先");
            }

            int[] toptypesList = {R.string.food, R.string.hotel,
                    R.string.entertainment, R.string.shopping, R.string.micro_living,
                    R.string.beauty_salon, R.string.photography,
                    R.string.medical_care, R.string.pet_hospital, R.string.tour,
                    R.string.holiday_village, R.string.driving, R.string.car_wash,
                    R.string.garage, R.string.four_s_shop, R.string.auto_part_city,
                    R.string.driving_school, R.string.car_rental};
            for (int item : toptypesList) {
                if (parentClassfyString.equals(getResources().getString(item))) {
                    toptypesSortOptions = toptypesSortOptionList.toArray(new String[toptypesSortOptionList.size()]);
                    return toptypesSortOptions;
                }
            }

            int[] busloadSortOptionList = {R.string.view_spot};
            toptypesSortOptions = new String[]{"默认排序", "有导游服务优先",
                    "有订票服务优先", "好评优先"};
            for (int item : busloadSortOptionList) {
                if (parentClassfyString.equals(getResources().getString(item))) {
                    return toptypesSortOptions;
                }
            }

            toptypesSortOptions = new String[]{"默认排序"};
        }

        return toptypesSortOptions;
    }

    /**
     * A tap maps the option text to its position in SORT_OPTIONS, which becomes the sort field:
     * "好评优先" is 3, and unknown text falls back to 0. The button text is updated and a new search
     * starts.
     */
    private Dialog buildSortDialog(final String[] optionArray, int selectedIndex) {
        return CmccListDialogBuilder.buildeSortSimpleListDialog(getContext(), R.string.choose_sort_option, optionArray,
                selectedIndex, new CustomSimpleListDialog.OnDialogListItemClicked() {
                    @Override
                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> adapter, View view,
                                                 int position, long id) {
                        int lastSelectedSortIndex = parseOption(optionArray[position]);
                        mBtnSort.setText(optionArray[position]);
                        mSortOption = optionArray[position];
                        startSortSearch(lastSelectedSortIndex, optionArray[position]);
                        return false;
                    }
                });
    }

    /**
     * Replaces the keyword in the shared params and reruns the search. Results arrive through
     * validateResult, which animates them in using whatever direction was last recorded.
     */
    private void startClassfySearch(String result) {
        mBtnClassify.setText(result);

        mSearchParams.setKeyword(result);
        startSearchByParams(mSearchParams);
    }

    /**
     * The sort field is set on the shared params before searching, and the user track receives the
     * keyword and the sort text.
     */
    private void startSortSearch(int lastSelectedIndex, String sortDesciption) {
        mSearchParams.setSortFiels(lastSelectedIndex);

        startSearchByParams(mSearchParams);

        //提交用户行为统计
        UserTrack.getInstance().searchTrack(mSearchParams.getKeyword(), 3, mSearchParams.getKeyword(), 1,
                mSearchParams.getCustom(), sortDesciption, "");
    }

    /**
     * The parameter shadows the field of the same name. Both callers pass that field, so the
     * shared params are what gets searched.
     */
    private void startSearchByParams(SearchParams mSearchParams) {
        ChaMaUtil.instance().monEvent(getContext(), "SBC",
                "一框搜", "", "", "", "", "", "");

        mSearchNetWork = new GroupPoiSearchBuilder(getContext()).useParams(mSearchParams).build();
        mSearchNetWork.request(mOnPoiResultSearchListener);
    }

    /**
     * Linear lookup in SORT_OPTIONS. Text that is not found yields 0.
     */
    private int parseOption(String option) {
        for (int i = 0; i < SORT_OPTIONS.length; i++) {
            if (option.equals(SORT_OPTIONS[i])) {
                return i;
            }
        }
        return 0;
    }

    private String getTypeFromTypeLists(String type) {
        return ClassifyWordHelper.getTopTypeClass(getContext(), type);
    }

    /**
     * Returns the first exact match, or -1 when the word is not among the subtypes.
     */
    private int getIndexForArray(String arrayItem, String[] subTypeArr) {
        int index = -1;
        for (int i = 0, l = subTypeArr.length; i < l; i++) {
            if (arrayItem.equals(subTypeArr[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    private String[] getTypeLists(String type) {
        return ClassifyWordHelper.getSecondTypeClass(getContext(), type);
    }

    /**
     * Row 0 stands for the top category itself, so choosing it searches mTopClassifyStr. Any other
     * row searches that subtype word.
     */
    private Dialog buildClassifyDialog(final String[] words) {
        return CmccListDialogBuilder.buildeSimpleListDialog(getContext(),
                R.string.choose_catagories, words, new CustomSimpleListDialog.OnDialogListItemClicked() {
                    @Override
                    public boolean onItemClicked(DialogInterface dialog, AdapterView<?> adapter, View view,
                                                 int position, long id) {
                        mLastSelectedClassifyIndex = position;
                        String result;
                        if (position == 0) {
                            result = mTopClassifyStr;
                        } else {
                            result = words[position];
                        }
                        startClassfySearch(result);
                        return false;
                    }
                });
    }

    /**
     * 根据滚动距离，Y坐标使view显示
     */
    private void showView(View view, Animator.AnimatorListener listener) {
        // Moves the view down by its own height over 300 ms. It ends exactly at the shown Y that
        // scrollTo's equality checks look for.
        float y = view.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", y, view.getY() + view.getHeight());
        animator.setDuration(300);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * 根据滚动距离，Y坐标使view隐藏
     */
    private void hideView(View view, Animator.AnimatorListener listener) {
        // Moves the view up by its own height over 300 ms, ending at the hidden Y recorded in
        // setTitleBar or setPOITitle.
        float y = view.getY();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", y, view.getY() - view.getHeight());
        animator.setDuration(300);
        animator.addListener(listener);
        animator.start();
    }

    /**
     * The target width is sy scaled from screen height to screen width and doubled. On a 1920 ×
     * 1080 screen, sy = 480 gives 540. The view grows in both directions from scale 1 only when
     * that target is wider than the view.
     */
    public void scaleView(View view, float sy, Animator.AnimatorListener listener) {
        float sx = sy / getScreenHeight() * 2.0f * getScreenWidth();
        if (sx > view.getWidth()) {
            ObjectAnimator animatorWidth = ObjectAnimator.ofFloat(view, "scaleX", 1f, sx / view.getWidth());
            ObjectAnimator animatorHeight = ObjectAnimator.ofFloat(view, "scaleY", 1f, sy / view.getHeight());
            AnimatorSet set = new AnimatorSet();
            set.play(animatorWidth).with(animatorHeight);
            set.start();
        }
    }

    /**
     * Value recorded by scrollTo at the last onScrolling report, and 0 before any.
     */
    public int getPOIsListLayoutHeight() {
        return mPOIsListHeight;
    }
}
