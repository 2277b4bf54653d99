/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalnovio.navi.geometry;

public final class GeoHelper {
}
