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

/**
 * Gallery of three image slots that observes station loads and handles panning and pinch zoom for
 * the selected image.
 */
public class DMIGallery extends Gallery implements Observer
{

	private StationData station;
	private Context context;
	private MyImageView imageView;
	float startDistance = 0.0F;
	float startScale = 0.0F;
	private int selectedPosition;
	private GalleryLoadListener loadListener;
	private PreloadDataListener preloadListener;
	private ClickStreetViewListener clickListener;
	private CloseCallback gestureHandler;
	private GestureDetector gestureDetector;
	private ZoomHelper zoomHelper;
	private String[] digits = new String[3];
	private ItemGroup pageList;
	private StreetViewGalleryAdapter imageAdapter;
	private TileManager stationInfo;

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

	public DMIGallery(Context paramContext)
	{
		super(paramContext);
		this.context = paramContext;
		setUnselectedAlpha(100.0F);
		this.gestureDetector = new GestureDetector(new GalleryGestureListener(this, null));
		setOnItemSelectedListener(new GalleryItemSelectHandler(this));
	}

	public DMIGallery(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
		this.context = paramContext;
		setUnselectedAlpha(100.0F);
		this.gestureDetector = new GestureDetector(new GalleryGestureListener(this, null));
		setOnItemSelectedListener(new GalleryItemSelectHandlerTwo(this));
	}

