/*
 * Signals an unreadable HMP reply; being an IOException, it fits every deserialize throws clause.
 */
package com.autonavi.jalnovio.net.hmp;

import java.io.IOException;

public class HmpProtocolException extends IOException 
{
	private static final long serialVersionUID = 2239808138773825342L;

	public HmpProtocolException()
	{
		super();
	}
	
	public HmpProtocolException(String detailMessage)
	{
		super(detailMessage);
	}
}
