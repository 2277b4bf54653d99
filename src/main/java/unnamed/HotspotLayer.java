/*
 * Keeps a list of HotspotView children of the map, and can lay them out, show or hide them, remove
 * them, or hit-test a point against them. Each hotspot stores its place as fractions of the image.
 * layoutHotspots turns those fractions into pixel boxes with a side of 2 × hotspotRadius.
 * findHotspots instead tests a square with a half-side of markerRadius around the same fractions,
 * scaled by the size of the viewport's view.
 */
package unnamed;

import com.qualelin.TV.TrueVision.TrueVisionOffline;

import java.util.ArrayList;

public class HotspotLayer
{
  private TrueVisionOffline map;
  private ArrayList hotspotViews;

  public HotspotLayer(TrueVisionOffline map)
  {
    this.map = map;
    this.hotspotViews = new ArrayList();
  }

  public void clearHotspots()
  {
    for (int i = 0; i < this.hotspotViews.size(); i++) {
      HotspotView hotspotView = (HotspotView)this.hotspotViews.get(i);
      this.map.removeView(hotspotView);
    }
    // The views are first removed from the map, then the field gets a new empty list, so the old
    // list object is left unchanged.
    this.hotspotViews = new ArrayList();
  }

  /**
   * visibility is a View visibility constant applied to every hotspot.
   */
  public void setHotspotsVisibility(TrueVisionOffline map, int visibility)
  {
    for (int i = 0; i < this.hotspotViews.size(); i++) {
      HotspotView hotspotView = (HotspotView)this.hotspotViews.get(i);
      hotspotView.setVisibility(visibility);
    }
  }

  /**
   * Returns the RatioPoint of every hotspot whose centre (its ratio × the viewport view's size)
   * lies strictly within markerRadius of (x, y) on both axes. Example: a view 1000 px wide, ratioX
   * 0.25 and radius 20 give a centre at 250, so x must fall in (230, 270).
   */
  public ArrayList findHotspots(double x, double y, double zoom, MapViewport viewport)
  {
    ArrayList hits = new ArrayList();
    int count = this.hotspotViews.size();
    for (int j = 0; j < count; j++) {
      HotspotView hotspotView = (HotspotView)this.hotspotViews.get(j);
      RatioPoint position = hotspotView.getPosition();
      double ratioX = position.getRatioX();
      double ratioY = position.getRatioY();
      int width = viewport.getView().getWidth();
      int height = viewport.getView().getHeight();
      double centerX = ratioX * width;
      double centerY = ratioY * height;
      // 判断点击位置是否落在热点周围的方框内
      boolean insideLeft = centerX - GlobalSettings2.markerRadius < x;
      boolean insideTop = centerY - GlobalSettings2.markerRadius < y;
      boolean insideRight = centerX + GlobalSettings2.markerRadius > x;
      boolean insideBottom = centerY + GlobalSettings2.markerRadius > y;
      if (insideLeft && insideTop && insideRight && insideBottom)
        hits.add(position);
    }
    return hits;
  }

  /**
   * Centres the scaled image in the map using a negative margin, then places each hotspot's centre
   * at its ratio of the scaled size. It shifts by the pan offsets and subtracts hotspotRadius so
   * the box sits centred on the point. Vertical example: scaled width 1200 on a map 1000 wide
   * gives marginX -100; with ratioX 0.5, radius 10 and offsetX 0, left is -100 + 600 - 10 = 490.
   */
  public void layoutHotspots(double offsetX, double offsetY, double zoom, MapViewport viewport, String imageType)
  {
    for (int i = 0; i < this.hotspotViews.size(); i++) {
      HotspotView hotspotView = (HotspotView)this.hotspotViews.get(i);
      RatioPoint position = hotspotView.getPosition();
      double ratioX = position.getRatioX();
      double ratioY = position.getRatioY();
      double left = 0.0D;
      double top = 0.0D;
      if (LayoutChecks.check(this.map, Axis.VERTICAL, imageType))
      {
        // The int cast truncates the overflow before it is negated, and the integer division by 2
        // then rounds toward zero.
        double marginX = (int)(viewport.getScale() * viewport.getView().getWidth() - this.map.getWidth()) * -1 / 2;
        double marginY = (int)(this.map.getHeight() * zoom - this.map.getHeight()) * -1 / 2;
        left = (int)(marginX + ratioX * viewport.getScale() * viewport.getView().getWidth() - GlobalSettings2.hotspotRadius - offsetX);
        top = (int)(marginY + ratioY * zoom * this.map.getHeight() - GlobalSettings2.hotspotRadius - offsetY);
      } else if (!LayoutChecks.check(this.map, Axis.VERTICAL, imageType)) {
        double marginY = (int)(viewport.getScale() * viewport.getView().getHeight() - this.map.getHeight()) * -1 / 2;
        double marginX = (int)(this.map.getWidth() * zoom - this.map.getWidth()) * -1 / 2;
        top = (int)(marginY + ratioY * viewport.getScale() * viewport.getView().getHeight() - GlobalSettings2.hotspotRadius - offsetY);
        left = (int)(marginX + ratioX * zoom * this.map.getWidth() - GlobalSettings2.hotspotRadius - offsetX);
      }
      double width = GlobalSettings2.hotspotRadius * 2;
      double height = GlobalSettings2.hotspotRadius * 2;
      hotspotView.layout((int)left, (int)top, (int)(left + width), (int)(top + height));
      // Each hotspot is raised after it is laid out, so it draws above views laid out earlier.
      hotspotView.bringToFront();
    }
  }
}
