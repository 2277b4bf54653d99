/*
 * Shows a station's camera pictures in a custom Android ViewGroup, either as three cameras (left,
 * center, right) or as a single image, and lets the user pan, pinch-zoom, tap and long-press them.
 * StationRepository supplies each station's camera key string and bitmaps. loadImage fills the
 * MapViewport with bitmaps and picks the current picture and its neighbors, while moveNext and
 * movePrevious only re-pick among the bitmaps already loaded. Raw touches pass through onTouch for
 * pinch and release handling and then to the GestureDetector, whose callbacks convert points with
 * toImagePoint and report them to the MeasureListener. offsetX, offsetY and zoom are shared state
 * read by clamping, edge snapping, hit-testing and dispatchDraw, and a station must be set through
 * showStation or openImage before navigation.
 */
package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationInfo;

import java.io.InputStream;
import java.util.ArrayList;

import unnamed.Axis;
import unnamed.GlobalSettings2;
import unnamed.HotspotLayer;
import unnamed.ImageSize;
import unnamed.LayoutChecks;
import unnamed.MapTypes;
import unnamed.MapViewport;
import unnamed.MeasureListener;
import unnamed.MeasurePointEvent;
import unnamed.OfflineAnimThread;
import unnamed.StationData;
import unnamed.StationRepository;
import unnamed.TimeLogger2;
import unnamed.ValueListener;

