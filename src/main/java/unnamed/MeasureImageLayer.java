/*
 * Owns three ImageViews added to a TrueVisionMeasure and lays them out around the bitmap. The main
 * view shows the bitmap scaled by the measure's zoom and centred; the left and right views are
 * strips placed one gap away on either side. layoutImages stores the scale it computes, and
 * getScale returns it to callers such as MeasureOverlayView.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.Measure.TrueVisionMeasure;

public class MeasureImageLayer
{
  TrueVisionMeasure measure;
  private Bitmap bitmap;
  public ImageView leftView;
  public ImageView mainView;
  public ImageView rightView;
  private double scale;
  boolean enabled = true;

  public Bitmap getBitmap()
  {
    return bitmap;
  }

  public double getScale() {
    return scale;
  }

  public MeasureImageLayer(TrueVisionMeasure measure)
  {
    Context context = measure.getContext();
    this.mainView = new ImageView(context);
    this.leftView = new ImageView(context);
    this.rightView = new ImageView(context);
    measure.addView(this.mainView);
    measure.addView(this.leftView);
    measure.addView(this.rightView);
    this.measure = measure;
  }

  public void layoutImages()
  {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;
    double zoom = this.measure.zoom;
    String mapType = MapTypes.PRIMARY;
    ImageSize imageSize = new ImageSize(this.bitmap.getWidth(), this.bitmap.getHeight());
    if (LayoutChecks.check(this.measure, Axis.VERTICAL, mapType)) {
      int viewWidth = this.measure.getWidth();
      // The vertical branch fits the image height to the view height times zoom. Example: a view
      // 1000 px high, zoom 1.5 and an image 500 px high give scale 3.0.
      this.scale = (this.measure.getHeight() * zoom / imageSize.getHeight());
      // left is minus half the overflow, which centres the image. Example: an image 400 wide at
      // scale 3.0 in a view 900 px wide gives -(1200 - 900) / 2 = -150 before the pan offset is
      // subtracted.
      left = (int)(this.scale * imageSize.getWidth() - viewWidth) * -1 / 2;
      top = (int)(this.measure.getHeight() * zoom - this.measure.getHeight()) * -1 / 2;
      left -= (int)this.measure.getOffsetX();
      right = (int)(left + this.scale * imageSize.getWidth());
      top -= (int)this.measure.getOffsetY();
      bottom = (int)(top + zoom * this.measure.getHeight());
    } else if (!LayoutChecks.check(this.measure, Axis.VERTICAL, mapType)) {
      int viewHeight = this.measure.getHeight();
      this.scale = (this.measure.getWidth() * zoom / imageSize.getWidth());
      left = (int)(this.measure.getWidth() * zoom - this.measure.getWidth()) * -1 / 2;
      top = (int)(this.scale * imageSize.getHeight() - viewHeight) * -1 / 2;
      left -= (int)this.measure.getOffsetX();
      right = (int)(left + zoom * this.measure.getWidth());
      top -= (int)this.measure.getOffsetY();
      bottom = (int)(top + this.scale * imageSize.getHeight());
    }
    this.mainView.layout(left, top, right, bottom);
    int leftEnd = left - GlobalSettings2.gap;
    // Each side strip is scale × ratio.getRatio() pixels wide and shares the main view's top and
    // bottom.
    int leftStart = (int)(leftEnd - this.scale * GlobalSettings2.ratio.getRatio());
    int rightStart = right + GlobalSettings2.gap;
    int rightEnd = (int)(rightStart + this.scale * GlobalSettings2.ratio.getRatio());
    this.leftView.layout(leftStart, top, leftEnd, bottom);
    this.rightView.layout(rightStart, top, rightEnd, bottom);
  }
}
