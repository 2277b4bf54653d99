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

  public MarkerLayer(TrueVision paramTrueVision)
  {
    this.map = paramTrueVision;
    this.markers = new ArrayList();
  }

  /**
   * The left edge is pointX times map width plus anchorX. For example, 0.5 on an 800-wide map with
   * an anchor of -16 gives 384. The top edge is computed the same way.
   */
  public void layoutMarkers()
  {
    ArrayList localArrayList = new ArrayList();
    int i = this.markers.size();
    for (int j = 0; j < i; j++) {
      MarkerView localMarkerView = (MarkerView)this.markers.get(j);
      double d1 = localMarkerView.getPointX();
      double d2 = localMarkerView.getPointY();
      double d3 = localMarkerView.getWidthPx();
      double d4 = localMarkerView.getHeightPx();
      double d5 = localMarkerView.getAnchorX();
      double d6 = localMarkerView.getAnchorY();
      if (localMarkerView.getParent() != this.map) {
        this.map.addView(localMarkerView);
      }
      double d7 = d1 * this.map.getWidth() + d5;
      double d8 = d2 * this.map.getHeight() + d6;
      localArrayList.add(localMarkerView);
      localMarkerView.layout((int)d7, (int)d8, (int)(d7 + d3), (int)(d8 + d4));
    }

    // Markers are raised only after all are laid out, in list order, so later markers end up above
    // earlier ones.
    int k = localArrayList.size();
    for (int m = 0; m < k; m++)
      ((View)localArrayList.get(m)).bringToFront();
  }
}
