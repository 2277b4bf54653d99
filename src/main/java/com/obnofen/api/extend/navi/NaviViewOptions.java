package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;

/**
 * The options used for customizing navigation view.
 */
public final class NaviViewOptions {
    /**
     * Builder-style options: every setter returns this so calls can be chained, and the getters
     * hand back exactly what was last set.
     */
    private boolean mIsSimMode;
    private boolean mIsNightMode;
    private boolean mIsNorthMode;
    private boolean mIsRecalcYaw;
    private boolean mIsRecalcJam;
    private boolean mIsBroadcastTraffic;
    private boolean mIsBroadcastCamera;
    private boolean mIsKeepScreen;
    private boolean mIsPowerSaveMode;
    private boolean mIsShakeTurn;

    /**
     * Not set in the constructor, so both dialog flags start as false by Java default and the
     * built-in dialogs apply until enabled.
     */
    private boolean mIsMenuDialogCustom;
    private boolean mIsCloseDialogCustom;

    /**
     * Packed ARGB int, as Android color ints are.
     */
    private int mThemeColor;

    /**
     * Every bitmap field stays null until its setter is called, so readers of the getters must
     * handle null as "no custom image".
     */
    private Bitmap mCompassBitmap;

    private Bitmap mTrafficBitmap;
    private Bitmap mTrafficBitmapSelected;

    private Bitmap mZoomInBitmap;
    private Bitmap mZoomInBitmapPressed;
    private Bitmap mZoomInBitmapDisabled;

    private Bitmap mZoomOutBitmap;
    private Bitmap mZoomOutBitmapPressed;
    private Bitmap mZoomOutBitmapDisabled;

    private Bitmap mMenuBitmap;
    private Bitmap mMenuBitmapPressed;

    private Bitmap mOverviewBitmap;
    private Bitmap mOverviewBitmapSelected;

    private Bitmap mCloseBitmap;
    private Bitmap mCloseBitmapPressed;

    private Bitmap mCarBitmap;

    /**
     * Defaults: simulation, night, north-up, power save and shake-on-turn off; yaw and jam
     * recalculation, traffic and camera broadcast, and keep-screen on.
     */
    public NaviViewOptions() {
        mIsSimMode = false;
        mIsNightMode = false;
        mIsNorthMode = false;
        mIsRecalcYaw = true;
        mIsRecalcJam = true;
        mIsBroadcastTraffic = true;
        mIsBroadcastCamera = true;
        mIsKeepScreen = true;
        mIsPowerSaveMode = false;
        mIsShakeTurn = false;

        // Alpha 0xCC is 204 of 255, about 80% opaque, over black (RGB 000000).
        mThemeColor = 0xCC000000;
    }

    /**
     * Gets whether the simulation mode enabled of not.
     * @return true if the simulation mode enabled.
     */
    public boolean isSimMode() {
        return mIsSimMode;
    }

    /**
     * Enable the simulation mode.
     * @param enable true: enabled, false: disabled.
     */
    public NaviViewOptions simMode(boolean enable) {
        // Plain field store with no validation; the same holds for every boolean setter below.
        mIsSimMode = enable;
        return this;
    }

    /**
     * Gets whether the night mode enabled of not.
     * @return true if the night mode enabled.
     */
    public boolean isNightMode() {
        return mIsNightMode;
    }

    /**
     * Enable the night mode.
     * @param enable ture: enabled, false: disabled.
     */
    public NaviViewOptions nightMode(boolean enable) {
        mIsNightMode = enable;
        return this;
    }

    /**
     * Gets whether the north mode enabled or not.
     * @return true if the north mode enabled.
     */
    public boolean isNorthMode() {
        return mIsNorthMode;
    }

    /**
     * Enable the north mode.
     * @param enable true: enabled, false: disabled.
     */
    public NaviViewOptions northMode(boolean enable) {
        mIsNorthMode = enable;
        return this;
    }

    /**
     * Gets would the yaw recalculated in case of deviate from the route.
     * @return true if the yaw should be recalculated
     */
    public boolean isRecalcYaw() {
        return mIsRecalcYaw;
    }

    /**
     * Enable the yaw recalculation.
     * @param clac ture: would the yaw recalculated in case of deviate from the route, otherwise not.
     */
    public NaviViewOptions recalcYaw(boolean clac) {
        mIsRecalcYaw = clac;
        return this;
    }

    /**
     * Gets whether the congestion would recalculated or not.
     * @return true if the congestion should be recalculated.
     */
    public boolean isRecalcJam() {
        return mIsRecalcJam;
    }

    /**
     * Enable the congestion recalculation.
     * @param clac true: the congestion would recalculated, otherwise not.
     */
    public NaviViewOptions recalcJam(boolean clac) {
        mIsRecalcJam = clac;
        return this;
    }

    /**
     * Sets the traffic broadcast in case of reaching the congestion.
     * @param broadcast true: traffic broadcast when reaching the congestion, otherwise not.
     */
    public NaviViewOptions broadcastTraffic(boolean broadcast) {
        mIsBroadcastTraffic = broadcast;
        return this;
    }

