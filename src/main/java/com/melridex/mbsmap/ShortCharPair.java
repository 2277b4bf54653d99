/*
 * Pairs a short and a char in one package-visible value holder.
 */
package com.melridex.mbsmap;

public final class ShortCharPair
{
    short shortValue;
    char charValue;

    ShortCharPair(short sValue, char cValue)
    {
        this.shortValue = sValue;
        this.charValue = cValue;
    }
}
