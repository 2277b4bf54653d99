package com.autonavi.cmccmap.locversion.http;

/**
 * Subclasses provide both a submit string and a URL form.
 */
public abstract class WebDataInput {

	/**
	 * 转化为提交用的字符串
	 * 
	 * @return 字符串
	 */
	public abstract String toWebString();

	/**
	 * 转化为Url
	 * 
	 * @return Url
	 */
	public abstract String toUrl();
}
