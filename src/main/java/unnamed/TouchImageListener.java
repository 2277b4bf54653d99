/*
 * Drives a TouchImageView's one-finger pan. Every event goes first to the view's gesture detector.
 * A press records the start point and sets touch mode 1; a move translates the view's matrix by
 * the clamped delta; a release within 3 px of the start counts as a click. The matrix is applied
 * and the view redrawn after each event, and every event is consumed.
 */
package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.qualelin.TV.Image.TouchImageView;

public class TouchImageListener
  implements View.OnTouchListener
{
  final TouchImageView view;

  public TouchImageListener(TouchImageView view)
  {
    this.view = view;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    this.view.gestureDetector.onTouchEvent(event);
    PointF point = new PointF(event.getX(), event.getY());
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.view.lastPoint.set(point);
      this.view.startPoint.set(this.view.lastPoint);
      this.view.touchMode = 1;
      break;
    case MotionEvent.ACTION_UP:
      this.view.touchMode = 0;
      int dx = (int)Math.abs(point.x - this.view.startPoint.x);
      int dy = (int)Math.abs(point.y - this.view.startPoint.y);
      // Example: press at (100,100) and release at (102,101) give dx 2 and dy 1, so performClick
      // runs; a release at (103,100) does not trigger it.
      if ((dx < 3) && (dy < 3))
        this.view.performClick();
      break;
    case MotionEvent.ACTION_MOVE:
      if (this.view.touchMode == 1)
      {
        float moveX = point.x - this.view.lastPoint.x;
        float moveY = point.y - this.view.lastPoint.y;
        float clampedX = this.view.clampTranslate(moveX, this.view.minX, this.view.contentWidth * this.view.scale);
        float clampedY = this.view.clampTranslate(moveY, this.view.minY, this.view.contentHeight * this.view.scale);
        this.view.matrix.postTranslate(clampedX, clampedY);
        this.view.fixTranslation();
        // lastPoint advances on each move, so each step translates by the change since the
        // previous event rather than since the press.
        this.view.lastPoint.set(point.x, point.y);
      }
      break;
    case MotionEvent.ACTION_POINTER_UP:
      this.view.touchMode = 0;
    }
    this.view.setImageMatrix(this.view.matrix);
    this.view.invalidate();
    return true;
  }
}
