package com.autonavi.baselib.net;

import java.io.IOException;

/**
 * Http communication of common exceptions
 *
 */
public class IOExceptionEx extends IOException
{

	private static final long serialVersionUID = -5866092944122042834L;

	/**
	 * Both constructors overwrite this, so the default only matters if a constructor is added that
	 * doesn't set it.
	 */
	private int errno = Errno.NATIVE_LOGIC_ERROR;
	
	/**
	 * 
	 * @param _errno 异常号
	 */
	public IOExceptionEx(int _errno)
	{
		super();
		errno = _errno;
	}
	
	/**
	 * 
	 * @param detailMessage 异常描述
	 * @param _errno 异常号
	 */	
	public IOExceptionEx(String detailMessage,int _errno) 
	{
		super(detailMessage);
		errno = _errno;
	}
	
	/**
	 * 
	 * @return 返回异常号
	 */
	public int getErrno()
	{
		return errno;
	}

	@Override
	public String getMessage()
	{
		// The code is appended even with no message, e.g. "null, errno:-1001".
		return super.getMessage() + ", errno:" + errno;
	}

	
}
