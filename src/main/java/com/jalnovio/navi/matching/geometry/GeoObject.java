/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package com.jalnovio.navi.matching.geometry;

public class GeoObject {
}
