/*
 * A bottom-sheet style panel that lists a page of POI or bus-station results and slides between
 * open and collapsed positions by changing its own scroll offset. Drags on the 30dp title strip,
 * nested scrolls from the list, and clicks on the title all end in a Scroller animation of half a
 * screen height. computeScroll plays that animation out through the scrollTo override, which
 * clamps the offset and reports it to an OnPOIListScrollListener. Pulling the list down requests
 * the previous page and loading more requests the next; the source code stored in the
 * PoiResultBean chooses a nearby-station request, a station-by-name request or a general POI
 * search. setSearchParams must run before setAdapter or any paging, because both read the bean and
 * the params it stores.
 */
package com.autonavi.jalnovio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.autonavi.cmccmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.busroute.BusStationBean;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundStationRequester;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetStationByNameRequester;
import com.autonavi.jalnovio.ui.adapter.ScrollRecyclerViewAdapter;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.jalnovio.util.BusTransUtil;
import com.autonavi.minimap.AbsBaseSearchListenner;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.PoiSearchNetWork;
import com.autonavi.minimap.PoiSearchTrigger;
import com.autonavi.minimap.beans.PoiResultBean;
import com.autonavi.minimap.beans.SearchParams;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.SearchPositionModule;
import com.autonavi.minimap.protocol.ass.AssPositionSearchResponsor;
import com.autonavi.minimap.util.SearchParamsUtil;
import com.autonavi.navi.tools.NaviUtilTools;
import com.nineoldandroids.animation.ObjectAnimator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;