    /**
     * Gets whether the traffic broadcast would triggered or not.
     * @return true if the traffic broadcast would triggered.
     */
    public boolean isBroadcastTraffic() {
        return mIsBroadcastTraffic;
    }

    /**
     * Sets the camera broadcast in case of reaching the camera.
     * @param broadcast true: camera broadcast when reaching the camera, otherwise not.
     */
    public NaviViewOptions broadcastCamera(boolean broadcast) {
        mIsBroadcastCamera = broadcast;
        return this;
    }

    /**
     * Gets whether the camera broadcast would triggered or not.
     * @return true if the camera broadcast would triggered.
     */
    public boolean isBroadcastCamera() {
        return mIsBroadcastCamera;
    }

    /**
     * Sets keeping the screen on or not while the navigation is serving.
     * @param keep true: keep screen on, false: use system default policy.
     */
    public NaviViewOptions keepScreen(boolean keep) {
        mIsKeepScreen = keep;
        return this;
    }

    /**
     * Gets whether keeping screen on or not while the navigation is serving.
     * @return true if keeping screen on.
     */
    public boolean isKeepScreen() {
        return mIsKeepScreen;
    }

    /**
     * Gets whether the power save mode enabled or not.
     * @return true if the power save mode enabled.
     */
    public boolean isPowerSaveMode() {
        return mIsPowerSaveMode;
    }

    /**
     * Sets whether the power save mode enabled or not.
     * @param save true: enables the power save mode, otherwise not.
     */
    public NaviViewOptions pawerSaveMode(boolean save) {
        mIsPowerSaveMode = save;
        return this;
    }

    /**
     * Sets whether the turn shaked or not.
     * @param shake true: shake on turn, otherwise not.
     */
    public NaviViewOptions shakeTurn(boolean shake) {
        mIsShakeTurn = shake;
        return this;
    }

    /**
     * Gets whether the turn shaked or not.
     * @return true if shaking on turn.
     */
    public boolean isShakeTurn() {
        return mIsShakeTurn;
    }

    /**
     * Sets the theme color of full view navigation.
     * @param color the theme color
     */
    public NaviViewOptions themeColor(int color) {
        // Taken as given, alpha included: a value such as 0x000000 has alpha 0 and is fully
        // transparent.
        mThemeColor = color;
        return this;
    }

    /**
     * Gets the theme color of full view navigation.
     * @return - the theme color
     */
    public int getThemeColor() {
        return mThemeColor;
    }

    /**
     * Sets the image of compass.
     * @param bitmap the navigation compass bitmap
     */
    public NaviViewOptions compassBitmap(Bitmap bitmap) {
        // Stores the reference it is given, so later changes to this Bitmap, or recycling it,
        // affect what the navigation view reads.
        mCompassBitmap = bitmap;
        return this;
    }

    /**
     * Gets the image of compass.
     * @return - compass bitmap
     */
    public Bitmap getCompassBitmap() {
        return mCompassBitmap;
    }

    /**
     * Sets the image of traffic, includes the selected or not selected state.
     * @param bitmap           the traffic bitmap that the normal state
     * @param selectedBitmap   the traffic bitmap that the selected state
     */
    public NaviViewOptions trafficBitmap(Bitmap bitmap, Bitmap selectedBitmap) {
        // Both states are replaced together; passing null for one clears that state rather than
        // keeping its earlier image.
        mTrafficBitmap = bitmap;
        mTrafficBitmapSelected = selectedBitmap;
        return this;
    }

    /**
     * Gets the image of traffic that the normal state.
     * @return - traffic bitmap
     */
    public Bitmap getTrafficBitmap() {
        return mTrafficBitmap;
    }

    /**
     * Gets the image of traffic that the selected state.
     * @return -traffic bitmap
     */
    public Bitmap getTrafficBitmapSelected() {
        return mTrafficBitmapSelected;
    }

    /**
     * Sets the image of zoom in, includes the normal, pressed, and disabled state.
     * @param bitmap           the normal state image
     * @param pressedBitmap    the pressed state image
     * @param disabledBitmap   the disabled state image
     */
    public NaviViewOptions zoomInBitmap(Bitmap bitmap, Bitmap pressedBitmap, Bitmap disabledBitmap) {
        // All three states are overwritten in one call, so a caller changing only the pressed
        // image must pass the other two again.
        mZoomInBitmap = bitmap;
        mZoomInBitmapPressed = pressedBitmap;
        mZoomInBitmapDisabled = disabledBitmap;
        return this;
    }

    /**
     * Gets the image of zoom in that the normal state.
     * @return - zoom in bitmap
     */
    public Bitmap getZoomInBitmap() {
        return mZoomInBitmap;
    }

    /**
     * Gets the image of zoom in that the pressed state.
     * @return - zoom in bitmap
     */
    public Bitmap getZoomInBitmapPressed() {
        return mZoomInBitmapPressed;
    }

    /**
     * Gets the image of zoom in that the disabled state.
     * @return - zoom in bitmap
     */
    public Bitmap getZoomInBitmapDisabled() {
        return mZoomInBitmapDisabled;
    }

