/*
 * Shows a list of images full screen in a swipeable pager and can remove images from that list.
 * The image paths, start index and delete flag arrive in intent extras. A "current/total" counter
 * follows the selected page. When the delete button is enabled, it removes the shown image from
 * the activity's list and pushes a fresh copy to the adapter. The back button and the back key
 * both return the remaining paths as a RESULT_OK result under PIC_PATH.
 */
package com.autonavi.cmccmap.roadlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.roadlive.view.ViewPagerFixed;
import com.autonavi.cmccmap.roadlive.zoomimageview.PhotoView;
import com.autonavi.cmccmap.ui.drawable.CmLoadingDrawable;
import com.obdetra.jalnovio.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity implements
        ViewPager.OnPageChangeListener,View.OnClickListener {
    /**
     * Extra key used both for the incoming path list and for the list returned in the result.
     */
    public static final String PIC_PATH = "GalleryActivity.Path";
    public static final String PICTURE_INDEX = "GalleryActivity.index";
    public static final String CAN_DELETE = "GalleryActivity.delete";
    private ViewPagerFixed mViewPager;
    private int mPicIndex;
    /**
     * Replaced by the list from the extras in handleArguments, so this initial empty list is only
     * a placeholder.
     */
    private ArrayList<String> mPicPath = new ArrayList<String>();
    private View mFullBack;
    private MyAdapter mAdapter;
    private boolean mCanDelete = false;
    private TextView mTvdelete;
    private TextView mTxtNumberIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_gallery);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void init() {
        Intent arguments = getIntent();
        // The intent must carry extras. This must run before the adapter is built, because the
        // adapter copies mPicPath at construction.
        handleArguments(arguments.getExtras());
        mFullBack = findViewById(R.id.back_full);
        mTvdelete = (TextView) findViewById(R.id.title_delete);
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        mTxtNumberIndex = (TextView) findViewById(R.id.txtswitch_number);

        mAdapter = new MyAdapter(mPicPath);
        mTvdelete.setOnClickListener(this);
        mFullBack.setOnClickListener(this);
        mViewPager.setAdapter(mAdapter);
        // The page is set before the listener is added, so onPageSelected does not fire for it and
        // the counter is set by hand below.
        mViewPager.setCurrentItem(mPicIndex);
        mViewPager.addOnPageChangeListener(this);
        // The index is zero-based, so a start index of 2 with 5 images shows "3/5".
        mTxtNumberIndex.setText(""  +(mPicIndex+1) +"/" +mAdapter.getCount() + "");

        mTvdelete.setVisibility(mCanDelete ? View.VISIBLE : View.GONE);
    }

    public void handleArguments(Bundle args) {
        // Defaults: first image and no delete button.
        mPicIndex = args.getInt(PICTURE_INDEX, 0);
        mPicPath = args.getStringArrayList(PIC_PATH);
        mCanDelete = args.getBoolean(CAN_DELETE,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_full:
                goBackWithResult();
                break;

            case R.id.title_delete:
                // Deleting the only image closes the screen with an empty list rather than leaving
                // an empty pager.
                if (mPicPath.size() == 1) {
                    mPicPath.clear();
                    goBackWithResult();
                } else {
                    // Removes by position in the activity's list. The adapter then gets a new
                    // copy, because it keeps its own list and does not see this change otherwise.
                    mPicPath.remove(mViewPager.getCurrentItem());
                    mAdapter.setPicList(mPicPath);
                    mTxtNumberIndex.setText(""  +(mViewPager.getCurrentItem()+1) +"/" +mAdapter.getCount() + "");
                }
            default:
                break;
        }
    }

    private void goBackWithResult() {
        Intent intent = new Intent();
        // Carries the list after any deletions so the caller can update its own copy.
        intent.putStringArrayListExtra(PIC_PATH, mPicPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // i is zero-based, so the first page shows "1/n".
        mTxtNumberIndex.setText(""  +(i+1) +"/" +mAdapter.getCount() + "");

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Keeps its own copy of the paths, refreshed only through setPicList. Each page is a zoomable
     * PhotoView loaded by Picasso.
     */
    static class MyAdapter extends PagerAdapter {
        List<String> mPicPaths = new ArrayList<String>();
        /**
         * Caches one view per position. Because the cache is keyed by position, after a deletion
         * the same view is reused and reloaded with whichever path now sits at that position.
         */
        SparseArray<ImageView> mImageViews = new SparseArray<ImageView>();

        public MyAdapter(List<String> pics) {
            mPicPaths.clear();
            mPicPaths.addAll(pics);
        }

        public void setPicList(List<String> picPaths) {
            mPicPaths.clear();
            mPicPaths.addAll(picPaths);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPicPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager destroy and re-create every page on
            // notifyDataSetChanged, so a deleted image's page does not stay on screen.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view from the pager but leaves it in mImageViews for reuse.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView fullImage = mImageViews.get(position);
            if (fullImage == null) {
                fullImage = new PhotoView(container.getContext());
                fullImage.setBackgroundColor(Color.BLACK);
                fullImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                fullImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mImageViews.append(position, fullImage);
            }
            String uri = mPicPaths.get(position);

            // Paths without a scheme are local files
            String defUri = (StringUtils.isBlank((Uri.parse(uri).getScheme())))?"file://"+uri:uri;

            // fit() sizes the image to the view's bounds, and the loading drawable is shown until
            // the image arrives.
            Picasso.with(container.getContext()).load(defUri).placeholder(new CmLoadingDrawable()).fit().noFade().into(fullImage);
            container.addView(fullImage);
            return fullImage;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns the result first, then still passes the key to the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            goBackWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
