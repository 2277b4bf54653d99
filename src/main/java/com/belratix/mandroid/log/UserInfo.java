/*
 * Empty class with no fields or methods.
 */
package com.belratix.mandroid.log;

public class UserInfo {}