    /**
     * Sets the image of zoom out, includes the normal, pressed, and disabled state.
     * @param bitmap           the normal state image
     * @param pressedBitmap    the pressed state image
     * @param disabledBitmap   the disabled state image
     */
    public NaviViewOptions zoomOutBitmap(Bitmap bitmap, Bitmap pressedBitmap, Bitmap disabledBitmap) {
        mZoomOutBitmap = bitmap;
        mZoomOutBitmapPressed = pressedBitmap;
        mZoomOutBitmapDisabled = disabledBitmap;
        return this;
    }

    /**
     * Gets the image of zoom out that the normal state.
     * @return - zoom out bitmap
     */
    public Bitmap getZoomOutBitmap() {
        return mZoomOutBitmap;
    }

    /**
     * Gets the image of zoom out that the pressed state.
     * @return - zoom out bitmap
     */
    public Bitmap getZoomOutBitmapPressed() {
        return mZoomOutBitmapPressed;
    }

    /**
     * Gets the image of zoom out that the disabled state.
     * @return - zoom out bitmap
     */
    public Bitmap getZoomOutBitmapDisabled() {
        return mZoomOutBitmapDisabled;
    }

    /**
     * Sets the image of menu, includes the normal and pressed state.
     * @param bitmap           the normal state image
     * @param pressedBitmap    the pressed state image
     */
    public NaviViewOptions menuBitmap(Bitmap bitmap, Bitmap pressedBitmap) {
        mMenuBitmap = bitmap;
        mMenuBitmapPressed = pressedBitmap;
        return this;
    }

    /**
     * Gets the image of menu that the normal state.
     * @return - menu bitmap
     */
    public Bitmap getMenuBitmap() {
        return mMenuBitmap;
    }

    /**
     * Gets the image of menu that the pressed state.
     * @return - menu bitmap
     */
    public Bitmap getMenuBitmapPressed() {
        return mMenuBitmapPressed;
    }

    /**
     * Sets the image of overview, includes the selected or not selected state.
     * @param bitmap           the overview bitmap that the normal state
     * @param selectedBitmap   the overview bitmap that the selected state
     */
    public NaviViewOptions overviewBitmap(Bitmap bitmap, Bitmap selectedBitmap) {
        mOverviewBitmap = bitmap;
        mOverviewBitmapSelected = selectedBitmap;
        return this;
    }

    /**
     * Gets the image of overview that the normal state.
     * @return - overview bitmap
     */
    public Bitmap getOverviewBitmap() {
        return mOverviewBitmap;
    }

    /**
     * Gets the image of overview that the selected state.
     * @return -overview bitmap
     */
    public Bitmap getOverviewBitmapSelected() {
        return mOverviewBitmapSelected;
    }

    /**
     * Sets the image of close, includes the normal and pressed state.
     * @param bitmap           the normal state image
     * @param pressedBitmap    the pressed state image
     */
    public NaviViewOptions closeBitmap(Bitmap bitmap, Bitmap pressedBitmap) {
        mCloseBitmap = bitmap;
        mCloseBitmapPressed = pressedBitmap;
        return this;
    }

    /**
     * Gets the image of close that the normal state.
     * @return - close bitmap
     */
    public Bitmap getCloseBitmap() {
        return mCloseBitmap;
    }

    /**
     * Gets the image of close that the pressed state.
     * @return - close bitmap
     */
    public Bitmap getCloseBitmapPressed() {
        return mCloseBitmapPressed;
    }

    /**
     * Sets the car icon bitmap of navigation.
     * @param bitmap   the car icon bitmap for navigation
     */
    public NaviViewOptions carBitmap(Bitmap bitmap) {
        mCarBitmap = bitmap;
        return this;
    }

    /**
     * Gets the car icon bitmap of navigation.
     * @return The car icon bitmap for navigation
     */
    public Bitmap getCarBitmap() {
        return mCarBitmap;
    }

    /**
     * Indicates it will using a customized dialog for the menu part, is true for using customized dialog.
     * @param custom Ture if the customized MenuDialog will be used for the menu part, else using built-in MenuDialog.
     */
    public NaviViewOptions menuDialogCustom(boolean custom) {
        // When true, the built-in menu dialog is not to be used; the flag is only stored here.
        mIsMenuDialogCustom = custom;
        return this;
    }

    /**
     * Gets indicates using the customized dialog or not.
     * @return Ture if the customized dialog will be used for the menu part, else false.
     */
    public boolean isMenuDialogCustom() {
        return mIsMenuDialogCustom;
    }

    /**
     * Indicates it will using a customized view for the close button in full view navigation model, if is true, othrwise using default.
     * @param custom <b>true</b> if the view of close button will be covered by the customized part, else using default one.
     */
    public NaviViewOptions closeDialogCustom(boolean custom) {
        // Despite the name, this flag is documented as covering the close button view in full view
        // navigation.
        mIsCloseDialogCustom = custom;
        return this;
    }

    /**
     * Gets indicates using the customized view to cover close button in full view navigation or not.
     * @return <i>true</i> if the view of close button should be covered by customized part, else using default one.
     */
    public boolean isCloseDialogCustom() {
        return mIsCloseDialogCustom;
    }
}
