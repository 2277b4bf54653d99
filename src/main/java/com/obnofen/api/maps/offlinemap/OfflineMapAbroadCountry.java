/*
 * Offline province record that adds only a private id, starting at zero.
 */
package com.obnofen.api.maps.offlinemap;

public class OfflineMapAbroadCountry extends OfflineMapProvince{

    private int mId = 0; /* 国家Id*/
}
