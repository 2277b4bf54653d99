/*
 * Holds MarkerItems for an online map and lays each marker's view over the tile it belongs to. A
 * marker is positioned only when its zoom equals the map's mode and its key matches the map's
 * decoded text; other markers are attached but not laid out. The tile size is scaled so that the
 * full image, shrunk by 2^(maxZoom − zoom), fits the map's height or width, and is then multiplied
 * by the map's scale.
 */
package unnamed;

import android.graphics.Color;
import android.widget.ImageView;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.TrueVision.DMIOnline;

import java.util.ArrayList;

public class OnlineMarkerLayer
{
  private DMIOnline map;
  private ArrayList markers = new ArrayList();

  public OnlineMarkerLayer(DMIOnline map)
  {
    this.map = map;
  }

  public void addMarker(MarkerItem marker)
  {
    this.markers.add(marker);
    // postInvalidate requests a redraw and may be called from off the UI thread.
    this.map.postInvalidate();
  }

  public void clearMarkers()
  {
    int count = this.markers.size();
    for (int j = 0; j < count; j++) {
      ImageView view = ((MarkerItem)this.markers.get(j)).getView();
      // Views attached to a different parent are left in place; the list is emptied either way.
      if (view.getParent() == this.map)
        this.map.removeView(view);
    }
    this.markers.clear();
  }

  public MarkerItem getMarker(int index)
  {
    return (MarkerItem)this.markers.get(index);
  }

  public void layoutMarkers()
  {
    int fullWidth = 0;
    int fullHeight = 0;
    double offsetX = this.map.getOffsetX();
    double offsetY = this.map.getOffsetY();
    double scale = this.map.getScale();
    int mode = this.map.getMode();
    int tileWidth = GlobalSettings2.baseSize.getWidth();
    int tileHeight = GlobalSettings2.baseSize.getHeight();
    String mapType = this.map.getMapType();
    // The map type is compared by reference to the constants, so an equal string held in a
    // different object leaves both sizes at 0.
    if (mapType == MapTypes.PRIMARY) {
      fullWidth = GlobalSettings2.sizeA.getWidth();
      fullHeight = GlobalSettings2.sizeA.getHeight();
    } else if (mapType == MapTypes.SECONDARY) {
      fullWidth = GlobalSettings2.sizeB.getWidth();
      fullHeight = GlobalSettings2.sizeB.getHeight();
    }
    int maxZoom = LayoutChecks.getMaxZoom(this.map.getMapType());
    int count = this.markers.size();
    for (int i = 0; i < count; i++) {
      MarkerItem marker = getMarker(i);
      if (marker.getView().getParent() != this.map) {
        marker.getView().setBackgroundColor(Color.TRANSPARENT);
        this.map.addView(marker.getView());
      }
      int zoom = marker.getZoom();
      if (mode == zoom) {
        int tileY = marker.getTileY();
        int tileX = marker.getTileX();
        // If getKey or getDecodedText throws, the exception is printed and the marker is still
        // laid out.
        try {
          if (!marker.getKey().equals(this.map.getDecodedText())) {
            continue;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        double offsetLeft = this.map.getOffsetLeft();
        double offsetTop = this.map.getOffsetTop();
        if (LayoutChecks.check(this.map, Axis.HORIZONTAL, mapType)) {
          // Example: maxZoom 4, zoom 2 and full height 4096 give factor 4 and an image 1024 px
          // high. On a map 512 px high at scale 1 the tile scale is 0.5, so a 256 px tile at tileX
          // 3 starts at 384 before offsets.
          int factor = (int)Math.pow(2, maxZoom - zoom);
          double tileScale = this.map.getHeight() / ((double)fullHeight / factor);
          tileScale *= scale;
          int left = (int)(tileX * tileWidth * tileScale - offsetLeft + offsetX);
          int top = (int)(tileY * tileHeight * tileScale - offsetTop + offsetY);
          marker.getView().layout(left, top, (int)(left + tileWidth * tileScale), (int)(top + tileHeight * tileScale));
        } else if (!LayoutChecks.check(this.map, Axis.HORIZONTAL, mapType)) {
          int factor = (int)Math.pow(2, maxZoom - zoom);
          double tileScale = this.map.getWidth() / ((double)fullWidth / factor);
          tileScale *= scale;
          int left = (int)(tileX * tileWidth * tileScale - offsetLeft + offsetX);
          int top = (int)(tileY * tileHeight * tileScale - offsetTop + offsetY);
          marker.getView().layout(left, top, (int)(left + tileWidth * tileScale), (int)(top + tileHeight * tileScale));
        }
      }
    }
  }
}
