package com.autonavi.jalnovio.roadlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 路况/美食列表：在顶部下拉后松手刷新，滚动到底部时加载更多。
 * 刷新、加载完成后由调用者通知 onRefreshComplete / onLoadMoreComplete。
 */
public class CustomListview extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** 列表被触摸 */
	public interface OnViewTouchListener {
		void onViewTouched();
	}

	/** 下拉超过这个距离（像素）松手才刷新 */
	private static final int REFRESH_DISTANCE = 120;

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadMoreListener;
	private OnViewTouchListener mViewTouchListener;
	private final TextView mHeadView;
	private final TextView mFootView;
	private boolean mHeadViewFlag = true;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private boolean mCanLoadMore = true;
	private float mDownY = -1;

	public CustomListview(Context context) {
		this(context, null);
	}

	public CustomListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeadView = createTipView(context);
		mHeadView.setVisibility(View.GONE);
		mFootView = createTipView(context);
		super.setOnScrollListener(this);
	}

	private static TextView createTipView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 30, 0, 30);
		return view;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getHeaderViewsCount() == 0) {
			addHeaderView(mHeadView, null, false);
			addFooterView(mFootView, null, false);
		}
		super.setAdapter(adapter);
		updateFootView();
	}

	/** 是否允许下拉刷新 */
	public void setHeadViewFlag(boolean flag) {
		mHeadViewFlag = flag;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	public void setViewTouchListener(OnViewTouchListener listener) {
		mViewTouchListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeadView.setVisibility(View.GONE);
	}

	public void onLoadMoreComplete() {
		onLoadMoreComplete(true);
	}

	/**
	 * @param canLoadMore false 表示没有更多数据，不再加载
	 */
	public void onLoadMoreComplete(boolean canLoadMore) {
		mLoading = false;
		mCanLoadMore = canLoadMore;
		updateFootView();
	}

	private void updateFootView() {
		mFootView.setText(mLoading ? "正在加载..." : mCanLoadMore ? "上拉加载更多" : "没有更多了");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mViewTouchListener != null) {
					mViewTouchListener.onViewTouched();
				}
				mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mHeadViewFlag && !mRefreshing && mDownY >= 0) {
					boolean pulled = ev.getY() - mDownY > REFRESH_DISTANCE;
					mHeadView.setVisibility(View.VISIBLE);
					mHeadView.setText(pulled ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mHeadViewFlag && !mRefreshing && mDownY >= 0) {
					if (ev.getY() - mDownY > REFRESH_DISTANCE && mRefreshListener != null) {
						mRefreshing = true;
						mHeadView.setText("正在刷新...");
						mRefreshListener.onRefresh();
					} else {
						mHeadView.setVisibility(View.GONE);
					}
				}
				mDownY = -1;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		if (!mLoading && !mRefreshing && mCanLoadMore && mLoadMoreListener != null) {
			mLoading = true;
			updateFootView();
			mLoadMoreListener.onLoadMore();
		}
	}
}
