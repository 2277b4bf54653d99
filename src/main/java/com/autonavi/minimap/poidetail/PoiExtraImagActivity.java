/*
 * Shows a POI's image URLs in two modes that swap visibility: a grid of square thumbnails and a
 * swipeable full-size pager. Tapping a grid cell moves the pager to that same index and shows the
 * pager, and tapping a pager image returns to the grid. The starting index comes from the
 * launching intent, and saved instance state overrides it after a rebuild. onSaveInstanceState
 * stores the pager's live position. Both adapters index the same murlinfo array, so when the POI
 * has no image paths (null) no adapter or listener is set up.
 */
package com.autonavi.minimap.poidetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.data.POI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class PoiExtraImagActivity extends Activity implements ViewPager.OnPageChangeListener,View.OnClickListener,MineTitleBarLayout.OnBackClickListener{
	/**
	 * Key used both for the intent extra and for the saved-state bundle, so a restored activity
	 * reads the index the same way a fresh launch does.
	 */
	public static final String VIEWPAGER_CURITEM = "poiCurImgIndex";

	String[] murlinfo;
	ViewPager mHorizontalview;
	POI mdetailPoi;
	View mGridParent;
	View mLayoutPicItem;
	int ncurItem;
	GridView mGridViewPicGallery;
	GridViewAdapter mgridadapter;
	MineTitleBarLayout mTitleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poidetailextraimglayout);
		mHorizontalview = (ViewPager)findViewById(R.id.horizontalview);
		mTitleBar = (MineTitleBarLayout)findViewById(R.id.mminetitle);
		mTitleBar.setOnBackClickListener(this);
		mTitleBar.setTitleName("图片列表");
		mGridParent =  findViewById(R.id.grid_layout);
		mGridViewPicGallery = (GridView)findViewById(R.id.extraimgview_grid);
		mLayoutPicItem = findViewById(R.id.layout_pic_item);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Requires the launching intent to carry extras holding a serialized POI under "POI";
		// getExtras returns null when no extras were set.
		mdetailPoi = (POI) bundle.getSerializable("POI");
		// Bundle.getInt returns 0 when the key is absent, so the pager then starts on the first
		// image.
		ncurItem = bundle.getInt(VIEWPAGER_CURITEM);
		if( savedInstanceState != null ){//被异常kill之后重建
			ncurItem = savedInstanceState.getInt(VIEWPAGER_CURITEM);
		}
		murlinfo = mdetailPoi.getImgPaths();
		if( murlinfo != null ){
			initSwitchButton();
			initPicView();
			initGridView();
			mHorizontalview.setOnPageChangeListener(this);
			mHorizontalview.setAdapter(new ImgpagerAdapter());
			// ViewPager clamps an out-of-range index to the last page, so a stale saved index
			// cannot point past murlinfo.
			mHorizontalview.setCurrentItem(ncurItem, true);

			// Moving to the page the pager already shows (index 0 on first layout) fires no
			// onPageSelected, so the selection hook is called directly to keep the first-page
			// handling the same as for other pages.
			if( ncurItem == 0 ){
				onPageSelect(ncurItem);
			}
		}
	}
	public void initPicView(){

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Reads the pager's live position because the ncurItem field is set only in onCreate and
		// does not follow swipes.
		int ncurItem = mHorizontalview.getCurrentItem();
		outState.putInt(VIEWPAGER_CURITEM, ncurItem);
		super.onSaveInstanceState(outState);
	}
	private void initSwitchButton(){
	}


	private void initGridView(){
		if( mGridViewPicGallery != null ){
			mGridViewPicGallery.setAdapter(new GridViewAdapter());
		}
		mGridViewPicGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid position equals pager index because both adapters map position n to
				// murlinfo[n].
				if( mHorizontalview != null ){
					mHorizontalview.setCurrentItem(position, true);
					toggleListAndItem(false);
				}
			}

		});
	}

	/**
	 * One page per URL; each page is inflated fresh in instantiateItem and removed again in
	 * destroyItem, so no views are cached between pages.
	 */
	public class  ImgpagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return murlinfo.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false so the container's layout params apply, then
			// attached by hand just before returning.
			View view = LayoutInflater.from(PoiExtraImagActivity.this).inflate(R.layout.poidetail_moreimg_layout, container, false);
			assert view != null;
			ImageView imageView = (ImageView) view.findViewById(com.valvatec.explain.R.id.image);
			ImageView imgBottom = (ImageView) view.findViewById(R.id.img_bottom);
	    	imgBottom.setVisibility(View.INVISIBLE);
			final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleListAndItem(true);
				}
			});
			// The spinner stays visible until Glide reports success or failure; both callbacks
			// return false so Glide still puts the resource or error drawable into imageView.
			spinner.setVisibility(View.VISIBLE);
			Glide.with(container.getContext()).load(murlinfo[position]).listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					spinner.setVisibility(View.GONE);  
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					spinner.setVisibility(View.GONE);  
					return false;
				}
			}).into(imageView);
			container.addView(view);
			return view;
		}
    }
	/**
	 * Thumbnails are square with side (screenWidth - 60) / 2; on a 1080 px wide display that is
	 * (1080 - 60) / 2 = 510 px.
	 */
	class GridViewAdapter extends BaseAdapter{
		/**
		 * Field initializers run before the constructor body, so the constructor turns the full
		 * display width into the cell side.
		 */
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		public GridViewAdapter(){
			screenWidth = (screenWidth - 60) / 2;
		}
		@Override
		public int getCount() {
			return murlinfo.length;
		}

		@Override
		public Object getItem(int position) {
			return murlinfo[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells keep their holder in the view tag, so size and scale type are set
			// only once, when a cell is first inflated.
			if( convertView == null ){
				convertView = LayoutInflater.from(PoiExtraImagActivity.this).inflate(R.layout.poidetail_moreimg_layout, parent, false);
				holder = new ViewHolder();
				convertView.setBackgroundResource(R.drawable.photo_background);
				holder.imageView = (ImageView)convertView.findViewById(com.valvatec.explain.R.id.image);
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Non-null because inflating with the GridView as root supplies layout params
				// generated by that parent.
				ViewGroup.LayoutParams params = convertView.getLayoutParams();
				params.height = screenWidth;
				params.width = screenWidth;
				convertView.setLayoutParams(params);
				convertView.setTag(holder);

			}else{
				holder = (ViewHolder)convertView.getTag();
			}
            SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // you can do something with loaded bitmap here
                }
            };
			// Glide clears any earlier request bound to a recycled ImageView, so a fast scroll
			// does not show a stale image in the wrong cell.
			Glide.with(parent.getContext()).load(murlinfo[position])
					.listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
					return false;
				}
			}).into(holder.imageView);
			return convertView;
		}
		class ViewHolder {
			ImageView imageView;
		}
	}

	/**
	 * Back press on the title bar closes this screen.
	 */
	@Override
	public void onGoBack() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		onPageSelect(position);

	}
	private void onPageSelect(int position){
	}
	/**
	 * Keeps exactly one of the two modes visible: true shows the grid and hides the single-picture
	 * layout, false does the reverse.
	 */
	private void toggleListAndItem( boolean isList ){
		if( isList ){
			mGridParent.setVisibility(View.VISIBLE);
			mLayoutPicItem.setVisibility(View.GONE);
		}else{
			mGridParent.setVisibility(View.GONE);
			mLayoutPicItem.setVisibility(View.VISIBLE);
		}
	}
}
