/*
 * An empty class declaring no fields or methods.
 */
package com.zenvivio.broadcast;

public class Constants {
}
