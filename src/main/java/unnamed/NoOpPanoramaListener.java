/*
 * DataListener whose callbacks ignore their arguments, so point lists, angle arrays and headings
 * sent to it are dropped; panorama is only stored.
 */
package unnamed;

import com.qualelin.panorama.frame.LDPanorama;

import java.util.List;

public class NoOpPanoramaListener
        implements DataListener
{
    final LDPanorama panorama;

    public NoOpPanoramaListener(LDPanorama panorama)
    {
        this.panorama = panorama;
    }

    public void onPointsUpdated(List points)
    {
    }

    public void onCoordinatesChanged(double[] angles)
    {
    }

    public void onHeadingChanged(float heading)
    {
    }
}
