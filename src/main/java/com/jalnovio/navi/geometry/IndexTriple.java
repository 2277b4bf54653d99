/*
 * Holds three public integers: a start index, an end index and a length.
 */
package com.jalnovio.navi.geometry;

public final class IndexTriple {
    public int startIndex;
    public int endIndex;
    public int length;
}
