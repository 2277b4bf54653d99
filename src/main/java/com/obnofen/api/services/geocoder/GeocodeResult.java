package com.obnofen.api.services.geocoder;

/**
 * The answer to an address search, handed to OnGeocodeSearchListener.onGeocodeSearched. No
 * caller searches by address, so it carries nothing.
 */
public class GeocodeResult {
}
