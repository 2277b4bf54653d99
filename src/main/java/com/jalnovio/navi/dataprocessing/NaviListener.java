/*
 * Declares an empty interface with no methods.
 */
package com.jalnovio.navi.dataprocessing;

public interface NaviListener {
}
