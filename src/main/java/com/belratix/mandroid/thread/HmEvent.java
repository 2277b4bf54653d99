/*
 * Declares an empty class with no fields or methods.
 */
package com.belratix.mandroid.thread;

public class HmEvent
{
}
