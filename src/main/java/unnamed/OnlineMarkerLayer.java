package unnamed;

import android.widget.ImageView;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

import java.util.ArrayList;

/**
 * Places markers on the online map by their tile position and zoom.
 */
public class OnlineMarkerLayer
{
  private DMIOnline map;
  private ArrayList markers = new ArrayList();

  public OnlineMarkerLayer(DMIOnline paramDMIOnline)
  {
    this.map = paramDMIOnline;
  }

  public void addMarker(MarkerItem paramMarkerItem)
  {
    this.markers.add(paramMarkerItem);
    // Uses postInvalidate, so this may be called off the UI thread.
    this.map.postInvalidate();
  }

  public void clearMarkers()
  {
    int i = this.markers.size();
    for (int j = 0; j < i; j++) {
      ImageView localImageView = ((MarkerItem)this.markers.get(j)).getView();
      // Only views that are children of this map are removed. The list is emptied either way.
      if (localImageView.getParent() == this.map)
        this.map.removeView(localImageView);
    }
    this.markers.clear();
  }

  public MarkerItem getMarker(int paramInt)
  {
    return (MarkerItem)this.markers.get(paramInt);
  }

  public void layoutMarkers()
  {
    int i2 = 0;
    int i3 = 0;
    double d1 = this.map.getOffsetX();
    double d2 = this.map.getOffsetY();
    double d3 = this.map.getScale();
    int j = this.map.getMode();
    int k = GlobalSettings2.baseSize.getWidth();
    int m = GlobalSettings2.baseSize.getHeight();
    String str = this.map.getMapType();
    // Map types are compared by reference. A string equal in content but from another instance
    // matches neither branch and leaves both sizes at 0.
    if (str == MapTypes.PRIMARY) {
      i2 = GlobalSettings2.sizeA.getWidth();
      i3 = GlobalSettings2.sizeA.getHeight();
    } else if (str == MapTypes.SECONDARY) {
      i2 = GlobalSettings2.sizeB.getWidth();
      i3 = GlobalSettings2.sizeB.getHeight();
    }
    int n = LayoutChecks.getMaxZoom(this.map.getMapType());
    int i5 = this.markers.size();
    for (int i6 = 0; i6 < i5; i6++) {
      MarkerItem marker = getMarker(i6);
      // Marker views are attached on their first layout, with a transparent background.
      if (marker.getView().getParent() != this.map) {
        marker.getView().setBackgroundColor(0);
        this.map.addView(marker.getView());
      }
      int i7 = marker.getZoom();
      // Only markers whose zoom equals the map's current mode are placed. The rest keep their last
      // bounds.
      if (j == i7) {
        int i8 = marker.getTileY();
        int i9 = marker.getTileX();
        try {
          // Markers whose key differs from the decoded text are skipped. If the lookup throws, the
          // marker is still laid out.
          if (!marker.getKey().equals(this.map.getDecodedText())) {
            continue;
          }
        } catch (Exception localTrueMapException) {
          localTrueMapException.printStackTrace();
        }
        double d4 = this.map.getOffsetLeft();
        double d5 = this.map.getOffsetTop();
        if (LayoutChecks.check(this.map, Axis.HORIZONTAL, str)) {
          // The factor is 2^(maxZoom - markerZoom). With max 18 and marker zoom 16 it is 4, so
          // each tile spans a quarter of the size height.
          int i10 = (int)Math.pow(2, n - i7);
          double d6 = this.map.getHeight() / ((double)i3 / i10);
          d6 *= d3;
          int i11 = (int)(i9 * k * d6 - d4 + d1);
          int i12 = (int)(i8 * m * d6 - d5 + d2);
          marker.getView().layout(i11, i12, (int)(i11 + k * d6), (int)(i12 + m * d6));
        } else if (!LayoutChecks.check(this.map, Axis.HORIZONTAL, str)) {
          int i13 = (int)Math.pow(2, n - i7);
          double d7 = this.map.getWidth() / ((double)i2 / i13);
          d7 *= d3;
          int i14 = (int)(i9 * k * d7 - d4 + d1);
          int i15 = (int)(i8 * m * d7 - d5 + d2);
          marker.getView().layout(i14, i15, (int)(i14 + k * d7), (int)(i15 + m * d7));
        }
      }
    }
  }
}
