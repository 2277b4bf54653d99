/*
 * Declares an empty public class, with unused-member warnings suppressed.
 */
package com.calnenix.mobile.analytics;

@SuppressWarnings("unused")
public class WTConfigKeys {
}
