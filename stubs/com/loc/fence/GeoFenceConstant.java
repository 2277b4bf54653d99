// Stand-in for the location SDK's shared constants (not served): no satellite tracker runs here, so the count stays 0.
package com.loc.fence;

public class GeoFenceConstant {
    /** satellites in the last GPS fix */
    public static int gpsSatellites;
}