public class TrueVisionOffline extends ViewGroup implements GestureDetector.OnDoubleTapListener,
    GestureDetector.OnGestureListener, View.OnTouchListener {

  static int zoomLevelLimit = 2;

  /**
   * Passed as the size argument to StationRepository.loadBitmap for every bitmap this view loads.
   */
  static int tileSize = Axis.DEFAULT;

  /**
   * Receives the image-space points from the gesture callbacks; while it is null those events are
   * dropped.
   */
  private MeasureListener gestureListener;

  /**
   * Receives status, title, rotation, distance and message updates; every use checks it for null
   * first.
   */
  private ValueListener stateListener;

  private GestureDetector gestureDetector;

  /**
   * Holds the left, center and right bitmaps, the current bitmap and its two neighbors, and the
   * scale used in all coordinate math below.
   */
  private MapViewport bitmapHolder;

  /**
   * Hotspot layer that is cleared on each camera change, laid out on each draw and queried on
   * single taps and long presses.
   */
  private HotspotLayer renderer;

  /**
   * These three ids are set only by updateNeighbors. Until a move has run they are null, so
   * getAngle returns 0 for any camera in multi-camera mode.
   */
  private String centerCameraId;

  private String leftCameraId;

  private String rightCameraId;

  /**
   * In multi-camera mode this is a one-character camera key taken from the station's key string;
   * in single-image mode it is defaultStation.
   */
  private String currentId;

  /**
   * Horizontal pan in view pixels measured from the centered position. toImagePoint adds it to the
   * touch x, so a larger value shows a part of the image further right.
   */
  private double offsetX;

  private double offsetY;

  /**
   * Caches the last value computed by getAngle.
   */
  private double angle;

  /**
   * Angle span that getAngle spreads across the scaled width of a single image.
   */
  private double fieldOfView = 120;

  /**
   * setImageType always stores one of the two MapTypes constants itself, which keeps the ==
   * comparisons in this class matching.
   */
  private String imageType = MapTypes.MULTI_CAMERA;

  
  /**
   * Replaced by showStation; openImage only changes its id.
   */
  private StationData stationData;

  /**
   * Zoom factor kept between 1 and zoomBase raised to zoomSteps by the pinch handling in onTouch.
   */
  private double zoom = 1.0d;

  /**
   * Set by onSizeChanged and consumed by dispatchDraw, which re-runs release snapping once against
   * the new size.
   */
  private boolean sizeChanged = false;
  
  int zoomSteps = 3;

  /**
   * Finger distance saved at the previous pinch event; it is the denominator of each pinch ratio.
   */
  private float startPinchDistance;

  private String defaultStation = "A";

  /**
   * Release codes chosen by snapToEdge: 1 snaps to the left edge, 2 to the right edge, 3 moves on
   * to the left camera and 4 to the right camera. It is set back to 0 as soon as the animation
   * starts.
   */
  public int slideDirection = 0;

  /**
   * Replaced by a new thread on each startAnimation.
   */
  OfflineAnimThread flingAnimator;

  /**
   * Set when a second finger goes down during a pinch.
   */
  boolean pinching = false;

  boolean pinchEnabled = true;

  /**
   * While false, scrollBy and onTouchRelease do nothing; startAnimation clears it.
   */
  private boolean animationEnabled = true;

  /**
   * Both constructors run initView, so a view inflated from XML and one built in code get the same
   * listeners and helpers.
   */
  public TrueVisionOffline(Context context, AttributeSet attributes) {
    super(context, attributes);
    initView();
  }

  public TrueVisionOffline(Context context) {
    super(context);
    initView();
  }

  public double getOffsetX() {
    return offsetX;
  }

  public double getZoom() {
    return this.zoom;
  }

  /**
   * The value reported as rotation is log base zoomBase of zoom divided by zoomSteps, which runs
   * from 0 at zoom 1 to 1 at the maximum zoom.
   */
  private void setZoom(double zoom) {
    this.zoom = zoom;
    

    // Example: if zoomBase were 2 and zoomSteps 3, zoom 4 gives log2(4) = 2, and 2 / 3 ≈ 0.667.
    double rotation=Math.log(zoom)/Math.log(GlobalSettings2.zoomBase)/zoomSteps;

    if (this.stateListener != null) {
      this.stateListener.onRotationChanged(rotation);
    }

    invalidate();
  }

  public String getCurrentId() {
    return currentId;
  }

  /**
   * Only stores the id; the bitmaps follow only after updateNeighbors or loadImage runs.
   */
  private void setCurrentId(String id) {
    this.currentId = id;
  }

  public void setOffsetX(double offsetX) {
    this.offsetX = offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }

  public void setOffsetY(double offsetY) {
    this.offsetY = offsetY;
  }

  /**
   * The renderer, bitmap holder and animator each take this view, and stationData starts as an
   * empty object so the null checks in the move methods pass before any station is shown.
   */
  private void initView() {

    setBackgroundColor(Color.WHITE);// default

    // Registered as its own touch listener, so onTouch sees every raw event before handing it to
    // the gesture detector.
    setOnTouchListener(this);

    // Because this class also implements OnDoubleTapListener, the detector reports double taps and
    // confirmed single taps here as well.
    this.gestureDetector = new GestureDetector(this);

    setLongClickable(true);// 长摁
    // 加载Renderer
    this.renderer = new HotspotLayer(this);// 初始化HotspotLayer

    this.stationData = new StationData();
    this.bitmapHolder = new MapViewport(this);

    flingAnimator = new OfflineAnimThread(this);
  }

  @Override  
  public void onSizeChanged(int w, int h, int oldw, int oldh) { 
    // The flag defers the snap to the next draw, when the new width and height are in place.
    sizeChanged = true;

    invalidate();
  }

  /**
   * In multi-camera mode this reads the station's key string, whose first three characters are the
   * left, center and right camera ids, then reloads all three bitmaps and picks the current one
   * and its neighbors. The id argument is used only in single-image mode. A missing current bitmap
   * is reported as a failed status; otherwise the bitmap's size is stored for the active mode.
   */
  private void loadImage(String id) throws TrueMapException {
    if (imageType == MapTypes.MULTI_CAMERA) {
      try {
        // 读取cam_name
        String cameraId = StationRepository.getImageRecord(stationData.getId()).getKeys();

        // 初始化左中右id和image

        String leftId = cameraId.substring(0, 1);
        // Example: a key string "abc" gives left "a", center "b" and right "c".
        String centerId = cameraId.substring(1, 2);
        String rightId = cameraId.substring(2, 3);

        String leftImagePath = StationRepository.buildImageId(stationData.getId(), leftId);
        String centerImagePath = StationRepository.buildImageId(stationData.getId(), centerId);
        String rightImagePath = StationRepository.buildImageId(stationData.getId(), rightId);

        // Clearing first means no bitmap from the previous station survives the reload.
        this.bitmapHolder.clearCenterBitmap();
        this.bitmapHolder.clearLeftBitmap();
        this.bitmapHolder.clearRightBitmap();
        // 重新加载三张图片
        if (centerImagePath != null) {
          Bitmap cbmp = StationRepository.loadBitmap(centerImagePath, tileSize);
          this.bitmapHolder.setCenterBitmap(cbmp);
        } else {
          this.bitmapHolder.setCenterBitmap(null);
        }
        if (leftImagePath != null) {
          Bitmap lbmp = StationRepository.loadBitmap(leftImagePath, tileSize);
          this.bitmapHolder.setLeftBitmap(lbmp);
        } else {
          this.bitmapHolder.setLeftBitmap(null);
        }
        if (rightImagePath != null) {
          Bitmap rbmp = StationRepository.loadBitmap(rightImagePath, tileSize);
          this.bitmapHolder.setRightBitmap(rbmp);
        } else {
          this.bitmapHolder.setRightBitmap(null);
        }
        // Only the first load defaults to the center camera; later loads keep the current id, so
        // changing station stays on the same camera position.
        if (this.getCurrentId() == null) {
          this.setCurrentId(centerId);
        }
        // The left camera has no left neighbor and the right camera no right neighbor. An id that
        // matches none of the three sets neither the current bitmap nor the neighbors here.
        if (this.getCurrentId().equals(leftId)) {
          this.bitmapHolder.setCurrentBitmap(this.bitmapHolder.getLeftBitmap());
          this.bitmapHolder.setRightNeighbor(this.bitmapHolder.getCenterBitmap());
          this.bitmapHolder.setLeftNeighbor(null);
        } else if (this.getCurrentId().equals(centerId)) {
          this.bitmapHolder.setCurrentBitmap(this.bitmapHolder.getCenterBitmap());
          this.bitmapHolder.setRightNeighbor(this.bitmapHolder.getRightBitmap());
          this.bitmapHolder.setLeftNeighbor(this.bitmapHolder.getLeftBitmap());
        } else if (this.getCurrentId().equals(rightId)) {
          this.bitmapHolder.setCurrentBitmap(this.bitmapHolder.getRightBitmap());
          this.bitmapHolder.setLeftNeighbor(this.bitmapHolder.getCenterBitmap());
          this.bitmapHolder.setRightNeighbor(null);
        }

      } catch (Exception e) {
        // Any exception in the block, including a key string shorter than three characters, is
        // turned into this error.
        TrueMapException.throwStringAnlayErr();

      }
    }

    else if (getImageType() == MapTypes.SINGLE_IMAGE) {
      // The id is passed straight to the repository as an image id.
      Bitmap bmp = StationRepository.loadBitmap(id, tileSize);
      this.bitmapHolder.setCurrentBitmap(bmp);
    }

    // The listener hears the failure before the exception is raised.
    if (this.bitmapHolder.getCurrentBitmap() == null) {

      if (this.stateListener != null) {
        this.stateListener.onStatusChanged(false, getCameraName());
      }
      TrueMapException.throwNotFindImage();

    }

    else if (this.bitmapHolder.getCurrentBitmap() != null) {
      if (this.stateListener != null) {
        this.stateListener.onStatusChanged(true, getCameraName());
      }
    }

    // Records the current bitmap's size in the shared setting for the active mode.
    if (imageType == MapTypes.MULTI_CAMERA) {
      GlobalSettings2.multiCameraImageSize = new ImageSize(this.bitmapHolder.getCurrentBitmap().getWidth(), this.bitmapHolder.getCurrentBitmap().getHeight());
    } else if (imageType == MapTypes.SINGLE_IMAGE) {
      GlobalSettings2.singleImageSize = new ImageSize(this.bitmapHolder.getCurrentBitmap().getWidth(), this.bitmapHolder.getCurrentBitmap().getHeight());
    }
  }

  /**
   * Rejects any type other than the two MapTypes constants. If the type changes, it resets both
   * offsets, sends the new title and picks a starting camera: the second key character in
   * multi-camera mode, or defaultStation in single-image mode. With init it also loads that image.
   * An unchanged type only invalidates.
   */
  public void setImageType(String mapType, boolean init) throws TrueMapException {

    if (!mapType.equals(MapTypes.MULTI_CAMERA) && !mapType.equals(MapTypes.SINGLE_IMAGE)) {
      TrueMapException.throwImageTypeErr();
    } else {
      String centerImagePath = "";
      // Computed before imageType is overwritten, because the comparison needs the old value.
      boolean isTypeChanged = !this.imageType.equals(mapType);
      this.imageType = mapType.equals(MapTypes.MULTI_CAMERA) ? MapTypes.MULTI_CAMERA : MapTypes.SINGLE_IMAGE;
      if (isTypeChanged) {
        setOffsetX(0d);
        setOffsetY(0d);
        if (this.stateListener != null) {
          this.stateListener.onTitleChanged(mapType);
        }
        if (this.imageType == MapTypes.MULTI_CAMERA) {
          // Index 1 is the center camera, the same position loadImage reads with substring(1, 2).
          centerImagePath = String.valueOf(StationRepository.getImageRecord(getStationInfo().getName()).getKeys().charAt(1));
          this.currentId = centerImagePath;
        } else if (this.imageType == MapTypes.SINGLE_IMAGE) {
          centerImagePath = this.defaultStation;
        }
        if (init) {
          if (this.stationData != null) {
            // The station id and camera id are combined into one image id, which single-image
            // loading uses directly.
            String imagePath = StationRepository.buildImageId(this.stationData.getId(), centerImagePath);
            this.setCurrentId(centerImagePath);
            if (this.stateListener != null) {
              this.stateListener.onTitleChanged(imagePath);
            }
            loadImage(imagePath);
          } else {
            TrueMapException.throwNotFindStation();
          }
        }
      }
    }

    invalidate();
  }

  /**
   * Clears the hotspots, then asks the repository for the camera to the right of the current one.
   * If one exists, it becomes current and updateNeighbors swaps in bitmaps that are already
   * loaded, with no reload. If none exists, the current title is resent and an error is raised.
   */
  public void moveNext() throws TrueMapException {
    this.resetRenderer();
    if (this.stationData != null) {
      String rowId = this.getCurrentId();
      
      String nextId=StationRepository.rightCameraIdOf(this.stationData.getId(), rowId);
      if (nextId != null) {
        String path = StationRepository.buildImageId(this.stationData.getId(), nextId);
        this.setCurrentId(nextId);
        if (this.stateListener != null) {
          this.stateListener.onTitleChanged(path);
        }
        this.updateNeighbors();
        if (this.stateListener != null) {
          // Station distance plus getAngle; for example, distance 10 on the right camera gives 10
          // + 45 = 55.
          double rotation = this.getStationInfo().getDistance() + this.getAngle();
          this.stateListener.onZoomChanged(rotation);
        }
      } else {
        String path = StationRepository.buildImageId(this.stationData.getId(), this.getCurrentId());
        if (this.stateListener != null) {
          this.stateListener.onTitleChanged(path);
        }
        TrueMapException.throwNothisCameraID();
      }
    } else {
      TrueMapException.throwNotFindStation();
    }

    refresh();
  }

  /**
   * Mirrors moveNext, using the camera to the left.
   */
  public void movePrevious() throws TrueMapException {
    this.resetRenderer();

    if (this.stationData != null) {
      String rowId = this.getCurrentId();
      String prevId = StationRepository.leftCameraIdOf(this.stationData.getId(), rowId);
      if (prevId != null) {
        String path = StationRepository.buildImageId(this.stationData.getId(), prevId);
        this.setCurrentId(prevId);
        if (this.stateListener != null) {
          this.stateListener.onTitleChanged(path);
        }
        this.updateNeighbors();
        if (this.stateListener != null) {
          double rotation = this.getStationInfo().getDistance() + this.getAngle();
          this.stateListener.onZoomChanged(rotation);
        }
      } else {
        String path = StationRepository.buildImageId(this.stationData.getId(), this.getCurrentId());
        if (this.stateListener != null) {
          this.stateListener.onTitleChanged(path);
        }
        TrueMapException.throwNothisCameraID();
      }
    } else {
      TrueMapException.throwNotFindStation();
    }

    refresh();
  }

  private void refresh() {
    invalidate();
  }

  /**
   * reset renderer
   */
  private void resetRenderer() {
    this.renderer.clearHotspots();
  }

  /**
   * Shifts the view offsets by the given deltas while dragging is enabled.
   */
  private void scrollBy(double dx, double dy) {

    if (this.animationEnabled) {
      // onScroll passes negated distances, so subtracting them adds distanceX and the content
      // follows the finger. Only Y is clamped during the drag; X is corrected by snapToEdge on
      // release.
      setOffsetX(getOffsetX() - dx);
      setOffsetY(getOffsetY() - dy);

      clampOffsetY();
      // Repositions the bitmaps for the new offsets.
      this.bitmapHolder.update();
      
    }
  }

  // 限定y轴边界
  private void clampOffsetY() {
    boolean isSet =false;
    double y = 0;
    if (LayoutChecks.isZoomLayout(this, Axis.DEFAULT, this.getImageType())  ) {        
        double bottom = (this.getHeight() * this.getZoom() - this.getHeight())
            / 2.0D;
        // out of range
        double buffy = 0;
        // buffy is zero, so the bound applies exactly.
        if (this.getOffsetY() > bottom + buffy) {
          y = (this.getHeight() * this.getZoom() - this.getHeight())
              / 2.0D + buffy;
          isSet = true;
        } else if (this.getOffsetY() < (this.getHeight() * this
            .getZoom() - this.getHeight())
            / 2.0D * -1.0D) {
          y = (this.getHeight() * this.getZoom() - this.getHeight())
              / 2.0D * (-1.0D)
              - buffy;
          isSet = true;
        }
   

      
    } else if(!LayoutChecks.isZoomLayout(this, Axis.DEFAULT, this
        .getImageType())) {
    	
    	
      // Outside zoom layout the bitmap is fitted to the view width. Example: a 2000 x 2000 bitmap
      // in a 1000 x 800 view gives scale 0.5 and height 1000, so the bound is (1000 - 800) / 2 =
      // 100.
      Bitmap bmp = this.bitmapHolder.getCurrentBitmap();
      double scale = (double) this.getWidth() / bmp.getWidth();
      if (this.getOffsetY() > (bmp.getHeight() * scale - this
          .getHeight())
          / 2.0D) {
        
        y = 0+(bmp.getHeight() * scale - this
            .getHeight())
            / 2.0D;
        isSet = true; 
      } else if (this.getOffsetY() < (bmp.getHeight() * scale - this
          .getHeight())
          / 2.0D * -1.0D) {
        
      	y = (bmp.getHeight() * scale - this
            .getHeight())
            / 2.0D * -1.0D- 0;
      	isSet = true; 
      
      }
    }
    
		// offsetY is written only when it was out of range.
		if (isSet) 
		{			
	      setOffsetY(y);
			
		}
  }

  /**
   * With h = (scale × bitmap width − view width) / 2: an offsetX in (h, h + slideMargin) gives
   * code 2 with target h, and one in (−h − slideMargin, −h) gives code 1 with target −h. Below −h
   * − slideMargin the result is code 3 with target h if a left camera exists, else code 1. Above h
   * + slideMargin it is code 4 with target −h if a right camera exists, else code 2. Inside [−h,
   * h] nothing animates.
   */
  private void snapToEdge() throws TrueMapException {

    double x = 0d;
    // Example: scale 1, bitmap width 1500 and view width 1000 give h = 250. With a margin of 100,
    // offsetX 300 snaps back to 250, while 400 moves to the right camera and lands at −250.
    if (LayoutChecks.isZoomLayout(this, Axis.DEFAULT, this.getImageType())) {
      if (this.getImageType() == MapTypes.MULTI_CAMERA) {
        if (this.getOffsetX() > (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D
            && this.getOffsetX() < (this.bitmapHolder.getScale() * this.bitmapHolder
                .getCurrentBitmap().getWidth() - this.getWidth())
                / 2.0D
                + GlobalSettings2.slideMargin) {
          this.slideDirection = 2;
          x = (this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
              .getWidth() - this.getWidth()) / 2.0D;
        } else if (this.getOffsetX() < (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D
            * -1.0D
            && this.getOffsetX() > (this.bitmapHolder.getScale() * this.bitmapHolder
                .getCurrentBitmap().getWidth() - this.getWidth())
                / 2.0D
                * -1.0D
                - GlobalSettings2.slideMargin) {
          this.slideDirection = 1;
          x = (this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
              .getWidth() - this.getWidth())
              * -1.0D / 2.0D;
        }
        else if (this.getOffsetX() < (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D
            * -1.0D
            - GlobalSettings2.slideMargin) {
        	if(StationRepository.leftCameraIdOf(this.stationData.getId(), this.getCurrentId())!=null){
        		 this.slideDirection = 3;
                 x = (this.bitmapHolder.getScale() * this.bitmapHolder
                     .getCurrentBitmap().getWidth() - this.getWidth()) / 2.0D;
        	}else{
        		this.slideDirection = 1;
                x = (this.bitmapHolder.getScale() * this.bitmapHolder
                    .getCurrentBitmap().getWidth() - this.getWidth())
                    * -1.0D / 2.0D;
        	}
        }
        else if (this.getOffsetX() > (this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
                .getWidth() - this.getWidth()) / 2.0D + GlobalSettings2.slideMargin&&this.getOffsetX() < (this.bitmapHolder.getScale() * this.bitmapHolder
              .getCurrentBitmap().getWidth() - this.getWidth())
              / 2.0D + GlobalSettings2.slideMargin+this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
                  .getWidth() 
               ) {
        	if(StationRepository.rightCameraIdOf(this.stationData.getId(), this.getCurrentId())!=null){
        		this.slideDirection = 4;
                x = (this.bitmapHolder.getScale() * this.bitmapHolder
                    .getCurrentBitmap().getWidth() - this.getWidth())
                    * -1.0D / 2.0D;
        	}else{
        		 this.slideDirection = 2;
                 x = (this.bitmapHolder.getScale() * this.bitmapHolder
                     .getCurrentBitmap().getWidth() - this.getWidth()) / 2.0D;
        	}
        }

      } else if (this.getImageType() == MapTypes.SINGLE_IMAGE) {

        if (this.getOffsetX() > (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D) {
          this.slideDirection = 2;
          x = (this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
              .getWidth() - this.getWidth()) / 2.0D;
        } else if (this.getOffsetX() < (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D
            * -1.0D) {
          this.slideDirection = 1;
          x = (this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
              .getWidth() - this.getWidth())
              * -1.0D / 2.0D;
        } 

      }
    }
    else if (!LayoutChecks.isZoomLayout(this, Axis.DEFAULT, this.getImageType())) {
      if (this.getImageType() == MapTypes.MULTI_CAMERA) {
        if (this.getOffsetX() > (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D
            && this.getOffsetX() < (this.bitmapHolder.getScale() * this.bitmapHolder
                .getCurrentBitmap().getWidth() - this.getWidth())
                / 2.0D
                + GlobalSettings2.slideMargin) {
          this.slideDirection = 2;
          x = (this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
              .getWidth() - this.getWidth()) / 2.0D;
        } else if (this.getOffsetX() < (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D
            * -1.0D
            && this.getOffsetX() > (this.bitmapHolder.getScale() * this.bitmapHolder
                .getCurrentBitmap().getWidth() - this.getWidth())
                / 2.0D
                * -1.0D
                - GlobalSettings2.slideMargin) {
          this.slideDirection = 1;
          x = (this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
              .getWidth() - this.getWidth())
              * -1.0D / 2.0D;
        }
        else if (this.getOffsetX() < (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D
            * -1.0D
            - GlobalSettings2.slideMargin) {
        	if(StationRepository.leftCameraIdOf(this.stationData.getId(), this.getCurrentId())!=null){
        		 this.slideDirection = 3;
                 x = (this.bitmapHolder.getScale() * this.bitmapHolder
                     .getCurrentBitmap().getWidth() - this.getWidth()) / 2.0D;
        	}else{
        		this.slideDirection = 1;
                x = (this.bitmapHolder.getScale() * this.bitmapHolder
                    .getCurrentBitmap().getWidth() - this.getWidth())
                    * -1.0D / 2.0D;
        	}
        }
        else if (this.getOffsetX() > (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D
            + GlobalSettings2.slideMargin) {
        	if(StationRepository.rightCameraIdOf(this.stationData.getId(), this.getCurrentId())!=null){
        		this.slideDirection = 4;
                x = (this.bitmapHolder.getScale() * this.bitmapHolder
                    .getCurrentBitmap().getWidth() - this.getWidth())
                    * -1.0D / 2.0D;
        	}else{
        		 this.slideDirection = 2;
                 x = (this.bitmapHolder.getScale() * this.bitmapHolder
                     .getCurrentBitmap().getWidth() - this.getWidth()) / 2.0D;
        	}
        }

      } else if (this.getImageType() == MapTypes.SINGLE_IMAGE) {

        if (this.getOffsetX() > (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D) {
          this.slideDirection = 2;
          x = (this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
              .getWidth() - this.getWidth()) / 2.0D;
        } else if (this.getOffsetX() < (this.bitmapHolder.getScale() * this.bitmapHolder
            .getCurrentBitmap().getWidth() - this.getWidth())
            / 2.0D
            * -1.0D) {
          this.slideDirection = 1;
          x = (this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
              .getWidth() - this.getWidth())
              * -1.0D / 2.0D;
        } 
        

      }
      
      
    }
    
    // Codes 1 and 2 pass 0 as the second argument. Codes 3 and 4 pass view width + slideMargin +
    // (scaled width − view width), which is slideMargin plus the scaled width, for example 100 +
    // 1500 = 1600.
    if (this.slideDirection == 1) {

 	  startAnimation(this.getOffsetX(), 0, x, 1);
      this.slideDirection = 0;
    } else if (this.slideDirection == 2) {
 	   startAnimation(this.getOffsetX(), 0, x, 2);
      this.slideDirection = 0;
    } else if (this.slideDirection == 3) {
    	   startAnimation(this.getOffsetX(), this.getWidth()+ GlobalSettings2.slideMargin+(this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
                  .getWidth() - this.getWidth())*1.0D,
   	    			  x, 3);
         this.slideDirection = 0;
      } else if (this.slideDirection == 4) {
    	  startAnimation(this.getOffsetX(), this.getWidth()+ GlobalSettings2.slideMargin+(this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap()
                  .getWidth() - this.getWidth())*1.0D,x, 4);

  		   this.slideDirection = 0;
      }

  }
  
  
  /**
   * Stops the running animator and builds a fresh thread, since a Java Thread can be started only
   * once. Dragging and release snapping stay off from this point until setAnimationEnabled(true)
   * is called.
   */
  private void startAnimation(double fromX, double fromY, double
	                   toX, int code){
	                  	 
	 flingAnimator.stopped = true;
	
	 
	 flingAnimator = new OfflineAnimThread(this);	 

	 flingAnimator.stopped = false;
	 flingAnimator.setAnimation(fromX, fromY, toX, code);	 
	 setAnimationEnabled(false);
	 flingAnimator.start();
    
 }

  /**
   * Snaps X before clamping Y. Because touch callbacks cannot throw checked exceptions, the error
   * is printed rather than passed on.
   */
  private void onTouchRelease() {
    if (this.animationEnabled) {
      try {
        snapToEdge();
        clampOffsetY();
      } catch (TrueMapException e) {
        e.printStackTrace();
      }
    }
  }

  /** OnGestureListener **/

  @Override
  public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

    if (this.bitmapHolder.getCurrentBitmap() != null) {

      MeasurePointEvent measurePoint1 = this.toImagePoint(event1);
      MeasurePointEvent measurePoint2 = this.toImagePoint(event2);

      if (this.gestureListener != null) {
        this.gestureListener.onMeasureLineChanged(measurePoint1, measurePoint2, velocityX, velocityY);
      }

    }
    return false;
  }

  @Override
  public void onLongPress(MotionEvent event) {
    // Looks up hotspots at the image point for the current zoom. A hit goes to onMeasureResult;
    // otherwise onMeasurePointReleased receives the point.
    if (this.bitmapHolder.getCurrentBitmap() != null) {

      MeasurePointEvent measurePoint = this.toImagePoint(event);
      ArrayList hotspots = this.renderer.findHotspots(measurePoint.mapX, measurePoint.mapY, getZoom(), this.bitmapHolder);
      if (hotspots.size() != 0) {

        if (this.gestureListener != null) {
          this.gestureListener.onMeasureResult(measurePoint, hotspots);
        }

      } else {
        if (this.gestureListener != null) {
          this.gestureListener.onMeasurePointReleased(measurePoint);
        }

      }

    }
  }

  @Override
  public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {

    // The gesture distance is the previous position minus the current one, which is why it is
    // negated here.
    if (this.bitmapHolder.getCurrentBitmap() != null) {
      scrollBy(-distanceX, -distanceY);
    }
    return false;
  }

  @Override
  public void onShowPress(MotionEvent event) {}

  /**
   * Maps a view point to bitmap pixels by adding half the overflow and the offset, then dividing
   * by scale. Example: scale 1, image 1500, view 1000, offset 0, touch x 500 gives (500 +
   * 250) = 750, so scalex is 0.5.
   */
  private MeasurePointEvent toImagePoint(MotionEvent event) {
    // Every caller checks for a current bitmap first; these widths are used as divisors below.
    double imgWidth = this.bitmapHolder.getCurrentBitmap().getWidth();
    double imgHeight = this.bitmapHolder.getCurrentBitmap().getHeight();

    double mapX = 0;
    double mapY = 0;

    // In zoom layout the vertical overflow comes from view height times zoom and the horizontal
    // one from the scaled bitmap. Outside zoom layout it is the reverse, with X from view width
    // times zoom and Y from the scaled bitmap.
    if (LayoutChecks.isZoomLayout(this, Axis.DEFAULT, this.getImageType())) {

      mapX = (event.getX() + (this.bitmapHolder.getScale() * imgWidth - this
          .getWidth())
          / 2.0D + this.getOffsetX())
          / this.bitmapHolder.getScale();
      mapY = (event.getY() + (this.getHeight() * this.getZoom() - this
          .getHeight())
          / 2.0D
          + this.getOffsetY())
          / this.bitmapHolder.getScale();
    } else if (!LayoutChecks.isZoomLayout(this, Axis.DEFAULT, this.getImageType())) {
      mapY = (event.getY() + (this.bitmapHolder.getScale() * imgHeight - this
          .getHeight())
          / 2.0D + this.getOffsetY())
          / this.bitmapHolder.getScale();
      mapX = (event.getX() + (this.getWidth() * this.getZoom() - this
          .getWidth())
          / 2.0D
          + this.getOffsetX())
          / this.bitmapHolder.getScale();
    }

    // A fraction of the bitmap size, which lies between 0 and 1 when the point falls on the image.
    double scalex = mapX / imgWidth;
    double scaley = mapY / imgHeight;

    return new MeasurePointEvent(event, mapX, mapY, scalex, scaley);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // With one pointer, only ACTION_UP is handled. With two pointers, pinch zooming runs when it
    // is enabled. Every event then goes to the gesture detector, whose result is returned.
    int touchCount = event.getPointerCount();
    int action = event.getAction();

    if (this.bitmapHolder.getCurrentBitmap() != null) {

      if (touchCount == 1) {
        switch (action) {
          case MotionEvent.ACTION_UP:
            onTouchRelease();

            if ((getImageType().equals(MapTypes.SINGLE_IMAGE)) && (this.stateListener != null)) {
              double distance = 0.0D;
              try {
                // If station info fails, the listener still receives 0.
                distance = this.getStationInfo().getDistance() + this.getAngle();

              } catch (TrueMapException e) {
                e.printStackTrace();
              }
              this.stateListener.onZoomChanged(distance);
            }

            break;
        }
      } else if (touchCount == 2) {
        if (this.pinchEnabled) {
          float x1 = event.getX(0);
          float x2 = event.getX(1);
          float y1 = event.getY(0);
          float y2 = event.getY(1);
          // Computed on every two-finger event but used only when the second finger goes down.
          float d = distance(x1, x2, y1, y2);
          // getAction is not masked, so a second finger at pointer index 1 arrives as
          // ACTION_POINTER_2_DOWN; that is why both constants are checked below.
          if (action == MotionEvent.ACTION_MOVE) {
            float _x1 = event.getX(0);
            float _x2 = event.getX(1);
            float _y1 = event.getY(0);
            float _y2 = event.getY(1);
            float _d = distance(_x1, _x2, _y1, _y2);
            double currentDistance = _d;
            // The ratio is taken against the distance saved at the previous pinch event.
            double factorZoom = this.getZoom() * currentDistance / this.startPinchDistance;

            // Example: zoom 1.2 with the distance going from 200 to 250 gives 1.2 × 250 / 200 =
            // 1.5. Results at or above the maximum are held to the maximum, and results below 1
            // are held to 1.
            if (factorZoom >= Math.pow(GlobalSettings2.zoomBase, zoomSteps)) {
              this.setZoom(Math.pow(GlobalSettings2.zoomBase, zoomSteps));
            } else if (factorZoom < 1d) {

              this.setZoom(1d);

            } else {

              this.setZoom(factorZoom);

              // Offsets scale by the same ratio so the view keeps its relative position. When the
              // zoom is held at a limit, the offsets stay unchanged.
              this.setOffsetX(this.getOffsetX() * currentDistance / this.startPinchDistance);
              this.setOffsetY(this.getOffsetY() * currentDistance / this.startPinchDistance);
            }
            // Updated even when the zoom was held at a limit, so the next ratio starts from this
            // event.
            this.startPinchDistance = _d;
          }else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_2_DOWN) {
        	  // startPinchDistance is set here and updated on each move, so a pinch ratio uses the
        	  // distance from the previous pinch event.
        	  this.startPinchDistance = d;
        	  this.pinching = true;
          }
        }
      }
    }
    return this.gestureDetector.onTouchEvent(event);
  }

  /**
   * Euclidean distance, with the arguments ordered x1, x2, y1, y2; for example (0,0) and (3,4)
   * give 5.
   */
  private float distance(float x1, float x2, float y1, float y2) {
    float x = x1 - x2;
    float y = y1 - y2;
    return (float) Math.pow(Math.pow(x, 2.0) + Math.pow(y, 2.0), 0.5);
  }

  @Override
  public boolean onDown(MotionEvent event) {
    // Each press reports the image point through onMeasurePointAdded.
    if (this.bitmapHolder.getCurrentBitmap() != null) {

      MeasurePointEvent measurePoint = this.toImagePoint(event);
      if (this.gestureListener != null) {
        this.gestureListener.onMeasurePointAdded(measurePoint);
      }

    }
    return false;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    // A double tap reports the image point through onMeasurePointRemoved.
    if (this.bitmapHolder.getCurrentBitmap() != null) {

      MeasurePointEvent measurePoint = this.toImagePoint(event);
      if (this.gestureListener != null) {
        this.gestureListener.onMeasurePointRemoved(measurePoint);
      }

    }

    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent event) {
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    // Runs only once the detector has ruled out a double tap. A hotspot hit goes to
    // onMeasureResult; otherwise onMeasurePointMoved receives the point.
    if (this.bitmapHolder.getCurrentBitmap() != null) {

      MeasurePointEvent measurePoint = this.toImagePoint(event);
      // 查询hotpost的结果
      ArrayList hotspots = this.renderer.findHotspots(measurePoint.mapX, measurePoint.mapY, getZoom(), this.bitmapHolder);
      if (hotspots.size() != 0) {

        if (this.gestureListener != null) {
          this.gestureListener.onMeasureResult(measurePoint, hotspots);
        }

      } else {
        if (this.gestureListener != null) {
          this.gestureListener.onMeasurePointMoved(measurePoint);
        }

      }

    }
    return false;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    return false;
  }

  // 更新相邻照片位置及图片分析状态(中左右)
  private void updateNeighbors() throws TrueMapException {
    // Rereads the key string and stores the three camera ids in fields, where getAngle reads them.
    // It then re-picks the current and neighbor bitmaps from those already loaded. A missing
    // bitmap is reported through the status only, with no exception as in loadImage.
    if (this.getImageType() == MapTypes.MULTI_CAMERA) {
      try {
        String cameraId = StationRepository.getImageRecord(this.stationData.getId()).getKeys();

        this.leftCameraId = cameraId.substring(0, 1);
        this.centerCameraId = cameraId.substring(1, 2);
        this.rightCameraId = cameraId.substring(2, 3);
        if (this.getCurrentId().equals(this.leftCameraId)) {

          this.bitmapHolder.setCurrentBitmap(this.bitmapHolder.getLeftBitmap());
          this.bitmapHolder.setRightNeighbor(this.bitmapHolder.getCenterBitmap());
          this.bitmapHolder.setLeftNeighbor(null);

        } else if (this.getCurrentId().equals(this.centerCameraId)) {
          this.bitmapHolder.setCurrentBitmap(this.bitmapHolder.getCenterBitmap());
          this.bitmapHolder.setRightNeighbor(this.bitmapHolder.getRightBitmap());
          this.bitmapHolder.setLeftNeighbor(this.bitmapHolder.getLeftBitmap());
        } else if (this.getCurrentId().equals(this.rightCameraId)) {
          this.bitmapHolder.setCurrentBitmap(this.bitmapHolder.getRightBitmap());
          this.bitmapHolder.setLeftNeighbor(this.bitmapHolder.getCenterBitmap());
          this.bitmapHolder.setRightNeighbor(null);
        }

      } catch (Exception e) {
        // Any exception in the block, such as a key string shorter than three characters, is
        // turned into this error.
        TrueMapException.throwStringAnlayErr();

      }
    }

    if (this.bitmapHolder.getCurrentBitmap() == null) {

      if (this.stateListener != null) {
        this.stateListener.onStatusChanged(false, getCameraName());
      }

    } else if (this.bitmapHolder.getCurrentBitmap() != null) {
      if (this.stateListener != null) {
        this.stateListener.onStatusChanged(true, getCameraName());
      }
    }
  }

  public void setAnimationEnabled(boolean enabled) {
    this.animationEnabled = enabled;
  }

  @Override
  protected void onLayout(boolean isChanged, int l, int t, int r, int b) {}

  @Override
  public void dispatchDraw(Canvas canvas) {
	  
	  TimeLogger2.log("DrawBegin");
	  
	  try{
    // A size change that arrives before any bitmap exists is dropped.
    if (this.sizeChanged && this.bitmapHolder.getCurrentBitmap() == null) {
      sizeChanged = false;
    }

    // Updates positions and lays out hotspots from the current offsets and zoom, then runs release
    // snapping once after a size change.
    if (this.bitmapHolder.getCurrentBitmap() != null) {
      this.bitmapHolder.setImageVisibility(VISIBLE);
      this.bitmapHolder.update();
      this.renderer.layoutHotspots(this.getOffsetX(), this.getOffsetY(), getZoom(), this.bitmapHolder, getImageType());

      if (this.sizeChanged) {
        this.onTouchRelease();
        this.sizeChanged = false;
      }
    } else if (this.bitmapHolder.getCurrentBitmap() == null) {

      // Without a bitmap, the image and hotspots are hidden and a placeholder image from the
      // classpath is stretched over the whole view.
      this.bitmapHolder.setImageVisibility(INVISIBLE);
      this.renderer.setHotspotsVisibility(this, INVISIBLE);

      InputStream stream = TrueVisionOffline.class.getResourceAsStream("/image/noimage.png");
      Bitmap bitmap = BitmapFactory.decodeStream(stream);
      stream.close();
      Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      Rect destRect = new Rect(0, 0, getWidth(), getHeight());
      canvas.drawBitmap(bitmap, srcRect, destRect, null);

    }
    
    
    TimeLogger2.log("DrawEnd");
    
    // Children are drawn after the content above. If an exception is thrown earlier in the block,
    // this call is skipped and the error is printed.
    super.dispatchDraw(canvas);

  }catch(Exception e){
	  e.printStackTrace();
  }    

  }

  /**
   * Combines the station id and the current camera id into one image id.
   */
  public String getCameraName() throws TrueMapException {
    return StationRepository.buildImageId(this.stationData.getId(), getCurrentId());
  }
  /**
   * For a single image the angle is offsetX × fieldOfView / scaled width; for example, a scaled
   * width of 1500 and an offsetX of 250 give 250 × 120 / 1500 = 20. In multi-camera mode the left
   * camera gives −45, the right camera 45 and any other camera 0. Without a bitmap the angle is 0.
   */
  public double getAngle() {

	if (this.bitmapHolder.getCurrentBitmap() != null) 
	{  //如果BitmapHolder不为空 
		if(this.getImageType().equals(MapTypes.SINGLE_IMAGE))
		{
			 double lx = this.bitmapHolder.getScale() * this.bitmapHolder.getCurrentBitmap().getWidth();
		       double bx = this.fieldOfView / lx;
		       angle = this.getOffsetX() * bx;
			
		}else if(this.getImageType().equals(MapTypes.MULTI_CAMERA))
		{
			if(this.getCurrentId().equals(this.leftCameraId))
			{
				angle=-45;
			}else if(this.getCurrentId().equals(this.rightCameraId))
			{
				angle=45;
			}else
			{
				angle=0;
			}
			  
		}
		
	}else
	{	
		angle= 0;
	}
	  
	  return angle;
  }

  public StationInfo getStationInfo() throws TrueMapException {
    StationInfo stationInfo = new StationInfo();
    // Built fresh from stationData on each call through the repository.
    stationInfo = StationRepository.toStationInfo(this.stationData);
    return stationInfo;
  }

  public String getImageType() {
    return imageType;
  }

  /**
   * Opens the pictures of the station with the given id.
   */
  public void openImage(String stationId) throws TrueMapException {
    // This changes the existing StationData object, so an object handed earlier to showStation is
    // modified as well.
    this.stationData.setStationId(stationId);
    loadImage(stationId);
  }

  public void showStation(StationData station) throws TrueMapException {
    // The current camera id is kept, so the new station opens on the same camera position when
    // that id exists.
    this.stationData = station;
    openImage(station.getId());
  }

  /**
   * A failed or empty result hides the pictures and tells the state listener.
   */
  public void onResult(boolean success, String text, TrueMapException error) {
    // A successful result changes nothing. For a failure, the error's message takes precedence
    // over the given text.
    if (!success) {
      this.bitmapHolder.setImageVisibility(INVISIBLE);
      if (this.stateListener != null) {
        this.stateListener.onMessage(error != null ? error.getMessage() : text);
      }
    }
  }
}
