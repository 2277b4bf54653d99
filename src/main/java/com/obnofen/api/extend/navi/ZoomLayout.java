/*
 * Builds a bottom-right pair of zoom-in and zoom-out image buttons over the map and keeps them in
 * step with the camera. The constructor runs createViews and then layoutViews: the first builds a
 * vertical container holding both buttons, sets their images and click handlers, and sets their
 * enabled state, and the second attaches the container to the parent RelativeLayout. Clicks
 * animate the map camera one zoom step. When the camera settles, the enabled state is recomputed
 * from the new zoom, so a button greys out at the map's zoom limit. setBitmap can swap the default
 * images afterwards.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.CameraPosition;

/**
 * 地图缩放按钮的控制类。
 *
 */
class ZoomLayout extends MapLayout {

	/**
	 * Vertical container that holds both buttons; visibility and placement are applied to it
	 * rather than to each button.
	 */
	private LinearLayout mBkLayout;
	private ImageView mZoomInView;
	private ImageView mZoomOutView;

	/**
	 * 构造函数。
	 */
	public ZoomLayout(RelativeLayout parent, boolean overlooking, Map map) {
		super(parent, overlooking, map);
		init();
	}

	/**
	 * createViews must come first, because layoutViews reads the layout params of the container it
	 * creates.
	 */
	private void init() {
		createViews();
		layoutViews();
	}

	private void createViews() {

		Context context = mParent.getContext();

		mBkLayout = new LinearLayout(context);
		// The container starts hidden, so the buttons show only after setVisibility is called with
		// VISIBLE.
		mBkLayout.setVisibility(View.INVISIBLE);
		mBkLayout.setOrientation(LinearLayout.VERTICAL);
		mBkLayout.setGravity(Gravity.END);

		mZoomInView = new ImageView(context);

		// A StateListDrawable uses the first state set that matches, so the enabled/unpressed,
		// enabled/pressed and disabled entries are kept mutually exclusive.
		StateListDrawable ZoomInStateListDrawable = new StateListDrawable();
		ZoomInStateListDrawable.addState(new int[]{
				        android.R.attr.state_enabled,
				        -android.R.attr.state_pressed },
				Util.getAssetsDrawable(context,"obnofen_extend/icon/zoom_in.png"));
		ZoomInStateListDrawable.addState(new int[]{
				        android.R.attr.state_enabled,
				        android.R.attr.state_pressed },
				Util.getAssetsDrawable(context,"obnofen_extend/icon/zoom_in_pressed.png"));
		ZoomInStateListDrawable.addState(new int[]{ -android.R.attr.state_enabled },
				Util.getAssetsDrawable(context,"obnofen_extend/icon/zoom_in_disabled.png"));
		mZoomInView.setImageDrawable(ZoomInStateListDrawable);

		mBkLayout.addView(mZoomInView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mZoomOutView = new ImageView(context);
		StateListDrawable ZoomOutStateListDrawable = new StateListDrawable();

		ZoomOutStateListDrawable
				.addState(new int[] { android.R.attr.state_enabled,
						-android.R.attr.state_pressed }, Util
						.getAssetsDrawable(context,"obnofen_extend/icon/zoom_out.png"));
		ZoomOutStateListDrawable
				.addState(new int[] { android.R.attr.state_enabled,
						android.R.attr.state_pressed }, Util
						.getAssetsDrawable(context,"obnofen_extend/icon/zoom_out_pressed.png"));
		ZoomOutStateListDrawable.addState(
				new int[] { -android.R.attr.state_enabled }, Util
						.getAssetsDrawable(context,
								"obnofen_extend/icon/zoom_out_disabled.png"));
		mZoomOutView.setImageDrawable(ZoomOutStateListDrawable);

		mBkLayout.addView(mZoomOutView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// A disabled view does not fire its click listener, so a button is inert while it is
		// greyed out at a zoom limit.
		mZoomInView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.animateCamera(CameraUpdateFactory.zoomIn());
			}
		});

		mZoomOutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.animateCamera(CameraUpdateFactory.zoomOut());
			}
		});

		// Needs both buttons to exist already, since it sets their enabled state from the camera's
		// zoom at creation time.
		verifyZoomViewStatus(mMap.getCameraPosition().zoom);
	}

	private void layoutViews() {

		Context context = mParent.getContext();

		boolean parmasNotConfig = false;

		// A fresh container has no params yet, so the first pass attaches it to the parent aligned
		// bottom-right; on a later pass only the margins are replaced.
		RelativeLayout.LayoutParams zoomP = (RelativeLayout.LayoutParams) mBkLayout.getLayoutParams();
		if (zoomP == null) {
			parmasNotConfig = true;
		}
		if (parmasNotConfig) {
			zoomP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			zoomP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			zoomP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		// 5dp from the right edge and 90dp from the bottom, converted to pixels for the screen
		// density.
		zoomP.setMargins(0, 0, Util.dipToPixel(context, 5),
				Util.dipToPixel(context, 90));

		if (parmasNotConfig)
			mParent.addView(mBkLayout, zoomP);
		else
			mBkLayout.setLayoutParams(zoomP);
	}

	/**
	 * <p>
	 * 设置这一组件使用的图片。
	 * <p>
	 * 这个函数是为了替换使用默认图片而提供的。任一参数为空时不做任何修改。
	 * </p>
	 * 
	 */
	public void setBitmap(Bitmap ZoomIn, Bitmap ZoomInPressed, Bitmap ZoomInUnenabled,
			Bitmap ZoomOut, Bitmap ZoomOutPressed, Bitmap ZoomOutUnenabled) {

		// All six images are needed to rebuild both state lists, so any null argument leaves the
		// current images unchanged.
		if (ZoomIn == null || ZoomInPressed == null || ZoomInUnenabled == null
				|| ZoomOut == null || ZoomOutPressed == null || ZoomOutUnenabled == null) {
			return;
		}

		Context context = mParent.getContext();

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Giving each BitmapDrawable these Resources lets it size the bitmap by the screen density
		// from the display metrics.
		Resources res = new Resources(context.getAssets(), metrics, null);

		StateListDrawable ZoomInStateListDrawable = new StateListDrawable();
		ZoomInStateListDrawable.addState(new int[] {
				android.R.attr.state_enabled, -android.R.attr.state_pressed },
				new BitmapDrawable(res, ZoomIn));
		ZoomInStateListDrawable.addState(new int[] {
				android.R.attr.state_enabled, android.R.attr.state_pressed },
				new BitmapDrawable(res, ZoomInPressed));
		ZoomInStateListDrawable.addState(
				new int[] { -android.R.attr.state_enabled },
				new BitmapDrawable(res, ZoomInUnenabled));
		mZoomInView.setImageDrawable(ZoomInStateListDrawable);

		StateListDrawable ZoomOutStateListDrawable = new StateListDrawable();

		ZoomOutStateListDrawable
				.addState(new int[] { android.R.attr.state_enabled,
						-android.R.attr.state_pressed }, new BitmapDrawable(
						res, ZoomOut));
		ZoomOutStateListDrawable.addState(new int[] {
				android.R.attr.state_enabled, android.R.attr.state_pressed },
				new BitmapDrawable(res, ZoomOutPressed));
		ZoomOutStateListDrawable.addState(
				new int[] { -android.R.attr.state_enabled },
				new BitmapDrawable(res, ZoomOutUnenabled));
		mZoomOutView.setImageDrawable(ZoomOutStateListDrawable);
	}

	@Override
	public void setVisibility(int visibility) {
		mBkLayout.setVisibility(visibility);
	}

	@Override
	public int getVisibility() {
		return mBkLayout.getVisibility();
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		verifyZoomViewStatus(cameraPosition.zoom);
	}

	/**
	 * Each button is enabled only when one more step in its direction is possible; for example,
	 * with a maximum zoom of 20, a zoom of 20 disables zoom-in and a zoom of 19.5 enables it.
	 */
	private void verifyZoomViewStatus(float zoom) {
		ImageView zoomInBtn = mZoomInView;
		ImageView zoomOutBtn = mZoomOutView;
		float maxZoom = mMap.getMaxZoomLevel();
		float minZoom = mMap.getMinZoomLevel();
		zoomInBtn.setEnabled((zoom < maxZoom));
		zoomOutBtn.setEnabled((zoom > minZoom));
	}
}
