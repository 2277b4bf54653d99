/*
 * Pairs a one-character label with an integer index, held in public mutable fields.
 */
package com.melridex.mbsmap;

public class MBSGroupedItem {

    public char mLabel;
    public int mIndex = 0;

    public MBSGroupedItem(char label, int index) {
        mLabel = label;
        mIndex = index;
    }
}
