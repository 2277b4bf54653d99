/*
 * An IOException subtype carrying only a message, so any handler catching IOException also
 * receives it.
 */
package com.autonavi.cmccmap.locversion.http;

import java.io.IOException;

public class LocVerProtocolException extends IOException {
	private static final long serialVersionUID = -5584901728687727999L;

	public LocVerProtocolException(String string) {
		super(string);
	}
}
