/*
 * Draws a vertical traffic bar. update turns a list of traffic segments into one colored strip per
 * segment, stacks the strips into a single bitmap behind a frame image, and rescales the frame to
 * the strips' real height. The list is drawn with its last entry at the top and its first at the
 * bottom. dispatchDraw puts the car mark at a fraction of that real height, measured from the top.
 * settmcBarHeight rescales both bitmaps to a new height, setDefaultColor feeds update a one-entry
 * list, and each bitmap is recycled only after the image view has been given its replacement.
 */
package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.api.navi.model.MapTrafficStatus;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.route.RouteHelper;

import java.util.ArrayList;
import java.util.List;

public class AutoNaviTmcBarView extends LinearLayout {

	/*** 框图片bitmap */
	Bitmap tmcBarBg;
	/*** 框图片刷新bitmap */
	Bitmap tmcscaledBg;
	/*** 横屏框图片刷新bitmap */
	Bitmap tmcLandscaledBg;

	/**
	 * Merged traffic strip shown in the back image; null until the first non-empty update, and
	 * recycled whenever it is replaced.
	 */
	Bitmap tmcBitmap;
	/*** 框图片的高 */
	int tmcHeight;
	/*** 框图片的宽 */
	int tmcWidth;
	/*** 横屏框宽度 */
	int tmclandWidth;
	/*** 横屏框高度 */
	int tmcLandHeight;
	private boolean islandScape = false;

	/*** 图片高度，默认200 */
	int mtmcbarHeight = 200;
	/*** 路况图片宽度 */
	int ntmcbmpW;
	/*** 真实路况高度 */
	int mtmcbarRealHeight;
	/**
	 * Per-segment strips built by update, top first; mergeBitmap recycles each one after drawing
	 * it, so the entries are already freed until the next update clears the list.
	 */
	private ArrayList<Bitmap> tmcBarArray = new ArrayList<Bitmap>();
	/**
	 * Set by the first update with a non-empty list; until then dispatchDraw draws no car mark.
	 */
	boolean mbIsCreate = false;
	/*** 路况条布局 */
	private ImageView mFrontImage;
	private ImageView mBackImge;
	/**
	 * Share of the real bar height, from the top, where the car mark is drawn; setCarPosition
	 * keeps it between 0 and 1.
	 */
	private float mCarPosition = 1f;
	private final Paint mCarPaint = new Paint();

