/*
 * An ImageView marker that swaps its bitmap with its state and reports taps and long presses by
 * name to a MeasureListener. onTouch moves NORMAL to ACTIVE on press and ACTIVE back to NORMAL on
 * release or cancel. It then hands each event to a GestureDetector built with this view as its
 * listener, which calls onSingleTapConfirmed and onLongPress. A hidden marker raises neither
 * event.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 标注点视图。
 */
public class MarkerView extends ImageView implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener
{
 /**
  * This field is static, so the 500 ms repeat guard is shared by all markers: a tap on one marker
  * within 500 ms of a tap on any other is not reported.
  */
 private static double lastTapTime;
 private String name;
 /**
  * A value other than the four MarkerState constants is stored but changes neither the bitmap nor
  * the visibility.
  */
 private int state;
 private double pointX;
 private double pointY;
 private int widthPx;
 private int heightPx;
 private int anchorX;
 private int anchorY;
 private GestureDetector gestureDetector = new GestureDetector(this);
 private Bitmap normalBitmap;// 普通状态的图片
 private Bitmap activeBitmap; // 激活状态的图片
 private Bitmap highlightBitmap; // 高亮状态的图片
  /**
   * Receives the click and long-press callbacks. When it is null, those events are dropped.
   */
  public MeasureListener listener;

  public MarkerView(Context context)
  {
    super(context);
    setOnTouchListener(this);
  }

  public String getName() {
    return this.name;
  }

  public int getState()
  {
    return this.state;
  }

  /**
   * INVISIBLE keeps the layout space. HIDDEN keeps the last bitmap.
   */
  public void setState(int state)
  {
    this.state = state;
    if (state == MarkerState.ACTIVE) {
      setVisibility(View.VISIBLE);
      setImageBitmap(this.activeBitmap);
    } else if (state == MarkerState.HIGHLIGHT) {
      setVisibility(View.VISIBLE);
      setImageBitmap(this.highlightBitmap);
    } else if (state == MarkerState.NORMAL) {
      setVisibility(View.VISIBLE);
      setImageBitmap(this.normalBitmap);
    } else if (state == MarkerState.HIDDEN) {
      setVisibility(View.INVISIBLE);
    }
  }

  public double getPointX()
  {
    return this.pointX;
  }

  public double getPointY()
  {
    return this.pointY;
  }

  public int getWidthPx()
  {
    return this.widthPx;
  }

  public int getHeightPx()
  {
    return this.heightPx;
  }

  public int getAnchorX()
  {
    return this.anchorX;
  }

  public int getAnchorY()
  {
    return this.anchorY;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    // 按下时从“普通”切换到“激活”状态。
    switch (event.getAction())
    {
    // Only down, up and cancel change the state. Other actions leave it as it is.
    case MotionEvent.ACTION_DOWN:
      if (getState() == MarkerState.NORMAL) {
        setState(MarkerState.ACTIVE);
      }
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      // 抬起时从“激活”恢复到“普通”状态。
      if (getState() == MarkerState.ACTIVE) {
        setState(MarkerState.NORMAL);
      }
      break;
    }
    // The detector's result is returned. Because onDown returns true, ACTION_DOWN is consumed and
    // the view keeps receiving the rest of the gesture.
    return this.gestureDetector.onTouchEvent(event);
  }

  public void onLongPress(MotionEvent event)
  {
    // 长按此点时发出事件。
    if (event.getAction() != MotionEvent.ACTION_DOWN) return;
    if (getState() == MarkerState.HIDDEN) {
      return;
    }
    if (this.listener == null) return;
    this.listener.onMarkerLongPress(getName());
  }

  public boolean onSingleTapConfirmed(MotionEvent event)
  {
    // 点击此点时发出事件。
    if (getState() == MarkerState.HIDDEN) {
      return false;
    }
    // Example: taps at 1000 ms and 1300 ms. The second is not reported but still resets
    // lastTapTime, so a third tap at 1700 ms is skipped too. The method returns false in every
    // case.
    if ((System.currentTimeMillis() - lastTapTime > 500.0D) && (this.listener != null))
    {
      this.listener.onMarkerClick(getName());
    }
    lastTapTime = System.currentTimeMillis();
    return false;
  }

  public boolean onDoubleTap(MotionEvent event) {
    return false;
  }

  public boolean onDoubleTapEvent(MotionEvent event) {
    return false;
  }

  public boolean onDown(MotionEvent event) {
    return true;
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  public void onShowPress(MotionEvent event) {
  }

  public boolean onSingleTapUp(MotionEvent event) {
    return false;
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }
}
