/*
 * A Gallery of three image slots in which the selected image can be pinch-zoomed and panned, and
 * the gallery itself scrolls between slots only once the image has no room left to pan.
 * loadStations must run first: it builds the three-slot ItemGroup and the adapter and selects the
 * middle slot. As an Observer, update then either stores a newly loaded station or resets the
 * slots, telling loadListener in both cases. onTouchEvent measures pinches and snaps vertical gaps
 * back on release, while onScroll decides between panning the image and scrolling the gallery.
 * Static accessors let helper listener classes reach private fields, and zoomToLevel and
 * getZoomLevel map scales to four discrete levels.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.qualelin.TV.Exception.TrueMapException;

import java.util.Observable;
import java.util.Observer;

import unnamed.ServerEndpoint;
import unnamed.GlobalSettings2;
import unnamed.StationData;
import unnamed.ImageRecord;
import unnamed.StationRepository;
import unnamed.TileManager;
import unnamed.ImageSlot;
import unnamed.StreetViewGalleryAdapter;
import unnamed.ScreenUtil2;
import unnamed.ItemGroup;
import unnamed.GalleryItemSelectHandler;
import unnamed.GalleryItemSelectHandlerTwo;
import unnamed.GallerySizeProvider;
import unnamed.BigPicFetchListener;
import unnamed.SingleItemVisibilityChecker;
import unnamed.GalleryPreloadListener;
import unnamed.GalleryGestureListener;
import unnamed.GalleryLoadListener;
import unnamed.CloseCallback;
import unnamed.ZoomHelper;

public class DMIGallery extends Gallery implements Observer
{

	private StationData station;
	private Context context;
	private MyImageView imageView;
	/**
	 * Finger distance recorded at the first two-pointer move after ACTION_DOWN; 0 means no
	 * baseline has been taken yet.
	 */
	float startDistance = 0.0F;
	/**
	 * Image scale when the finger went down; a pinch scales relative to this value.
	 */
	float startScale = 0.0F;
	private int selectedPosition;
	private GalleryLoadListener loadListener;
	private PreloadDataListener preloadListener;
	private ClickStreetViewListener clickListener;
	private CloseCallback gestureHandler;
	private GestureDetector gestureDetector;
	private ZoomHelper zoomHelper;
	/**
	 * Three one-character pieces of a station code, filled by loadStationCode.
	 */
	private String[] digits = new String[3];
	/**
	 * Stays null until loadStations runs; update returns early while it is null.
	 */
	private ItemGroup pageList;
	private StreetViewGalleryAdapter imageAdapter;
	private TileManager stationInfo;

	/**
	 * Static accessors such as this one let helper listener classes read or replace private fields
	 * of a given gallery.
	 */
	public static MyImageView getImageView(DMIGallery gallery)
	{
		return gallery.imageView;
	}

	public static void setImageView(DMIGallery gallery, MyImageView view)
	{
		gallery.imageView = view;
	}

	public static StreetViewGalleryAdapter getImageAdapter(DMIGallery gallery)
	{
		return gallery.imageAdapter;
	}

	public static TileManager getStationInfo(DMIGallery gallery)
	{
		return gallery.stationInfo;
	}

	public static ItemGroup getPageList(DMIGallery gallery)
	{
		return gallery.pageList;
	}

	public static StationData getStation(DMIGallery gallery)
	{
		return gallery.station;
	}

	public DMIGallery(Context context)
	{
		super(context);
		this.context = context;
		setUnselectedAlpha(100.0F);
		// Every touch is fed to this detector from onTouchEvent, before the pinch and release
		// handling.
		this.gestureDetector = new GestureDetector(new GalleryGestureListener(this, null));
		setOnItemSelectedListener(new GalleryItemSelectHandler(this));
	}

	public DMIGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		setUnselectedAlpha(100.0F);
		this.gestureDetector = new GestureDetector(new GalleryGestureListener(this, null));
		// Uses a different selection handler from the one-argument constructor.
		setOnItemSelectedListener(new GalleryItemSelectHandlerTwo(this));
	}

	/**
	 * Unlike the other two constructors, this one creates no item-selected listener.
	 */
	public DMIGallery(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		this.gestureDetector = new GestureDetector(new GalleryGestureListener(this, null));
	}

	public static GalleryLoadListener getLoadListener(DMIGallery gallery)
	{
		return gallery.loadListener;
	}

	public static ClickStreetViewListener getClickListener(DMIGallery gallery)
	{
		return gallery.clickListener;
	}

	public static CloseCallback getGestureHandler(DMIGallery gallery)
	{
		return gallery.gestureHandler;
	}

	public static PreloadDataListener getPreloadListener(DMIGallery gallery)
	{
		return gallery.preloadListener;
	}

	public void setGestureHandler(CloseCallback gestureHandler)
	{
		this.gestureHandler = gestureHandler;
	}

	void setZoomHelper(ZoomHelper zoomHelper)
	{
		this.zoomHelper = zoomHelper;
	}

	void setLoadListener(GalleryLoadListener loadListener)
	{
		this.loadListener = loadListener;
	}

	void setClickListener(ClickStreetViewListener clickListener)
	{
		this.clickListener = clickListener;
	}

	/**
	 * Has no effect before loadStations has created the adapter.
	 */
	public void refresh()
	{
		if (this.imageAdapter != null)
		{
			this.imageAdapter.reset();
			this.imageAdapter.notifyDataSetChanged();
		}
	}

	public void loadStations(TileManager stationInfo)
	{
		// Each call replaces both the slot group and the adapter, so state from earlier slots is
		// dropped.
		this.pageList = new ItemGroup();
		this.pageList.getItems().clear();
		// Exactly three slots, indexed 0 to 2.
		for (int i = 0; i < 3; i++)
		{
			ImageSlot slot = new ImageSlot();
			slot.setIndex(i);
			this.pageList.getItems().add(slot);
		}
		this.stationInfo = stationInfo;
		this.imageAdapter = new StreetViewGalleryAdapter(this.context);
		this.imageAdapter.setStationSource(this.stationInfo);
		this.imageAdapter.setCatalog(this.pageList);
		setAdapter(this.imageAdapter);
		// Selects the middle of the three slots.
		setSelection(1);
		this.imageAdapter
				.setSizeProvider(new GallerySizeProvider(this));
		this.imageAdapter
				.setBigPicListener(new BigPicFetchListener(this));
		this.imageAdapter.setRefreshCondition(new SingleItemVisibilityChecker(
				this));
		this.imageAdapter
				.setPreloadListener(new GalleryPreloadListener(this));
	}

	/**
	 * Does not call super, so a fling never moves the gallery.
	 */
	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	public boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY)
	{
		View selectedView = getSelectedView();
		int position = getSelectedItemPosition();
		int firstPosition = getFirstVisiblePosition();
		// Image panning is handled only when the selected item is also the last visible one; in
		// every other case the gallery scrolls normally.
		if (position == getLastVisiblePosition())
		{
			this.imageView = ((MyImageView) selectedView);
			ImageSlot slot = (ImageSlot) this.pageList.getItems().get(position);
			float[] values = new float[9];
			this.imageView.getImageMatrix().getValues(values);
			float scaledWidth = this.imageView.getScale() * this.imageView.getImageWidth();
			float scaledHeight = this.imageView.getScale() * this.imageView.getImageHeight();
			// An image that fits inside the view on both axes has nothing to pan, so the gallery
			// scrolls.
			if (((int) scaledWidth <= getWidth()) && ((int) scaledHeight <= getHeight()))
			{
				super.onScroll(e1, e2,
						distanceX, distanceY);
			}
			else
			{
				// Matrix values 2 and 5 are the x and y translation. right is the image's right edge
				// in view coordinates.
				float left = values[2];
				float right = scaledWidth + left;
				Rect visibleRect = new Rect();
				this.imageView.getGlobalVisibleRect(visibleRect);
				// keep the vertical scroll inside the image bounds
				if ((values[5] - distanceY >= 1.0F) && (distanceY <= 0.0F))
					distanceY = 0.0F;
				else if ((values[5] + scaledHeight - distanceY <= getHeight())
						&& (distanceY > 0.0F))
					distanceY = values[5] + scaledHeight - getHeight();
				if (distanceX >= 0.0F)
				{
					// Example with width 1080 and distanceX 30: if right is 1500, then
					// 1500-1080-30 = 390 ≥ 2, so the image pans by -30 when it is also the first
					// visible item. If right is 1111, then |1111-1080-30| = 1 < 2, and with a
					// vertical move over 2 the image shifts by -31 so that its edge lies flush. In
					// other cases the gallery scrolls.
					if ((Math.abs(right - getWidth() - distanceX) < 2.0F)
							&& (Math.abs(distanceY) > 2.0F))
					{
						float overhang = right - getWidth();
						this.imageView.translate(-overhang, -distanceY);
					}
					else if ((right - getWidth() - distanceX >= 2.0F) && (firstPosition == position))
						this.imageView.translate(-distanceX, -distanceY);
					else
						super.onScroll(e1, e2,
								distanceX, distanceY);
				}
				else if (distanceX <= 0.0F)
				{
					// newLeft is the left edge after this move. The image pans while that edge stays at
					// or left of -2; near 0 it snaps flush; otherwise the gallery scrolls.
					float newLeft = left - distanceX;
					// Example: left -10 and distanceX -9 give newLeft -1; if the vertical move is
					// over 2, the image shifts by 10 so that its left edge sits at 0.
					if ((Math.abs(newLeft) < 2.0F) && (Math.abs(distanceY) > 2.0F))
						this.imageView.translate(-left, -distanceY);
					else if (newLeft <= -2.0F)
						this.imageView.translate(-distanceX, -distanceY);
					else
						super.onScroll(e1, e2,
								distanceX, distanceY);
				}
			}
		}
		else
		{
			super.onScroll(e1, e2, distanceX,
					distanceY);
		}
		// Always returns false, whichever branch ran.
		return false;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// While the global lock is set, every touch is consumed and neither the image nor the
		// gallery reacts.
		if (ScreenUtil2.touchLocked)
			return true;
		View selectedView = getSelectedView();
		this.imageView = ((MyImageView) selectedView);
		this.gestureDetector.onTouchEvent(event);
		switch (event.getAction())
		{
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			// Clearing the baseline makes the next two-finger move record a fresh starting
			// distance.
			this.startDistance = 0.0F;
			this.startScale = this.imageView.getScale();
			this.selectedPosition = getSelectedItemPosition();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2)
			{
				float dx = event.getX(0) - event.getX(1);
				float dy = event.getY(0) - event.getY(1);
				float distance = (float) Math.sqrt(dx * dx + dy * dy);
				if (this.startDistance != 0.0F)
				{
					// Example: startDistance 200, distance 300 and startScale 1.5 give a ratio of
					// 1.5 and a scale of 2.25. setZoomHelper must have been called before any
					// pinch, because the helper is told of every zoom step.
					float ratio = distance / this.startDistance;
					float scale = this.startScale * ratio;
					this.zoomHelper.onZoom(scale, this.imageView.getMinScale(), this.imageView.getMaxScale());
					// getX(1)+dx equals getX(0), so the zoom centres on the first pointer.
					this.imageView.zoomTo(scale, event.getX(1)+dx, event.getY(1)+ dy);
				}
				else
				{
					this.startDistance = distance;
				}
			}
			else if (event.getPointerCount() > 2)
			{
				// With three or more pointers the event is consumed here and never reaches the
				// Gallery.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, an enlarged image whose top or bottom edge has left a gap inside the
			// view is animated back so that the edge lies flush.
			if (event.getPointerCount() < 2)
				if ((selectedView instanceof MyImageView))
				{
					this.imageView = ((MyImageView) selectedView);
					float w = this.imageView.getScale() * this.imageView.getImageWidth();
					float h = this.imageView.getScale() * this.imageView.getImageHeight();
					if (((int) w <= getWidth()) && ((int) h <= getHeight()))
						break;
					float[] values = new float[9];
					this.imageView.getImageMatrix().getValues(values);
					float top = values[5];
					float bottom = top + h;
					// A positive top means blank space above the image, so the image is moved up
					// by that amount.
					if (top > 0.0F)
						this.imageView.smoothTranslateY(-top, 200.0F);
					if (bottom < getHeight())
						this.imageView.smoothTranslateY(getHeight() - bottom, 200.0F);
				}
		}
		// Every event that is not returned early above also goes to the Gallery, so scrolling and
		// selection keep working.
		return super.onTouchEvent(event);
	}

	/**
	 * Expects a StationData. State 2 stores the station and copies its name and index to the slot
	 * group; state 0 restarts all slots and resets the adapter; any other state is ignored.
	 */
	public void update(Observable observable, Object data)
	{
		if (pageList == null)
			return;
		StationData carrier = (StationData) data;
		if (carrier.getState() == 2)
		{
			this.station = carrier;
			this.pageList.setName(this.station.getName());
			this.pageList.setIndex(this.station.getIndex());
			if (this.loadListener != null)
				this.loadListener.onStationLoaded();
		}
		else if (carrier.getState() == 0)
		{
			this.pageList.startAll();
			this.imageAdapter.reset();
			if (this.loadListener != null)
				this.loadListener.onStationCleared();
		}
		else if (carrier.getState() == 1)
		;
	}

	/**
	 * Stops the slots (update restarts them) and tolerates being called before loadStations.
	 */
	public void reset()
	{
		if (this.pageList != null)
			this.pageList.stopAll();
		if (this.imageAdapter != null)
			this.imageAdapter.reset();
		if (this.loadListener != null)
			this.loadListener.onStationCleared();
	}

	public static String[] getDigits(DMIGallery gallery)
	{
		return gallery.digits;
	}

	/**
	 * A failed or empty lookup leaves digits and the region unchanged. The record's code needs at
	 * least three characters, or substring throws; for a code such as "abc", digits become "a",
	 * "b" and "c".
	 */
	public void loadStationCode(String imageId)
	{
		ImageRecord record = null;
		try
		{
			record = StationRepository.findRecord(imageId);
		}
		catch (TrueMapException e)
		{
			e.printStackTrace();
		}
		if (record == null)
			return;
		String code = record.getCode();
		GlobalSettings2.region = record.getRegion();
		String first = code.substring(0, 1);
		String second = code.substring(1, 2);
		String third = code.substring(2, 3);
		this.digits[0] = first;
		this.digits[1] = second;
		this.digits[2] = third;
	}

	/**
	 * Builds host:port/ followed by the endpoint path, cityCode/, and the name
	 * imageId-stationCode-2-level-column-row.jpg. The path is appended directly before cityCode,
	 * so any separator must already be part of it. A column of -1 forces column, row and level all
	 * to 0.
	 */
	public String buildImageUrl(String stationCode, String imageId,
			int column, int row, int level, String cityCode)
	{
		ServerEndpoint endpoint = GlobalSettings2.imageServer;
		if (column == -1)
		{
			column = 0;
			row = 0;
			level = 0;
		}
		return new StringBuilder().append("http://")
				.append(endpoint.getHost()).append(":").append(endpoint.getPort()).append("/")
				.append(endpoint.getPath()).append(cityCode).append("/")
				.append(imageId).append("-").append(stationCode)
				.append("-2").append("-").append(level).append("-")
				.append(column).append("-").append(row)
				.append(".jpg").toString();
	}

	/**
	 * Levels 1 to 4 zoom around the view centre to minScale, minScale×1.25, minScale×1.5625 and
	 * maxScale; other levels and an empty selection do nothing.
	 */
	void zoomToLevel(int level)
	{
		MyImageView view = (MyImageView) getSelectedView();
		if (view != null)
		{
			float minScale = view.getMinScale();
			float maxScale = view.getMaxScale();
			if (level == 1)
				view.animatedZoom(minScale, getWidth() / 2, getHeight() / 2, 200.0F);
			else if (level == 2)
				view.animatedZoom(minScale * (float) Math.pow(1.25D, 1.0D), getWidth() / 2,
						getHeight() / 2, 200.0F);
			else if (level == 3)
				view.animatedZoom(minScale * (float) Math.pow(1.25D, 2.0D), getWidth() / 2,
						getHeight() / 2, 200.0F);
			else if (level == 4)
				view.animatedZoom(maxScale, getWidth() / 2, getHeight() / 2, 200.0F);
		}
	}

	/**
	 * With minScale 1 and maxScale 4: a scale of 1.1 gives 1, 1.3 gives 2, 3.5 gives 3, 3.95 gives
	 * 4, and 2.0 falls into no band and gives 0. No selected view also gives 0.
	 */
	int getZoomLevel()
	{
		MyImageView view = (MyImageView) getSelectedView();
		if (view != null)
		{
			float scale = view.getScale();
			if (scale < 1.25F * view.getMinScale())
				return 1;
			if ((scale >= 1.25 * view.getMinScale())
					&& (scale < 1.25F * view.getMinScale() * 1.25F))
				return 2;
			if ((scale >= 0.8 * view.getMaxScale())
					&& (scale < -0.1F + view.getMaxScale()))
				return 3;
			if (Math.abs(scale - view.getMaxScale()) <= 0.1F)
				return 4;
		}
		return 0;
	}

	public void setPreloadListener(PreloadDataListener preloadListener)
	{
		this.preloadListener = preloadListener;
	}
}
