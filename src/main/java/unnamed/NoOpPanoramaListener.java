package unnamed;

import com.qualelin.panorama.frame.LDPanorama;

import java.util.List;

/**
 * Every callback is empty, so data, position and zoom events given to it have no effect.
 */
public class NoOpPanoramaListener
        implements DataListener
{
    final LDPanorama panorama;

    public NoOpPanoramaListener(LDPanorama paramLDPanorama)
    {
        this.panorama = paramLDPanorama;
    }

    public void onPointsUpdated(List paramList)
    {
    }

    public void onCoordinatesChanged(double[] paramArrayOfDouble)
    {
    }

    public void onHeadingChanged(float paramFloat)
    {
    }
}
