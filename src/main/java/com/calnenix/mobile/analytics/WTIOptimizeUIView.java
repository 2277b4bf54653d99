package com.calnenix.mobile.analytics;

/**
 * CalneNix Android SDK Optimize UIView interface
 */
interface WTIOptimizeUIView {
    /**
     * Refreshes the view.
     */
    void refresh();

    /**
     * @return whether this view is active
     */
    boolean isActive();
}
