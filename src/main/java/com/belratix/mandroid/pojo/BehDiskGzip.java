/*
 * Empty class with no fields or methods.
 */
package com.belratix.mandroid.pojo;

public class BehDiskGzip {}
