package com.autonavi.XListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可上拉加载下一页的列表：滚动到底部（或点击底部）时回调onLoadMore，加载完成后由调用者stopLoadMore。
 * 下拉刷新由外层控件负责，这里只记录开关。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * 滚动回调，另加列表滚动中的onXScrolling
	 */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}

	private IXListViewListener mListViewListener;
	private AbsListView.OnScrollListener mScrollListener;
	private final TextView mFooterView;
	private boolean mPullRefreshEnable;
	private boolean mPullLoadEnable;
	private boolean mPullLoading;
	private int mCurPage = 1;
	private int mTotalPage = 1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 30, 0, 30);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
		updateFooter();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		updateFooter();
	}

	/**
	 * 设置当前页和总页数，底部据此显示是否还有下一页
	 */
	public void setPageNum(int curPage, int totalPage) {
		mCurPage = curPage;
		mTotalPage = totalPage;
		updateFooter();
	}

	public int getNextPage() {
		return mCurPage + 1;
	}

	public void stopLoadMore() {
		mPullLoading = false;
		updateFooter();
	}

	private boolean hasNextPage() {
		return mPullLoadEnable && mCurPage < mTotalPage;
	}

	private void updateFooter() {
		mFooterView.setVisibility(hasNextPage() ? View.VISIBLE : View.GONE);
		mFooterView.setText(mPullLoading ? "正在加载..." : "查看下一页(" + mCurPage + "/" + mTotalPage + ")");
	}

	private void startLoadMore() {
		if (!mPullLoading && hasNextPage() && mListViewListener != null) {
			mPullLoading = true;
			updateFooter();
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			if (mScrollListener instanceof OnXScrollListener) {
				((OnXScrollListener) mScrollListener).onXScrolling(this);
			}
		}
	}
}
