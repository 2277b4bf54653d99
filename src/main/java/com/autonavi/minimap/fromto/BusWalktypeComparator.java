/*
 * Orders bus routes by summed start and end walking distance, shorter first, returning the raw
 * difference; the path's own mWalkLength string is not counted.
 */
package com.autonavi.minimap.fromto;

import com.autonavi.minimap.data.busPath;

import java.util.Comparator;

//公交最短步行距离

public class BusWalktypeComparator implements Comparator<busPath> {

    @Override
    public int compare(busPath lhs, busPath rhs) {
        int sub = -1;
        int lhsStartWalk = lhs.mStartWalkLength;
        int lhsEndWalk = lhs.mEndWalkLength;

        int rhsStartWalk = rhs.mStartWalkLength;
        int rhsEndWalk = rhs.mEndWalkLength;
        sub = (lhsStartWalk + lhsEndWalk) - (rhsStartWalk + rhsEndWalk);
        return sub;
    }

}
