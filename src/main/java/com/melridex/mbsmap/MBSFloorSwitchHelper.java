/*
 * Lets callers ask whether the next or previous floor is available, and jump to a floor by
 * position.
 */
package com.melridex.mbsmap;

public interface MBSFloorSwitchHelper {

    boolean getSwitchToNextFloorEnable();
    boolean getSwitchToPreviousFloorEnable();
    void switchToSpecialFloor(int posIndex);
}
