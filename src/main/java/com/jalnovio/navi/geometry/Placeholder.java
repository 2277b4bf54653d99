/*
 * Empty final class with no fields or methods; it cannot be subclassed.
 */
package com.jalnovio.navi.geometry;

public final class Placeholder
{
}