	/**
	 * Unlike the other two constructors, this one creates no item-selected listener.
	 */
	public DMIGallery(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt)
	{
		super(paramContext, paramAttributeSet, paramInt);
		this.context = paramContext;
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

	public void setGestureHandler(CloseCallback paramClosePanoListener)
	{
		this.gestureHandler = paramClosePanoListener;
	}

	void setZoomHelper(ZoomHelper paramZoomHelper)
	{
		this.zoomHelper = paramZoomHelper;
	}

	void setLoadListener(GalleryLoadListener paramLoadListener)
	{
		this.loadListener = paramLoadListener;
	}

	void setClickListener(ClickStreetViewListener paramClickStreetViewListener)
	{
		this.clickListener = paramClickStreetViewListener;
	}

	public void refresh()
	{
		if (this.imageAdapter != null)
		{
			this.imageAdapter.reset();
			this.imageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds three slots indexed 0, 1 and 2 and selects the middle one, so there is a neighbour on
	 * each side.
	 */
	public void loadStations(TileManager paramStationInfo)
	{
		this.pageList = new ItemGroup();
		this.pageList.getItems().clear();
		for (int i = 0; i < 3; i++)
		{
			int j = i;
			ImageSlot localSlot = new ImageSlot();
			localSlot.setIndex(j);
			this.pageList.getItems().add(localSlot);
		}
		this.stationInfo = paramStationInfo;
		this.imageAdapter = new StreetViewGalleryAdapter(this.context);
		this.imageAdapter.setStationSource(this.stationInfo);
		this.imageAdapter.setCatalog(this.pageList);
		setAdapter(this.imageAdapter);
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
	 * Returning false ignores flings, so only scrolling moves between slots.
	 */
	public boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		return false;
	}

	public boolean onScroll(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		View localView = getSelectedView();
		int i = getSelectedItemPosition();
		int j = getFirstVisiblePosition();
		// Panning inside the image is only tried when the selected item is the last visible one;
		// otherwise the gallery scrolls as usual.
		if (i == getLastVisiblePosition())
		{
			this.imageView = ((MyImageView) localView);
			ImageSlot localSlot = (ImageSlot) this.pageList.getItems().get(i);
			float[] arrayOfFloat = new float[9];
			this.imageView.getImageMatrix().getValues(arrayOfFloat);
			float f1 = this.imageView.getScale() * this.imageView.getImageWidth();
			float f2 = this.imageView.getScale() * this.imageView.getImageHeight();
			// If the scaled image fits the view both ways, there is nothing to pan. For example, a
			// 400x300 image at scale 2 is 800x600, which is wider than a 720-wide view, so it
			// pans.
			if (((int) f1 <= getWidth()) && ((int) f2 <= getHeight()))
			{
				super.onScroll(paramMotionEvent1, paramMotionEvent2,
						paramFloat1, paramFloat2);
			}
			else
			{
				// Matrix values 2 and 5 are the x and y translation. f4 is the image's right edge
				// in view coordinates.
				float f3 = arrayOfFloat[2];
				float f4 = f1 + f3;
				Rect localRect = new Rect();
				this.imageView.getGlobalVisibleRect(localRect);
				// keep the vertical scroll inside the image bounds
				if ((arrayOfFloat[5] - paramFloat2 >= 1.0F) && (paramFloat2 <= 0.0F))
					paramFloat2 = 0.0F;
				else if ((arrayOfFloat[5] + f2 - paramFloat2 <= getHeight())
						&& (paramFloat2 > 0.0F))
					paramFloat2 = arrayOfFloat[5] + f2 - getHeight();
				// Positive distanceX pans the image left until its right edge is within 2 px of
				// the view's edge. If it is already there and the drag is mostly vertical, the
				// edge is snapped flush. Beyond that, the gallery takes over and moves to the next
				// slot.
				if (paramFloat1 >= 0.0F)
				{
					if ((Math.abs(f4 - getWidth() - paramFloat1) < 2.0F)
							&& (Math.abs(paramFloat2) > 2.0F))
					{
						float f5 = f4 - getWidth();
						this.imageView.translate(-f5, -paramFloat2);
					}
					else if ((f4 - getWidth() - paramFloat1 >= 2.0F) && (j == i))
						this.imageView.translate(-paramFloat1, -paramFloat2);
					else
						super.onScroll(paramMotionEvent1, paramMotionEvent2,
								paramFloat1, paramFloat2);
				}
				else if (paramFloat1 <= 0.0F)
				{
					// f5 is the left edge after this move. The image pans while that edge stays at
					// or left of -2; near 0 it snaps flush; otherwise the gallery scrolls.
					float f5 = f3 - paramFloat1;
					if ((Math.abs(f5) < 2.0F) && (Math.abs(paramFloat2) > 2.0F))
						this.imageView.translate(-f3, -paramFloat2);
					else if (f5 <= -2.0F)
						this.imageView.translate(-paramFloat1, -paramFloat2);
					else
						super.onScroll(paramMotionEvent1, paramMotionEvent2,
								paramFloat1, paramFloat2);
				}
			}
		}
		else
		{
			super.onScroll(paramMotionEvent1, paramMotionEvent2, paramFloat1,
					paramFloat2);
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent)
	{
		// While the global lock is set, every touch is consumed and nothing moves.
		if (ScreenUtil2.touchLocked)
			return true;
		View localView = getSelectedView();
		this.imageView = ((MyImageView) localView);
		this.gestureDetector.onTouchEvent(paramMotionEvent);
		switch (paramMotionEvent.getAction())
		{
		default:
			break;
		case MotionEvent.ACTION_DOWN:
			// The pinch baseline is cleared on down; the first two-finger move records the
			// starting distance.
			this.startDistance = 0.0F;
			this.startScale = this.imageView.getScale();
			this.selectedPosition = getSelectedItemPosition();
			break;
		case MotionEvent.ACTION_MOVE:
			if (paramMotionEvent.getPointerCount() == 2)
			{
				float f1 = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
				float f2 = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
				float f3 = (float) Math.sqrt(f1 * f1 + f2 * f2);
				if (this.startDistance != 0.0F)
				{
					// New scale is startScale times the distance ratio. With startScale 1.5, a
					// start distance of 200 and a current distance of 300, it gives 2.25.
					float f4 = f3 / this.startDistance;
					float f5 = this.startScale * f4;
					this.zoomHelper.onZoom(f5, this.imageView.getMinScale(), this.imageView.getMaxScale());
					// getX(1)+f1 equals getX(0), so the zoom centres on the first pointer.
					this.imageView.zoomTo(f5, paramMotionEvent.getX(1)+f1, paramMotionEvent.getY(1)+ f2);
				}
				else
				{
					this.startDistance = f3;
				}
			}
			else if (paramMotionEvent.getPointerCount() > 2)
			{
				// Three or more fingers consume the event without passing it to the gallery.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (paramMotionEvent.getPointerCount() < 2)
				if ((localView instanceof MyImageView))
				{
					this.imageView = ((MyImageView) localView);
					float w = this.imageView.getScale() * this.imageView.getImageWidth();
					float h = this.imageView.getScale() * this.imageView.getImageHeight();
					if (((int) w <= getWidth()) && ((int) h <= getHeight()))
						break;
					float[] arrayOfFloat = new float[9];
					this.imageView.getImageMatrix().getValues(arrayOfFloat);
					// After lifting, a gap above the image moves it up by that gap, and a gap
					// below moves it down, each over 200.
					float f6 = arrayOfFloat[5];
					float f7 = f6 + h;
					if (f6 > 0.0F)
						this.imageView.smoothTranslateY(-f6, 200.0F);
					if (f7 < getHeight())
						this.imageView.smoothTranslateY(getHeight() - f7, 200.0F);
				}
		}
		return super.onTouchEvent(paramMotionEvent);
	}

	/**
	 * Ignored until loadStations has built the slots. State 2 stores the station and its name and
	 * index, state 0 restarts the slots and resets the adapter, and state 1 does nothing.
	 */
	public void update(Observable paramObservable, Object paramObject)
	{
		if (pageList == null)
			return;
		// The notification argument must be a StationData.
		StationData carrier = (StationData) paramObject;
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
	 * Splits the first three characters of the record's code into digits and sets the global
	 * region; a code shorter than three characters makes substring throw.
	 */
	public void loadStationCode(String paramString)
	{
		ImageRecord localRecord = null;
		try
		{
			localRecord = StationRepository.findRecord(paramString);
		}
		catch (TrueMapException localTrueMapException)
		{
			localTrueMapException.printStackTrace();
		}
		if (localRecord == null)
			return;
		String str1 = localRecord.getCode();
		GlobalSettings2.region = localRecord.getRegion();
		String str2 = str1.substring(0, 1);
		String str3 = str1.substring(1, 2);
		String str4 = str1.substring(2, 3);
		this.digits[0] = str2;
		this.digits[1] = str3;
		this.digits[2] = str4;
	}

	public String buildImageUrl(String paramString1, String paramString2,
			int paramInt1, int paramInt2, int paramInt3, String paramString3)
	{
		ServerEndpoint localEndpoint = GlobalSettings2.imageServer;
		// A first int of -1 zeroes all three ints.
		if (paramInt1 == -1)
		{
			paramInt1 = 0;
			paramInt2 = 0;
			paramInt3 = 0;
		}
		StringBuilder localStringBuilder = new StringBuilder().append("http://")
				.append(localEndpoint.getHost()).append(":").append(localEndpoint.getPort()).append("/")
				.append(localEndpoint.getPath()).append(paramString3).append("/")
				.append(paramString2).append("-").append(paramString1)
				.append("-2").append("-").append(paramInt3).append("-")
				.append(paramInt1).append("-").append(paramInt2)
				.append(".jpg");
		return localStringBuilder.toString();
	}

	/**
	 * Levels 1 and 4 zoom to min and max scale; 2 and 3 zoom to min x1.25 and min x1.5625. Zooms
	 * centre on the view, and any other level is ignored.
	 */
	void zoomToLevel(int paramInt)
	{
		MyImageView localImageView = (MyImageView) getSelectedView();
		if (localImageView != null)
		{
			float f1 = localImageView.getMinScale();
			float f2 = localImageView.getMaxScale();
			if (paramInt == 1)
				localImageView.animatedZoom(f1, getWidth() / 2, getHeight() / 2, 200.0F);
			else if (paramInt == 2)
				localImageView.animatedZoom(f1 * (float) Math.pow(1.25D, 1.0D), getWidth() / 2,
						getHeight() / 2, 200.0F);
			else if (paramInt == 3)
				localImageView.animatedZoom(f1 * (float) Math.pow(1.25D, 2.0D), getWidth() / 2,
						getHeight() / 2, 200.0F);
			else if (paramInt == 4)
				localImageView.animatedZoom(f2, getWidth() / 2, getHeight() / 2, 200.0F);
		}
	}

	/**
	 * With min 1, a scale below 1.25 reads as 1 and 1.25 up to 1.5625 reads as 2. Level 3 is
	 * [0.8·max, max-0.1) and level 4 is within 0.1 of max. Anything else, or no selected view,
	 * gives 0.
	 */
	int getZoomLevel()
	{
		MyImageView localImageView = (MyImageView) getSelectedView();
		if (localImageView != null)
		{
			float scale = localImageView.getScale();
			if (scale < 1.25F * localImageView.getMinScale())
				return 1;
			if ((scale >= 1.25 * localImageView.getMinScale())
					&& (scale < 1.25F * localImageView.getMinScale() * 1.25F))
				return 2;
			if ((scale >= 0.8 * localImageView.getMaxScale())
					&& (scale < -0.1F + localImageView.getMaxScale()))
				return 3;
			if (Math.abs(scale - localImageView.getMaxScale()) <= 0.1F)
				return 4;
		}
		return 0;
	}

	public void setPreloadListener(PreloadDataListener paramPreloadListener)
	{
		this.preloadListener = paramPreloadListener;
	}
}
