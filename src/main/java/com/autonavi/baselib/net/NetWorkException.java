/*
 * Unchecked exception; its four constructors pass a message, a message with a cause, a cause, or
 * nothing straight to RuntimeException.
 */
package com.autonavi.baselib.net;

/**
 * Socket communication exception
 * 
 */
public class NetWorkException extends RuntimeException
{
	private static final long serialVersionUID = 8248057721620240506L;
	
	public NetWorkException(String msg) {
		super(msg);
	}

	public NetWorkException(String format, Throwable cause) {
		super(format,cause);
	}

	public NetWorkException() {
	}

	public NetWorkException(Throwable cause)
	{
		super(cause);
	}

}
