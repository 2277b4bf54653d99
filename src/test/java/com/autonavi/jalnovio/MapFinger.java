package com.autonavi.jalnovio;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.autonavi.jalnovio.ui.fragment.MapBaseFragment;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.internal.maps.KMapView;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;

import org.robolectric.Shadows;

import java.time.Duration;

/** A user's finger on a map screen: finds the markers shown and taps them. */
public final class MapFinger {
    private MapFinger() {
    }

    /** Whether a marker stands shown at the point. */
    public static boolean markerAt(MapBaseFragment map, double lat, double lon) {
        for (KShapeOverlay overlay : ((KMapView) map.getMapView().getChildAt(0)).getMap().getOverlays()) {
            if (overlay instanceof KMarker && overlay.isVisible()
                    && Math.abs(((KMarker) overlay).getPosition().latitude - lat) < 1e-5
                    && Math.abs(((KMarker) overlay).getPosition().longitude - lon) < 1e-5) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the user sees after tapping the marker at the point: done, or else a tap on the marker if it
     * is shown (while the map settles a marker may be made anew, and a tap on the old one does nothing).
     */
    public static boolean tapped(MapBaseFragment map, double lat, double lon, boolean done) {
        if (!done && markerAt(map, lat, lon)) {
            tap(map, lat, lon);
        }
        return done;
    }

    /** Taps the icon of the marker standing at the point (just above its foot). */
    public static void tap(MapBaseFragment map, double lat, double lon) {
        Point at = map.getAMap().getProjection().toScreenLocation(new LatLng(lat, lon));
        View view = map.getMapView().getChildAt(0);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
