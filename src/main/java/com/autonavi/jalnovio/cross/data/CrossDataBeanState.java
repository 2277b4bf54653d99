/*
 * Numbered states for a crossing data package; instance maps a stored number back to its state.
 */
package com.autonavi.jalnovio.cross.data;

public enum CrossDataBeanState {
    undownload(0),downloading(1),paused(2),
    downloaded(3),update(4),waitting( 5);

    private int value = 0;
    private CrossDataBeanState(int value) {
        this.value = value;
    }
    public int getValue() {
        return value;
    }

    /**
     * Returns the state with this value, or undownload when none matches; for example, 9 gives
     * undownload. It is an instance method, so it must be called on a constant.
     */
    public CrossDataBeanState instance(int value) {
        CrossDataBeanState result = null;
        for(CrossDataBeanState crossDataBeanState: CrossDataBeanState.values()) {
            if(crossDataBeanState.getValue() == value) {
                result = crossDataBeanState;
            }
        }
        return result == null ? undownload : result;
    }
}
