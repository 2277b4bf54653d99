package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.qualelin.TV.Image.TouchImageView;

/**
 * Drag-to-pan and tap detection for a TouchImageView. Every event is consumed.
 */
public class TouchImageListener
  implements View.OnTouchListener
{
  final TouchImageView view;

  public TouchImageListener(TouchImageView paramTouchImageView)
  {
    this.view = paramTouchImageView;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // The gesture detector sees each event before the pan state below is updated.
    this.view.gestureDetector.onTouchEvent(paramMotionEvent);
    PointF localPointF = new PointF(paramMotionEvent.getX(), paramMotionEvent.getY());
    switch (paramMotionEvent.getAction())
    {
    // Action values: 0 down, 1 up, 2 move, 6 pointer up.
    case 0:
      this.view.lastPoint.set(localPointF);
      this.view.startPoint.set(this.view.lastPoint);
      this.view.touchMode = 1;
      break;
    case 1:
      this.view.touchMode = 0;
      int i = (int)Math.abs(localPointF.x - this.view.startPoint.x);
      int j = (int)Math.abs(localPointF.y - this.view.startPoint.y);
      // A release under 3 pixels from the down point on both axes counts as a click.
      if ((i < 3) && (j < 3))
        this.view.performClick();
      break;
    case 2:
      if (this.view.touchMode == 1)
      {
        float f1 = localPointF.x - this.view.lastPoint.x;
        float f2 = localPointF.y - this.view.lastPoint.y;
        // Each move delta is clamped and applied, then lastPoint advances so the next delta is
        // incremental.
        float f3 = this.view.clampTranslate(f1, this.view.minX, this.view.contentWidth * this.view.scale);
        float f4 = this.view.clampTranslate(f2, this.view.minY, this.view.contentHeight * this.view.scale);
        this.view.matrix.postTranslate(f3, f4);
        this.view.fixTranslation();
        this.view.lastPoint.set(localPointF.x, localPointF.y);
      }
      break;
    case 6:
      this.view.touchMode = 0;
    }
    this.view.setImageMatrix(this.view.matrix);
    this.view.invalidate();
    return true;
  }
}
