package com.melbevex.taojin.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.melbevex.taojin.sdk.R;
import com.melbevex.taojin.sdk.fragment.TittleFragment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static help page of ten images. The confirm button and the title back action both close it.
 */
public class PoiUpHelpActivity extends FragmentActivity implements
		View.OnClickListener,TittleFragment.OnChangeListener {
	private Fragment mTittleFragment;
	private Button mButton;

	private ScrollView mScrollView;

	private ImageView mImageViewOne;
	private ImageView mImageViewTwo;
	private ImageView mImageViewThree;
	private ImageView mImageViewFour;
	private ImageView mImageViewFive;
	private ImageView mImageViewSix;
	private ImageView mImageViewSeven;
	private ImageView mImageViewEight;
	private ImageView mImageViewNine;
	private ImageView mImageViewTen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
		initView();
	}

	private void initView() {
		mTittleFragment = getSupportFragmentManager().findFragmentById(
				R.id.id_tittle);
		((TittleFragment) mTittleFragment).setmTittle(getResources().getString(
				R.string.poihelp2));
		((TittleFragment) mTittleFragment).setType(2);
		((TittleFragment) mTittleFragment).setmOnChangeListener(this);
		mButton = (Button) findViewById(R.id.id_sure);
		mButton.setOnClickListener(this);

		mScrollView = (ScrollView) findViewById(R.id.id_scrollview);
		mImageViewOne = (ImageView) findViewById(R.id.id_oneimage);
		mImageViewTwo = (ImageView) findViewById(R.id.id_twoimage);
		mImageViewThree = (ImageView) findViewById(R.id.id_threeimage);
		mImageViewFour = (ImageView) findViewById(R.id.id_fourimage);
		mImageViewFive = (ImageView) findViewById(R.id.id_fiveimage);
		mImageViewSix = (ImageView) findViewById(R.id.id_siximage);
		mImageViewSeven = (ImageView) findViewById(R.id.id_sevenimage);
		mImageViewEight = (ImageView) findViewById(R.id.id_eightimage);
		mImageViewNine = (ImageView) findViewById(R.id.id_nineimage);
		mImageViewTen = (ImageView) findViewById(R.id.id_tenimage);

		// Each image is decoded through readBitMap so that ten full-screen bitmaps use less
		// memory.
		mImageViewOne.setImageBitmap(readBitMap(this, R.drawable.help_1));
		mImageViewTwo.setImageBitmap(readBitMap(this, R.drawable.help_2));
		mImageViewThree.setImageBitmap(readBitMap(this, R.drawable.help1_1));
		mImageViewFour.setImageBitmap(readBitMap(this, R.drawable.help1_2));
		mImageViewFive.setImageBitmap(readBitMap(this, R.drawable.help2_1));
		mImageViewSix.setImageBitmap(readBitMap(this, R.drawable.help2_2));
		mImageViewSeven.setImageBitmap(readBitMap(this, R.drawable.help3_1));
		mImageViewEight.setImageBitmap(readBitMap(this, R.drawable.help3_2));
		mImageViewNine.setImageBitmap(readBitMap(this, R.drawable.help4_1));
		mImageViewTen.setImageBitmap(readBitMap(this, R.drawable.help4_2));

	}
	@Override
	public void back() {
	finish();
	}

	@Override
	public void help() {
		startActivity(new Intent(PoiUpHelpActivity.this,
				PoiUpHelpActivity.class));
	}

	/**
	 * The only click listener set here is the confirm button, so any click closes the page.
	 */
	@Override
	public void onClick(View view) {
		finish();
	}

	/**
	 * Decodes a drawable resource as RGB_565. That is 2 bytes per pixel with no alpha, against 4
	 * for ARGB_8888. A 1080x1920 image takes about 4.1 MB instead of 8.3 MB. BitmapFactory returns
	 * null if the data cannot be decoded.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void map() {
	}

	@Override
	public void mangage() {
	}
}
