/*
 * Declares an interface with no members, usable only as a type tag.
 */
package com.jalnovio.navi.offline;

public interface OfflineMarker {
}
