/*
 * Places each MarkerView on the map. The marker's point fractions times the map's size, plus its
 * pixel anchor offset, give the top-left corner, and its pixel width and height give the rest of
 * the box. Markers not yet attached are added to the map first.
 */
package unnamed;

import android.view.View;

import com.qualelin.TV.TrueVision.TrueVision;

import java.util.ArrayList;

/**
 * 标注点层。
 */
public class MarkerLayer
{
 private TrueVision map;
 private ArrayList markers;

  public MarkerLayer(TrueVision map)
  {
    this.map = map;
    this.markers = new ArrayList();
  }

  public void layoutMarkers()
  {
    ArrayList laidOut = new ArrayList();
    int count = this.markers.size();
    for (int j = 0; j < count; j++) {
      MarkerView marker = (MarkerView)this.markers.get(j);
      double pointX = marker.getPointX();
      double pointY = marker.getPointY();
      double width = marker.getWidthPx();
      double height = marker.getHeightPx();
      double anchorX = marker.getAnchorX();
      double anchorY = marker.getAnchorY();
      // A view is added only when its parent is not this map, so no marker is added to the map
      // twice.
      if (marker.getParent() != this.map) {
        this.map.addView(marker);
      }
      // Example: pointX 0.5 on a map 800 px wide with anchorX -16 gives left 384.
      double left = pointX * this.map.getWidth() + anchorX;
      double top = pointY * this.map.getHeight() + anchorY;
      laidOut.add(marker);
      marker.layout((int)left, (int)top, (int)(left + width), (int)(top + height));
    }

    // Markers are raised only after all of them are laid out, in list order, so the last marker in
    // the list ends up on top.
    int laidOutCount = laidOut.size();
    for (int m = 0; m < laidOutCount; m++)
      ((View)laidOut.get(m)).bringToFront();
  }
}
