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

    /**
     * Applies the loaded test's factors to the view.
     */
    void applyTest();

    /**
     * @return whether clicks on this view are tracked as conversions
     */
    boolean isClickTracked();
}
