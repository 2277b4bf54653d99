/*
 * Lets a host drive a register page's back handling and graphic-code refresh.
 */
package com.autonavi.jalnovio.act;

/**
 * Register interface.
 */
public interface RegisterInterface {
    void onBack(boolean forceExitApp);

    void refreshPicCode();
}
