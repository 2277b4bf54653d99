/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvivio.db;

public class KeyStoreDbHandler {
}
