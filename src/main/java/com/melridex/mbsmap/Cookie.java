package com.melridex.mbsmap;

/**
 * One cookie from a Set-Cookie header: "name=value; Max-Age=60; Path=/".
 */
public final class Cookie {
	String name = null;
	String value = null;
	/** Expiry in ms since the epoch, 0 for a session cookie. */
	long expiresAt = 0;

	public final void parse(String header) {
		if (header == null) {
			return;
		}
		String[] parts = header.split(";");
		int eq = parts[0].indexOf('=');
		if (eq <= 0) {
			return;
		}
		name = parts[0].substring(0, eq).trim();
		value = parts[0].substring(eq + 1).trim();
		for (int i = 1; i < parts.length; i++) {
			String attr = parts[i].trim();
			if (attr.regionMatches(true, 0, "max-age=", 0, 8)) {
				try {
					expiresAt = System.currentTimeMillis() + Long.parseLong(attr.substring(8).trim()) * 1000L;
				} catch (NumberFormatException e) {
					// ignored: the cookie stays a session cookie
				}
			}
		}
	}

	final boolean isExpired() {
		return expiresAt != 0 && expiresAt <= System.currentTimeMillis();
	}
}
