package com.obnofen.api.services.geocoder;

/**
 * The address found for a point.
 */
public class RegeocodeAddress {
    private final String mFormatAddress;

    public RegeocodeAddress(String formatAddress) {
        mFormatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return mFormatAddress;
    }
}
