/*
 * Keeps one shared AccessTokenManager, created when this class first loads.
 */
package com.melridex.mbsmap;

final class AccessTokenHolder {
	static final AccessTokenManager tokenManager = new AccessTokenManager();
}
