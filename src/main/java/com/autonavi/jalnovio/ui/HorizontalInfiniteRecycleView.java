/*
 * Wraps a horizontal RecyclerView so that it scrolls as an endless carousel and always comes to
 * rest with one item centred. On finger-up, the touch listener passes the release distance and
 * velocity to fixPosition, which smooth-scrolls either to a near item or a whole item onward.
 * setAdapter waits for the first layout, jumps near the middle of the adapter range and then
 * measures the item width that initDistance stores for later snaps. After a drag settles, the
 * scroll listener reports the real item index to OnItemSwitchListener and records the first
 * visible position for the next snap.
 */
package com.autonavi.jalnovio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.util.ViewMesureUtil;

/**
 * 自动吸附，居中的无限循环横向滚动的RecycleView封装<br>
 * <p>
 * 滚动距离小于临界距离时，会吸附据当前位置最近的Item。<p>
 * 滚动距离大于临界距离时，进行大块的吸附<p>
 * <p/>
 */

public class HorizontalInfiniteRecycleView extends LinearLayout {

    private static final String TAG_LOG = "HorizontalRecycleView";

    private LastTouchDistanceRecycleView mRecycle = null;

    /**
     * Measured width of the first visible item, or -1 until initDistance runs; it is the step size
     * for goAt and the base of every snap calculation.
     */
    private int mChildWidth = -1;

    /**
     * Space on each side of one centred item; a 1080 px recycler with 360 px items gives (1080 -
     * 360) / 2 = 360.
     */
    private int mFixOffset = -1;

    /**
     * Release distance below which a slow release only snaps to the nearest item.
     */
    private int mCriticalDistance = -1;

    /**
     * First visible position when the last drag settled; fixPosition compares it with the current
     * one on a backward release.
     */
    private int mLastPos = 0;

    /**
     * Real index last reported or requested, so that the same index is not reported twice in a
     * row.
     */
    private int mLastCompletePos = 0;

    private int mDefCriticalRatio = 4;//临界比例，默认宽的1/4

    /**
     * Compared against a velocity computed in pixels per second, so this is 800 px/s.
     */
    private int mDefXAcceleration = 800;//临界速度

    private OnItemSwitchListener mItemSwitchListener = null;


    public interface OnItemSwitchListener {
        void OnItemSwitched(HorizontalInfiniteRecycleView view, int switchTo);
    }

    public HorizontalInfiniteRecycleView(Context context) {
        super(context);
        init();
    }