public class DragRelatvieLayout extends RelativeLayout
					implements NestedScrollingParent, View.OnClickListener{
	//构造
	private RelativeLayout mRootView;
	private RelativeLayout mTitle;
	private ImageView mToggle;
	private LoadMoreRecyclerView mRecyclerView;
	private RelativeLayout mRightGroup;
	private PtrClassicFrameLayout mPtrFrame;
	private HeaderRefeshView mHeaderRefeshView;
	
	//数据
	private ScrollRecyclerViewAdapter mAdapter;
	/**
	 * Tells title clicks and goAt which way the next half-screen scroll goes. It starts true, but
	 * the layout pass started by setAdapter sets it to false and then opens the panel again
	 * through goAt.
	 */
	private boolean mIsOpen = true;
	
	
	private PoiResultBean mPoiResultBean;
	private SearchParams mSearchParams;
	private PoiSearchNetWork mSearchNetWork;
	private OnPoiNotifyChangedListener mOnPoiNotifyChangedListener;
	
	/**
	 * Difference between the largest allowed list height and the measured list height. scrollTo
	 * subtracts it from the top clamp, so a short list opens no higher than its content.
	 */
	private int mLoadMoreHeight;

	/**
	 * Set by onPageLast and onPageNext, and read by validateResult to choose the slide-in
	 * animation for the new page.
	 */
	private Direction direction;
	private CustomWaitingDialog mWaitDialog;
	
	
	public DragRelatvieLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		initView();
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.mOnPoiResultSearchListener = new OnPoiResultSearchListener(getContext());
	}
	
	private void initView(){
		// Inflating with this view as root attaches the layout and returns this view, so mRootView
		// and this are the same object.
		mRootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.scroll_poi_result_list_layout,this);
		mToggle = (ImageView)mRootView.findViewById(R.id.btn_toggle);
		mRecyclerView = (LoadMoreRecyclerView) mRootView.findViewById(R.id.recycler_view);
		mTitle = (RelativeLayout) mRootView.findViewById(R.id.title);
		mRecyclerView.setPullLoadEnable(true);
		mTitle.setOnClickListener(this);
		mPtrFrame = (PtrClassicFrameLayout)mRootView.findViewById(R.id.rotate_header_list_view_frame);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(100);
		mPtrFrame.setDurationToCloseHeader(500);
		// Pull-to-refresh stays off until setSearchParams sees a page after the first. Its handler
		// loads the previous page rather than reloading the current one.
		mPtrFrame.setPullToRefresh(false);
		mHeaderRefeshView = new HeaderRefeshView(getContext());
		mPtrFrame.setHeaderView(mHeaderRefeshView);
		mPtrFrame.addPtrUIHandler(mHeaderRefeshView);
		mPtrFrame.setEnabled(false);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,content,header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// Requires mPoiResultBean, which setSearchParams sets. For example, from page 3
				// this requests page 2.
				onPageLast(mPoiResultBean.getCurPage()-1);
			}
		});
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Starts collapsed: the content is shifted down by the screen height less the 30dp title
		// strip and the status bar height, so only the strip stays in view. The value passes
		// through the clamps in scrollTo.
		scrollTo(0, -getScreenHeight() + dp2px(30) + getStatusHeight(getContext()));
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
	}
	
	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * Last raw screen Y; drag deltas are measured from it.
	 */
	private float mLastY;
	/**
	 * True while a gesture that began on the title strip is in progress. onInterceptTouchEvent
	 * steals move events only while it is set.
	 */
	private boolean isDrag;
	
	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		// Accepts every nested scroll, so onNestedPreScroll sees all list scrolls.
		return true;
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		// dy > 0 means the finger moves up. The panel takes the scroll first unless it sits
		// exactly at -screenHeight/2. It takes downward scrolls only when it is at or above that
		// point and the list is already at its top, so the list keeps its own scrolling otherwise.
		boolean dragUp = dy > 0 && getScrollY() != -getScreenHeight() / 2;
		boolean dragDown = dy < 0 && getScrollY()  <= -getScreenHeight() / 2&&!ViewCompat.canScrollVertically(target, -1);
		if(dragDown||dragUp){
			scrollBy(0, dy);
			// Marking dy as consumed stops the list from also scrolling by the same amount. The
			// clamps in scrollTo still limit the panel's real movement.
			consumed[1] = dy;
		}
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return false;
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public int getNestedScrollAxes() {
		return 0;
	}

	@Override
	public void onStopNestedScroll(View target) {
		// Snap rule shared with ACTION_UP: -getScrollY() is how far the content is pushed down.
		// Example with screen 1920, status 75, list 800 and 30dp = 90: the threshold is 1920 - 400
		// - 75 = 1445. An open panel at -getScrollY() = 960 gives 1050, which is not above it, so
		// the panel snaps open.
		boolean fling = -getScrollY() + dp2px(30)>getScreenHeight()-mRecyclerViewHeight/2-getStatusHeight(getContext()); 
		if(fling){
			// Both branches scroll a full half screen. Where the panel stops is decided by the
			// clamps in scrollTo, not by this distance.
			mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight()/2);
			mIsOpen = false;
			mToggle.setImageResource(R.drawable.up);
			
		}else{
			mScroller.startScroll(0, getScrollY(), 0, getScreenHeight()/2);
			mIsOpen = true;
			mToggle.setImageResource(R.drawable.down);
		}
		isDrag = false;
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float nowY = ev.getRawY();
		boolean intercept = true;
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates are used because the view's own content moves during the drag.
			mLastY = nowY;
			// touch inside the title bar starts a drag
			if(nowY>(-getScrollY() + getStatusHeight(getContext())) &&
					nowY <(-getScrollY() + getStatusHeight(getContext())+dp2px(30))) {
				isDrag = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			isDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY is not updated here, so the first move handled by onTouchEvent includes the
			// slop distance and the panel catches up to the finger.
			if(Math.abs(nowY-mLastY)>mTouchSlop&&isDrag){
				return intercept;
			}
			break;
		default:
			break;
		}
		intercept = super.onInterceptTouchEvent(ev);
		return intercept;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		float nowY = event.getRawY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mLastY = nowY;
			// A press below the panel's top edge claims the rest of the gesture. Presses above the
			// panel fall through to the superclass result.
			if(nowY>(-getScrollY() + getStatusHeight(getContext())) ) {
				return consumed;
			}
			break;
		case MotionEvent.ACTION_UP:
			mLastY = nowY;
			// Same half-list-height snap rule as onStopNestedScroll.
			boolean fling = -getScrollY() + dp2px(30)>getScreenHeight()-mRecyclerViewHeight/2-getStatusHeight(getContext()); 
			if(fling){
				mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight()/2);
				mIsOpen = false;
				mToggle.setImageResource(R.drawable.up);
				
			}else{
				mScroller.startScroll(0, getScrollY(), 0, getScreenHeight()/2);
				mIsOpen = true;
				mToggle.setImageResource(R.drawable.down);
			}
			isDrag = false;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			// Content follows the finger: moving down by 50px scrolls by -50, which pushes the
			// content 50px lower.
			scrollBy(0,-(int) (nowY-mLastY));
			mLastY = nowY;
			break;
		default:
			break;
		}
		consumed = super.onTouchEvent(event);
		return consumed;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title :
			// Toggles on the stored state rather than the current offset, so it stays consistent
			// with the toggle icon.
			if(mIsOpen){
				mScroller.startScroll(0, getScrollY(), 0, -getScreenHeight()/2);
				mIsOpen = false;
				mToggle.setImageResource(R.drawable.up);
				
			}else{
				mScroller.startScroll(0, getScrollY(), 0, getScreenHeight()/2);
				mIsOpen = true;
				mToggle.setImageResource(R.drawable.down);
			}
			isDrag = false;
			invalidate();
			break;
		default:
			break;
		}
	}
	
	private void setListHeight(int height){
		ViewGroup.LayoutParams listLayoutParams = mRecyclerView.getLayoutParams();
		listLayoutParams.height = height;
		mRecyclerView.setLayoutParams(listLayoutParams);
	}
	
	@Override
	public void computeScroll() {
	      if (mScroller.computeScrollOffset()) {
	          scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
	          invalidate();
	       }
	}
	
	
	public static int getStatusHeight(Context context){
		  int statusHeight = -1;
		  try {
			  // Reads the platform's internal status_bar_height dimen id through reflection and
			  // resolves it to pixels.
			  Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			  Object object = clazz.newInstance();
			  int height = Integer.parseInt(clazz.getField("status_bar_height")
			    .get(object).toString());
			  statusHeight = context.getResources().getDimensionPixelSize(height);
			 } catch (Exception e) {
				e.printStackTrace();
			 }
		// Returns -1 when the lookup fails, and callers add that value into their positions
		// unchanged.
		return statusHeight;
		 
	}
	
	private int getScreenHeight(){
		WindowManager wm = (WindowManager) getContext()
		        .getSystemService(Context.WINDOW_SERVICE);
		
		int width = wm.getDefaultDisplay().getWidth();
		// Full display height in pixels; every open, close and clamp distance is derived from it.
		int height = wm.getDefaultDisplay().getHeight(); 
		return height;
	}
	
	private int getScreenWidth(){
		WindowManager wm = (WindowManager) getContext()
		        .getSystemService(Context.WINDOW_SERVICE);
		
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight(); 
		return width;
	}
	
	private int mRecyclerViewHeight,tempY;
	@Override
	public void scrollTo(int x, int y) {
		// Top clamp (most open). With screen 1920 and mLoadMoreHeight 0, y can be no larger than
		// -960, so the panel covers at most the lower half of the screen.
		if(y >= -getScreenHeight() / 2 - mLoadMoreHeight ) {
			y = -getScreenHeight() / 2 - mLoadMoreHeight ;
			// tempY holds the last applied offset, so listeners are not called again when the
			// clamped value has not changed. The offset passed is screenHeight - statusHeight + y;
			// for example, 1920 - 75 - 960 = 885.
			if(mScrollListener!=null&&y!=tempY) mScrollListener.onScrollTop(
					getScreenHeight() - getStatusHeight(getContext()) + y,DragRelatvieLayout.this);
		}
		// Bottom clamp (collapsed): the content can go no lower than the screen height less the
		// toggle icon's height and the status bar height.
		if(y <= -getScreenHeight() + mToggle.getMeasuredHeight() + getStatusHeight(getContext())){
			y = -getScreenHeight() + mToggle.getMeasuredHeight() + getStatusHeight(getContext());
			if(mScrollListener!=null&&y!=tempY) mScrollListener.onScrollBottom(
					getScreenHeight() - getStatusHeight(getContext()) + y,DragRelatvieLayout.this);
		}
		// Fires for every changed offset, including the clamped ones already reported as top or
		// bottom.
		if(mScrollListener!=null&&y!=tempY) mScrollListener.onScrolling(
				getScreenHeight() - getStatusHeight(getContext()) + y,DragRelatvieLayout.this);
		if(y != getScrollY()) {
			super.scrollTo(x, y);
		}
		// Recorded after clamping, so the next call compares against the value actually applied.
		tempY = y;
		super.scrollTo(x, y);
	}
	
	/**
	 * @param adapter
	 * @param position of selected item after notify data changed
	 * */
	
	public void setAdapter(ScrollRecyclerViewAdapter adapter,final int position){
		mAdapter = adapter;
		mRecyclerView.setAdapter(mAdapter);
		// Counted right after the adapter is attached; it decides whether load-more is offered.
		final int poiSize = mAdapter.getItemCount();
		// Load-more always requests the page after the one stored in mPoiResultBean.
		mRecyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				onPageNext(mPoiResultBean.getCurPage()+1);
			}
		});
		mAdapter.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
		mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(),mPoiResultBean.getTotalPage());
		
		// Load-more is offered only when the adapter holds 11 or more items and search params are set.
		if(poiSize < 11 || mSearchParams == null){
			mRecyclerView.setPullLoadEnable(false);
		} else {
			mRecyclerView.setPullLoadEnable(true);
		}
		// List height is only known after layout, so sizing and the opening scroll wait for the
		// next global layout pass.
		mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				LinearLayoutManager mLayoutManager =(LinearLayoutManager) mRecyclerView.getLayoutManager();
				int height = mLayoutManager.getHeight();
				// The list may take at most half the screen less the status bar and the title
				// strip. For example, 960 - 75 - 90 = 795.
				int maxHeight = getScreenHeight()/2 - getStatusHeight(getContext()) - dp2px(30);
				if(height < maxHeight){
					mRecyclerViewHeight = height;
				}else{
					mRecyclerViewHeight = maxHeight;
				}
				setListHeight(mRecyclerViewHeight);
				// Moves the content down by the list height before goAt opens the panel by half a
				// screen.
				scrollBy(0,mRecyclerViewHeight);
				// Example: a 500px list under a 795px cap leaves 295, which lowers the top clamp
				// to -960 - 295 = -1255.
				mLoadMoreHeight = maxHeight - mRecyclerViewHeight;
				mIsOpen = false;
				// The flag is cleared first so goAt always runs its opening scroll here.
				goAt(position);
				// The listener removes itself, so the sizing runs once for each setAdapter call.
				// The method name for removal differs before API 16.
				if(Build.VERSION.SDK_INT < 16){
					DragRelatvieLayout.this.mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					DragRelatvieLayout.this.mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}
	
	public ScrollRecyclerViewAdapter getAdapter(){
		return (ScrollRecyclerViewAdapter) mRecyclerView.getAdapter();
	}
	
	public void setAdapter(ScrollRecyclerViewAdapter adapter){
		setAdapter(adapter, -1);
	}
	
	private int dp2px(int dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
	
	public void setSearchParams(SearchParams searchParams,PoiResultBean mPoiResultBean) {
		this.mPoiResultBean = mPoiResultBean;
		this.mSearchParams = searchParams;
		mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
		// The previous page exists only after page 1, so refresh is enabled only there.
		if(mPoiResultBean.getCurPage() == 1) mPtrFrame.setEnabled(false);
		else mPtrFrame.setEnabled(true);
		// Without params no page request can be built, so refresh stays off whatever the page is.
		if( mSearchParams == null )mPtrFrame.setEnabled(false);
	}
	
	public void onPageLast(int pageNum) {
		// The source code 7 or 8 in the result bean picks a bus-station request with 10 items per
		// page. Any other code reruns the general POI search, whose result arrives in
		// OnPoiResultSearchListener.
		direction = Direction.up2down;
		mSearchParams.setPage(pageNum);
		if( mPoiResultBean.getFrom() == 7 ){//附件公交
			requestAroundStation(pageNum, 10, mSearchParams); 
		} else if(mPoiResultBean.getFrom() == 8) {//搜索公交
			requestBusStation(pageNum, 10, mSearchParams);
		} else {
			SearchPositionModule sm = SearchParamsUtil.buildSearchPositionModuleByParams(getContext(), mSearchParams);
			mSearchNetWork = PoiSearchTrigger.buildSearchBySearchModule(getContext(), sm, mOnPoiResultSearchListener);
			// Reports an event through ChaMaUtil for the general search path only.
			ChaMaUtil.instance().monEvent(getContext(), "SBC", "一框搜", "", "", "", "", "", "");
		}
	}
	
	public void onPageNext(int pageNum) {
		// Same routing as onPageLast; only the direction, and so the animation in validateResult,
		// differs.
		direction = Direction.down2up;
		mSearchParams.setPage(pageNum);
		if(mPoiResultBean.getFrom() == 7 ){
			requestAroundStation(pageNum, 10, mSearchParams);//附件公交
		} else if( mPoiResultBean.getFrom() == 8 ) {//搜索公交
			requestBusStation(pageNum, 10, mSearchParams);
		} else {
			SearchPositionModule sm = SearchParamsUtil.buildSearchPositionModuleByParams(getContext(), mSearchParams);
			mSearchNetWork = PoiSearchTrigger.buildSearchBySearchModule(getContext(), sm, mOnPoiResultSearchListener);
			ChaMaUtil.instance().monEvent(getContext(), "SBC", "一框搜", "", "", "", "", "", "");
		}
	}

	public void switchAt(final int position){
		// Animates the list to the item without changing the selection or the panel position.
		mRecyclerView.smoothScrollToPosition(position,true);
	}

	public void goAt(int position){
		// Marks the item in the adapter, puts it at the top of the list, and opens the panel if it
		// is closed.
		mAdapter.switchItem(position);
		LinearLayoutManager mLayoutManager =(LinearLayoutManager) mRecyclerView.getLayoutManager();
		mLayoutManager.scrollToPositionWithOffset(position, 0);
		if(!mIsOpen){
			mScroller.startScroll(0, getScrollY(), 0, getScreenHeight()/2);
			mIsOpen = true;
			mToggle.setImageResource(R.drawable.down);
			invalidate();
		}
	}
	
	private void validateResult(POI[] pois, Bus[] buses, AssPositionSearchResponsor responsor, SearchPositionModule mOldSearchModule)
	{
		// Both switches are first turned on and then turned off at the edges. On page 1 refresh is
		// off; on the page equal to the response's page count load-more is off.
		mPtrFrame.setEnabled(true);
		mRecyclerView.setPullLoadEnable(true);
		if( mOldSearchModule.getPage()==1 )mPtrFrame.setEnabled(false);
		if( mOldSearchModule.getPage()==responsor.getPoiPage() )mRecyclerView.setPullLoadEnable(false);
		mPoiResultBean.setCurPage(mOldSearchModule.getPage());
		mPoiResultBean.setTotalPage(responsor.getPoiPage());
		mAdapter.setmPois(pois);
		mAdapter.setPageNum(mOldSearchModule.getPage(), responsor.getPoiPage());
		mHeaderRefeshView.setPageNum(mOldSearchModule.getPage(), responsor.getPoiPage());
		mAdapter.notifyDataSetChanged();
		// Each new page starts at its first item.
		mRecyclerView.smoothScrollToPosition(0,true);
		if(direction == Direction.down2up) down2Up();
		else up2Down();
		// The listener must already be set; the selected index passed is 0.
		mOnPoiNotifyChangedListener.onPoiNotifyChanged(pois, 0,mPoiResultBean);
	}

	enum Direction{
		up2down,down2up;
	}
	
	private void down2Up() {
		ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mRecyclerView,"translationY",
				new float[] { getScreenHeight()/2 + 0, 0f });
		mObjectAnimator.setDuration(400L);
		mObjectAnimator.start();
	}
	
	private void up2Down() {
		ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mRecyclerView,"translationY",
				new float[] { 0 - getScreenHeight() / 2, 0f });
		mObjectAnimator.setDuration(400L);
		mObjectAnimator.start();
	}
	/**
	 * UI层通知监听器
	 * */
	public interface OnPoiNotifyChangedListener{
		/**
		 * Called after a page replaces the list, with the new items, the selected index and the
		 * updated result bean.
		 */
		public void onPoiNotifyChanged(POI[] pois,int selectIndex,PoiResultBean mPoiResultBean);
	}
	
	public void setOnPoiNotifyChangedListener(OnPoiNotifyChangedListener listener){
		mOnPoiNotifyChangedListener = listener;
	}
	//------------------------------OnPOIListScrollListener-------------------------------------
	public interface OnPOIListScrollListener{
		/**
		 * All three receive screenHeight - statusHeight + the clamped scroll offset, as computed
		 * in scrollTo.
		 */
		public void onScrolling(int offsetY, View v);
		public void onScrollTop(int offsetY, View v);
		public void onScrollBottom(int offsetY, View v);
	}
	private OnPOIListScrollListener mScrollListener;
	public void setOnPOIListScrollListener(OnPOIListScrollListener listener){
		mScrollListener = listener;
	}
	private OnPoiResultSearchListener mOnPoiResultSearchListener;
	
	//-----------------------公交项目请求----------------------------------------------------
	private void requestBusStation(final int currentStartPIndex,final int currentPIndexSize,final SearchParams searchParams) {
		GeoPoint mapCenGeoPoint = new GeoPoint();
		mapCenGeoPoint.set(NaviUtilTools.latLongToPixels(mSearchParams.getGeoL().latitude, mSearchParams.getGeoL().longitude));
		// Searches stations by the keyword; the page number goes in as the batch and
		// currentPIndexSize as the item count.
		final GetStationByNameRequester requester = (GetStationByNameRequester) new GetStationByNameRequestBuilder(getContext()).setStationName(
				mSearchParams.getKeyword()).setBatch(searchParams.getPage())
				.setNumber(currentPIndexSize)
				.setCityCode(mSearchParams.getCityCode()).build();
		requester.request(new HttpTaskAp.ApListener<BusStationBean>() {
			@Override public void onStart() {
				mWaitDialog = null;
				if (mWaitDialog == null) {
					mWaitDialog =
							CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), R.string.sns_loading_text, true,
									new DialogInterface.OnCancelListener() {
										@Override public void onCancel(DialogInterface dialog) {
											// Cancelling the wait dialog aborts the request and
											// ends both the refresh and the load-more indicators,
											// so neither spinner is left running.
											requester.abort();
											mPtrFrame.refreshComplete();
											mRecyclerView.stopLoadMore();
										}
									});
					mWaitDialog.setCanceledOnTouchOutside(false);
					mWaitDialog.setCancelable(true);
				}
				mWaitDialog.show();
			}

			@Override
			public void onFinished(HttpResponseAp<BusStationBean> response) {
				if (response == null) {
					onError("response is null");
					return;
				}
				BusStationBean bean = response.getInput();
				// A null bean or a zero count is handled like a failed request.
				if (bean != null && bean.count > 0) {
					POI[] poiList = BusTransUtil.station2POI(getContext(),bean.stations);
					mPtrFrame.refreshComplete();
					mRecyclerView.stopLoadMore();
					mPtrFrame.setEnabled(true);
					mRecyclerView.setPullLoadEnable(true);
					int curPage;
					// Page count is the ceiling of count / 10: 23 stations give 3 pages and 20
					// give 2.
					if (bean.count % 10 == 0)
						curPage = bean.count / 10;
					else
						curPage = bean.count / 10 + 1;
					mPoiResultBean.setCurPage(mSearchParams.getPage());
					mPoiResultBean.setTotalPage(curPage);
					// Same edge rules as validateResult, but this path plays no slide animation.
					if(mSearchParams.getPage()==1) mPtrFrame.setEnabled(false);
					if(mSearchParams.getPage()== curPage) mRecyclerView.setPullLoadEnable(false);
					mAdapter.setmPois(poiList);
					mAdapter.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
					mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
					mAdapter.notifyDataSetChanged();
					mRecyclerView.smoothScrollToPosition(0,true);
					mOnPoiNotifyChangedListener.onPoiNotifyChanged(poiList, 0,mPoiResultBean);
				} else {
					onError("bean is null");
				}
			}

			@Override
			public void onError(Exception ex, int errorCode) {
				if (ex instanceof IOException) {
					onIOException((IOException) ex);
				} else {
					onError(ex.getMessage());
				}
			}

			public void onIOException(IOException e) {
				onError(e.getMessage());
			}

			@Override public void onEnd() {
				if (mWaitDialog != null){
					mWaitDialog.dismiss();
				}
			}

			public void onError(String errorMsg) {
				// The toast text depends on whether MapStatic.getAPNType() returns -1. Either way,
				// both list indicators are stopped.
				if (MapStatic.getAPNType() == -1)
					Toast.makeText(getContext(), R.string.data_error, Toast.LENGTH_SHORT).show();
				else Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
				mPtrFrame.refreshComplete();
				mRecyclerView.stopLoadMore();
			}
		});

	}

	private void requestAroundStation(final int pageNum,final int currentPIndexSize,final SearchParams searchParams) {
		GeoPoint mapCenGeoPoint = new GeoPoint();
		// The search point's latitude and longitude are converted to pixel coordinates and used as
		// the centre of the nearby-station query.
		mapCenGeoPoint.set(NaviUtilTools.latLongToPixels(mSearchParams.getGeoL().latitude, mSearchParams.getGeoL().longitude));
		final GetAroundStationRequester requester = (GetAroundStationRequester) new GetAroundStationRequestBuilder(getContext()).setMc(mapCenGeoPoint).setRange(1000)
				.setBatch(searchParams.getPage()).setNumber(currentPIndexSize).setCityCode(mSearchParams.getCityCode()).build();
		requester.request(new HttpTaskAp.ApListener<BusStationBean>() {
			@Override
			public void onStart() {
				mWaitDialog = null;
				if (mWaitDialog == null) {
					mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(), R.string.sns_loading_text,
							true, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									mPtrFrame.refreshComplete();
									mRecyclerView.stopLoadMore();
									requester.abort();
								}
							});
					mWaitDialog.setCanceledOnTouchOutside(false);
					mWaitDialog.setCancelable(true);
				}
				mWaitDialog.show();
			}

			@Override
			public void onFinished(HttpResponseAp<BusStationBean> response) {
				if (response == null) {
					onError("response is null");
					return;
				}
				BusStationBean bean = response.getInput();
				if (bean != null && bean.count > 0) {
					POI[] poiList = BusTransUtil.station2POI(getContext(),bean.stations);
					mRecyclerView.stopLoadMore();
					mPtrFrame.refreshComplete();
					mPtrFrame.setEnabled(true);
					mRecyclerView.setPullLoadEnable(true);
					int curPage;
					if (bean.count % 10 == 0)
						curPage = bean.count / 10;
					else
						curPage = bean.count / 10 + 1;
					mPoiResultBean.setCurPage(mSearchParams.getPage());
					mPoiResultBean.setTotalPage(curPage);
					if (mSearchParams.getPage() == 1)mPtrFrame.setEnabled(false);
					if (mSearchParams.getPage() == curPage)mRecyclerView.setPullLoadEnable(false);
					mAdapter.setmPois(poiList);
					mAdapter.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
					mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(),mPoiResultBean.getTotalPage());
					mAdapter.notifyDataSetChanged();
					mRecyclerView.smoothScrollToPosition(0,true);
					mOnPoiNotifyChangedListener.onPoiNotifyChanged(poiList, 0,mPoiResultBean);
				} else {
					onError("bean is null");
				}
			}

			@Override
			public void onError(Exception ex, int errorCode) {
				if (ex instanceof IOException) {
					onIOException((IOException) ex);
				} else {
					onError(ex.getMessage());
				}
			}

			public void onIOException(IOException e) {
				onError(e.getMessage());
			}

			@Override
			public void onEnd() {
				if (mWaitDialog != null)
					mWaitDialog.dismiss();
			}

			public void onError(String errorMsg) {
				if (MapStatic.getAPNType() == -1)
					Toast.makeText(getContext(), R.string.data_error, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
				mPtrFrame.refreshComplete();
				mRecyclerView.stopLoadMore();
			}
		});

	}
	//------------------------------InnerSearchResultListener-------------------------------------
	class OnPoiResultSearchListener extends AbsBaseSearchListenner{

		public OnPoiResultSearchListener(Context context) {
			super(context);
		}

		@Override
		public void onResult(POI[] pois, Bus[] buses,
							 AssPositionSearchResponsor responsor, SearchPositionModule mOldSearchModule) {
			// A result with neither POIs nor buses only shows a toast, and the current page stays
			// in place.
			if ((pois == null || pois.length == 0)
					&& (buses == null || buses.length == 0)) {
				Toast.makeText(getContext(), R.string.not_find_result,
						Toast.LENGTH_SHORT).show();
			} else {
				validateResult(pois, buses, responsor, mOldSearchModule);
			}
			// Runs on both branches, so the pull and load-more indicators always close.
			mPtrFrame.refreshComplete();
			mRecyclerView.stopLoadMore();
		}


		@Override
		public void onCancel() {
			// Stops the general search only while it is still running.
			if (mSearchNetWork != null && mSearchNetWork.isRunning())
				mSearchNetWork.cancelNetWork();
			mPtrFrame.refreshComplete();
			mRecyclerView.stopLoadMore();
		}

		@Override
		public void onSuggestWordSelected(String keyWord) {}

		@Override
		public void onCitySelected(String cityName) {}
		
		@Override
		public boolean isCancelAble() {
			return true;
		}
		@Override
		public boolean isCancelOutSide() {
			return false;
		}
		@Override
		public void onSearchError() {
			super.onSearchError();
			mPtrFrame.refreshComplete();
			mRecyclerView.stopLoadMore();
		}
	}

}
