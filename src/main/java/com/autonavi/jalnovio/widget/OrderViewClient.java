package com.autonavi.jalnovio.widget;

import com.autonavi.jalnovio.net.msp.ResultCode;

import java.io.IOException;

/**
 * 为OrderView提供基本的接口
 */
public class OrderViewClient
{
	/**
	 * 业务已经订购时的工作
	 */
	public void onOrderSubscribed(String spID) {
		
	}

	/**
	 * 订购结束后的工作
	 * @param resultCode 
	 */
	public void onOrderFinished(ResultCode resultCode)
	{
		
	}
	
	/**
	 * 请求取消后的工作
	 */
	public void onOrderCanceled()
	{
		
	}
	
	/**
	 * 退订后的工作
	 */
	public void onOrderUnsubscribed(String spID) {
		
	}
	
	/**
	 * 网络或其它出错后的工作
	 * @param ioException
	 */
	public void onIOException(IOException ioException)
	{
		
	}

	/* 请求退订时的工作 */
	public void onOrderUnsubscribe(String checkcodeUrl) {
		
	}
}
