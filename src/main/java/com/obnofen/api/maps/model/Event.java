package com.obnofen.api.maps.model;

/**
 * A traffic event the engine shows on the map, handed to Map.OnEventClickListener. The stand-in
 * engine shows none, and the one listener reads nothing from it.
 */
public final class Event {
}
