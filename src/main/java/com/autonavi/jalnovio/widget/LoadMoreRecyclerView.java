/*
 * A vertical RecyclerView that treats the adapter's last item as a pull-up "load more" footer. The
 * scroll listener set up in initView notices when the last item is visible and takes that view as
 * the FooterView. It measures the footer once and passes each scroll delta to updateFooterHeight,
 * which stretches the footer's bottom margin with damping and switches it between normal and
 * ready. When scrolling goes idle at the bottom, resetFooterHeight scrolls the footer back and, if
 * it was ready, startLoadMore calls the LoadMoreListener. The caller ends the load with
 * stopLoadMore or setPullLoadEnable.
 */
package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Timer;
import java.util.TimerTask;

public class LoadMoreRecyclerView extends RecyclerView{


    /**
     * Stays -1 until the footer is first seen at the bottom, then holds its measured height. It is
     * used to find where the footer rests against the list's bottom edge.
     */
    private int footerHeight=-1;

    /**
     * Set only by setPullLoadEnable. When false, the scroll listener hides the footer instead of
     * tracking the pull.
     */
    private boolean mEnablePullLoad;

    /**
     * True from startLoadMore until stopLoadMore or setPullLoadEnable. While it is set,
     * updateFooterHeight leaves the footer's state alone and startLoadMore does not fire again.
     */
    private boolean mPullLoading;

    private FooterView mFooterView;
    /**
     * Set by updateFooterHeight once the footer has been pulled far enough. resetFooterHeight
     * reads it to decide whether releasing starts a load.
     */
    private boolean mIsFooterReady = false;


    /**
     * Pull limit in dp, converted into maxPullHeight. In the ready test of updateFooterHeight it
     * is also subtracted directly as pixels.
     */
    private static final int MAX_PULL_LENGTH=150;



    /**
     * Bound to the thread that builds the view. The scroll timer posts its scroll calls here so
     * that smoothScrollBy does not run on the timer's own thread.
     */
    Handler handler=new Handler();


    LinearLayoutManager layoutManager;

    private boolean isHide;
    private LoadMoreListener loadMoreListener;

    private View.OnClickListener footerClickListener;



    /**
     * Replaced in initView by MAX_PULL_LENGTH converted to pixels. The damping bands in
     * updateFooterHeight are fractions of this value.
     */
    private int maxPullHeight=50;


    /**
     * Updated on every onScrolled call. The idle handler only pulls the footer back while it is
     * true.
     */
    private boolean isBottom;//底部是否正在显示


