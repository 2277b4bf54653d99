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

    public void onDataLoaded(List paramList)
    {
    }

    public void onPositionChanged(double[] paramArrayOfDouble)
    {
    }

    public void onZoomChanged(float paramFloat)
    {
    }
}
