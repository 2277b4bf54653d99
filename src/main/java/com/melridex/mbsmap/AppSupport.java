package com.melridex.mbsmap;

/**
 * Holds the single shared CookieStore: context, base URLs, network state and cookies.
 */
public final class AppSupport {
	public static final CookieStore cookieStore = new CookieStore();
}
