package com.obnofen.api.maps.model;

/**
 * The public side of an arc overlay (KArc). No screen adds arcs, so it carries no members.
 */
public final class Arc {
}
