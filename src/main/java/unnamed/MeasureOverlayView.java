/*
 * A View drawn over the measure image that marks the chosen points. One point becomes a red cross;
 * two points become a blue line with a red cross at each end; any other count adds nothing. Each
 * point's image fractions are turned into screen coordinates with the same centring and pan as the
 * image layer, using the scale that layer last computed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.qualelin.TV.Measure.TrueVisionMeasure;

import java.util.ArrayList;

public class MeasureOverlayView extends View
{
  public ArrayList points;
  public TrueVisionMeasure measure;

  public void setMeasure(TrueVisionMeasure measure)
  {
    this.measure = measure;
  }

  public MeasureOverlayView(Context context)
  {
    super(context);
    this.points = new ArrayList();
  }

  public void onDraw(Canvas canvas)
  {
    int count = this.points.size();
    if (count == 1)
    {
      MeasurePointEvent point = (MeasurePointEvent)this.points.get(0);
      Paint paint = new Paint();
      paint.setColor(Color.RED);
      paint.setStrokeWidth(3.0F);
      point = toScreenPoint(point);
      // Each cross arm reaches 10 px on either side of the point, so the cross spans 20 px.
      canvas.drawLine((float)point.screenX - 10.0F, (float)point.screenY, (float)point.screenX + 10.0F, (float)point.screenY, paint);
      canvas.drawLine((float)point.screenX, (float)point.screenY - 10.0F, (float)point.screenX, (float)point.screenY + 10.0F, paint);
    } else if (count == 2) {
      MeasurePointEvent start = (MeasurePointEvent)this.points.get(0);
      MeasurePointEvent end = (MeasurePointEvent)this.points.get(1);
      start = toScreenPoint(start);
      end = toScreenPoint(end);
      Paint paint = new Paint();
      paint.setColor(Color.BLUE);
      paint.setStrokeWidth(5.0F);
      canvas.drawLine((float)start.screenX, (float)start.screenY, (float)end.screenX, (float)end.screenY, paint);
      Paint crossPaint = new Paint();
      crossPaint.setColor(Color.RED);
      crossPaint.setStrokeWidth(3.0F);
      canvas.drawLine((float)start.screenX - 10.0F, (float)start.screenY, (float)start.screenX + 10.0F, (float)start.screenY, crossPaint);
      canvas.drawLine((float)start.screenX, (float)start.screenY - 10.0F, (float)start.screenX, (float)start.screenY + 10.0F, crossPaint);
      canvas.drawLine((float)end.screenX - 10.0F, (float)end.screenY, (float)end.screenX + 10.0F, (float)end.screenY, crossPaint);
      canvas.drawLine((float)end.screenX, (float)end.screenY - 10.0F, (float)end.screenX, (float)end.screenY + 10.0F, crossPaint);
    }
    super.onDraw(canvas);
  }

  /**
   * Writes screenX and screenY into the given event and returns that same object, so the events
   * held in points are updated in place.
   */
  private MeasurePointEvent toScreenPoint(MeasurePointEvent point)
  {
    double bitmapWidth = this.measure.imageLayer.getBitmap().getWidth();
    double bitmapHeight = this.measure.imageLayer.getBitmap().getHeight();
    double x = point.ratioX;
    double y = point.ratioY;
    x *= bitmapWidth;
    y *= bitmapHeight;
    if (LayoutChecks.check(this, Axis.VERTICAL, MapTypes.PRIMARY))
    {
      // Vertical example: ratioX 0.5 on a bitmap 400 px wide at scale 3.0, with view left 0, width
      // 900 and offsetX 0, gives 600 - 0 - (1200 - 900) / 2 = 450, the view's centre.
      point.screenX = (x * this.measure.imageLayer.getScale() + getLeft() - this.measure.getOffsetX() - (bitmapWidth * this.measure.imageLayer.getScale() - getWidth()) / 2.0D);
      point.screenY = (y * this.measure.imageLayer.getScale() + getTop() - this.measure.getOffsetY() - (getHeight() * this.measure.zoom - getHeight()) / 2.0D);
    } else if (!LayoutChecks.check(this, Axis.VERTICAL, MapTypes.PRIMARY))
    {
      point.screenY = (y * this.measure.imageLayer.getScale() + getTop() - this.measure.getOffsetY() - (bitmapHeight * this.measure.imageLayer.getScale() - getHeight()) / 2.0D);
      point.screenX = (x * this.measure.imageLayer.getScale() + getLeft() - this.measure.getOffsetX() - (getWidth() * this.measure.zoom - getWidth()) / 2.0D);
    }
    return point;
  }
}
