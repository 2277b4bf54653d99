/*
 * A FrameLayout that hosts the panorama surface and a fallback image, and routes loading results
 * back to the view. refresh builds or replaces the surface view and registers this object as its
 * listener. The load methods start worker threads that are handed this instance, and results come
 * back through the ResultCallback methods, which forward to outerDelegate and then show or hide
 * the placeholder. The static firstLoad flag is shared by every instance, so open records a url
 * and station only while it is still true.
 */
package com.qualelin.panorama.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.TrueVision.TrueVisionOffline;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.util.Observable;
import java.util.Observer;

import unnamed.MeasureListener;
import unnamed.MeasurePointEvent;
import unnamed.NoOpPanoramaListener;
import unnamed.PanoramaCallbackHandler;
import unnamed.PanoramaDelegate;
import unnamed.PanoramaListener;
import unnamed.PanoramaLocateThread;
import unnamed.PanoramaRefreshHandler;
import unnamed.PanoramaSuccessHandler;
import unnamed.PanoramaTextThread;
import unnamed.PanoramaUrlThread;
import unnamed.ResultCallback;
import unnamed.SourceType;
import unnamed.StationData;
import unnamed.StationRepository;
import unnamed.TileDispatcher;
import unnamed.ValueListener;

public class LDPanorama extends FrameLayout implements ResultCallback, View.OnClickListener, PanoramaListener, Observer
{
	/** 标志位：用于激活一次之后锁定参数 */
	public static boolean firstLoad = true;
	/** 当前的全景模式 */
	public static int defaultMode = SourceType.DEFAULT;
	/** 全景的实现基类 */
	private PLSurfaceView surfaceView = null;
	/** 无全景地图时的的替代图片 */
	private ImageView placeholderImage = null;
	/** 提示文本 */
	private TextView messageView = null;
	/** 主线程的句柄 */
	private Handler mainHandler = new Handler();
	/** 当前场景的地址 */
	private String url;
	/** 当前站点 */
	private StationData station;

	private ValueListener loader = null;
	/** 上下文信息 */
	private Context context;

	/** 当前模式的委托对象 */
	public PanoramaDelegate delegate;

	private MeasureListener mapLoader = null;

	private ResultCallback outerDelegate = null;
	private ResultCallback innerDelegate = null;
	public long startTime = System.currentTimeMillis();

	/**
	 * These Handlers use the no-argument constructor, so each binds to the Looper of the thread
	 * that constructs the view.
	 */
	private Handler reloadHandler = new PanoramaSuccessHandler(this);
	private Handler timeoutHandler = new PanoramaCallbackHandler(this);

	public boolean loading = false;

	public Handler updateHandler = new PanoramaRefreshHandler(this);