    public HorizontalInfiniteRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalInfiniteRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        View v = inflater.inflate(R.layout.horizontalrecycle, this, true);
        mRecycle = (LastTouchDistanceRecycleView) v.findViewById(R.id.recycler);
        mRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));// 横向

        mRecycle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Returning true keeps the RecyclerView's own handling of the release from
                        // running, so the snap scroll below replaces its fling.
                        consume = true;
                        VelocityTracker t = mRecycle.getVelocityTracker();
                        // The release event is added before computing so the final motion counts
                        // toward the velocity.
                        t.addMovement(event);
                        t.computeCurrentVelocity(1000);
                        // The sign of this delta from the last recorded touch x selects the snap
                        // direction in fixPosition.
                        float delta_dis = event.getX() - mRecycle.getLastTouchX();
                        fixPosition(mRecycle, delta_dis, t.getXVelocity(), -1);
                        break;
                }

                return consume;
            }
        });
        mRecycle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean mDragged = false;

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:

                        // Only a drag sets mDragged, so idle states from goAt or scrollToPosition
                        // report nothing; a drag followed by the snap scroll reports once that
                        // snap settles.
                        if (mDragged) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecycle.getLayoutManager();
                            if (mItemSwitchListener != null && mRecycle.getAdapter() != null) {
                                // The modulo maps an adapter position back to a real index;
                                // position 499 with 7 real items gives 2.
                                int switchPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                                        % ((HorizontalAdapter) mRecycle.getAdapter()).getRealItemCount();
                                if (switchPos > -1) {
                                    if (switchPos != mLastCompletePos) {
                                        mItemSwitchListener.OnItemSwitched(HorizontalInfiniteRecycleView.this, switchPos);
                                    }

                                }
                                mLastCompletePos = switchPos;
                            }

                            // Stored for the next backward release, which checks whether the first
                            // visible item has changed since this point.
                            mLastPos = linearLayoutManager.findFirstVisibleItemPosition();
                            mDragged = false;
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mDragged = true;
                        break;
                }
            }
        });
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public HorizontalAdapter getAdapter() {
        return (HorizontalAdapter) mRecycle.getAdapter();
    }

    public void setAdapter(HorizontalAdapter<?> adapter) {
        setAdapter(adapter, -1);
    }

    public void setAdapter(final HorizontalAdapter<?> adapter, final int postIndex) {
        // postIndex above -1 makes the view go to that real index after the initial snap; -1
        // leaves it on real index 0.
        mRecycle.setAdapter(adapter);

        mRecycle.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        int need_pos = 0;

                        if (adapter.getRealItemCount() != 0) {

                            int mHalf = adapter.getItemCount() / 2;
                            // Start at the largest multiple of the real count not past the middle,
                            // so that room remains both ways and real index 0 comes first; 1000
                            // items with 7 real gives 500 - 3 = 497.
                            need_pos = mHalf - (mHalf % adapter.getRealItemCount());

                        }
                        mRecycle.scrollToPosition(need_pos);//滚动到正中
                        // The listener is removed on its first call so the jump happens once; the
                        // older removal method is used below Jelly Bean, where the newer one does
                        // not exist.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mRecycle.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            mRecycle.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }

                        fixRecycleBound(adapter);

                        // Posted so the measurement runs after the layout that scrollToPosition
                        // triggers, when the target item exists as a child.
                        mRecycle.post(new Runnable() {
                            @Override
                            public void run() {
                                initDistance(mRecycle);
                                fixPosition(mRecycle, 0, 0, postIndex);
                            }
                        });

                    }
                });

    }

    /**
     * Adapter只有一个Item时，需要对Recycle的边界进行Fix
     *
     * @param adapter
     */
    private void fixRecycleBound(HorizontalAdapter adapter) {
        // With more than one real item the recycler fills the width; with exactly one it shrinks
        // to that item's width and is centred, and a missing child gives width and height 0.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecycle.getLayoutManager();
        View child = mLayoutManager.findViewByPosition(mLayoutManager
                .findFirstVisibleItemPosition());
        int height = (child == null ? 0 : child.getHeight()), width = 0;

        if (adapter.getRealItemCount() > 1) {
            width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            width = (child != null ? child.getWidth() : 0);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);

        if (adapter.getRealItemCount() == 1) {
            lp.gravity = Gravity.CENTER_HORIZONTAL;
        }
        mRecycle.setLayoutParams(lp);
    }

    private void fixPosition() {
        fixPosition(mRecycle, 0, 0, -1);
    }

    /**
     * Must run before fixPosition or goAt do any useful work, because until then width, offset and
     * critical distance are all -1.
     */
    private void initDistance(RecyclerView recycle) {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recycle.getLayoutManager();
        View child = mLayoutManager.findViewByPosition(mLayoutManager.findFirstVisibleItemPosition());

        if (child != null) {
            mChildWidth = child.getMeasuredWidth();
            mFixOffset = (mRecycle.getWidth() - mChildWidth) / 2; //对齐差值
            mCriticalDistance = getCriticalDistance();
        }
    }

    /**
     * 调整滚动位置，吸附
     */
    private void fixPosition(RecyclerView recycle, float deltaDistance, float velocit,
                             final int postIndex) {

        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recycle.getLayoutManager();
        int firstPos = mLayoutManager.findFirstVisibleItemPosition();
        View child = mLayoutManager.findViewByPosition(firstPos);

        if (child != null) {
            int right = ViewMesureUtil.getViewToViewOffsetLeft(recycle, child);
            // For example, with mChildWidth 360, mFixOffset 360 and a measured offset of magnitude
            // 100, base is 260 and re is 100, so a near snap scrolls by -100.
            int base = mChildWidth - Math.abs(right);
            int re = mFixOffset - base;

            // A near snap needs both a short release and a slow one; either one exceeding its
            // limit gives a whole-item snap.
            if (Math.abs(deltaDistance) < mCriticalDistance && Math.abs(velocit) < mDefXAcceleration) {
                // 吸附小块效果
                if (deltaDistance >= 0) {
                    recycle.smoothScrollBy(-re, 0);
                } else {
                    // On a backward release, the near correction is used only while the first
                    // visible item is unchanged since the last drag; otherwise the view scrolls
                    // back by |right| + mFixOffset.
                    if (mLastPos == firstPos) {
                        recycle.smoothScrollBy(-re, 0);
                    } else {
                        recycle.smoothScrollBy(-(Math.abs(right) + mFixOffset), 0);
                    }
                }

            } else {
                // 吸附大块效果
                if (deltaDistance > 0) {

                    recycle.smoothScrollBy(-(Math.abs(right) + mFixOffset), 0);

                } else {
                    recycle.smoothScrollBy(-re, 0);
                }
            }

            // goAt is posted so that it runs after the snap scroll has started.
            if (postIndex > -1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        goAt(postIndex);
                    }
                });
            }
        }

    }

    private int getCriticalDistance() {
        // With the default ratio, a 360 px item gives a critical distance of 90 px.
        return mChildWidth / mDefCriticalRatio;
    }

    public void setItemSwitchListener(OnItemSwitchListener listener) {
        mItemSwitchListener = listener;
    }

    /**
     * Jumps without animation by whole item widths from the first fully visible real index; from
     * index 2 to 5 with 360 px items it scrolls by 1080 px.
     */
    public void goAt(int pos) {
        if (mRecycle != null) {
            mLastCompletePos = pos;
            HorizontalAdapter adapter = (HorizontalAdapter) mRecycle.getAdapter();
            int current_pos = ((LinearLayoutManager) mRecycle.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition() % adapter.getRealItemCount();
            int scrollpos = (pos - current_pos) * mChildWidth;
            mRecycle.scrollBy(scrollpos, 0);

        }
    }

}
