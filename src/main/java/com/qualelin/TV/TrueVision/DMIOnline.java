/*
 * A touch-driven Android view that shows a station's panorama as three side-by-side images, the
 * left, centre and right slots, and lets the user drag, pinch-zoom and page between them. Loading
 * runs in stages: loadImage or moveTo starts a worker thread, onResult combines the station value
 * and the active key into an image id and starts an image thread, and a successful onFailed queues
 * the other slots and arranges the cached bitmaps into main, left and right tiles. Listeners are
 * notified at each stage, and loadState picks the placeholder that dispatchDraw paints while no
 * main bitmap exists. Drags move the offsets; on release updateHorizontalBounds decides between
 * snapping back and paging, and a fresh animation thread plays the result.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.InputStream;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfo;

import unnamed.LoadState;
import unnamed.MapTypes;
import unnamed.DisplayMode;
import unnamed.SourceType;
import unnamed.OnlineMarkerLayer;
import unnamed.OnlineTileLayer;
import unnamed.ResultCallback;
import unnamed.ValueListener;
import unnamed.MeasurePointEvent;
import unnamed.MeasureListener;
import unnamed.Axis;
import unnamed.GlobalSettings2;
import unnamed.LayoutChecks;
import unnamed.DMIOnlineAnimThread;
import unnamed.StationData;
import unnamed.StationJsonParser;
import unnamed.ImageRecord;
import unnamed.ImageLoadHandler;
import unnamed.ImageLoadThread;
import unnamed.StationInfoHandler;
import unnamed.StationResultHandler;
import unnamed.StationLookupThread;
import unnamed.StationDataThread;
import unnamed.StationRefreshHandler;
import unnamed.StationRepository;
import unnamed.TileLoader;

public class DMIOnline extends ViewGroup implements ResultCallback,
		GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener,
		View.OnTouchListener {
	/**
	 * Display mode; resetView sets it back to 0 before every load or page turn.
	 */
	private int mode = DisplayMode.NORMAL;
	/** Source the station data is read from. */
	public int viewMode = SourceType.MAP_DATA;
	/**
	 * Compared by reference with MapTypes.PRIMARY and MapTypes.SECONDARY to choose the sizeA or
	 * sizeB dimensions from GlobalSettings2.
	 */
	private String mapType = MapTypes.PRIMARY;
	public int axis = Axis.DEFAULT;
	private String digits = "01234";
	/**
	 * Id of the image on screen, built by StationRepository.buildImageId from the station value
	 * and the active key; placeOverlays reads the slot keys from this id's record.
	 */
	private String decodedText;
	private ResultCallback secondListener;
	private ResultCallback loadListener;
	private ValueListener changeListener;
	private MeasureListener gestureListener;
	public OnlineTileLayer tiles;
	private TileLoader overlay;
	private OnlineMarkerLayer mapState;
	private View mapView;
	private GestureDetector gestureDetector;
	private double offsetTop;
	private double offsetLeft;
	private Handler resultHandler = new StationInfoHandler(this);
	private Handler loadHandler = new ImageLoadHandler(this);
	private Handler retryHandler = new StationResultHandler(this);
	ProgressBar progressBar;
	/**
	 * Finger distance at the previous two-finger event; each pinch move scales by the new distance
	 * over this one and then stores the new distance.
	 */
	private float startSpan;
	boolean loading = false;
	/**
	 * Created empty in initialize, so the null-or-empty value checks in moveTo and loadImage
	 * always have an object to call.
	 */
	private StationData imageData;
	private double offsetX;
	private double offsetY;
	/**
	 * The left, centre and right one-character slot keys, filled by parseKeys from the first three
	 * characters of the record's keys.
	 */
	private String[] keySlots = new String[3];
	/**
	 * Set by updateHorizontalBounds: 0 idle, 1 snap to start, 2 snap to end, 3 and 4 page turns;
	 * it returns to 0 once the animation has started.
	 */
	public int moveState = 0;
	private String activeKey;
	/**
	 * 1 is the fitted size; pinching keeps it between 1 and zoomBase raised to maxZoomExponent.
	 */
	private double scale = 1;
	/**
	 * Pointer position at the last single-finger event; each move scrolls by the difference and
	 * then replaces it, so every delta is applied only once.
	 */
	float downX;
	float downY;
	private ResultCallback defaultListener;
	/**
	 * The upper zoom limit is zoomBase to this power, and setScale divides by it to report zoom as
	 * a fraction of the range.
	 */
	int maxZoomExponent = 3;
	boolean multiTouchEnabled = true;
	DMIOnlineAnimThread animator;
	Thread imageThread;
	Thread panThread;
	/**
	 * Set by a size or orientation change; the next dispatchDraw that has a main bitmap reapplies
	 * the bounds and clears it.
	 */
	boolean layoutDirty = false;

	/**
	 * 默认构造方法
	 * 
	 * @param context
	 */
	public DMIOnline(Context context) {
		super(context);
		initialize();
	}

	/**
	 * 默认构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public DMIOnline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * Static accessors that let helper classes read or write the private state of a given view.
	 */
	public static String mapTypeOf(DMIOnline online) {
		return online.mapType;
	}

	public static void assignImageData(DMIOnline online, StationData imageData) {
		online.imageData = imageData;
	}

	public static StationData imageDataOf(DMIOnline online) {
		return online.imageData;
	}

	public void setImageData(StationData imageData) {
		this.imageData = imageData;
	}

	public double getOffsetLeft() {
		return offsetLeft;
	}

	public void setOffsetLeft(double offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public double getOffsetTop() {
		return offsetTop;
	}

	private void setOffsetTop(double offsetTop) {
		this.offsetTop = offsetTop;
	}

	/**
	 * 获取当前图片显示模式
	 * 
	 * @return 当前图片显示模式
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * 设置当前图片显示模式
	 * 
	 * @param mode
	 */
	private void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 设置当前激活的key
	 * 
	 * @param key
	 */
	private void setActiveKey(String key) {
		activeKey = key;
	}

	/**
	 * 获取当前激活的key
	 * 
	 * @return 当前激活的key
	 */
	public String getActiveKey() {
		return activeKey;
	}

	/**
	 * The layers and the tile loader receive this view, mapView points at this view so the bounds
	 * use its size, and animator is created here so startAnimation can stop it without a null
	 * check.
	 */
	private void initialize() {
		// Because this view also implements OnDoubleTapListener, the detector registers it for
		// double-tap callbacks as well, which is what delivers onSingleTapConfirmed.
		gestureDetector = new GestureDetector((GestureDetector.OnGestureListener) this);
		setOnTouchListener(this);
		setLongClickable(true);
		imageData = new StationData();
		tiles = new OnlineTileLayer(this);
		mapState = new OnlineMarkerLayer(this);
		mapView = this;
		overlay = new TileLoader(this);
		this.setBackgroundColor(Color.BLACK);
		createProgressBar();
		animator = new DMIOnlineAnimThread(this);
	}

	void createProgressBar() {
		// The large style gives an indeterminate spinner; it is added as a child here, and
		// dispatchDraw later removes it or adds it back according to loadState.
		progressBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleLarge);
		progressBar.incrementProgressBy(5);
		progressBar.incrementProgressBy(-5);
		progressBar.incrementSecondaryProgressBy(5);
		progressBar.incrementSecondaryProgressBy(-5);
		addView(progressBar);
	}

	public static ResultCallback defaultListenerOf(DMIOnline online) {
		return online.defaultListener;
	}

	public static Handler resultHandlerOf(DMIOnline online) {
		return online.resultHandler;
	}

	public static Handler retryHandlerOf(DMIOnline online) {
		return online.retryHandler;
	}

	private void startPan(double longitude, double latitude, double level) {
		panThread = new StationLookupThread(DMIOnline.this, longitude, latitude,
				level);
		panThread.start();
	}

	/**
	 * With b true the image is fetched on a new ImageLoadThread; with b false the cached bitmaps
	 * are rearranged at once and the outcome is posted to resultHandler, what 1 on success, what 2
	 * with the exception in obj.
	 */
	private void startLoad(String decodedText, boolean b) {
		if (b) {
			imageThread = new ImageLoadThread(this, b, decodedText);
			imageThread.start();
		} else {

			try {
				arrangeTiles();
				Message msg = new Message();
				msg.what = 1;
				resultHandler.sendMessage(msg);
			} catch (TrueMapException e) {
				Message msg = new Message();
				msg.obj = e;
				msg.what = 2;
				resultHandler.sendMessage(msg);
			}

		}
	}

	@Override
	public void onFinished(boolean success, TrueMapException error) {
		if (loadListener != null) {
			this.loadListener.onFinished(success, error);
		}

	}

	/** 图片信息加载完成的回调方法 */
	@Override
	public void onResult(boolean success, String decodedText,
					 TrueMapException error) {
		// 当图片下载成功后，获得拼接后的map的key
		if (success) {
			// The id joins the station value with the active key, so a different active key names
			// a different image of the same station.
			String value = imageData.getValue();
			try {
				String decodeA = StationRepository.buildImageId(value, getActiveKey());
				if (changeListener != null) {
					changeListener.onTitleChanged(decodeA);
				}
				if (secondListener != null)
					this.secondListener.onResult(true, decodeA, null);
				if (loadListener != null) {
					loadListener.onResult(true, decodeA, null);
				}
				startLoad(decodeA, true);

			} catch (TrueMapException e) {
				e.printStackTrace();
				// A failed id build is handled as a failed result: bitmaps are recycled, loadState
				// becomes 2 and listeners get the error.
				onResult(false, null, e);
			}
		} else {
			tiles.recycleBitmaps();
			loadState = 2;
			invalidateLater(LoadState.READY);
			// 解析得到的key有问题
			if (secondListener != null) {
				secondListener.onResult(false, null, error);
			}
			if (loadListener != null) {
				loadListener.onResult(false, null, error);
			}
		}
	}

	/**
	 * 0 nothing requested, 1 loading with the spinner, 2 station failure, 3 image shown, 4 image
	 * failure; dispatchDraw reads it only while no main bitmap exists.
	 */
	public int loadState = 0;

	/** 图片加载结果的回调方法 */
	@Override
	public void onFailed(boolean success, String decodedText,
						 TrueMapException error) {
		// The id is built before success is examined, so a failing buildImageId reaches the catch
		// on both paths and leaves loadState at 4.
		try {
			// 获得解码后的元图key
			this.decodedText = StationRepository.buildImageId(imageData.getValue(),
					getActiveKey());
			if (success) {
				// The other slots are queued and started first; arrangeTiles then places whichever
				// cached bitmaps exist, and any exception it raises is handled by the catch below.
				refreshOverlay();
				this.arrangeTiles();
				if (secondListener != null) {
					secondListener.onFailed(true, this.decodedText, null);
				}
				if (loadListener != null) {
					loadListener.onFailed(true, this.decodedText, null);
				}
				invalidateLater(LoadState.READY);
				loadState = 3;
			} else {
				tiles.setMainBitmap(null);
				if (secondListener != null) {
					secondListener.onFailed(false, this.decodedText, error);
				}
				if (loadListener != null) {
					loadListener.onFailed(false, this.decodedText, error);
				}
				invalidateLater(LoadState.READY);
				loadState = 4;
			}
		} catch (TrueMapException e) {
			loadState = 4;
			tiles.setMainBitmap(null);
			if (secondListener != null) {
				secondListener.onFailed(false, null, e);
			}
			if (loadListener != null) {
				loadListener.onFailed(false, null, e);
			}
		}
	}

	/**
	 * 将当前地图平移至指定经纬度或像素点
	 * 
	 * @param longitude
	 *            经度 or x
	 * @param latitude
	 *            纬度 or y
	 * @param level
	 *            缩放级别
	 */
	public void moveTo(double longitude, double latitude, double level) throws TrueMapException {
		// loadState becomes 1, showing the spinner, only when no station value exists yet; with a
		// station already shown the state is left as it was.
		if (imageData.getValue() == null || imageData.getValue().equals("")) {
			loadState = 1;
		}
		resetView(LoadState.MOVE, true);
		startPan(longitude, latitude, level);
	}

	/**
	 * 加载指定key的图片
	 * 
	 * @param key
	 */
	public void loadImage(String key) {
		if (imageData.getValue() == null || imageData.getValue().equals("")) {
			loadState = 1;
		}
		resetView(LoadState.LOAD, true);
		StationRefreshHandler handler = new StationRefreshHandler(this, null);
		// 启动线程，解析所加载图片的特征信息
		StationDataThread dataThread = new StationDataThread(DMIOnline.this, key,
				handler);
		dataThread.start();
	}

	/**
	 * 加载前一张图片(不带动画)
	 * 
	 * @throws TrueMapException
	 */
	public void loadBefore() throws TrueMapException {
		setOffsetLeft(0);
		setOffsetTop(0);
		if (imageData != null) {
			// 取出当前图片的key
			String key = imageData.getValue();
			// 进行遍历
			String beforeKey = StationRepository.leftCameraIdOf(key, getActiveKey());
			// 通过遍历得到的key，解码出元图的key
			if (beforeKey != null) {
				// false keeps the tile layer, so the cached slot bitmaps survive and startLoad
				// with false can rearrange them with no new image thread.
				resetView(LoadState.BEFORE, false);
				setActiveKey(beforeKey);
				decodedText = StationRepository.buildImageId(imageData.getValue(),
						getActiveKey());
				if (changeListener != null) {
					changeListener.onTitleChanged(decodedText);
				}
				startLoad(decodedText, false);
			} else {
				// 遍历过程出错，抛出解析错误异常
				TrueMapException.throwStringAnlayErr();
			}
		} else {
			// 不存在已加载图片，抛出找不到图片异常
			TrueMapException.throwNotFindImage();
		}
		this.invalidateLater(LoadState.BEFORE);
	}

	/**
	 * 加载下一张图片(不带动画)
	 * 
	 * @throws TrueMapException
	 */
	public void loadAfter() throws TrueMapException {
		// Mirror of loadBefore using rightCameraIdOf: offsets reset to 0, the tile layer kept, and
		// the tiles rearranged synchronously.
		setOffsetLeft(0);
		setOffsetTop(0);
		if (imageData != null) {
			// 取出当前图片的key
			String key = imageData.getValue();
			// 进行遍历
			String afterKey = StationRepository.rightCameraIdOf(key, getActiveKey());
			// 通过遍历得到的key，解码出元图的key
			if (afterKey != null) {
				resetView(LoadState.AFTER, false);
				setActiveKey(afterKey);
				// 通过遍历得到的key，取出元图的key
				decodedText = StationRepository.buildImageId(imageData.getValue(),
						getActiveKey());
				if (changeListener != null) {
					changeListener.onTitleChanged(decodedText);
				}
				startLoad(decodedText, false);
			} else {
				// 遍历过程出错，抛出解析错误异常
				TrueMapException.throwStringAnlayErr();
			}
		} else {
			// 不存在已加载图片，抛出找不到图片异常
			TrueMapException.throwNotFindImage();
		}
		this.invalidateLater(LoadState.AFTER);
	}

	private void refreshOverlay() throws TrueMapException {
		placeOverlays();
		overlay.runTasks();
	}

	/**
	 * 将解码出准确的key后的bitmap保存到相应的tiles中
	 * 
	 * @param newBitmap
	 * @throws TrueMapException
	 */
	public static void applyBitmapTo(DMIOnline map, Bitmap newBitmap)
			throws TrueMapException {
		map.applyBitmap(newBitmap);
	}

	private void applyBitmap(Bitmap newBitmap) throws TrueMapException {
		// Any exception in the try block, such as keys shorter than three characters or a null
		// active key, is handed to throwStringAnlayErr.
		try {
			// Slot 0 is stored as extra bitmap 2, slot 1 as extra 1 and slot 2 as extra 3, the
			// same mapping arrangeTiles reads back.
			String parsedKeys = StationRepository.getImageRecord(
					imageData.getValue()).getKeys();
			String keySlots0 = parsedKeys.substring(0, 1);
			String keySlots1 = parsedKeys.substring(1, 2);
			String keySlots2 = parsedKeys.substring(2, 3);
			if (activeKey.equals(keySlots0)) {
				tiles.setExtraBitmap2(newBitmap);
			} else if (activeKey.equals(keySlots1)) {
				tiles.setExtraBitmap1(newBitmap);
			} else if (activeKey.equals(keySlots2)) {
				tiles.setExtraBitmap3(newBitmap);
			}
		} catch (Exception e) {
			// 遍历过程出错，抛出解析错误异常
			TrueMapException.throwStringAnlayErr();
		}
	}

	/**
	 * Reads the record for imageParam, stores its info as GlobalSettings2.sizeA, fills keySlots
	 * and makes the centre slot active; keys "abc" give slots a, b, c with b active. Keys shorter
	 * than three characters raise StringIndexOutOfBoundsException, which is not caught here.
	 */
	public void parseKeys(String imageParam) {
		ImageRecord opts = StationRepository.getImageRecord(imageParam);
		activeKey = String.valueOf(opts.getKeys().charAt(1));
		String parsedKeys = opts.getKeys();
		GlobalSettings2.sizeA = opts.getInfo();
		String keySlots0 = parsedKeys.substring(0, 1);
		String keySlots1 = parsedKeys.substring(1, 2);
		String keySlots2 = parsedKeys.substring(2, 3);
		keySlots[0] = keySlots0;
		keySlots[1] = keySlots1;
		keySlots[2] = keySlots2;
		activeKey = keySlots[1];
	}

	/**
	 * Rebuilds the main, left and right tiles from the three cached extra bitmaps by the active
	 * slot; any exception from the try block is passed to throwStringAnlayErr.
	 */
	public void arrangeTiles() throws TrueMapException {
		try {
			// 取出该地图拼接后的左中右key
			String keySlots0 = keySlots[0];
			String keySlots1 = keySlots[1];
			String keySlots2 = keySlots[2];
			// 判断当前激活的是左中右哪个范围内的图片
			if (getActiveKey().equals(keySlots0)) {
				tiles.setMainBitmap(tiles.getExtraBitmap2());
				tiles.setRightBitmap(tiles.getExtraBitmap1());
				tiles.setLeftBitmap(null);
			} else if (getActiveKey().equals(keySlots1)) {
				tiles.setMainBitmap(tiles.getExtraBitmap1());
				tiles.setRightBitmap(tiles.getExtraBitmap3());
				tiles.setLeftBitmap(tiles.getExtraBitmap2());
			} else if (getActiveKey().equals(keySlots2)) {
				tiles.setMainBitmap(tiles.getExtraBitmap3());
				tiles.setLeftBitmap(tiles.getExtraBitmap1());
				tiles.setRightBitmap(null);
			}
			// 判断是否有bitmap放入到main中
			if (tiles.getMainBitmap() == null) {
				// 抛出没找到图片的异常
				TrueMapException.throwNotFindImage();
			}

		} catch (Exception e) {
			// 遍历过程出错，抛出解析错误异常
			TrueMapException.throwStringAnlayErr();
		}
	}

	/**
	 * Queues loads for the two slots other than the active one. The second argument follows the
	 * extra-bitmap numbering minus one: slot 1 gives 0, slot 0 gives 1, slot 2 gives 2. oneKey
	 * names slot 2 and twoKey names slot 1.
	 */
	private void placeOverlays() throws TrueMapException {
		String parsedKeys = StationRepository.getImageRecord(this.getDecodedText())
				.getKeys();
		String keySlots0 = parsedKeys.substring(0, 1);
		String keySlots1 = parsedKeys.substring(1, 2);
		String keySlots2 = parsedKeys.substring(2, 3);
		String zeroKey = StationRepository.buildImageId(imageData.getValue(), keySlots0);
		String oneKey = StationRepository.buildImageId(imageData.getValue(), keySlots2);
		String twoKey = StationRepository.buildImageId(imageData.getValue(), keySlots1);

		// 判断当前激活的是左中右哪个范围内的图片
		if (getActiveKey().equals(keySlots0)) {
			overlay.addTask(twoKey, 0);
			overlay.addTask(oneKey, 2);
		} else if (getActiveKey().equals(keySlots1)) {
			overlay.addTask(zeroKey, 1);
			overlay.addTask(oneKey, 2);
		} else if (getActiveKey().equals(keySlots2)) {
			overlay.addTask(zeroKey, 1);
			overlay.addTask(twoKey, 0);
		}
	}

	/**
	 * action is not read. Both branches remove every child, the spinner included, which
	 * dispatchDraw adds back while loadState is 1; center also resets the tile layer. Markers and
	 * pending tile loads are cleared in every case.
	 */
	private void resetView(String action, boolean center) {
		this.setMode(0);
		if (center) {
			this.removeAllViews();
			tiles.reset();
		} else {
			this.removeAllViews();
		}
		mapState.clearMarkers();
		this.clearOverlay();
		overlay.reset();
	}

	/**
	 * postInvalidate may be called from any thread, so worker callbacks can request a redraw.
	 */
	private void invalidateLater(String action) {
		postInvalidate();
	}

	private void clearOverlay() {
		if (overlay != null)
			overlay.cancel();
	}

	private void startAnimation(double start_longitude, double start_latitude,
			double target, int mode) {
		// A Thread can be started only once, so each animation gets a new object; the old one is
		// flagged to stop, and scrolling stays off while the new one runs.
		animator.stopped = true;
		animator = new DMIOnlineAnimThread(this);
		animator.stopped = false;
		animator.setAnimation(start_longitude, start_latitude, target, mode);
		setScrollEnabled(false);
		animator.start();
	}

	/**
	 * Decides after a drag whether the content snaps back or pages. In fit-to-height mode with
	 * mapSet 100, a 400×200 image, an 800×500 view and scale 1: ratio 50, 10 pixels per unit,
	 * content width 1000, scaledDelta -100, compare 900, so offsetLeft may range from -100 to 100.
	 */
	private void updateHorizontalBounds() throws TrueMapException {
		int mapSet = GlobalSettings2.imageSize.getWidth();
		int imageWidth = 0;
		int imageHeight = 0;
		String mapType = getMapType();

		if (mapType == MapTypes.PRIMARY) {
			imageWidth = GlobalSettings2.sizeA.getWidth();
			imageHeight = GlobalSettings2.sizeA.getHeight();
		} else if (mapType == MapTypes.SECONDARY) {
			imageWidth = GlobalSettings2.sizeB.getWidth();
			imageHeight = GlobalSettings2.sizeB.getHeight();
		}
		double targetLeft;
		// if coming in on a horizontal frame
		if (LayoutChecks
				.isHorizontalFit(this, Axis.DEFAULT, mapType)) {
			double ratio = (double) mapSet * imageHeight / imageWidth;
			double tolerance = mapView.getHeight() / ratio;
			double scaledImageHeight = tolerance * getScale() * mapSet;
			// Start of the content when centred: minus half the overflow, so content wider than
			// the view starts at a negative offset.
			int scaledDelta = (int) (scaledImageHeight - mapView.getWidth())
					* (-1) / 2;
			targetLeft = scaledDelta;
			int compare = (int) (scaledImageHeight + scaledDelta);
			// Just past the end, within edgeMargin: snap to the end. With edgeMargin 50 and the
			// numbers above, 120 snaps back to 100.
			if (getOffsetLeft() > (compare - getWidth())
					&& getOffsetLeft() < (compare - getWidth() + GlobalSettings2.edgeMargin)) {
				moveState = 2;
				targetLeft = compare - getWidth();
				invalidate();
			} else if (getOffsetLeft() < targetLeft
					&& getOffsetLeft() > scaledDelta
							- GlobalSettings2.edgeMargin) {
				// Just before the start, within edgeMargin: snap back to scaledDelta, so -120
				// returns to -100.
				moveState = 1;
				invalidate();
			} else if (getOffsetLeft() < (scaledDelta - GlobalSettings2.edgeMargin)) {
				// More than edgeMargin before the start: page with state 3 only if rightCameraIdOf
				// finds a key and a left tile exists; otherwise snap back.
				if (StationRepository.rightCameraIdOf(imageData.getValue(),
						getActiveKey()) != null && this.tiles.getLeftBitmap() != null) {
					moveState = 3;
					targetLeft = compare - getWidth();
					invalidate();
				} else {
					moveState = 1;
					invalidate();
				}
			} else if (getOffsetLeft() > (compare - getWidth() + GlobalSettings2.edgeMargin)) {
				// More than edgeMargin past the end: page with state 4 only if leftCameraIdOf
				// finds a key and a right tile exists; otherwise snap to the end.
				if (StationRepository.leftCameraIdOf(imageData.getValue(),
						getActiveKey()) != null && this.tiles.getRightBitmap() != null) {
					moveState = 4;
					invalidate();
				} else {
					targetLeft = compare - getWidth();
					moveState = 2;
					invalidate();
				}
			} else {
				targetLeft = 0;
			}
		} else if (!LayoutChecks.isHorizontalFit(this, Axis.DEFAULT,
				mapType)) {
			// Fit-to-width mode: the content is view width times scale wide and starts at the tile
			// layer's x offset; the same four cases are tested against fixedStart and fixedEnd.
			double standard = (double) mapView.getWidth() / mapSet;
			double standardRelativeToScale = standard * getScale();
			double bunch = mapSet * standardRelativeToScale;
			int fixedStart = tiles.getOffsetX();
			targetLeft = fixedStart;
			int fixedEnd = (int) (fixedStart + bunch);
			if (getOffsetLeft() > (fixedEnd - getWidth())
					&& getOffsetLeft() < (fixedEnd - getWidth() + GlobalSettings2.edgeMargin)) {
				moveState = 2;
				targetLeft = fixedEnd - getWidth();
				invalidate();
			} else if (getOffsetLeft() < targetLeft
					&& getOffsetLeft() > fixedStart - GlobalSettings2.edgeMargin) {
				moveState = 1;
				invalidate();
			} else if (getOffsetLeft() < fixedStart - GlobalSettings2.edgeMargin) {
				if (StationRepository.rightCameraIdOf(imageData.getValue(),
						getActiveKey()) != null && this.tiles.getLeftBitmap() != null) {
					moveState = 3;
					targetLeft = fixedEnd - getWidth();
					invalidate();
				} else {
					moveState = 1;
					invalidate();
				}
			} else if (getOffsetLeft() > fixedEnd - getWidth()
					+ GlobalSettings2.edgeMargin) {
				if (StationRepository.leftCameraIdOf(imageData.getValue(),
						getActiveKey()) != null
						&& this.tiles.getRightBitmap() != null) {
					moveState = 4;
					invalidate();
				} else {
					targetLeft = fixedEnd - getWidth();
					moveState = 2;
					invalidate();
				}
			} else {
				targetLeft = 0;
			}
		} else {
			targetLeft = 0;
		}

		// States 1 and 2 animate offsetLeft to targetLeft; 3 and 4 also pass the width plus
		// edgeMargin minus twice the tile x offset as the second value.
		if (moveState == 1) {
			startAnimation(getOffsetLeft(), 0, targetLeft, 1);
			moveState = 0;
		} else if (moveState == 2) {
			startAnimation(getOffsetLeft(), 0, targetLeft, 2);
			moveState = 0;
		} else if (moveState == 3) {
			startAnimation(getOffsetLeft(), this.getWidth()
					+ GlobalSettings2.edgeMargin - tiles.getOffsetX() * 2, targetLeft,
					3);
			moveState = 0;
		} else if (moveState == 4) {
			startAnimation(getOffsetLeft(), this.getWidth()
					+ GlobalSettings2.edgeMargin - tiles.getOffsetX() * 2, targetLeft,
					4);
			moveState = 0;
		}
	}

	/**
	 * Clamps offsetTop at once, with no animation. In fit-to-height mode a view height of 500 at
	 * scale 2 gives content height 1000, scaledDelta -250 and compare 750, so offsetTop stays
	 * between -250 and 250.
	 */
	private void updateVerticalBounds() {
		int mapSet = GlobalSettings2.imageSize.getWidth();
		String mapType = getMapType();
		int imageWidth = 0;
		int imageHeight = 0;

		if (mapType == MapTypes.PRIMARY) {
			imageWidth = GlobalSettings2.sizeA.getWidth();
			imageHeight = GlobalSettings2.sizeA.getHeight();
		} else if (mapType == MapTypes.SECONDARY) {
			imageWidth = GlobalSettings2.sizeB.getWidth();
			imageHeight = GlobalSettings2.sizeB.getHeight();
		}

		if (LayoutChecks
				.isHorizontalFit(this, Axis.DEFAULT, mapType)) {
			double ratio = (double) mapSet * imageHeight / imageWidth;
			double tolerance = (double) mapView.getHeight() / ratio;
			double scaledImageHeight = tolerance * getScale() * ratio;
			int scaledDelta = (int) (scaledImageHeight - mapView.getHeight())
					* (-1);
			scaledDelta /= 2;
			int compare = (int) (scaledImageHeight + scaledDelta);
			if (getOffsetTop() > (compare - getHeight())) {
				setOffsetTop(compare - getHeight());
				invalidate();
			} else if (getOffsetTop() < scaledDelta) {
				setOffsetTop(scaledDelta);
				invalidate();
			}
		} else if (!LayoutChecks.isHorizontalFit(this, Axis.DEFAULT,
				mapType)) {
			double standard = (double) mapView.getWidth() / mapSet;
			double standardRelativeToScale = standard * getScale();
			double bunch = imageHeight * (double) mapSet;
			bunch /= imageWidth;
			bunch *= standardRelativeToScale;
			double fixedStart = tiles.getOffsetY();
			int fixedEnd = (int) (fixedStart + bunch);
			if (getOffsetTop() > fixedEnd - getHeight()) {
				setOffsetTop(fixedEnd - getHeight());
				invalidate();
			} else if (getOffsetTop() < fixedStart) {
				setOffsetTop(fixedStart);
				invalidate();
			}
		}
	}

	/**
	 * Runs only while scrolling is enabled, so not while an animation started by startAnimation is
	 * running; errors are printed and dropped.
	 */
	private void applyBounds() {
		try {
			if (getScrollEnabled()) {
				updateHorizontalBounds();
				updateVerticalBounds();
			}
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dragging right by 10 lowers offsetLeft by 10, so the content follows the finger. Only the
	 * vertical bound is applied here; horizontal overshoot is allowed until the finger lifts,
	 * which is what lets a drag turn the page.
	 */
	private void scrollBy(double xDelta, double yDelta) {
		if (getScrollEnabled()) {
			setOffsetLeft(getOffsetLeft() - xDelta);
			setOffsetTop(getOffsetTop() - yDelta);
			updateVerticalBounds();
			if (tiles.getMainBitmap() != null)
				syncTiles();
			if (tiles.getMainBitmap() != null)
				overlay.scheduleTiles();
		}
	}

	public OnlineMarkerLayer getMapState() {
		return mapState;
	}

	/**
	 * 获取当前图片中心位置的信息
	 * 
	 * @return infos
	 */
	public StationInfo getStationInfo() {
		StationInfo info = new StationInfo();
		info = StationRepository.toStationInfo(this.imageData);
		return info;
	}

	public void setScale(double scale) {
		// Reports zoom as a fraction of the range: with zoomBase 2 and maxZoomExponent 3, scale 4
		// gives log 4 / log 2 = 2, then 2/3. Setting the same scale again notifies nobody.
		if (this.scale != scale) {
			this.scale = scale;
			double zoomLevel = Math.log10(scale)
					/ Math.log10(GlobalSettings2.zoomBase);
			zoomLevel = zoomLevel / maxZoomExponent;
			if (changeListener != null) {
				changeListener.onRotationChanged(zoomLevel);
			}
		}
	}

	public double getScale() {
		return scale;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		layoutDirty = true;
		invalidate();
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	/**
	 * Tiles are laid out before their offsets are copied, and markers are laid out last.
	 */
	private void syncTiles() {
		tiles.layoutViews(true);
		offsetX = tiles.getOffsetX();
		offsetY = tiles.getOffsetY();
		getMapState().layoutMarkers();
	}

	private boolean scrollEnabled = true;

	public boolean getScrollEnabled() {
		return scrollEnabled;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	/**
	 * Last configuration orientation seen by dispatchDraw; 1 equals
	 * Configuration.ORIENTATION_PORTRAIT.
	 */
	private int orientation = 1;

	@Override
	public void dispatchDraw(Canvas c) {
		try {
			if (tiles.getMainBitmap() != null) {
				if (progressBar.getParent() == this) {
					this.removeView(progressBar);
				}
				syncTiles();

				// A changed orientation is treated like a size change and forces the bounds to be
				// reapplied.
				if (this.getResources().getConfiguration().orientation != orientation) {
					layoutDirty = true;
				}
				orientation = this.getResources().getConfiguration().orientation;
				if (layoutDirty) {
					applyBounds();
					layoutDirty = false;
				}
			} else {
				// No main bitmap: loadState 0 and 1 stretch noimageonline.png over the view, 2 and
				// 4 draw noimage.png, and 3 draws no placeholder.
				switch (loadState) {
				case 0:
					InputStream in1 = TrueVisionOffline.class
							.getResourceAsStream("/image/noimageonline.png");
					Bitmap bm1 = BitmapFactory.decodeStream(in1);
					in1.close();
					Rect src1 = new Rect(0, 0, bm1.getWidth(), bm1.getHeight());
					Rect dst1 = new Rect(0, 0, getWidth(), getHeight());
					c.drawBitmap(bm1, src1, dst1, null);
					break;

				case 1:
					if (progressBar.getParent() != this)
						this.addView(progressBar);
					if (layoutDirty) {
						// A 100-pixel square around half of getRight and getBottom; with 800 and
						// 600 it spans 350,250 to 450,350. It is laid out only when layoutDirty is
						// set, which is then cleared.
						int leftA = this.getRight() / 2 - 50;
						int rightA = this.getRight() / 2 + 50;
						int topA = this.getBottom() / 2 - 50;
						int bottomA = this.getBottom() / 2 + 50;
						progressBar.layout(leftA, topA, rightA, bottomA);
					}
					InputStream in = TrueVisionOffline.class
							.getResourceAsStream("/image/noimageonline.png");
					Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
					Rect dst = new Rect(0, 0, getWidth(), getHeight());
					c.drawBitmap(bm, src, dst, null);
					layoutDirty = false;
					break;

				case 2:
				case 4:
					if (progressBar.getParent() == this)
						this.removeView(progressBar);
					InputStream in3 = TrueVisionOffline.class
							.getResourceAsStream("/image/noimage.png");
					Bitmap bm3 = BitmapFactory.decodeStream(in3);
					in3.close();
					Rect src3 = new Rect(0, 0, bm3.getWidth(), bm3.getHeight());
					Rect dst3 = new Rect(0, 0, getWidth(), getHeight());
					c.drawBitmap(bm3, src3, dst3, null);
					break;
				}
			}
			// Children, the spinner and tile views among them, are drawn after the placeholder so
			// they appear on top; any exception skips this and is printed.
			super.dispatchDraw(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

	public String getDecodedText() {
		return decodedText;
	}

	/**
	 * Maps a touch into content space: x plus offsetLeft minus the tile x offset gives a pixel
	 * position, and dividing it by the rendered width gives a fraction; y is handled the same way.
	 * With gridN and gridM 100, a 400×200 image, view height 500, scale 1, x 300, offsetLeft -100
	 * and tile offset 0, the position is 200 of 1000, fraction 0.2.
	 */
	private MeasurePointEvent toTouchPoint(MotionEvent arg1) {
		float x = arg1.getX();
		float y = arg1.getY();
		double best = 0;
		double worst = 0;
		double redundancy = 0;
		double pin = 0;
		int gridN = GlobalSettings2.imageSize.getWidth();
		int gridM = GlobalSettings2.imageSize.getHeight();
		String mapType = getMapType();
		int iN = 0;
		int iM = 0;

		if (mapType == MapTypes.PRIMARY) {
			iN = GlobalSettings2.sizeA.getWidth();
			iM = GlobalSettings2.sizeA.getHeight();
		} else if (mapType == MapTypes.SECONDARY) {
			iN = GlobalSettings2.sizeB.getWidth();
			iM = GlobalSettings2.sizeB.getHeight();
		}

		if (LayoutChecks
				.isHorizontalFit(this, Axis.DEFAULT, mapType)) {
			double img_width = gridN;
			double img_height = (double) gridM * iM / iN;
			double horiz = mapView.getHeight() / img_height;
			horiz *= getScale();
			double extent = img_width * horiz;
			worst = x;
			worst += getOffsetLeft();
			worst -= tiles.getOffsetX();
			double totalSize = getHeight() * getScale();
			pin = y;
			pin += getOffsetTop();
			pin -= tiles.getOffsetY();
			best = (pin / totalSize);
			redundancy = (worst / extent);
		} else if (!LayoutChecks.isHorizontalFit(this, Axis.DEFAULT,
				mapType)) {
			double dynamicStart = mapView.getWidth();
			dynamicStart /= gridN;
			dynamicStart *= getScale();
			worst = x;
			worst += getOffsetLeft();
			worst -= tiles.getOffsetX();
			pin = y;
			pin += getOffsetTop();
			pin -= tiles.getOffsetY();
			// In fit-to-width mode the rendered width is view width times scale, and the height
			// follows the image's aspect ratio.
			redundancy = (worst / (dynamicStart * gridN));
			double bunch = dynamicStart * gridM;
			bunch *= iM;
			bunch /= iN;
			best = pin / bunch;
		}
		// Arguments are the event, content x, content y, x fraction, y fraction, then the raw
		// touch position.
		return new MeasurePointEvent(arg1, worst, pin, redundancy, best,
				arg1.getX(), arg1.getY());
	}

	/**
	 * The gesture callbacks turn taps, presses and flings into measure events; each returns false
	 * and does nothing without a gestureListener.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		MeasurePointEvent origin = toTouchPoint(arg0);
		if(gestureListener != null) gestureListener.onMeasurePointMoved(origin);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		MeasurePointEvent origin = toTouchPoint(arg0);
		MeasurePointEvent referred = toTouchPoint(arg1);
		if(gestureListener != null) gestureListener.onMeasureLineChanged(origin,referred,arg2,arg3);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		MeasurePointEvent point = toTouchPoint(arg0);
		if(gestureListener != null) gestureListener.onMeasurePointReleased(point);
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		return false;
	}

	/**
	 * Children are not placed here; the spinner and tile views are positioned by explicit layout
	 * calls instead.
	 */
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		int count = arg1.getPointerCount();
		int action = arg1.getAction();
		if (count == 1) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = arg1.getX();
				downY = arg1.getY();
				break;
			case MotionEvent.ACTION_UP:
				applyBounds();
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = arg1.getX();
				float moveY = arg1.getY();
				float differX = moveX - downX;
				float differY = moveY - downY;
				scrollBy(differX, differY);
				downX = moveX;
				downY = moveY;
				break;
			}
		} else if (count == 2 && multiTouchEnabled) {
			float x = arg1.getX(0);
			float y = arg1.getY(0);
			float x2 = arg1.getX(1);
			float y2 = arg1.getY(1);
			float h = distance(x, x2, y, y2);
			switch (arg1.getAction()) {
			case MotionEvent.ACTION_POINTER_DOWN:
			// 0x105 is ACTION_POINTER_DOWN for the pointer at index 1, since getAction keeps the
			// pointer index from bit 8 upward.
			case 0x105:
				startSpan = h;
				break;
			case MotionEvent.ACTION_MOVE:
				x = arg1.getX(0);
				y = arg1.getY(0);
				x2 = arg1.getX(1);
				y2 = arg1.getY(1);
				h = distance(x, x2, y, y2);
				// Scales by the current span over the span at the previous event; 300 over 200
				// at scale 1 gives 1.5. Results at or above zoomBase to the maxZoomExponent, or
				// below 1, are clamped and the offsets are left unchanged.
				double nextScale = getScale() * h / startSpan;
				double extendedZoom = Math.pow(GlobalSettings2.zoomBase, maxZoomExponent);
				if (nextScale >= extendedZoom) {
					setScale(Math.pow(GlobalSettings2.zoomBase, maxZoomExponent));
					invalidate();
				} else if (nextScale < 1) {
					setScale(1);
					invalidate();
				} else {
					setScale(nextScale);
					// Offsets grow by the same factor as the scale; a factor of 1.5 turns
					// offsetLeft 100 into 150.
					setOffsetLeft(getOffsetLeft() * h / startSpan);
					setOffsetTop(getOffsetTop() * h / startSpan);
					invalidate();
				}
				startSpan = h;
				break;
			}
		}
		return gestureDetector.onTouchEvent(arg1);
	}

	/**
	 * Euclidean distance between (x1,y1) and (x2,y2), so 0,0 to 3,4 gives 5; both x values come
	 * first, then both y values.
	 */
	private float distance(float x1, float x2, float y1, float y2) {
		double x = Math.pow(x1 - x2, 2d);
		double y = Math.pow(y1 - y2, 2d);
		return (float) Math.pow(x + y, 0.5d);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		MeasurePointEvent origin = toTouchPoint(arg0);
		if(gestureListener != null) gestureListener.onMeasurePointAdded(origin);
		return false;
	}

	@Override
	public void onUpdated(boolean arg0, String arg1, TrueMapException arg2) {
	}

	/**
	 * Moves to a position at the given scale; the map type names what is shown there.
	 */
	public void locate(double longitude, double latitude, double scale, String mapType) {
		try {
			moveTo(longitude, latitude, scale);
		} catch (TrueMapException e) {
			// Failures are reported through onFailed, so listeners receive them as a failed image
			// load.
			onFailed(false, null, e);
		}
	}

	/**
	 * Shows the first image of a station.
	 */
	public void showStation(StationData station) {
		// The station is stored first, so loadImage's empty-value check looks at the new station.
		setImageData(station);
		loadImage(station.getImageId());
	}

	/**
	 * Shows the station described by a station reply (JSON).
	 */
	public void loadJson(String json) {
		try {
			showStation(StationJsonParser.parseStation(json));
		} catch (TrueMapException e) {
			onFailed(false, null, e);
		}
	}

	/**
	 * Refreshes the shown station from a newer reply; the position stays.
	 */
	public void updateJson(String json) {
		try {
			// Only the station data is replaced and a redraw requested; the tiles, active key and
			// offsets stay as they were.
			setImageData(StationJsonParser.parseStation(json));
			invalidate();
		} catch (TrueMapException e) {
			onFailed(false, null, e);
		}
	}

	/**
	 * Shows overlay data: a station, or a station reply.
	 */
	public void showData(Object data) {
		// Any other type, and null, is ignored.
		if (data instanceof StationData) {
			showStation((StationData) data);
		} else if (data instanceof String) {
			loadJson((String) data);
		}
	}
}