	public AutoNaviTmcBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.tmcbarlayout, this);
		mFrontImage = (ImageView) findViewById(R.id.tmcbar_FrontBmp);
		mBackImge = (ImageView) findViewById(R.id.tmcbar_BackBmp);
		mCarPaint.setColor(Color.WHITE);
		setWillNotDraw(false);

		tmcBarBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.tmc_bar_body_bg);
		tmcHeight = tmcBarBg.getHeight();
		tmcWidth = tmcBarBg.getWidth();
		tmclandWidth = tmcWidth;
		// Traffic strips are one third of the frame width, e.g. 30 px for a 90 px frame.
		ntmcbmpW = tmcWidth / 3;
	}

	/**
	 * 设置高度，小于50时忽略
	 * 
	 * @param height
	 */
	public void settmcBarHeight(int height) {
		if (height >= 50) {
			this.mtmcbarHeight = height;
			refreshBitmap();
		}
	}

	/**
	 * 生成对应颜色的Bitmap
	 * 
	 * @param iWidth
	 *            宽度
	 * @param iHeight
	 *            高度
	 * @param color
	 *            颜色
	 * @return
	 */
	private Bitmap dependColorCreateBitmap(int iWidth, int iHeight, int color) {
		Bitmap bp = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bp);
		canvas.drawColor(color);
		return bp;
	}

	/*** 刷新widget 高度 */
	private void refreshBitmap() {
		// 刷新边新bitmap
		if (!islandScape) {
			// Stretches the frame to the requested height while keeping its width; the previous
			// scaled frame is recycled only after the image view holds the new one.
			Bitmap scaledBg = Bitmap.createScaledBitmap(tmcBarBg,
					tmcBarBg.getWidth(), mtmcbarHeight, true);
			mFrontImage.setImageBitmap(scaledBg);
			if (tmcscaledBg != null)
				tmcscaledBg.recycle();
			tmcscaledBg = scaledBg;
		} else {

			Bitmap scaledBg = Bitmap.createScaledBitmap(tmcBarBg,
					tmcBarBg.getWidth(), mtmcbarHeight, true);
			mFrontImage.setImageBitmap(scaledBg);
			if (tmcLandscaledBg != null)
				tmcLandscaledBg.recycle();
			tmcLandscaledBg = scaledBg;

		}
		// The current strip is stretched as a whole rather than rebuilt from segments, so its real
		// height now equals the requested height exactly.
		if (tmcBitmap != null) {
			Bitmap scaledBg = Bitmap.createScaledBitmap(tmcBitmap,
					tmcBitmap.getWidth(), mtmcbarHeight, true);
			mBackImge.setImageBitmap(scaledBg);
			tmcBitmap.recycle();
			tmcBitmap = scaledBg;
			mtmcbarRealHeight = mtmcbarHeight;
		}
	}

	private Bitmap mergeBitmap() {
		// The canvas height is the sum of the rounded segment heights, so every part fits; update
		// keeps that sum above zero because each segment gets at least 1 px.
		Bitmap bReturn = Bitmap.createBitmap(ntmcbmpW, mtmcbarRealHeight,
				Bitmap.Config.ARGB_8888);

		if (bReturn != null) {
			Canvas canvas = new Canvas(bReturn);
			int iBitHeightOffset = 0;

			for (Bitmap bmpPart : tmcBarArray) {
				// Parts are stacked top down, each one starting where the previous one ended.
				canvas.drawBitmap(bmpPart, 0, iBitHeightOffset, null);
				iBitHeightOffset += bmpPart.getHeight();
				// Each part is freed as soon as it is copied into the merged bitmap.
				bmpPart.recycle();
			}
		}
		return bReturn;
	}

	public boolean isCreated() {
		return mbIsCreate;
	}

	/**
	 * The car mark: the share of the route still ahead, 1 at the start and 0 at the end, drawn
	 * that far down from the top (the end of the route).
	 */
	public void setCarPosition(float remained) {
		// Out-of-range values are clamped, e.g. 1.3 puts the mark at the bottom just as 1 would.
		mCarPosition = Math.max(0f, Math.min(1f, remained));
		invalidate();
	}

	/** 无路况时整条显示为未知状态的颜色 */
	public void setDefaultColor(int height) {
		// Only stores the height; update then gives the single segment the full share, so the
		// whole bar is one color of exactly this height.
		mtmcbarHeight = height;
		MapTrafficStatus unknown = new MapTrafficStatus();
		unknown.setLength(1);
		List<MapTrafficStatus> tmcs = new ArrayList<MapTrafficStatus>();
		tmcs.add(unknown);
		update(tmcs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mbIsCreate) {
			// A 4 px band centred on the mark, cut off at the top and drawn over both child
			// images; e.g. position 0.25 with real height 201 gives y 50 and a band from 48 to 52.
			int y = (int) (mCarPosition * mtmcbarRealHeight);
			canvas.drawRect(0, Math.max(0, y - 2), getWidth(), y + 2, mCarPaint);
		}
	}

	public void update(List<MapTrafficStatus> tmcs) {
		if (tmcBarArray != null)
			tmcBarArray.clear();
		if (tmcs == null || tmcs.isEmpty()) {
			// An empty or null list only clears the parts; the shown bitmaps, real height and
			// created flag stay as they were.
			return;
		}
		int iSegment = 0;
		for (MapTrafficStatus iter1 : tmcs) {
			iSegment += iter1.getLength();
		}

		final int MAX_PRECISION = 10;
		int iTmcHeight = 0;
		// Walks the list backwards, so the last segment becomes the top strip.
		int iIndex = tmcs.size() - 1;
		MapTrafficStatus iter;
		for (; iIndex >= 0; iIndex--) {

			iter = tmcs.get(iIndex);
			// 四舍五入
			float fTemHeight = ((float) iter.getLength() / iSegment)
					* mtmcbarHeight;
			// The first decimal digit decides half-up rounding: 3 of 7 length units on a 200 px
			// bar gives 85.71, digit 7, so 86 px.
			int iTemp = (((int) (fTemHeight * MAX_PRECISION)) % MAX_PRECISION);
			int iHeight = (int) fTemHeight + ((iTemp >= 5) ? 1 : 0);
			// 过滤高度小于1的道路，高度不足1时，条形图将显示不全
			if (iHeight <= 0) {
				// Segments that round to 0 still get 1 px, and rounding up can push the total past
				// the requested height: three equal segments on 200 px round to 67 each, 201 in
				// total.
				iHeight++;
			}
			int color = RouteHelper.convertTmcStatusToColor(iter.getStatus());
			tmcBarArray.add(dependColorCreateBitmap(ntmcbmpW, iHeight, color));
			iTmcHeight += iHeight;
		}

		// 真实路况高度
		mtmcbarRealHeight = iTmcHeight;

		// Frees the old merged strip before mergeBitmap replaces it.
		if (tmcBitmap != null && !tmcBitmap.isRecycled()) {
			tmcBitmap.recycle();
		}

		tmcBitmap = mergeBitmap();
		mBackImge.setImageBitmap(tmcBitmap);

		// 刷新边框
		if (!islandScape) {
			// The frame is fitted to the real height rather than the requested one, so it lines up
			// with the merged strip.
			Bitmap scaledBg = Bitmap.createScaledBitmap(tmcBarBg,
					tmcBarBg.getWidth(), mtmcbarRealHeight, true);
			mFrontImage.setImageBitmap(scaledBg);
			if (tmcscaledBg != null)
				tmcscaledBg.recycle();
			tmcscaledBg = scaledBg;
		} else {

			Bitmap scaledBg = Bitmap.createScaledBitmap(tmcBarBg,
					tmcBarBg.getWidth(), mtmcbarRealHeight, true);
			mFrontImage.setImageBitmap(scaledBg);
			if (tmcLandscaledBg != null)
				tmcLandscaledBg.recycle();
			tmcLandscaledBg = scaledBg;
		}

		mbIsCreate = true;
	}
}