    public LoadMoreRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }



    public boolean ismPullLoading() {
        return mPullLoading;
    }

    /**
     * Adds a damped scroll delta to the footer's bottom margin, so the footer stretches as the
     * user keeps dragging past the end. It also decides whether the footer has risen far enough to
     * count as ready.
     */
    private void updateFooterHeight(float delta) {

        if (mFooterView != null) {
            int height = mFooterView.getBottomMargin();
            // Large deltas are cut to a sixth before band damping, so a delta of 60 becomes 10.
            if(delta > 50)
                delta = delta / 6;

            // the further the footer is already pulled, the more the pull is damped
            boolean isDelay = false;
            // Only positive deltas are damped. Example: with maxPullHeight 300 px (150 dp at
            // density 2), a margin of 260 is above 250, so a delta of 10 becomes 7. A margin at or
            // below one sixth leaves the delta as it is. In the lowest damped band, a delta above
            // 20 is cut to a fifth and marks the step as delayed, which keeps the footer out of
            // the ready state.
            if (delta > 0) {
                if (height > maxPullHeight) {
                    delta = (delta * 0.65f);
                }else if(height > maxPullHeight * 0.83333f){
                    delta = (delta * 0.70f);
                } else if (height > maxPullHeight * 0.66667f) {
                    delta = (delta * 0.75f);
                } else if (height > maxPullHeight >> 1) {
                    delta = (delta * 0.8f);
                } else if (height > maxPullHeight * 0.33333f) {
                    delta = (delta * 0.85f);
                } else if (height > maxPullHeight * 0.16667f && delta > 20) {
                    isDelay = true;
                    delta = (delta * 0.2f);
                } else if (height > maxPullHeight * 0.16667f) {
                    delta = (delta * 0.9f);
                }

            }
            // The delta is rounded by adding 0.5 and truncating. Negative deltas shrink the
            // margin, and setBottomMargin ignores any total below zero.
            int newHeight = (int) (delta + 0.5) + mFooterView.getBottomMargin();
            if (mEnablePullLoad && !mPullLoading) {
                // The footer is ready once its top has risen at least footerHeight plus
                // MAX_PULL_LENGTH pixels above the list's bottom. For example, with a 1000 px list
                // and a 100 px footer, getY() must be at most 750.
                int offset = getHeight() - footerHeight - MAX_PULL_LENGTH;
                if (mFooterView.getY() <= offset && !isDelay) {
                    mFooterView.setState(1);
                    mIsFooterReady = true;

                } else {
                    mFooterView.setState(0);
                    mIsFooterReady = false;

                }
            }
            mFooterView.setBottomMargin(newHeight);
        }
    }



    /**
     * Looks up the platform's internal status-bar dimen id by reflection and resolves it to
     * pixels. Any failure along the way is printed, and -1 is returned.
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;

    }

    private int getScreenHeight(){
        WindowManager wm =  (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    /**
     * Converts dp to pixels with the display metrics, truncating the result.
     */
    private int dp2px(int dp ){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getContext().getResources().getDisplayMetrics());
    }

    //重置距离
    private void resetFooterHeight() {
        // Runs when scrolling stops with the footer raised. A margin of 20 px or less is left
        // alone, and no load starts.
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 20) {
            // The scroll amount is the negated gap between the footer's bottom edge (getY() plus
            // footerHeight) and the list's bottom. Example: list 1000, footer top 700, height 100
            // gives -200, which moves the footer down 200 until its bottom meets the edge.
            int newHeight = -(int) (getHeight() - mFooterView.getY() - footerHeight);

            smoothScrollBy(0,newHeight);
            // Loading starts only if the last pull step left the footer ready.
            if (mIsFooterReady) {
                startLoadMore();
            }
        }
    }



    /** go to the bottom */
    public void resetFooterView() {
        // Asks the list to scroll by the negated gap between the footer's top and the list's
        // bottom, which pushes the footer down toward that edge. Nothing happens if the footer
        // already starts at or below the bottom.
        if (mFooterView != null) {
            float pos = mFooterView.getY();
            if (pos < getHeight()) {
                int newHeight = -(int) (getHeight() - pos );
                smoothScrollBy(0,newHeight);
            }
        }
    }


    /**
     * Only one listener is kept. startLoadMore skips the call when it is null.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener=loadMoreListener;
    }


    class footerViewClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {



        }
    }

    /**
     * Scales value by the density and rounds half up, and a value of zero returns 0 directly. For
     * example, 150 at density 2.0 gives 300.
     */
    public static int dp2px(float desen, int value) {
        if (value == 0) {
            return  0;
        }
        return (int) ( value * desen +0.5f );
    }


   /**
    * Called from every constructor. It installs a vertical LinearLayoutManager, converts the pull
    * limit to pixels and registers the scroll listener that drives the footer.
    */
   public void initView(Context context){

       layoutManager=new LinearLayoutManager(context);
       layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置布局管理器
       int height =  ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
       layoutManager.offsetChildrenVertical(height*2);
       setLayoutManager(layoutManager);

       maxPullHeight=dp2px(getContext().getResources().getDisplayMetrics().density,MAX_PULL_LENGTH);


       footerClickListener=new footerViewClickListener();
       addOnScrollListener(new RecyclerView.OnScrollListener(){
           @Override
           public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
               super.onScrollStateChanged(recyclerView, newState);
               switch (newState) {
                   case RecyclerView.SCROLL_STATE_IDLE:// recyclerView基本停止滚动时
                       if (mFooterView != null) {
                           // The footer is pulled back only while the last item is showing and the
                           // footer's bottom sits above the list's bottom edge, that is, after it
                           // has been dragged up into the list.
                           if(isBottom && mFooterView.getY() < getHeight() - footerHeight) {
                               resetFooterHeight();
                           }
                       }
                   default:
                       break;
               }
           }

           @Override
           public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
               super.onScrolled(recyclerView, dx, dy);

               // The adapter's last item view must be a FooterView, or the cast below fails. The
               // view is fetched again on each qualifying scroll, so mFooterView always refers to
               // the row currently on screen.
               if(layoutManager.findLastVisibleItemPosition()==layoutManager.getItemCount()-1){//最后一个

                   isBottom=true;

                   mFooterView=(FooterView) layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
                   if (mFooterView == null) {
                       return;
                   }
                   // While total_num is visible in the footer, scroll deltas do not stretch the
                   // footer.
                   View totalNumView = mFooterView.findViewById(R.id.total_num);
                   if(mEnablePullLoad){
                       if (mFooterView != null) {
                           mFooterView.setOnClickListener(footerClickListener);
                       }
                       // footerHeight is measured only on the first pass, after the footer has
                       // been shown and put into the normal state.
                       if(footerHeight == -1 && mFooterView != null){
                           mFooterView.show();
                           mFooterView.setState(0);
                           footerHeight = mFooterView.getMeasuredHeight();
                       }
                       if(totalNumView.getVisibility() != View.VISIBLE){
                          LoadMoreRecyclerView.this.updateFooterHeight(dy);
                       }
                       // A zero delta, such as the callback RecyclerView sends after a layout
                       // pass, calls resetFooterView.
                       if(dy==0){//已经到达底部
                           LoadMoreRecyclerView.this.resetFooterView();
                       }
                   }else{
                       mFooterView.hide();
                   }

               }else{
                   isBottom=false;
               }
           }
       });
       }


    /**
     * Also clears mPullLoading, so this call ends a load in progress. If no footer has been found
     * yet, only the flags change, and the scroll listener applies them once the footer appears.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoading = false;
        mEnablePullLoad = enable;
        if (mFooterView == null) {
            isHide = true;
            return;
        }

        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
            mFooterView.setBottomMargin(0);
        } else {
            mFooterView.show();
            mFooterView.setState(FooterView.STATE_NORMAL);
            mFooterView.setVisibility(VISIBLE);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }



    /**
     * Does nothing unless a load is running. show() resets the arrow, and the error state then
     * shows the same texts as the normal state.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            if (mFooterView != null) {
                mFooterView.show();
                mFooterView.setState(FooterView.STATE_ERROR);
            }
        }
    }

    /**
     * Guarded by mPullLoading, so each release starts at most one load. The ready flag is cleared
     * before the listener runs.
     */
    private void startLoadMore() {
        if (!mPullLoading) {
            mPullLoading = true;
            if (mFooterView != null) {
                mFooterView.setState(FooterView.STATE_LOADING);
            }
            mIsFooterReady = false;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }




    /**
     * Goes straight to the base class, so unlike the one-argument override no correction timer
     * starts. The after flag is not read.
     */
    public void smoothScrollToPosition(int position, boolean after) {
        super.smoothScrollToPosition(position);
    }




    @Override
    public void smoothScrollToPosition(final int position) {
        super.smoothScrollToPosition(position);


        // Nudges 50 px every 20 ms until position is exactly the last visible item, or the list
        // can scroll no further that way. Then the timer is cancelled.
        final Timer scrollTimer=new Timer();
        scrollTimer.schedule(new TimerTask() {
            @Override
            public void run() {


                final int lastPosition =layoutManager.findLastVisibleItemPosition();

                if (lastPosition < position && canScrollVertically(1)) {
                    // The timer thread only picks the direction, and the 50 px scroll itself is
                    // posted to handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollBy(0,50);
                        }
                    });

                }else if(lastPosition > position && canScrollVertically(-1)){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            smoothScrollBy(0,-50);
                        }
                    });

                }else {
                    // This is the only place the timer stops, so a target that never becomes the
                    // last visible row keeps it running as long as the list can still move.
                    if(scrollTimer!=null)
                        scrollTimer.cancel();
                }
            }
        },0,20);

    }



    /**
     * Called once per load by startLoadMore. The implementer ends the load with stopLoadMore or
     * setPullLoadEnable.
     */
    public interface LoadMoreListener{
        void onLoadMore();
    }








    /**
     * The footer row. It inflates footer_view, switches its text views by state and rotates its
     * arrow when it turns ready. Its content view's bottom margin is the stretch that
     * LoadMoreRecyclerView grows during a pull.
     */
    public static class FooterView extends LinearLayout {

        /**
         * Any value other than 1, 2 or 3 is handled as normal in setState.
         */
        public final static int STATE_NORMAL = 0;
        /**上拉与松开状态分界值*/
        public final static int STATE_READY = 1;
        public final static int STATE_LOADING = 2;
        public final static int STATE_ERROR = 3;

        private Context mContext;
        private View mContentView;

        private View mArrow;
        private TextView mFirstText;
        private TextView mSecondText;
        private TextView mNextText;
        private TextView mReleaseText;
        private String releaseText;

        /**
         * True while the arrow is turned by startRefresh. It keeps repeated ready or normal calls
         * from replaying the rotation.
         */
        private boolean isStart;
        private TextView mTotalNum;

        public FooterView(Context context) {
            super(context);
            initView(context);
        }

        public FooterView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        /**
         * Only the ready and normal branches touch the arrow, turning it through startRefresh or
         * stopRefresh at most once each way.
         */
        public void setState(int state) {
            if (state == STATE_READY) {
                mFirstText.setVisibility(View.VISIBLE);
                mSecondText.setVisibility(View.INVISIBLE);
                mReleaseText.setVisibility(View.VISIBLE);
                mNextText.setVisibility(View.INVISIBLE);
                if(!isStart) {
                    startRefresh();
                    isStart = true;
                }
            } else if (state == STATE_LOADING) {
                mFirstText.setVisibility(View.INVISIBLE);
                mSecondText.setVisibility(View.INVISIBLE);
                mReleaseText.setVisibility(View.INVISIBLE);
                mNextText.setVisibility(View.VISIBLE);
            } else if (state == STATE_ERROR) {
                mFirstText.setVisibility(View.VISIBLE);
                mSecondText.setVisibility(View.VISIBLE);
                mReleaseText.setVisibility(View.INVISIBLE);
                mNextText.setVisibility(View.INVISIBLE);
            } else {
                mFirstText.setVisibility(View.VISIBLE);
                mSecondText.setVisibility(View.VISIBLE);
                mReleaseText.setVisibility(View.INVISIBLE);
                mNextText.setVisibility(View.INVISIBLE);
                if(isStart) {
                    stopRefresh();
                    isStart = false;
                }
            }
        }

        public void setReleaseText(String releaseText) {
            this.releaseText = releaseText;
        }

        /**
         * Negative heights are ignored, so the margin never goes below zero.
         */
        public void setBottomMargin(int height) {
            if (height < 0) return ;
            LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
            lp.bottomMargin = height;
            mContentView.setLayoutParams(lp);
        }

        public int getBottomMargin() {
            LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
            return lp.bottomMargin;
        }

        /** normal status */
        public void normal() {
            mFirstText.setVisibility(View.VISIBLE);
            mSecondText.setVisibility(View.VISIBLE);
            mReleaseText.setVisibility(View.INVISIBLE);
            mNextText.setVisibility(View.INVISIBLE);
        }


        public void loading() {
            mFirstText.setVisibility(View.INVISIBLE);
            mSecondText.setVisibility(View.INVISIBLE);
            mReleaseText.setVisibility(View.INVISIBLE);
            mNextText.setVisibility(View.VISIBLE);
        }


        /**
         * The content is collapsed to 1 px and made invisible rather than removed, so the row
         * stays in the list.
         */
        public void hide() {
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            lp.height = 1;
            mContentView.setVisibility(View.INVISIBLE);
            mContentView.setLayoutParams(lp);
        }


        /**
         * Restores the wrap-content height and match-parent width, and turns the arrow back if it
         * was turned.
         */
        public void show() {
            LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            lp.width = LayoutParams.MATCH_PARENT;
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setLayoutParams(lp);
            if(isStart) {
                stopRefresh();
                isStart = false;
            }
        }


        /**
         * The layout is inflated without a parent and then added, so its layout params are set
         * explicitly after addView.
         */
        private void initView(Context context) {
            mContext = context;
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.footer_view, null);
            addView(moreView);
            moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            mContentView = moreView.findViewById(R.id.rlContentView);
            mArrow = moreView.findViewById(R.id.arrow);
            mFirstText = (TextView ) moreView.findViewById(R.id.first_text);
            mSecondText = (TextView ) moreView.findViewById(R.id.second_text);
            mNextText = (TextView ) moreView.findViewById(R.id.next_text);
            mReleaseText = (TextView) moreView.findViewById(R.id.release_text);
            mTotalNum = (TextView) moreView.findViewById(R.id.total_num);


        }

        /**
         * Builds a new animator that turns the arrow from 0 to 180 degrees over 300 ms.
         */
        private void startRefresh() {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mArrow, "rotation", 0f, 180f);
            {
                if (!anim.isRunning()) {
                    anim.setDuration(300);
                    anim.start();
                }
            }

        }

        /**
         * Turns the arrow from 180 back to 0 degrees over 300 ms, undoing startRefresh.
         */
        private void stopRefresh() {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mArrow, "rotation", 180f, 0f);
            {
                if (!anim.isRunning()) {
                    anim.setDuration(300);
                    anim.start();
                }
            }
        }

    }


}
