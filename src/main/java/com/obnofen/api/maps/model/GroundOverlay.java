package com.obnofen.api.maps.model;

/**
 * The public side of a ground overlay (KGroundOverlay). No screen adds ground overlays, so it
 * carries no members.
 */
public final class GroundOverlay {
}