	/** 构造函数 */
	public LDPanorama(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	/** 构造函数 */
	public LDPanorama(Context context)
	{
		super(context);
		this.context = context;
	}

	/** 重新创建全景视图 */
	public void refresh()
	{
		this.initSurface();
	}

	/** 这里对PLSurfaceView进行实例化、设置位置和监听委托 */
	private void initSurface()
	{
		// The notify wakes one thread waiting on the shared tile lock before the old surface is
		// detached. It must sit inside the synchronized block, or it throws
		// IllegalMonitorStateException.
		if (surfaceView != null)
		{
			synchronized (TileDispatcher.lock)
			{
				TileDispatcher.lock.notify();
			}
			removeView(surfaceView);
			surfaceView.destroyDrawingCache();
			surfaceView = new PLSurfaceView(context, null);
		}
		else
		{
			surfaceView = new PLSurfaceView(context, null);
		}

		// The surface fills the frame, and because it is added first, a placeholder added later is
		// drawn on top of it.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP);
		surfaceView.setLayoutParams(layoutParams);

		addView(surfaceView);
		this.surfaceView.setViewListener(this);

		// 创建占位默认图和默认文本
		this.initPlaceholders();
		this.innerDelegate = this;
		this.surfaceView.setRouteCallback(new NoOpPanoramaListener(this));
	}

	/** 初始化占位图和文本,并设置颜色和背景 */
	private void initPlaceholders()
	{
		// The null checks build the image and the text view once per instance, even when refresh
		// runs many times. The image is read through TrueVisionOffline's class loader, and its
		// stream is closed quietly once decoded.
		if (placeholderImage == null)
		{
			// 在没有全景的地方显示提示图片
			InputStream noImageStream = TrueVisionOffline.class.getResourceAsStream("/image/noimage.png");
			Bitmap noImage = BitmapFactory.decodeStream(noImageStream);
			IOUtils.closeQuietly(noImageStream);
			placeholderImage = new ImageView(context);
			placeholderImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			placeholderImage.setImageBitmap(noImage);
		}
		if (messageView == null)
		{
			messageView = new TextView(context);
			// 字体颜色
			messageView.setTextColor(Color.parseColor("#000000"));
			// 背景颜色
			messageView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	public void setStation(StationData station)
	{
		this.station = station;
	}

	/** 首次调用时记录场景地址和站点 */
	protected void open(String url, StationData station)
	{
		// firstLoad is static, so only the first call across all instances stores its arguments.
		// onBitmapReady also clears the flag, and after it has run, open records nothing.
		if (LDPanorama.firstLoad)
		{
			this.url = url;
			this.station = station;
			LDPanorama.firstLoad = false;
		}
	}

	/** 加载当前位置的全景图 */
	public void loadAt(double x, double y, double h, String time)
	{
		(new PanoramaLocateThread(this, x, y, h, time)).start();
	}

	/** 设置占位图的显示和隐藏 */
	public void setPlaceholderVisible(boolean show)
	{
		// This does nothing until initSurface has created the placeholder.
		if (placeholderImage != null)
		{
			if (show)
			{
				// The parent check stops the same child from being added twice, which addView
				// rejects. The minimum size copies the frame's current size, and bringChildToFront
				// keeps the placeholder over the surface.
				if (placeholderImage.getParent() != this)
				{
					placeholderImage.setMinimumWidth(getWidth());
					placeholderImage.setMinimumHeight(getHeight());
					addView(placeholderImage);
					this.bringChildToFront(placeholderImage);
					placeholderImage.setVisibility(VISIBLE);
				}
			}
			else
			{
				if (placeholderImage.getParent() == this)
				{
					removeView(placeholderImage);
				}
			}
		}
	}

	/** 在后台线程中加载 */
	public void loadUrl(String url)
	{
		(new PanoramaTextThread(this, url)).start();
	}

	/** 在后台线程中加载 */
	public void loadFile(String url)
	{
		(new PanoramaUrlThread(this, url)).start();
	}

	public void onBitmapReady(Bitmap bitmap)
	{
		LDPanorama.firstLoad = false;
	}

	@Override
	public void onPanoChanged(String text)
	{
		// surfaceView is only assigned in initSurface, so this callback needs refresh to have run
		// first.
		this.surfaceView.ready = true;
		this.surfaceView.clearScene();
		if (delegate != null)
		{
			delegate.onTextChanged(text);
		}
	}

	@Override
	public void onPanoIdle()
	{
		if (mapLoader != null)
		{
			mapLoader.onMeasurePointAdded((MeasurePointEvent) null);
		}
	}

	/** 事件转发 */
	@Override
	public void onResult(boolean fromTimeout, String url, TrueMapException error)
	{
		// outerDelegate sees each result first. Then a timeout result opens the url with the
		// current station and hides the placeholder, while any other result shows it.
		if (outerDelegate != null)
		{
			outerDelegate.onResult(fromTimeout, url, error);
		}

		if (fromTimeout)
		{
			open(url, station);
			setPlaceholderVisible(false);
		}
		else
		{
			setPlaceholderVisible(true);
		}
	}

	/** 事件转发 */
	@Override
	public void onFailed(boolean fromTimeout, String url, TrueMapException error)
	{
		if (outerDelegate != null)
		{
			outerDelegate.onFailed(fromTimeout, url, error);
		}
	}

	@Override
	public void onClick(View v)
	{
	}

	// 接口方法
	/** 当前场景发生变化 */
	@Override
	public void update(Observable arg0, Object arg1)
	{
		// The observed value must be a StationData, or the cast throws ClassCastException.
		station = (StationData) arg1;
	}

	public StationInfo getStationInfo()
	{
		new StationInfo();
		// The conversion uses the current station, which stays null until one of the setters or
		// update assigns it.
		return StationRepository.toStationInfo(station);
	}

	/**
	 * These static accessors expose a given instance's private fields; innerDelegate stays null
	 * until initSurface sets it to the panorama itself.
	 */
	public static ResultCallback getInnerDelegate(LDPanorama instance)
	{
		return instance.innerDelegate;
	}

	public static void setStation(LDPanorama instance, StationData station)
	{
		instance.station = station;
	}

	public static StationData getStation(LDPanorama instance)
	{
		return instance.station;
	}

	public static Handler getReloadHandler(LDPanorama instance)
	{
		return instance.reloadHandler;
	}

	public static PLSurfaceView getSurfaceView(LDPanorama instance)
	{
		return instance.surfaceView;
	}

	@Override
	public void onFinished(boolean fromTimeout, TrueMapException error)
	{
	}

	public void reset()
	{
	}

	@Override
	public void onUpdated(boolean fromTimeout, String url, TrueMapException error)
	{
	}
}
