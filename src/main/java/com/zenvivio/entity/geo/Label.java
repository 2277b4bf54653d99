/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvivio.entity.geo;

public class Label {

}
