/*
 * Reacts to renderer data updates for a StreetView. Updated tile points are written into the
 * street cache for the current station. Heading and coordinate changes are relayed to the yaw and
 * angle listeners when those are set.
 */
package unnamed;

import com.qualelin.truevision.StreetView;

import java.util.Iterator;
import java.util.List;

public class StreetViewDataListener implements DataListener {
    final StreetView streetView;

    public StreetViewDataListener(StreetView view) {

        streetView = view;
    }

    @Override
    public void onPointsUpdated(List points) {
        // Holds the walk step; it is refreshed only inside the level check, so it stays 0 unless a
        // qualifying station is present.
        int i = 0;
        Iterator it = points.iterator();
        // A null list throws on iterator(); an empty list does nothing.
        while (it.hasNext()) {
            TilePoint point = (TilePoint) it.next();
            int x = point.x;
            int y = point.y;
            int nextX = x + 1;
            // Points are cached only for a current station above level 2; at level 2 or lower,
            // every point is skipped.
            if (StreetView.getCurrentStation(streetView) != null
                    && StreetView.getCurrentStation(streetView).getLevel() > 2) {
                if (StreetView.getCurrentStation(streetView) != null)
                    i = StreetView.getCurrentStation(streetView)
                            .getWalkStep();

                // The arguments are id, x + 1, x, y, scale, level and walk step; point (3, 5) at
                // step 2 gives update(id, 4, 3, 5, scale, level, 2).
                StreetView.getStreetCache(streetView)
                        .update(StreetView.getCurrentStation(streetView)
                                        .getId(), nextX, x, y,
                                StreetView.getCurrentStation(streetView)
                                        .getScale(),
                                StreetView.getCurrentStation(streetView)
                                        .getLevel(), i);
            }
        }
    }

    @Override
    public void onHeadingChanged(float heading) {
        if (StreetView.getYawChangeListener(streetView) != null)
            StreetView.getYawChangeListener(streetView).onYawChanged(heading);
    }

    @Override
    public void onCoordinatesChanged(double[] angle) {
        if (StreetView.getAngleChangeListener(streetView) != null)
            StreetView.getAngleChangeListener(streetView).onAngleChanged(angle);
    }
}
