// Stand-in for the location SDK's coordinate converter (not served): like the libcommon stand-in's ChinaEncrypt, no China offset is applied; the location comes back as it was.
package com.loc.utils;

import com.obnofen.api.location.CmccLocation;

public class PositionUtil {
    public static CmccLocation convertLocation(CmccLocation location) {
        return location;
    }
}
