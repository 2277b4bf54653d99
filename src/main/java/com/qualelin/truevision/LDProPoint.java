/*
 * Declares an empty public class with no fields or methods.
 */
package com.qualelin.truevision;

public class LDProPoint {

}
