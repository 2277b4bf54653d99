/*
 * Displays one guide page as a single drawable decoded in RGB_565. Instance packs the index,
 * drawable id and go-map flag into the fragment arguments. initializeView reads them back through
 * handleArguments before it sets the image, so the arguments must exist before the view is built.
 * onAttach keeps the host as a listener when it implements OnGoMapListenner; the subclass
 * GuideGoMapFragment uses that listener together with mCanGoMap.
 */
package com.autonavi.minimap.lead;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;

public class GuideFragment extends BaseFragment {

	/**
	 * Argument keys that Instance here and in GuideGoMapFragment use to store values.
	 * handleArguments reads them back.
	 */
	protected static final String BUNDLE_INDEX = "GuideFragment.index";

	protected static final String BUNDLE_RESID = "GuideFragment.resid";

	protected static final String BUNDLE_GOMAP = "GuideFragment.gomap";

	/**
	 * Fallback drawable used when the argument is missing.
	 */
	protected int mDrawableId = R.drawable.jalnovio_guide1;

	protected int mIndex = 0;

	protected boolean mCanGoMap = false;

	protected ImageView mImageGuide = null;

	protected OnGoMapListenner mGoMapListener = null;

	public static GuideFragment Instance(int index, int drawableId,
			boolean canGoMap) {
		GuideFragment fragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_INDEX, index);
		bundle.putInt(BUNDLE_RESID, drawableId);
		bundle.putBoolean(BUNDLE_GOMAP, canGoMap);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	@Override
	protected void initializeView(View superView, Bundle savedInstanceState) {
		mImageGuide = (ImageView) superView.findViewById(R.id.img_guide);
		// Must run before the next line, because mDrawableId comes from the arguments.
		handleArguments(getArguments());
		mImageGuide.setImageBitmap(readBitMap(getActivity(), mDrawableId));
	}

	protected void handleArguments(Bundle bundle) {
		mIndex = bundle.getInt(BUNDLE_INDEX, 0);
		mDrawableId = bundle.getInt(BUNDLE_RESID, R.drawable.jalnovio_guide1);
		mCanGoMap = bundle.getBoolean(BUNDLE_GOMAP, false);
	}

	@Override
	public int getLayoutResource() {
		return R.layout.frag_guide;
	}

	/**
	 * 生命周期
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host that does not implement the interface leaves the listener null, so the go-map
		// button does nothing.
		if (activity instanceof OnGoMapListenner) {
			mGoMapListener = ((OnGoMapListenner) activity);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mImageGuide != null) {
			mImageGuide.destroyDrawingCache();
		}
	}

	public static android.graphics.Bitmap readBitMap(Context context,
			int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory at
		// the cost of alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		android.graphics.Bitmap bitmap;
		try {
			// decodeStream returns null when the data cannot be decoded. In that case the
			// ImageView is left without a bitmap.
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The stream is closed even if decoding throws. A failure to close is ignored.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bitmap;
	}

	/**
	 * 功能：进入地图的监听器
	 */
	public interface OnGoMapListenner {

		public void onGoMap(int index);
	}
}
