/*
 * Groups road links with a length and a closed flag; only the length is readable.
 */
package com.jalnovio.navi.matching.matching;

import java.util.ArrayList;
import java.util.List;

public class LinkChain {
    private List<RoadLink> links = new ArrayList<RoadLink>();
    private float length;
    private boolean closed = false;

    public float getLength() {
        return length;
    }
}
