package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qualelin.TV.Measure.TrueVisionMeasure;

/**
 * Shows the measure image in a main view with a view on each side, all children of the measure
 * view. The layout follows the measure view's zoom and pan offset.
 */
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

  public MeasureImageLayer(TrueVisionMeasure paramTrueVisionMeasure)
  {
    Context localContext = paramTrueVisionMeasure.getContext();
    this.mainView = new ImageView(localContext);
    this.leftView = new ImageView(localContext);
    this.rightView = new ImageView(localContext);
    // Children added later draw on top, so the side views start above the main view.
    paramTrueVisionMeasure.addView(this.mainView);
    paramTrueVisionMeasure.addView(this.leftView);
    paramTrueVisionMeasure.addView(this.rightView);
    this.measure = paramTrueVisionMeasure;
  }

  public void layoutImages()
  {
    int k = 0;
    int i = 0;
    int m = 0;
    int n = 0;
    double d = this.measure.zoom;
    String str = MapTypes.PRIMARY;
    // The bitmap must be non-null before this runs, because its size drives every bound below.
    ImageSize localImageSize = new ImageSize(this.bitmap.getWidth(), this.bitmap.getHeight());
    if (LayoutChecks.check(this.measure, Axis.VERTICAL, str)) {
      int j = this.measure.getWidth();
      // When the check passes, the image is fitted to the view height times zoom. For example, a
      // height of 800 at zoom 1.5 on a 600-pixel-high image gives a scale of 2.0.
      this.scale = (this.measure.getHeight() * d / localImageSize.getHeight());
      // Half the overflow, negated, centres the image. A 1200 scaled width in a 1000 view gives a
      // left edge of -100 before the pan offset.
      k = (int)(this.scale * localImageSize.getWidth() - j) * -1 / 2;
      i = (int)(this.measure.getHeight() * d - this.measure.getHeight()) * -1 / 2;
      k -= (int)this.measure.getOffsetX();
      m = (int)(k + this.scale * localImageSize.getWidth());
      i -= (int)this.measure.getOffsetY();
      n = (int)(i + d * this.measure.getHeight());
    } else if (!LayoutChecks.check(this.measure, Axis.VERTICAL, str)) {
      int i1 = this.measure.getHeight();
      this.scale = (this.measure.getWidth() * d / localImageSize.getWidth());
      k = (int)(this.measure.getWidth() * d - this.measure.getWidth()) * -1 / 2;
      i = (int)(this.scale * localImageSize.getHeight() - i1) * -1 / 2;
      k -= (int)this.measure.getOffsetX();
      m = (int)(k + d * this.measure.getWidth());
      i -= (int)this.measure.getOffsetY();
      n = (int)(i + this.scale * localImageSize.getHeight());
    }
    this.mainView.layout(k, i, m, n);
    // Each side view sits one gap outside the main view and is scale times ratio wide.
    int j = k - GlobalSettings2.gap;
    int i2 = (int)(j - this.scale * GlobalSettings2.ratio.getRatio());
    int i3 = m + GlobalSettings2.gap;
    int i4 = (int)(i3 + this.scale * GlobalSettings2.ratio.getRatio());
    this.leftView.layout(i2, i, j, n);
    this.rightView.layout(i3, i, i4, n);
  }
}
