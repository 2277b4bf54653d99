package unnamed;

import com.qualelin.TV.TrueVision.TrueVisionOffline;

import java.util.ArrayList;

/**
 * Places hotspot views on the offline map and hit-tests taps against them.
 */
public class HotspotLayer
{
  private TrueVisionOffline map;
  private ArrayList hotspotViews;

  public HotspotLayer(TrueVisionOffline paramTrueVisionOffline)
  {
    this.map = paramTrueVisionOffline;
    this.hotspotViews = new ArrayList();
  }

  public void clearHotspots()
  {
    // Every view is removed from the map, and then a new empty list replaces the old one.
    for (int i = 0; i < this.hotspotViews.size(); i++) {
      HotspotView localHotspotView = (HotspotView)this.hotspotViews.get(i);
      this.map.removeView(localHotspotView);
    }
    this.hotspotViews = new ArrayList();
  }

  /**
   * paramInt is a View visibility constant applied to every hotspot.
   */
  public void setHotspotsVisibility(TrueVisionOffline paramTrueVisionOffline, int paramInt)
  {
    for (int i = 0; i < this.hotspotViews.size(); i++) {
      HotspotView localHotspotView = (HotspotView)this.hotspotViews.get(i);
      localHotspotView.setVisibility(paramInt);
    }
  }

  /**
   * Returns the positions of all hotspots whose centre lies strictly within markerRadius of (x, y)
   * on both axes. Example: ratio 0.25 on a 400-wide view puts the centre at 100, and radius 20
   * accepts x in (80, 120). An empty list means no hit.
   */
  public ArrayList findHotspots(double paramDouble1, double paramDouble2, double paramDouble3, MapViewport paramMapViewport)
  {
    ArrayList localArrayList = new ArrayList();
    int i = this.hotspotViews.size();
    for (int j = 0; j < i; j++) {
      HotspotView localHotspotView = (HotspotView)this.hotspotViews.get(j);
      RatioPoint localRatioPoint = localHotspotView.getPosition();
      double d1 = localRatioPoint.getRatioX();
      double d2 = localRatioPoint.getRatioY();
      int k = paramMapViewport.getView().getWidth();
      int m = paramMapViewport.getView().getHeight();
      double d3 = d1 * k;
      double d4 = d2 * m;
      // 判断点击位置是否落在热点周围的方框内
      boolean bool1 = d3 - GlobalSettings2.markerRadius < paramDouble1;
      boolean bool2 = d4 - GlobalSettings2.markerRadius < paramDouble2;
      boolean bool3 = d3 + GlobalSettings2.markerRadius > paramDouble1;
      boolean bool4 = d4 + GlobalSettings2.markerRadius > paramDouble2;
      if (bool1 && bool2 && bool3 && bool4)
        localArrayList.add(localRatioPoint);
    }
    return localArrayList;
  }

  public void layoutHotspots(double paramDouble1, double paramDouble2, double paramDouble3, MapViewport paramMapViewport, String paramString)
  {
    for (int i = 0; i < this.hotspotViews.size(); i++) {
      HotspotView localHotspotView = (HotspotView)this.hotspotViews.get(i);
      RatioPoint localRatioPoint = localHotspotView.getPosition();
      double d1 = localRatioPoint.getRatioX();
      double d2 = localRatioPoint.getRatioY();
      double d3 = 0.0D;
      double d4 = 0.0D;
      // Same centring as the image layer, minus the pan offsets and the radius, so each view is
      // centred on its point.
      if (LayoutChecks.check(this.map, Axis.VERTICAL, paramString))
      {
        // The int cast runs before halving. A 1200 scaled width on a 1000 map gives -100.
        double d5 = (int)(paramMapViewport.getScale() * paramMapViewport.getView().getWidth() - this.map.getWidth()) * -1 / 2;
        double d6 = (int)(this.map.getHeight() * paramDouble3 - this.map.getHeight()) * -1 / 2;
        d3 = (int)(d5 + d1 * paramMapViewport.getScale() * paramMapViewport.getView().getWidth() - GlobalSettings2.hotspotRadius - paramDouble1);
        d4 = (int)(d6 + d2 * paramDouble3 * this.map.getHeight() - GlobalSettings2.hotspotRadius - paramDouble2);
      } else if (!LayoutChecks.check(this.map, Axis.VERTICAL, paramString)) {
        double d7 = (int)(paramMapViewport.getScale() * paramMapViewport.getView().getHeight() - this.map.getHeight()) * -1 / 2;
        double d8 = (int)(this.map.getWidth() * paramDouble3 - this.map.getWidth()) * -1 / 2;
        d4 = (int)(d7 + d2 * paramMapViewport.getScale() * paramMapViewport.getView().getHeight() - GlobalSettings2.hotspotRadius - paramDouble2);
        d3 = (int)(d8 + d1 * paramDouble3 * this.map.getWidth() - GlobalSettings2.hotspotRadius - paramDouble1);
      }
      double d9 = GlobalSettings2.hotspotRadius * 2;
      double d10 = GlobalSettings2.hotspotRadius * 2;
      // Every hotspot is a square twice hotspotRadius on a side.
      localHotspotView.layout((int)d3, (int)d4, (int)(d3 + d9), (int)(d4 + d10));
      // Keeps hotspots above the image views.
      localHotspotView.bringToFront();
    }
  }
}
