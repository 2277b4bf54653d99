/*
 * Declares an empty public class with no fields or methods.
 */
package com.autonavi.jalnovio.global.bean;

public class CityInfo {
}
