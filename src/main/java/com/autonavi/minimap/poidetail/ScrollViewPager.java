/*
 * A RelativeLayout that wraps a ViewPager cycling through at most the first five URLs, with a row
 * of dots marking the shown image. With more than one URL the adapter reports Integer.MAX_VALUE
 * pages and maps each position to an image by position % nsize, where nsize = min(length, 5).
 * Starting at DEFAULT_CUR_COUNT * nsize, a multiple of nsize, shows image 0 with room to swipe
 * both ways. A 20-second one-shot timer posts a one-page advance to the main thread, and every
 * onPageScrolled restarts it, so auto-play continues and a manual swipe postpones the next step.
 * The host calls onPause and onResume to stop the timer and to keep the logical index.
 */
package com.autonavi.minimap.poidetail;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;

public class ScrollViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	private Context mcontext;
	/**
	 * Bound to the thread that builds the view; timer callbacks run on the executor thread, so
	 * they post through this handler before touching the ViewPager.
	 */
	Handler handler = new Handler();
	/**
	 * Images shown by this instance, set by setUrls.
	 */
	String[] murls;
	private ImageView.ScaleType mScaletype = ImageView.ScaleType.CENTER_CROP;
	// multiplier placing the start position far into the pager so it can be scrolled in both directions
	public static final int DEFAULT_CUR_COUNT = 100000;
	/**
	 * Page views cached by the string of position % (nsize + 1), so a handful of views is reused
	 * across the huge page range.
	 */
	HashMap<String, View> mviewmap = new HashMap<String, View>();
	ScrollViewpagerAdapter mPagerAdapter;
	/**
	 * Logical index 0..nsize-1 saved in onPause and restored in onResume.
	 */
	int ncurItem = 0;
	boolean bflg = false;
	PoidetailPhotoTimer mScrollTimer;
	ViewPager.OnPageChangeListener moutPageChangeListener;
	View.OnClickListener mclickListener;
	LinearLayout mBottomlayout;
	public ScrollViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ScrollViewPager(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		mcontext = context;
		LayoutInflater.from(context).inflate(R.layout.scrollpagerview, this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		mBottomlayout = (LinearLayout)findViewById(R.id.viewGroup);
		mBottomlayout.removeAllViews();
		mPagerAdapter = new ScrollViewpagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setClickable(true);
		viewPager.setCurrentItem(0);
		mScrollTimer = new PoidetailPhotoTimer();
		mScrollTimer.setUpdateListener(new PoidetailPhotoTimer.UpdateListener() {

			@Override
			public void UpdateWebView() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (murls != null) {
							int nsize = murls.length>5?5:murls.length;
							// Integer.MAX_VALUE - 1 is the last page, so at that end the pager
							// jumps back to the starting multiple of nsize without animating.
							if( viewPager.getCurrentItem() == Integer.MAX_VALUE - 1 ){
								viewPager.setCurrentItem(DEFAULT_CUR_COUNT * nsize);
							}else{
								int ncurrent = viewPager.getCurrentItem();
								if( ncurrent < 0 ){
									ncurrent = nsize * DEFAULT_CUR_COUNT;
								}
								viewPager.setCurrentItem(ncurrent+1, true);
							}

						}
					}
				});
			}
		});
		// First auto-advance 20 seconds after construction; later ones come from the restart in
		// onPageScrolled.
		mScrollTimer.setSchedule(20);
	}
	private void setCurrentItem(){
		mPagerAdapter = new ScrollViewpagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		if( murls != null && murls.length > 0 ){
			// With one URL the adapter has a single page, so the pager stays at 0.
			int ncount = murls.length>5?5:murls.length;
			if( ncount > 1 )
				viewPager.setCurrentItem(DEFAULT_CUR_COUNT * ncount);
		}

	}
	/**
	 * urls must be non-null. Builds one dot per shown image with the first one selected, then
	 * recreates the adapter so cached pages from the old list are not reused.
	 */
	public void setUrls(String[] urls) {
		if( mviewmap != null )
			mviewmap.clear();
		murls = urls;
		int ncount = urls.length >5 ? 5:urls.length;
		mBottomlayout.removeAllViews();
		for (int i = 0; i < ncount; i++) {
			ImageView margree = new ImageView(mcontext);
			margree.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			mBottomlayout.addView(margree);
			margree.setPadding(6, 6, 6, 6);
			if (i == 0) {
				margree.setImageResource(R.drawable.filter_listitem_selected_marker);
			} else {
				margree.setImageResource(R.drawable.filter_listitem_unselected_marker);
			}
		}
		this.setCurrentItem();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		if( moutPageChangeListener != null )
			moutPageChangeListener.onPageScrollStateChanged(arg0);
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if( moutPageChangeListener != null )
			moutPageChangeListener.onPageScrolled(arg0, arg1,arg2);
		// Auto-advance scrolls also land here, so each step schedules the next one; stopTimer
		// shuts the executor down and setSchedule creates a fresh one.
		if( mScrollTimer != null ){
			if( mScrollTimer.IsStart())
				mScrollTimer.stopTimer();
			mScrollTimer.setSchedule(20);
		}
	}
	@Override
	public void onPageSelected(int arg0) {
		if( moutPageChangeListener != null )
			moutPageChangeListener.onPageSelected(arg0);
		if( mBottomlayout != null && mBottomlayout.getVisibility() == View.VISIBLE &&  murls!= null && murls.length > 0){
			for( int i = 0 ; i < mBottomlayout.getChildCount(); i++ ){
				ImageView nview = (ImageView) mBottomlayout.getChildAt(i);
				nview.setImageResource(R.drawable.filter_listitem_unselected_marker);
			}
			int ncount = murls.length > 5 ? 5:murls.length;
			// Maps the virtual page to its dot; with 3 images, page 300001 lights dot 1.
			int npos = arg0%ncount;
			ImageView view = (ImageView) mBottomlayout.getChildAt(npos);
			if( view != null ){
				view.setImageResource(R.drawable.filter_listitem_selected_marker);
			}
		}
	}
	public void setOnItemClickListener(View.OnClickListener clickListener ){
		mclickListener = clickListener;
	}
	/**
	 * Returns 0 when no URLs are set.
	 */
	public int getCurItemIndex(){
		int npos = 0;
		if( viewPager != null && murls != null && murls.length > 0 ){
			int nsize = murls.length > 5?5:murls.length;
			npos = viewPager.getCurrentItem()%nsize;
		}
		return npos;
	}
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

	}
	public void onResume(){
		if( murls == null )
			return;
		if( mPagerAdapter == null )
			mPagerAdapter = new ScrollViewpagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		int nsize = murls.length >5 ?5:murls.length;
		// Adding a multiple of nsize keeps the saved residue, so the same image returns after a
		// resume.
		viewPager.setCurrentItem(ncurItem + nsize * DEFAULT_CUR_COUNT);
	}
	public void onPause(){
		if( murls == null )
			return;
		int nsize = murls.length >5 ?5:murls.length;
		// Drops advances already posted to the main thread so none run while paused.
		handler.removeCallbacksAndMessages(null);
		if( mScrollTimer != null && mScrollTimer.IsStart() )
			mScrollTimer.stopTimer();
		bflg =  false;
		mviewmap.clear();
		ncurItem = viewPager.getCurrentItem()%nsize;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener){
		moutPageChangeListener = pageChangeListener;
	}
	/**
	 * Any value other than VISIBLE hides the dots with GONE, and onPageSelected updates them only
	 * while they are visible.
	 */
	public void setDotVisible( int ncode ){
		if( ncode == View.VISIBLE )
			mBottomlayout.setVisibility(ncode);
		else
			mBottomlayout.setVisibility(View.GONE);
	}
	public class ScrollViewpagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// 0 pages with no URLs, 1 with a single URL (no looping), Integer.MAX_VALUE otherwise.
			if( murls == null){
				return 0;
			}else if( murls.length > 1 )
				return Integer.MAX_VALUE;
			else
				return 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0.equals(arg1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if( murls != null && murls.length > 0 ){
				int nsize = murls.length >5 ?5:murls.length;
				// views are cached in nsize+1 slots; each page shows murls[position % nsize]
				view = mviewmap.get(position % (nsize+1) + "");

				if(view == null){
					view = LayoutInflater.from(mcontext).inflate(R.layout.poidetail_moreimg_layout, null,false);
					view.setOnClickListener(mclickListener);
					ImageView image = (ImageView)view.findViewById(com.valvatec.explain.R.id.image);
					image.setScaleType(mScaletype);
					ViewHolder holder = new ViewHolder();
					holder.ncount = 1;
					image.setTag(holder);
					mviewmap.put( (position % (nsize+1) + ""), view);
					// Views are inflated without a parent and added at index 0; the page view
					// itself is the key checked by isViewFromObject.
					container.addView(view, 0);
					loadImage(murls[ position  % nsize ], image);

				}else{
					 // A cached view can still be attached from an earlier position because
					 // destroyItem leaves it in place, and a View can have only one parent, so it
					 // is detached before being added again.
					 if(view.getParent()!=null){
							 ViewPager vp = (ViewPager) view.getParent();
							 vp.removeView(view);
					 }
					container.addView(view, 0);
					ImageView image = (ImageView)view.findViewById(com.valvatec.explain.R.id.image);
					loadImage(murls[ position  % nsize ], image);
				}
			}else{
				Toast.makeText(mcontext, "url error", Toast.LENGTH_SHORT).show();
			}
			return view;
		}
		private void loadImage( final String strurl, final ImageView iamgeview ){
			// Both listener callbacks return false, so Glide itself sets the loaded or error image
			// on the view.
			Glide.with(iamgeview.getContext()).load(strurl).listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					return false;
				}
			}).into(iamgeview);
		}

		class ViewHolder{
			int ncount;
		}

		/**
		 * Pages are not removed here; they stay in mviewmap for reuse by later positions.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {

		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}



	/**
	 * Applies only to page views inflated after this call, because the scale type is set once when
	 * a view is first created.
	 */
	public void setScaleType(ImageView.ScaleType scaleType) {
		mScaletype = scaleType;
	}
}
