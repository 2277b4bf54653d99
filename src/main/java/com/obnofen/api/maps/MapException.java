package com.obnofen.api.maps;

/**
 * Failure reported by the map SDK, with a message saying what went wrong.
 */
public class MapException extends Exception {
    public MapException(String message) {
        super(message);
    }
}
