/*
 * Full-screen pager over picture paths from the launching intent, optionally letting the user
 * delete the current picture. Every exit (the back view, the back key, or deleting the last
 * picture) returns the remaining list under PIC_PATH with RESULT_OK. The adapter keeps its own
 * copy of the list, so each removal from mPicPath is pushed to it through setPicList.
 */
package com.autonavi.jalnovio.roadlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.roadlive.view.ViewPagerFixed;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity implements View.OnClickListener {

    private TextView mTvdelete;
    private TextView mTvback;
    private View mFullBack;
    private MyAdapter mAdapter;
    private ViewPagerFixed mViewPager;
    private int mPicIndex;
    /**
     * Extra keys read in handleArguments; PIC_PATH is also the key of the result list.
     */
    public static final String PIC_PATH = "GalleryActivity.Path";
    public static final String PICTURE_INDEX = "GalleryActivity.index";
    public static final String CAN_DELETE = "GalleryActivity.delete";
    private ArrayList<String> mPicPath = new ArrayList<String>();
    private boolean mCanDelete = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_gallery);
        init();
    }

    private void init() {

        // The intent must carry extras, since handleArguments reads the bundle without a null
        // check.
        handleArguments(getIntent().getExtras());
        mFullBack = findViewById(R.id.back_full);
        mTvdelete = (TextView) findViewById(R.id.title_delete);
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);

        mTvdelete.setOnClickListener(this);
        mFullBack.setOnClickListener(this);

        mAdapter = new MyAdapter(mPicPath);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mPicIndex);

        mTvdelete.setVisibility(mCanDelete ? View.VISIBLE : View.GONE);
    }

    public void handleArguments(Bundle bundle) {
        mPicIndex = bundle.getInt(PICTURE_INDEX, 0);
        // Replaces the initial empty list; if the key is missing this becomes null.
        mPicPath = bundle.getStringArrayList(PIC_PATH);
        mCanDelete = bundle.getBoolean(CAN_DELETE, false);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_full: // 返回按钮
                goBackWithResult();
                break;

            case R.id.title_delete: // 删除按钮
                // Deleting the only picture empties the list and closes the screen.
                if (mPicPath.size() == 1) {
                    mPicPath.clear();
                    goBackWithResult();
                } else {
                    // Removes by the pager's current index, e.g. index 1 of three paths leaves
                    // two, then resyncs the adapter's copy.
                    mPicPath.remove(mViewPager.getCurrentItem());
                    mAdapter.setPicList(mPicPath);
                }

                break;
            default:
                break;
        }
    }

    private void goBackWithResult() {
        Intent result = new Intent();
        result.putStringArrayListExtra(PIC_PATH, mPicPath);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackWithResult();
        }
        // The back key still reaches super after finish has been requested.
        return super.onKeyDown(keyCode, event);

    }

    class MyAdapter extends PagerAdapter {
        List<String> mPicPaths = new ArrayList<String>();

        /**
         * Copies the paths, so later changes to the caller's list show only after setPicList.
         */
        public MyAdapter(List<String> path) {
            mPicPaths.clear();
            mPicPaths.addAll(path);
        }

        public void setPicList(List<String> path) {
            mPicPaths.clear();
            mPicPaths.addAll(path);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mPicPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a deleted
         * picture's page disappears.
         */
        public int getItemPosition(Object object) {
            //FIXME 返回PagerAdapter.POSITION_UNCHANGED需要单独处理
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setBackgroundColor(0xFF000000);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.addView(imageView);

            // Glide loads the path asynchronously into the view that is returned as the page key.
            Glide.with(container.getContext()).load(mPicPaths.get(position)).dontAnimate().into(imageView);
            return imageView;
        }
    }
}
