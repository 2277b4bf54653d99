/*
 * Lets the map view read stroke widths and colors from its host and drive host UI: progress, zoom
 * buttons, pop-up image, floor switcher and detail view, plus a report title string.
 */
package com.melridex.mbsmap;

public interface MBSMapViewHelper {

    float getMaxStrokeWidth();
    float getMinStrokeWidth();
    int getIconStrokeColor();
    int getIconFillColor();
    int getStoreStrokeColor();
    int getStoreFillColor();
    int getSideLineStrokeColor();
    int getSideLineFillColor();
    int getNameStrokeColor();
    int getUnusedFillColor();
    int getEmptyStrokeColor();
    int getEmptyFillColor();
    int getMallHighlightColor();

    void takeBackFloorSwitcherIfNeeded();
    void onMapShow(String mallId);
    void setProgressVisible();
    void setProgressInvisible(boolean bShouldPause);
    void switchToDetailView(long svgId);
    void updateZoomInBtn(boolean bVisible);
    void updateZoomOutBtn(boolean bVisible);
    void switchPopUpImage(boolean bPop);
    String getNewStoreReportTitle();
}
