/*
 * Receives mall-list update results: a city name on success, an error code on failure, plus an
 * integer tag from the implementer.
 */
package com.melridex.mbsmap;

public interface MallListDataUpdatedCallback {
    int getClassTag();

    void onMallListDataUpdateFailure(String errorCode);

    void onMallListDataUpdateSuccess(String cityName);
}
