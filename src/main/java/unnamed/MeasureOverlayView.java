package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.qualelin.TV.Measure.TrueVisionMeasure;

import java.util.ArrayList;

/**
 * Draws the measure points. One point gets a cross, two get a line with a cross at each end, and
 * any other count draws nothing.
 */
public class MeasureOverlayView extends View
{
  public ArrayList points;
  public TrueVisionMeasure measure;

  public void setMeasure(TrueVisionMeasure paramTrueVisionMeasure)
  {
    this.measure = paramTrueVisionMeasure;
  }

  public MeasureOverlayView(Context paramContext)
  {
    super(paramContext);
    this.points = new ArrayList();
  }

  public void onDraw(Canvas paramCanvas)
  {
    int i = this.points.size();
    if (i == 1)
    {
      MeasurePointEvent localMeasurePointEvent = (MeasurePointEvent)this.points.get(0);
      Paint localPaint = new Paint();
      // -65536 is 0xFFFF0000, opaque red.
      localPaint.setColor(-65536);
      localPaint.setStrokeWidth(3.0F);
      // toScreenPoint writes screenX and screenY into the stored point itself.
      localMeasurePointEvent = toScreenPoint(localMeasurePointEvent);
      // Each cross has arms of 10 pixels either side of the point.
      paramCanvas.drawLine((float)localMeasurePointEvent.screenX - 10.0F, (float)localMeasurePointEvent.screenY, (float)localMeasurePointEvent.screenX + 10.0F, (float)localMeasurePointEvent.screenY, localPaint);
      paramCanvas.drawLine((float)localMeasurePointEvent.screenX, (float)localMeasurePointEvent.screenY - 10.0F, (float)localMeasurePointEvent.screenX, (float)localMeasurePointEvent.screenY + 10.0F, localPaint);
    } else if (i == 2) {
      MeasurePointEvent localMeasurePointEvent1 = (MeasurePointEvent)this.points.get(0);
      MeasurePointEvent localMeasurePointEvent2 = (MeasurePointEvent)this.points.get(1);
      localMeasurePointEvent1 = toScreenPoint(localMeasurePointEvent1);
      localMeasurePointEvent2 = toScreenPoint(localMeasurePointEvent2);
      Paint localPaint = new Paint();
      // -16776961 is 0xFF0000FF, opaque blue.
      localPaint.setColor(-16776961);
      localPaint.setStrokeWidth(5.0F);
      // The line is drawn before the crosses so the crosses sit on top.
      paramCanvas.drawLine((float)localMeasurePointEvent1.screenX, (float)localMeasurePointEvent1.screenY, (float)localMeasurePointEvent2.screenX, (float)localMeasurePointEvent2.screenY, localPaint);
      Paint localPaint2 = new Paint();
      localPaint2.setColor(-65536);
      localPaint2.setStrokeWidth(3.0F);
      paramCanvas.drawLine((float)localMeasurePointEvent1.screenX - 10.0F, (float)localMeasurePointEvent1.screenY, (float)localMeasurePointEvent1.screenX + 10.0F, (float)localMeasurePointEvent1.screenY, localPaint2);
      paramCanvas.drawLine((float)localMeasurePointEvent1.screenX, (float)localMeasurePointEvent1.screenY - 10.0F, (float)localMeasurePointEvent1.screenX, (float)localMeasurePointEvent1.screenY + 10.0F, localPaint2);
      paramCanvas.drawLine((float)localMeasurePointEvent2.screenX - 10.0F, (float)localMeasurePointEvent2.screenY, (float)localMeasurePointEvent2.screenX + 10.0F, (float)localMeasurePointEvent2.screenY, localPaint2);
      paramCanvas.drawLine((float)localMeasurePointEvent2.screenX, (float)localMeasurePointEvent2.screenY - 10.0F, (float)localMeasurePointEvent2.screenX, (float)localMeasurePointEvent2.screenY + 10.0F, localPaint2);
    }
    super.onDraw(paramCanvas);
  }

  /**
   * Needs measure set and the image layer's bitmap non-null. It mirrors MeasureImageLayer: ratio
   * times bitmap size times scale, plus this view's left or top, minus the pan offset, minus the
   * centring overflow. Example: ratioX 0.5, width 600, scale 2, view width 1000, offset 0 and left
   * 0 give 600 - 100 = 500, the view centre.
   */
  private MeasurePointEvent toScreenPoint(MeasurePointEvent paramMeasurePointEvent)
  {
    double d1 = this.measure.imageLayer.getBitmap().getWidth();
    double d2 = this.measure.imageLayer.getBitmap().getHeight();
    double d3 = paramMeasurePointEvent.ratioX;
    double d4 = paramMeasurePointEvent.ratioY;
    d3 *= d1;
    d4 *= d2;
    if (LayoutChecks.check(this, Axis.VERTICAL, MapTypes.PRIMARY))
    {
      paramMeasurePointEvent.screenX = (d3 * this.measure.imageLayer.getScale() + getLeft() - this.measure.getOffsetX() - (d1 * this.measure.imageLayer.getScale() - getWidth()) / 2.0D);
      paramMeasurePointEvent.screenY = (d4 * this.measure.imageLayer.getScale() + getTop() - this.measure.getOffsetY() - (getHeight() * this.measure.zoom - getHeight()) / 2.0D);
    } else if (!LayoutChecks.check(this, Axis.VERTICAL, MapTypes.PRIMARY))
    {
      paramMeasurePointEvent.screenY = (d4 * this.measure.imageLayer.getScale() + getTop() - this.measure.getOffsetY() - (d2 * this.measure.imageLayer.getScale() - getHeight()) / 2.0D);
      paramMeasurePointEvent.screenX = (d3 * this.measure.imageLayer.getScale() + getLeft() - this.measure.getOffsetX() - (getWidth() * this.measure.zoom - getWidth()) / 2.0D);
    }
    return paramMeasurePointEvent;
  }
}
